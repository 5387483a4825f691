package com.dalrono.swachata;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dalrono.swachata.utils.SessionManager;

import java.util.Locale;

/**
 * Applies the language chosen on the Dashboard ("te" or "en"), which the session keeps, to each
 * screen as it starts.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String language = new SessionManager(context).getLanguageFromSession();
        return language == null ? context : setLocale(context, language);
    }

    public static Context setLocale(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}

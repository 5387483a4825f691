package com.dalrono.swachata;

import android.app.Application;

import com.dalrono.swachata.utils.AppConstants;
import com.dalrono.swachata.utils.DatabaseHelper;
import com.dalrono.swachata.utils.DatabaseManager;
import com.dalrono.swachata.utils.SessionManager;

/**
 * Starts the app's process: every *DBHelper reaches the database through DatabaseManager, and the
 * server URL that login's version reply gave is restored from the session.
 */
public class SwachataApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        AppConstants.URL = new SessionManager(this).getURLFromSession();
    }
}

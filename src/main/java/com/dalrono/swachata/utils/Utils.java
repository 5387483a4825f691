package com.dalrono.swachata.utils;

import android.content.Context;

import com.dalrono.swachata.network.RetrofitErrorDialog;

public class Utils {

    /**
     * Tells the user that a network call failed, with the failure's message.
     */
    public static void showServerError(Context context, String message) {
        new RetrofitErrorDialog(context, message).show();
    }
}

package com.dalrono.swachata;

import android.app.Application;

import com.dalrono.swachata.utils.DatabaseHelper;
import com.dalrono.swachata.utils.DatabaseManager;

/**
 * Starts the app's process: every *DBHelper reaches the database through DatabaseManager.
 */
public class SwachataApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
    }
}

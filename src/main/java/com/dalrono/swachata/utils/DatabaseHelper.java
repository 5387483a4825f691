/*
 * The single SQLiteOpenHelper for the app's database, named and versioned by AppConstants.
 * DatabaseManager wraps it so every DBHelper shares one connection.
 */
package com.dalrono.swachata.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrono.swachata.addfacility.database.AddFacilityDBHelper;
import com.dalrono.swachata.facility.database.FacilityDBHelper;
import com.dalrono.swachata.facilityrating.database.FacilityGradeDBHelper;
import com.dalrono.swachata.login.database.LoginDBHelper;
import com.dalrono.swachata.login.database.UserDBHelper;
import com.dalrono.swachata.masters.database.SchoolFacilityDBHelper;
import com.dalrono.swachata.notifications.database.NotificationsDBHelper;
import com.dalrono.swachata.school.database.SchoolDBHelper;

/**
 * The app's database: every table of the *DBHelper classes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The null factory means the default cursors are used.
        super(context, AppConstants.DATABASE_NAME, null, AppConstants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet and creates all nine tables in one
        // pass, so a table added here later is created only on fresh installs.
        db.execSQL(LoginDBHelper.CREATE_TABLE);
        db.execSQL(UserDBHelper.CREATE_TABLE);
        db.execSQL(SchoolDBHelper.CREATE_TABLE);
        db.execSQL(SchoolFacilityDBHelper.CREATE_TABLE);
        db.execSQL(FacilityDBHelper.CREATE_TABLE);
        db.execSQL(AddFacilityDBHelper.CREATE_TABLE);
        db.execSQL(FacilityGradeDBHelper.CREATE_TABLE);
        db.execSQL(NotificationsDBHelper.CREATE_NOTIFICATION_TABLE);
        db.execSQL(NotificationsDBHelper.CREATE_TOKEN_TABLE);
    }

    /**
     * Raising DATABASE_VERSION calls this method, and with its empty body the existing tables stay
     * as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}

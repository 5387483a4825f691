package com.dalrono.swachata.utils;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One connection shared by every *DBHelper. Opens are counted, so nested users share the
 * connection and it closes when the last of them closes it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * Called once by the Application as the process starts.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        instance = new DatabaseManager(helper);
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (++openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (--openCounter == 0) {
            database.close();
        }
    }
}

/*
 * Keeps a small local table of user ids with their keys and answers lookups on it. Each method
 * opens the shared database through DatabaseManager, runs one statement, closes any cursor and
 * then closes the database, so no handle outlives a call. Lookups pass the user id as a bound
 * query argument rather than joining it into the SQL text. The login screen uses the existence
 * check to decide whether to store a new user or reuse the key it already has.
 */
package com.dalrono.swachata.login.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrono.swachata.login.User;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class UserDBHelper {

    public static String USER_TABLE_NAME = "user_tb";

    public static String S_NO = "sno";
    public static String USER_ID = "userId";
    public static String KEY = "key";
    public static String STATUS = "status";

    /**
     * This column order fixes the positions 0 to 3 that getUserData reads from SELECT *, so
     * reordering the columns would shift those reads.
     */
    public static String CREATE_TABLE = "create table " + USER_TABLE_NAME + "("
            + S_NO + " integer primary key autoincrement,"
            + USER_ID + " text,"
            + KEY + " text,"
            + STATUS + " text);";

    /**
     * Only userId and key are written, so status stays NULL. Nothing here stops a second row with
     * the same userId. Returns the row id as text, or "-1" on failure.
     */
    public static String insertUserData(User user) {

        SQLiteDatabase connection = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, user.getUserId());
        cv.put(KEY, user.getKey());

        Long msg = connection.insert(USER_TABLE_NAME, null, cv);
        DatabaseManager.getInstance().closeDatabase();

        return String.valueOf(msg);
    }

    public static void delete() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(USER_TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Copies each matching row into the same User, so with duplicate ids the last row read wins.
     * With no match, the fresh User is returned unchanged. sno is read as text and parsed, which
     * works because the column is an integer key.
     */
    public static User getUserData(String userName) {

        String selectQuery = "SELECT * FROM " + USER_TABLE_NAME + " WHERE " + USER_ID
                + "=?";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // an unbound parameter compares as NULL and matches no row
        Cursor cursor = db.rawQuery(selectQuery, userName == null ? null : new String[]{userName});
        User user = new User();

        if (cursor.moveToFirst()) {
            do {
                user.setSno(Integer.parseInt(cursor.getString(0)));
                user.setUserId(cursor.getString(1));
                user.setKey(cursor.getString(2));
                user.setStatus(cursor.getString(3));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return user;
    }


    /**
     * String.valueOf turns a null name into the text "null", so a null only matches a row whose
     * userId is literally that text. The result is true as soon as one row matches.
     */
    public static boolean isUserNameExists(String userName) {
        boolean isUserfound = false;

        String selectQuery = "SELECT * FROM " + USER_TABLE_NAME + " WHERE " + USER_ID
                + "=?";

        Log.d("selectquery", selectQuery);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userName)});

        if (cursor.moveToFirst()) {
            isUserfound = true;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return isUserfound;

    }

    /**
     * Returns userIds in cursor order, duplicates included; an empty table gives an empty list.
     * The column is found by name, so the result does not depend on column order.
     */
    public static List<String> getAllUsers() {
        List<String> userIds = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + USER_TABLE_NAME;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                userIds.add(c.getString(c.getColumnIndex(USER_ID)));
            } while (c.moveToNext());
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

        return userIds;
    }
}

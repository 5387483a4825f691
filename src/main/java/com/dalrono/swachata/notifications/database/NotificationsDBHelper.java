/*
 * Keeps two local SQLite tables, one of received notifications and one of device tokens, with
 * insert, bulk delete and query helpers for each. Notification rows are written with id, data and
 * date, and are read back as plain strings, id-to-data maps or Notifications objects. Token rows
 * are written from Token objects and can be looked up by IMEI. Each method opens the shared
 * database through DatabaseManager and calls closeDatabase before it returns.
 */
package com.dalrono.swachata.notifications.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrono.swachata.notifications.Notifications;
import com.dalrono.swachata.notifications.Token;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationsDBHelper {

    public static String NOTIFICATION_TABLE_NAME = "notifications_tb";
    public static String TOKEN_TABLE_NAME = "token_tb";

    public static String S_NO = "sno";
    public static String NOTIFICATION_ID = "notificationId";
    public static String NOTIFICATION_DATA = "notificationData";
    public static String STATUS = "status";
    public static String TIME = "time";
    public static String DATE = "date";
    public static String TOKEN = "token";
    public static String USERNAME = "username";
    public static String IMEI = "imei";
    /**
     * Positions used by readers: 0 sno, 1 notificationId, 2 notificationData, 3 date, 4 time, 5
     * status.
     */
    public static String CREATE_NOTIFICATION_TABLE = "create table " + NOTIFICATION_TABLE_NAME + "("
            + S_NO + " integer primary key autoincrement," + NOTIFICATION_ID + " text," + NOTIFICATION_DATA + " text,"
            + DATE + " text," + TIME + " text," + STATUS + " text" + ");";

    public static String CREATE_TOKEN_TABLE = "create table " + TOKEN_TABLE_NAME + "(" + S_NO
            + " integer primary key autoincrement," + TOKEN + " text,"
            + USERNAME + " text,"
            + IMEI +" text,"
            + STATUS + " text" + ");";

    /**
     * Writes only id, data and date, so the time and status columns stay null. Returns the new row
     * id as text, or "-1" if the insert fails.
     */
    public static String insertNotificationData(Notifications notifyData) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues content = new ContentValues();
        content.put(NOTIFICATION_ID, notifyData.getNotificationId());
        content.put(NOTIFICATION_DATA, notifyData.getNotificationData());
        content.put(DATE, notifyData.getDate());
        Long msg = db.insert(NOTIFICATION_TABLE_NAME, null, content);
        DatabaseManager.getInstance().closeDatabase();
        return String.valueOf(msg);
    }

    /**
     * Each call adds a new row even when the IMEI is already stored, and isTokenExists lets a
     * caller check first. Returns the row id as text, or "-1" on failure.
     */
    public static String insertTokenData(Token token) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        ContentValues content = new ContentValues();
        content.put(TOKEN, token.getToken());
        content.put(USERNAME, token.getUsername());
        content.put(IMEI, token.getImei());
        content.put(STATUS, token.getStatus());
        Long msg = db.insert(TOKEN_TABLE_NAME, null, content);
        DatabaseManager.getInstance().closeDatabase();
        return String.valueOf(msg);
    }

    public static void deleteNotifications() {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().openDatabase();
        // Removes every notification row, while deleteNotificationforId removes just one.
        dataBase.delete(NOTIFICATION_TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void deleteToken() {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().openDatabase();
        dataBase.delete(TOKEN_TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns the data column of every notification in the order the query yields them, or an
     * empty list for an empty table.
     */
    public static List<String> getNotificationData(){
       List<String> notificationData = new ArrayList<>();
        String selectQuery = "SELECT " + NOTIFICATION_DATA + " FROM " + NOTIFICATION_TABLE_NAME;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                notificationData.add(cursor.getString(cursor.getColumnIndex(NOTIFICATION_DATA)));


            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return notificationData;
    }

    /**
     * Returns each stored token string. A caller wanting one token must pick from the list, since
     * several rows can exist.
     */
    public static List<String> getTokenData(){

        List<String> tokenData = new ArrayList<>();
        String selectQuery = "SELECT " + TOKEN + " FROM " + TOKEN_TABLE_NAME;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                tokenData.add(cursor.getString(cursor.getColumnIndex(TOKEN)));


            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return tokenData;
    }
    /**
     * Maps each row's id and data under the column-name keys. Any exception during the query makes
     * it return null instead of a partial list, while the finally block still releases the
     * database.
     */
    public static ArrayList<HashMap<String, String>> getNotificationDetails() {
        ArrayList<HashMap<String, String>> notificationList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase myDb = DatabaseManager.getInstance().openDatabase();
        try {
            String selectQuery = "SELECT * FROM " + NOTIFICATION_TABLE_NAME;
            Cursor cursor = myDb.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> notification = new HashMap<String, String>();
                    notification.put(NOTIFICATION_ID, cursor.getString(1));
                    notification.put(NOTIFICATION_DATA, cursor.getString(2));
                    notificationList.add(notification);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return notificationList;
    }
    /**
     * Returns true when at least one token row has this IMEI. String.valueOf turns a null argument
     * into the text "null", so only rows stored with that literal text would match.
     */
    public static boolean isTokenExists(String imei) {
        boolean record_exists = false;
        String selectQuery = "SELECT * FROM " + TOKEN_TABLE_NAME + " WHERE " + IMEI + "=?";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor crs = db.rawQuery(selectQuery, new String[]{String.valueOf(imei)});

        // Only the presence of a first row matters, and the row's contents are not read.
        if (crs.moveToFirst()) {
            record_exists = true;
        } else {
            record_exists = false;
        }
        crs.close();
        DatabaseManager.getInstance().closeDatabase();

        return record_exists;
    }

    /**
     * Sorting by sno descending lists the most recently inserted notification first, since the
     * autoincrement key grows with each insert: rows 1, 2, 3 come back as 3, 2, 1.
     */
    public static List<Notifications> getAllNotificationsData() {
        List<Notifications> notificationsList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + NOTIFICATION_TABLE_NAME + " order by " + S_NO + " desc";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Notifications notifydata = new Notifications();
                notifydata.setSno(cursor.getInt(0));
                notifydata.setNotificationId(cursor.getString(1));
                notifydata.setNotificationData(cursor.getString(2));
                notifydata.setDate(cursor.getString(3));
                notificationsList.add(notifydata);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return notificationsList;
    }

    /**
     * Deletes the row whose key equals sno; for sno 7 the where clause is sno = '7'. A value with
     * no matching row deletes nothing.
     */
    public static void deleteNotificationforId(int sno) {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().openDatabase();
        dataBase.delete(NOTIFICATION_TABLE_NAME, S_NO + " = '" + sno + "'", null);
        DatabaseManager.getInstance().closeDatabase();
    }


}

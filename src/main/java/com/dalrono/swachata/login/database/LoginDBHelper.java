/*
 * Defines a local login table and writes rows to it. Its column names are public constants that
 * CREATE_TABLE joins into one SQL statement, so renaming a constant changes both the schema and
 * every insert that uses it. Each write method opens the shared database through DatabaseManager,
 * runs one operation and closes it before returning, so no connection is held between calls.
 * Inserts report the new row id as text.
 */
package com.dalrono.swachata.login.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalrono.swachata.login.loginDetails;
import com.dalrono.swachata.utils.DatabaseManager;

public class LoginDBHelper {
    public static String LOGIN_TABLE_NAME = "login_TB";

    public static String S_NO = "sno";
    public static String USER_ID = "userId";
    public static String PASSWORD = "password";
    public static String CLUSTER_CODE = "clusterCode";
    public static String DISTRICT_CODE = "districtCode";
    public static String MANDAL_CODE = "mandalCode";
    public static String LOG_TIME = "logTime";
    public static String LOG_DATE = "logDate";
    public static String SERVER_TIME = "serverTime";
    public static String SERVER_DATE = "serverDate";
    public static String DEVICE_TIME = "deviceTime";
    public static String DEVICE_DATE = "deviceDate";
    public static String IP_ADDRESS = "ipAddress";
    public static String IMEI_NUMBER = "imeiNumber";
    public static String DEVICE_ID = "deviceId";
    public static String MAC_ADDRESS = "macAddress";
    public static String STATUS = "status";
    public static String KEY = "key";


    /**
     * Only sno has a type other than text. It autoincrements, so each insert gets a fresh id even
     * when all other columns repeat. Columns that an insert does not put stay NULL.
     */
    public static String CREATE_TABLE = "create table " + LOGIN_TABLE_NAME + "("
            + S_NO + " integer primary key autoincrement,"
            + USER_ID + " text,"
            + PASSWORD + " text,"
            + CLUSTER_CODE + " text,"
            + DISTRICT_CODE + " text,"
            + MANDAL_CODE + " text,"
            + LOG_TIME + " text,"
            + LOG_DATE + " text,"
            + SERVER_TIME + " text,"
            + SERVER_DATE + " text,"
            + DEVICE_TIME + " text,"
            + DEVICE_DATE + " text,"
            + IP_ADDRESS + " text,"
            + IMEI_NUMBER + " text,"
            + DEVICE_ID + " text,"
            + MAC_ADDRESS + " text,"
            + STATUS + " text,"
            + KEY + " text);";

    /**
     * Stores only the user id and key, so every other column of the row stays NULL. The result is
     * the row id from SQLiteDatabase.insert as a string, which is "-1" if the insert failed.
     */
    public static String insertUserData(loginDetails user){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, user.getUser_id());
        cv.put(KEY, user.getKey());

        Long msg = db.insert(LOGIN_TABLE_NAME, null, cv);
        DatabaseManager.getInstance().closeDatabase();

        return String.valueOf(msg);
    }

    /**
     * Writes one login-attempt row with user, date, time, device id and outcome text; the login
     * screen passes "Success". Repeated calls append rows and never update one. Returns the row id
     * as text, or "-1" on failure.
     */
    public static String insertLoginData(String uname, String date, String time, String imei, String result){

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(USER_ID, uname);
        cv.put(LOG_DATE, date);
        cv.put(LOG_TIME, time);
        cv.put(IMEI_NUMBER, imei);
        cv.put(STATUS, result);

        Long msg = db.insert(LOGIN_TABLE_NAME, null, cv);
        DatabaseManager.getInstance().closeDatabase();

        return String.valueOf(msg);
    }

    /**
     * A null where clause makes SQLite remove every row of the table.
     */
    public static void delete() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete(LOGIN_TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }
}

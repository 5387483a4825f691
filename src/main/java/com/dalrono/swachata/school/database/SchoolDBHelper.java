/*
 * Stores school contact details together with one captured photo in a single SQLite table, and
 * reads them back for upload. Each method opens the database through the shared DatabaseManager
 * and calls closeDatabase when it is done. Rows are counted and exported as JSON while their
 * transfer status is '0', and updatePhotoDataStatus sets that status to '1' for a school code. The
 * other methods look up or delete rows by school code, or empty the whole table.
 */
package com.dalrono.swachata.school.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrono.swachata.school.SchoolPhoto;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

public class SchoolDBHelper {
    /**
     * Column names used both in CREATE_TABLE and in every query and ContentValues key, so a rename
     * here changes the schema and all access together.
     */
    public static String
            SCHOOL_TABLE_NAME = "school_tb",
            S_NO = "sno",
            RECORD_ID = "recordId",
            SCHOOL_CODE = "schoolCode",
            PRINCIPAL_NAME = "principalName",
            PRINCIPAL_NUMBER = "principalNumber",
            EMAIL_ID = "emailId",
            SCHOOL_PHONE_NUMBER = "schoolPhoneNumber",
            PHOTO_NUMBER = "photoNumber",
            PHOTO_NAME = "photoName",
            PHOTO_DESCRIPTION = "photoDescription",
            PHOTO_DATA = "photoData",
            LATITUDE = "latitude",
            LONGITUDE = "longitude",
            PHOTO_LOCATION = "photoLocation",
            FIELD_NAME = "Fieldname",
            FORM_NAME = "FormName",
            CREATED_ON = "createdOn",
            CREATED_BY = "createdBY",
            STATUS = "status",
            STATUS_OF_TRANSFER = "statusOfTransfer";

    /**
     * Column order here fixes the indices used by getSchoolPhoto: sno 0, recordId 1, schoolCode 2,
     * principalName 3, principalNumber 4, emailId 5, schoolPhoneNumber 6, photoNumber 7,
     * photoDescription 8, photoName 9, photoData 10, latitude 11, longitude 12, photoLocation 13,
     * Fieldname 14, FormName 15, createdOn 16, createdBy 17, status 18, statusOfTransfer 19.
     * photoDescription comes before photoName, which is not the order of the constants above.
     */
    public static String CREATE_TABLE = ("create table " + SCHOOL_TABLE_NAME +
            "(" + S_NO + " integer primary key autoincrement," + RECORD_ID + " text,"
            + SCHOOL_CODE + " text," + PRINCIPAL_NAME + " text," + PRINCIPAL_NUMBER + " text,"
            + EMAIL_ID + " text," + SCHOOL_PHONE_NUMBER + " text," + PHOTO_NUMBER + " text,"
            + PHOTO_DESCRIPTION + " text," + PHOTO_NAME + " text," + PHOTO_DATA + " BLOB,"
            + LATITUDE + " text," + LONGITUDE + " text," + PHOTO_LOCATION + " text,"
            + FIELD_NAME + " text," + FORM_NAME + " text," + CREATED_ON + " text,"
            + CREATED_BY + " text," + STATUS + " text," + STATUS_OF_TRANSFER + " text" + ");");

    /**
     * photoNumber, photoDescription, photoLocation and FormName are never written here, so they
     * stay null. The caller must set statusOfTransfer to '0' for the row to be counted and
     * exported.
     */
    public static String insertPhotoDetails(SchoolPhoto photoDetails) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(RECORD_ID, photoDetails.getRecordId());
        cv.put(SCHOOL_CODE, photoDetails.getSchool_id());
        cv.put(PRINCIPAL_NAME, photoDetails.getPrincipal_name());
        cv.put(PRINCIPAL_NUMBER, photoDetails.getPrincipal_number());
        cv.put(EMAIL_ID, photoDetails.getEmail());
        cv.put(SCHOOL_PHONE_NUMBER, photoDetails.getSchool_number());
        cv.put(FIELD_NAME, photoDetails.getFieldname());
        cv.put(PHOTO_NAME, photoDetails.getPhotoName());
        cv.put(PHOTO_DATA, photoDetails.getPhotoData());
        cv.put(LATITUDE, photoDetails.getLatitude());
        cv.put(LONGITUDE, photoDetails.getLongitude());
        cv.put(CREATED_BY, photoDetails.getCreatedBy());
        cv.put(CREATED_ON, photoDetails.getCreatedOn());
        cv.put(STATUS, photoDetails.getStatus());
        cv.put(STATUS_OF_TRANSFER, photoDetails.getStatusOfTransfer());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so the returned string
        // is e.g. "5" or "-1".
        Long msg = db.insert(SCHOOL_TABLE_NAME, null, cv);
        DatabaseManager.getInstance().closeDatabase();
        return String.valueOf(msg);
    }

    public static void delete() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Passing a null where clause removes every row in the table.
        db.delete((SCHOOL_TABLE_NAME), null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Every row with this school code is marked as transferred, and on success the same code is
     * returned. On an exception the exception's message is returned instead, so callers cannot
     * tell success from failure by type alone.
     */
    public static String updatePhotoDataStatus(String SchoolId) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(STATUS_OF_TRANSFER, "1");

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            db.update(SCHOOL_TABLE_NAME, cv, SCHOOL_CODE + " = ?", new String[]{SchoolId});
            DatabaseManager.getInstance().closeDatabase();
            return SchoolId;
        } catch (Exception e) {
            return e.getMessage();
        }
    }


    /**
     * Counts rows still waiting to be transferred, those whose statusOfTransfer is '0'. Any
     * exception leaves the result at 0.
     */
    public static int getPhotoData_to_transfer_count() {
        int count = 0;
        int school_total = 0;


        try {
            String selectQuery = "SELECT COUNT(sno) FROM " + SCHOOL_TABLE_NAME + " WHERE " + STATUS_OF_TRANSFER + " = '0'";

            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // COUNT produces exactly one row, so the loop runs once; for example, three
                    // pending rows give 3.
                    school_total = Integer.parseInt(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
            count = school_total;
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Returns the photo name of the last row matching the school code. It returns null when no row
     * matches or the query throws.
     */
    public static String CheckSchoolPhoto(String school_id) {
        String photo_name = null;
        try {
            String selectQuery = "SELECT " + PHOTO_NAME + " FROM " + SCHOOL_TABLE_NAME + " WHERE " + SCHOOL_CODE + " = ?";
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(school_id)});

            if (cursor.moveToFirst()) {
                do {
                    photo_name = cursor.getString(0);
                } while (cursor.moveToNext());
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } catch (Exception e) {
        }
        return photo_name;
    }


    /**
     * Builds a JSON array with one object per pending row, keyed by the upper-case names below and
     * read by fixed column index. No pending rows give "[]".
     */
    public static String getSchoolPhoto() {
        ArrayList<HashMap<String, String>> photoDetailsList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + SCHOOL_TABLE_NAME + " where " + STATUS_OF_TRANSFER + " = '0'";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("SCHOOL_CODE", cursor.getString(2));
                map.put("PRINCIPAL_NAME", cursor.getString(3));
                map.put("PRINCIPAL_NUMBER", cursor.getString(4));
                map.put("EMAILID", cursor.getString(5));
                map.put("SCHOOL_PHONE_NUMBER", cursor.getString(6));
                map.put("PHOTO_NAME", cursor.getString(9));
                // A null blob leaves out the PHOTO_DATA key. Base64.DEFAULT inserts line breaks
                // into long output.
                if (cursor.getBlob(10) != null)
                    map.put("PHOTO_DATA", Base64.encodeToString(cursor.getBlob(10), Base64.DEFAULT));
                map.put("LATITUDE", cursor.getString(11));
                map.put("LONGITUDE", cursor.getString(12));
                map.put("CREATED_ON", cursor.getString(16));
                map.put("CREATED_BY", cursor.getString(17));
                photoDetailsList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        Gson gson = new GsonBuilder().create();
        // The JSON, including the Base64 image data, is also written to the debug log.
        Log.d("testgson", gson.toJson(photoDetailsList));
        return gson.toJson(photoDetailsList);
    }


    /**
     * Fills only the photo, school code, email and phone fields. With several matches the last row
     * wins, and with none an empty SchoolPhoto is returned, never null.
     */
    public static SchoolPhoto getSchoolData(String schoolcode) {
        SchoolPhoto model = new SchoolPhoto();
        String selectQuery = "SELECT " + PHOTO_DATA + "," + SCHOOL_CODE + "," + EMAIL_ID + "," + SCHOOL_PHONE_NUMBER + " FROM " + SCHOOL_TABLE_NAME + " WHERE " + SCHOOL_CODE + " = ?";
        SQLiteDatabase db1 = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, new String[]{String.valueOf(schoolcode)});
        if (cursor.moveToFirst()) {
            do {
                model.setPhotoData(cursor.getBlob(0));
                model.setSchool_id(cursor.getString(1));
                model.setEmail(cursor.getString(2));
                model.setSchool_number(cursor.getString(3));
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return model;
    }


    /**
     * Removes every row with this school code. The return value is always null.
     */
    public static String deleteImage(String schoolcode) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.execSQL("delete from " + SCHOOL_TABLE_NAME + " where " + SCHOOL_CODE + " = ?;", new Object[]{String.valueOf(schoolcode)});
        DatabaseManager.getInstance().closeDatabase();
        return null;
    }
}

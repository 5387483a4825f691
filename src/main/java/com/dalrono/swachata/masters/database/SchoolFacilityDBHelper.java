/*
 * Stores per-school facility records in a local SQLite table and reads them back by school. Rows
 * come in as School objects through insertSchoolData and go out as FacilityPhoto objects from
 * getAllSchoolData, while delete clears the whole table. Every method gets its database from the
 * shared DatabaseManager and calls closeDatabase before returning.
 */
package com.dalrono.swachata.masters.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.masters.School;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class SchoolFacilityDBHelper {

    public static String TABLE_NAME = "school_facilities_tb";

    public static String S_NO = "sno";
    public static String FACILITY_CODE = "facilityCode";
    public static String FACILITY_NAME = "facilityName";
    public static String SCHOOL_CODE = "schoolCode";
    public static String SCHOOL_NAME = "schoolName";
    public static String VILLAGE_CODE = "villageCode";
    public static String VILLAGE_NAME = "villageName";
    public static String CLUSTER_CODE = "clusterCode";
    public static String MANDAL_CODE = "mandalCode";
    public static String DISTRICT_CODE = "districtCode";
    public static String STATUS = "status";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    public static String FACILITY_CATEGORY = "facility_category";
    public static String FACILITY_STATUS = "facility_status";

    /**
     * Column order here fixes the cursor positions that getAllSchoolData reads: 0 sno, 1
     * facilityCode, 2 facilityName, 3 schoolCode, 4 latitude, 5 longitude, 6 facility_category, 7
     * facility_status, 8 status.
     */
    public static String CREATE_TABLE = "create table " + TABLE_NAME + "(" + S_NO + " integer primary key autoincrement,"
            + FACILITY_CODE + " text," + FACILITY_NAME + " text," + SCHOOL_CODE + " text,"
            + LATITUDE + " text," + LONGITUDE + " text," + FACILITY_CATEGORY + " text," + FACILITY_STATUS + " text,"
            + STATUS + " text" + ");";

    /**
     * Inserts every School in one transaction and returns the last insert's row id as text. If the
     * last row gets id 12 the result is "12", a failed last insert gives "-1", and an empty list
     * gives "null" with nothing committed.
     */
    public static String insertSchoolData(List<School> school) {
        Long msg = null;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        database.beginTransaction();
        try {

            // One ContentValues is reused for all items, and each pass overwrites the same eight
            // keys, so no value carries over from the previous item.
            ContentValues content = new ContentValues();
            for (School item : school) {

                content.put(FACILITY_CODE, item.getFacility_id());
                content.put(FACILITY_NAME, item.getFacility_name());
                content.put(SCHOOL_CODE, item.getSchool_id());
                content.put(LATITUDE, item.getLatitude());
                content.put(LONGITUDE, item.getLongitude());
                content.put(FACILITY_CATEGORY, item.getFacility_category());
                content.put(FACILITY_STATUS, item.getFacility_status());
                // Every inserted row is marked Active, whatever the source object holds.
                content.put(STATUS, "Active");
                msg = database.insert(TABLE_NAME, null, content);
            }

            // only the last insert's result decides whether the transaction is committed
            if (msg != null && msg != -1)
                database.setTransactionSuccessful();
        } finally {
            // Ending the transaction without setTransactionSuccessful rolls back every row of this
            // batch, not only the last one.
            database.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return String.valueOf(msg);
    }

    public static void delete() {
        SQLiteDatabase dataBase = DatabaseManager.getInstance().openDatabase();
        // A null where clause removes all rows.
        dataBase.delete(TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }


    /* GET ALL SCHOOL DATA*/
    public static List<FacilityPhoto> getAllSchoolData(final String school_id) {
        List<FacilityPhoto> facilityList = new ArrayList<>();
        // Facilities are matched on schoolCode, and an id with no rows yields an empty list.
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE " + SCHOOL_CODE + " = ?";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(school_id)});
        if (cursor.moveToFirst()) {
            do {
                FacilityPhoto facility = new FacilityPhoto();
                // sno is read as a string and parsed back to an int for the FacilityPhoto.
                facility.setSno(Integer.parseInt(cursor.getString(0)));
                facility.setFacility_id(cursor.getString(1));
                facility.setFacility_name(cursor.getString(2));
                facility.setSchool_id(cursor.getString(3));
                facility.setLatitude(cursor.getString(4));
                facility.setLongitude(cursor.getString(5));
                facility.setFacility_category(cursor.getString(6));
                facility.setFacility_status(cursor.getString(7));
                facilityList.add(facility);

            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return facilityList;
    }
}

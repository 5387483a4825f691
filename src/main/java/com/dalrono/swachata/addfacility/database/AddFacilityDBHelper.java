/*
 * Stores locally captured facility records in one SQLite table and reads them back for display and
 * upload. A record holds codes, name, school, photo bytes, coordinates, category, status, creator
 * and time. Each method gets the database from the shared DatabaseManager singleton and calls
 * closeDatabase after its work, so opens and closes stay paired. Upload works in steps:
 * getAddFacility turns rows whose statusOfTransfer is '0' into JSON, updateAddFacilityDataStatus
 * sets a sent record to '1', and the count method reports how many are still pending. Readers
 * fetch columns by position, so they depend on the order in CREATE_TABLE.
 */
package com.dalrono.swachata.addfacility.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFacilityDBHelper {
	public static String TABLE_NAME = "add_facility_tb";
	public static String S_NO = "sno";
	public static String RECORD_ID = "record_id";
	public static String FACILITY_CODE = "facilityCode";
	public static String FACILITY_NAME = "facilityName";
	public static String SCHOOL_CODE = "schoolCode";
	public static String FACILITY_PHOTO_NAME = "facilityPhotoName";
	public static String PHOTO_DATA = "photoData";
	public static String LATITUDE = "latitude";
	public static String LONGITUDE = "longitude";
	public static String FACILITY_CATEGORY = "facility_category";
	public static String FACILITY_STATUS = "facility_status";
	public static String CREATED_ON = "createdOn";
	public static String CREATED_BY = "createdBY";
	public static String STATUS = "status";
	public static String STATUS_OF_TRANSFER = "statusOfTransfer";

	/**
	 * Column order sets the cursor indexes the readers use: sno 0, record_id 1, facilityCode 2,
	 * facilityName 3, schoolCode 4, facilityPhotoName 5, photoData 6, latitude 7, longitude 8,
	 * facility_category 9, facility_status 10, createdOn 11, createdBY 12, status 13,
	 * statusOfTransfer 14. Inserting or reordering a column shifts every later index.
	 */
	public static String CREATE_TABLE = "create table " +
			TABLE_NAME      + "("                +
			S_NO            + " integer primary key autoincrement," +
			RECORD_ID       + " text,"  +
			FACILITY_CODE   + " text,"  +
			FACILITY_NAME   + " text,"  +
			SCHOOL_CODE     + " text,"  +
			FACILITY_PHOTO_NAME + " text,"  +
			PHOTO_DATA + " BLOB,"  +
			LATITUDE      + " text,"    +
			LONGITUDE       + " text,"    +
			FACILITY_CATEGORY   + " text,"    +
			FACILITY_STATUS   + " text,"    +
			CREATED_ON      + " text,"    +
			CREATED_BY      + " text,"    +
			STATUS          + " text," +
			STATUS_OF_TRANSFER + " text);" ;



	/**
	 * Returns the new row id from SQLiteDatabase.insert as text, or "-1" when the insert fails.
	 * The status column is set to "Active" whatever the object holds, while statusOfTransfer comes
	 * from the caller and decides whether the row counts as pending.
	 */
	public static String insertFacilityData(FacilityPhoto facility) {
		String msg = null;
		String returnMsg;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues cv = new ContentValues();
		cv.put(RECORD_ID, facility.getRecord_id());
		cv.put(FACILITY_CODE, facility.getFacility_id());
		cv.put(FACILITY_NAME, facility.getFacility_name());
		cv.put(SCHOOL_CODE, facility.getSchool_id());
		cv.put(FACILITY_PHOTO_NAME, facility.getFacility_photo_name());
		cv.put(PHOTO_DATA, facility.getPhotoData());
		cv.put(LATITUDE, facility.getLatitude());
		cv.put(LONGITUDE, facility.getLongitude());
		cv.put(FACILITY_CATEGORY, facility.getFacility_category());
		cv.put(FACILITY_STATUS, facility.getFacility_status());
		cv.put(CREATED_BY, facility.getCreatedBy());
		cv.put(CREATED_ON, facility.getCreatedOn());
		cv.put(STATUS, "Active");
		cv.put(STATUS_OF_TRANSFER, facility.getStatusOfTransfer());
		msg = String.valueOf(db.insert(TABLE_NAME, null, cv));
		DatabaseManager.getInstance().closeDatabase();

		returnMsg = msg;
		return returnMsg;
	}

	//Method to delete all rows of the table
	public static void delete() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// A null where clause removes every row; with AUTOINCREMENT, SQLite keeps the sequence, so
		// later sno values continue rather than restart at 1.
		db.delete(TABLE_NAME, null, null);
		DatabaseManager.getInstance().closeDatabase();
	}

	//Method to get Facilities using School ID
	public static List<FacilityPhoto> getAllFacilitiesData(String school_id) {
		List<FacilityPhoto> facilityList = new ArrayList<FacilityPhoto>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME +
				" WHERE " + SCHOOL_CODE + " = ?" ;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// String.valueOf turns a null school_id into the text "null", so the query then matches
		// only rows whose school code is that literal text.
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(school_id)});

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				FacilityPhoto facility = new FacilityPhoto();
				// sno is read as text and parsed back to an int. Index 6 (photoData) is never
				// read, so list entries carry no image bytes.
				facility.setSno(Integer.parseInt(cursor.getString(0)));
				facility.setRecord_id(cursor.getString(1));
				facility.setFacility_id(cursor.getString(2));
				facility.setFacility_name(cursor.getString(3));
				facility.setSchool_id(cursor.getString(4));
				facility.setFacility_photo_name(cursor.getString(5));
				facility.setLatitude(cursor.getString(7));
				facility.setLongitude(cursor.getString(8));
				facility.setFacility_category(cursor.getString(9));
				facility.setFacility_status(cursor.getString(10));
				facility.setCreatedBy(cursor.getString(12));
				// createdOn sits at index 11 and createdBY at 12, following the table order rather
				// than the order of the setters.
				facility.setCreatedOn(cursor.getString(11));
				facility.setStatus(cursor.getString(13));
				facility.setStatusOfTransfer(cursor.getString(14));
				// Adding facility to list
				facilityList.add(facility);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return facility list
		DatabaseManager.getInstance().closeDatabase();
		return facilityList;
	}

	/**
	 * record_id is a text column, so DESC order is lexicographic: with ids "9" and "10" this
	 * returns "9". Returns "0" when the table is empty and null if the query throws.
	 */
	public static String getRecordId(){
		String id = "0";
		try{
			String selectQuery = " SELECT "+ RECORD_ID + "  FROM " + TABLE_NAME + " ORDER BY " + RECORD_ID  + " DESC LIMIT 1";

			Log.d("selectQuery", selectQuery);
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					id = cursor.getString(0);
				}while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception exception) {
			return null;
		}
		Log.d("id", id);
		return id;
	}
	/**
	 * Builds one map per pending row, keyed by the constant names in upper case, leaving out sno
	 * and the photo bytes. Gson serialises the list to a JSON array, which is "[]" when nothing is
	 * pending.
	 */
	public static String getAddFacility()
	{
		ArrayList<HashMap<String, String>> AddFacilityDetailsList = new ArrayList<HashMap<String, String>>();
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where "+ STATUS_OF_TRANSFER +" = '0'";
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("RECORD_ID", cursor.getString(1));
				map.put("SCHOOL_CODE", cursor.getString(4));
				map.put("FACILITY_CODE", cursor.getString(2));
				map.put("FACILITY_NAME", cursor.getString(3));
				map.put("FACILITY_CATEGORY", cursor.getString(9));
				map.put("FACILITY_STATUS", cursor.getString(10));
				map.put("LATITUDE", cursor.getString(7));
				map.put("LONGITUDE", cursor.getString(8));
				map.put("CREATED_BY", cursor.getString(12));
				map.put("CREATED_ON", cursor.getString(11));
				map.put("STATUS", cursor.getString(13));
				map.put("STATUS_OF_TRANSFER", cursor.getString(14));

				AddFacilityDetailsList.add(map);
			} while (cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		Gson gson = new GsonBuilder().create();
		Log.d("testgson",gson.toJson(AddFacilityDetailsList));
		return gson.toJson(AddFacilityDetailsList);
	}

	/**
	 * Sets statusOfTransfer to "1" on every row sharing this record_id. It returns the given
	 * record_id even when no row matched, because the update count is ignored, and returns the
	 * exception message on failure.
	 */
	public static String updateAddFacilityDataStatus(String record_id)
	{
		String msg = record_id;
		try
		{
			ContentValues cv = new ContentValues();
			cv.put(STATUS_OF_TRANSFER, "1");
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			db.update(TABLE_NAME, cv, RECORD_ID + " = ?",
					new String[]{String.valueOf(record_id)});
			DatabaseManager.getInstance().closeDatabase();
		}
		catch (Exception exception)
		{
			msg = exception.getMessage();
		}
		return msg;
	}

	public static int getAddFacilityData_to_transfer_count(){
		int count = 0;
		int school_total = 0;
		try {
			// COUNT yields exactly one row, so the loop runs once; any exception leaves the result
			// at 0.
			String selectQuery = "SELECT COUNT("+ S_NO  +") FROM " + TABLE_NAME +
					" WHERE "+ STATUS_OF_TRANSFER +" = '0'";
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					school_total = Integer.parseInt(cursor.getString(0));
				}while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
			count = school_total;
		} catch (Exception exception) {
		}
		return count;
	}

	public static String getstartDate(){
		String id = "0";
		try{
			// Picks createdOn of the row with the smallest record_id in text order, e.g. "10"
			// before "9". Returns "0" for an empty table and null when the query throws.
			String selectQuery = " SELECT "+ CREATED_ON + "  FROM " + TABLE_NAME + " ORDER BY " + RECORD_ID  + " ASC LIMIT 1";

			Log.d("selectQuery", selectQuery);
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					id = cursor.getString(0);
				}while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception exception) {
			return null;
		}
		Log.d("id", id);
		return id;
	}
}

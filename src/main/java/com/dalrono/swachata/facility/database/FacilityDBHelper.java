/*
 * Stores facility photo records in a local SQLite table and feeds them to an upload step.
 * insertFacilityData writes a row. getAllFacilitiesData, getFacilityPhoto and
 * getFacilityPhotoData_to_transfer_count read the rows whose statusOfTransfer is '0'.
 * updateFacilityPhotoDataStatus sets a row to '1' and stores its grade, and deletePhotoCount and
 * deletePhoto then clear the image of older rows marked '1'. Each method gets the connection with
 * DatabaseManager openDatabase and hands it back with closeDatabase. The readers address columns
 * by position, so they depend on the column order in CREATE_TABLE.
 */
package com.dalrono.swachata.facility.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FacilityDBHelper {
	
	static public String TABLE_NAME = "facilities_tb";

	static public String S_NO = "sno";
	static public String RECORD_ID = "record_id";
	static public String FACILITY_CODE = "facilityCode";
	static public String FACILITY_NAME = "facilityName";
	static public String SCHOOL_CODE = "schoolCode";
	static public String FACILITY_PHOTO_NAME = "facilityPhotoName";
	static public String PHOTO_DATA = "photoData";
	static public String LATITUDE = "latitude";
	static public String LONGITUDE = "longitude";
	static public String FACILITY_CATEGORY = "facility_category";
	static public String FACILITY_STATUS = "facility_status";
	static public String TOILET_CONDITION = "toiletCondition";
	static public String FACILITY_GRADE = "facilityGrade";
	static public String REMARKS = "remarks";
	static public String CREATED_ON = "createdOn";
	static public String CREATED_TIME = "createdTime";
	static public String CREATED_BY = "createdBY";
	static public String STATUS = "status";
	static public String STATUS_OF_TRANSFER = "statusOfTransfer";

	/**
	 * This column order fixes the cursor indices the readers use: sno is 0, remarks is 12 and
	 * facilityGrade is 13, so reads jump from remarks at 12 to createdOn at 14.
	 */
	public static String CREATE_TABLE = "create table " + TABLE_NAME + "("
		+ S_NO + " integer primary key autoincrement," 
		+ RECORD_ID + " text," 
		+ FACILITY_CODE + " text," 
		+ FACILITY_NAME + " text," 
		+ SCHOOL_CODE + " text,"
		+ FACILITY_PHOTO_NAME + " text,"
		+ PHOTO_DATA + " BLOB,"
		+ LATITUDE + " text,"
		+ LONGITUDE + " text,"
		+ FACILITY_CATEGORY + " text,"
		+ FACILITY_STATUS + " text,"
		+ TOILET_CONDITION + " text,"
		+ REMARKS + " text,"
		+ FACILITY_GRADE + " text,"
		+ CREATED_ON + " text,"
		+ CREATED_TIME + " text,"
		+ CREATED_BY + " text,"
		+ STATUS + " text,"
		+ STATUS_OF_TRANSFER + " text" + ");";

	/**
	 * Insert Facility Data
	 */
	public static String insertFacilityData(FacilityPhoto facility) {
				// Returns the new row id as text; SQLiteDatabase.insert yields -1 when the row is
				// rejected, so the caller receives "-1" rather than an exception.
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
				cv.put(TOILET_CONDITION, facility.getToilet_condtion());
				cv.put(REMARKS, facility.getRemarks());
				cv.put(CREATED_BY, facility.getCreatedBy());
				cv.put(CREATED_ON, facility.getCreatedOn());
				cv.put(CREATED_TIME, facility.getCreatedTime());
				// facilityGrade is not written here, so it stays NULL until
				// updateFacilityPhotoDataStatus sets it; status is always the fixed text Active.
				cv.put(STATUS, "Active");
				// The pending-upload queries match only the text '0' in this column, so a row
				// counts as untransferred only if the record carries that value.
				cv.put(STATUS_OF_TRANSFER, facility.getStatusOfTransfer());
					
				Long msg = db.insert(TABLE_NAME,null, cv);
				DatabaseManager.getInstance().closeDatabase();
				return String.valueOf(msg);
	}
	

	@SuppressWarnings("static-access")
	public static void delete(){
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// A null where clause deletes every row in the table, transferred or not.
		db.delete(TABLE_NAME, null, null);
		DatabaseManager.getInstance().closeDatabase();
	}
	

	/**
	 * Get All the details of the Facility Table
	 */
	@SuppressWarnings({ "unused", "static-access" })
	public static List<FacilityPhoto> getAllFacilitiesData(String code) {
		FacilityPhoto facility = null;
		List<FacilityPhoto> facilityList = new ArrayList<FacilityPhoto>();

		// Returns only rows of the given school that are still untransferred ('0'); with no match
		// the list comes back empty.
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + SCHOOL_CODE
				+ " = ?" + " and " + STATUS_OF_TRANSFER + " = '0'";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(code) });
		if (cursor.moveToFirst()) {
			do {
				facility = new FacilityPhoto();
				// sno is the autoincrement key, so it is never null here and parses as an integer.
				facility.setSno(Integer.parseInt(cursor.getString(0)));
				facility.setRecord_id((cursor.getString(1)));
				facility.setFacility_id((cursor.getString(2)));
				facility.setFacility_name((cursor.getString(3)));
				facility.setSchool_id(cursor.getString(4));
				facility.setFacility_photo_name(cursor.getString(5));
				facility.setPhotoData(cursor.getBlob(6));
				facility.setLatitude(cursor.getString(7));
				facility.setLongitude(cursor.getString(8));
				facility.setFacility_category(cursor.getString(9));
				facility.setFacility_status(cursor.getString(10));
				facility.setToilet_condtion(cursor.getString(11));
				facility.setRemarks(cursor.getString(12));
				
				// Column 13 (facilityGrade) is not read; these rows are not yet uploaded, so the
				// grade is set to fixed text instead.
				facility.setFacility_grade("Yet to be synced");
				facility.setCreatedOn(cursor.getString(14));
				facility.setCreatedTime(cursor.getString(15));
				facility.setCreatedBy(cursor.getString(16));
				facility.setStatus(cursor.getString(17));
				facility.setStatusOfTransfer(cursor.getString(18));
				facilityList.add(facility);
			} while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return facilityList;
	}
	

	/**
	 * Get Last Record id of the Facility Table
	 */
	@SuppressWarnings("static-access")
	public static String getRecordId() {
		// Stays "0" when the table is empty; if an exception is thrown, the method returns null
		// instead.
		String id = "0";
		try {
			// record_id is a text column, so ORDER BY compares ids as strings, not numbers; LIMIT
			// 1 makes the loop below run at most once.
			String selectQuery = " SELECT " + RECORD_ID + "  FROM " + TABLE_NAME + " ORDER BY " + RECORD_ID + " DESC LIMIT 1";
			Log.d("selectQuery",selectQuery);

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					id = cursor.getString(0);
				} while (cursor.moveToNext());
			}

			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {
			return null;

		}
		Log.d("id",id);
		return id;
	}
	

	/**
	 * Convert Facility table details into json format
	 */
	@SuppressWarnings({ "unused", "static-access" })
	public static String getFacilityPhoto() {
			ArrayList<HashMap<String, String>> facilityPhotoList = new ArrayList<HashMap<String, String>>();
			ArrayList<String> list = new ArrayList<String>();
			// Only untransferred rows go into the upload payload, each as a map keyed by
			// upper-case column names; with no rows the JSON result is [].
			String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + STATUS_OF_TRANSFER + " = '0'";
			
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					
					map.put("RECORD_ID", cursor.getString(1));
					map.put("SCHOOL_CODE", cursor.getString(4));
					map.put("FACILITY_CODE", cursor.getString(2));
					map.put("FACILITY_NAME", cursor.getString(3));
					map.put("FACILITY_PHOTO_NAME", cursor.getString(5));
					// When the blob is null the PHOTO_DATA key is left out of the map; otherwise
					// the bytes go in as Base64 text, which the DEFAULT flag wraps with line
					// breaks.
					if(cursor.getBlob(6) !=null){
					map.put("PHOTO_DATA", Base64.encodeToString(cursor.getBlob(6), Base64.DEFAULT));
					}
					map.put("LATITUDE",cursor.getString(7));
					map.put("LONGITUDE", cursor.getString(8));
					map.put("FACILITY_CATEGORY", cursor.getString(9));
					map.put("FACILITY_STATUS", cursor.getString(10));
					map.put("TOILET_CONDITION", cursor.getString(11));
					map.put("REMARKS", cursor.getString(12));
					
					// Index 13 (facilityGrade) is skipped, so the grade is not part of the
					// payload.
					map.put("CREATED_ON", cursor.getString(14));
					map.put("CREATED_TIME", cursor.getString(15));
					map.put("CREATED_BY", cursor.getString(16));
					map.put("STATUS", cursor.getString(17));
					map.put("STATUS_OF_TRANSFER", cursor.getString(18));
					facilityPhotoList.add(map);
					
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
			
			Gson gson = new GsonBuilder().create();
			Log.d("testgson",gson.toJson(facilityPhotoList));
			return gson.toJson(facilityPhotoList);
	}
	

	/**
	 * Update the transferred facility details with facility grade and status
	 */
	@SuppressWarnings("static-access")
	public static String updateFacilityPhotoDataStatus(String id, String facilitygrade) {
		try {

			ContentValues cv = new ContentValues();
			// Setting '1' takes the row out of every '0' query above and makes it eligible for
			// deletePhoto and deletePhotoCount.
			cv.put(STATUS_OF_TRANSFER, "1");
			cv.put(FACILITY_GRADE, facilitygrade);

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			// Matches by record_id, so every row sharing that id is updated; the count of changed
			// rows is not checked, so an id with no match still returns normally.
			db.update(TABLE_NAME, cv, RECORD_ID + " = ?", new String[] { id });
			DatabaseManager.getInstance().closeDatabase();

		} catch (Exception e) {
			// On failure the exception message is returned in place of the id, so the caller gets
			// the id back only when the update ran without error.
			id = e.getMessage();
		}
		return id;
	}
	

	/**
	 * Get total count of facilities details to be transferred
	 */
	public static int getFacilityPhotoData_to_transfer_count() {
		int i = 0;
		int school_total = 0;
				
		try {
			// COUNT yields exactly one row, so the loop reads a single value; any exception leaves
			// the result at 0.
			String selectQuery = "SELECT COUNT(sno) FROM " + TABLE_NAME +" WHERE " + STATUS_OF_TRANSFER + " = '0'";
			
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					school_total = Integer.parseInt(cursor.getString(0));
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
			i = school_total;
		} catch (Exception e) {

		}
		return i;
    }
	

	/**
	 * Delete the image data of the transferred facilities
	 */
	@SuppressWarnings("static-access")
	public static void deletePhoto(String req_date) {
		try {
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			// Clears the image of transferred rows created before req_date but keeps the rows.
			// datetime() must parse both createdOn and req_date; an unparsable value gives NULL,
			// so that row is not matched. Errors are silently ignored.
			db.execSQL("Update " + TABLE_NAME+ "  set " + PHOTO_DATA
							+ "  = '' WHERE (datetime(" + CREATED_ON
							+ ") < datetime(?)) AND "
							+ STATUS_OF_TRANSFER + " = '1'",
							new Object[] { String.valueOf(req_date) });
			DatabaseManager.getInstance().closeDatabase();
		} catch (Exception e) {

		}
	}
	

	/**
	 * get the count of the facility images data to be deleted
	 */
	public static int deletePhotoCount(String req_date) {
		int i = 0;
		int count = 0;
		try {
			// Uses the same WHERE clause as deletePhoto, so for the same req_date it counts the
			// rows that call would update, including rows whose photo is already empty; returns 0
			// on any error.
			String selectQuery = "SELECT COUNT(sno) FROM " + TABLE_NAME
					+ " WHERE (datetime(" + CREATED_ON + ") < datetime(?)) AND "
					+ STATUS_OF_TRANSFER
					+ " = '1'";
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(req_date) });

			if (cursor.moveToFirst()) {
				do {
					String photo_count = cursor.getString(0);
					count = Integer.parseInt(photo_count);
				} while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
			i = count;
		} catch (Exception e) {

		}
		return i;
	}


}

/*
 * Static SQLite access to the facilities_grade_tb table through the shared DatabaseManager, where
 * each method opens the database, does its work and closes it. insertFacilityData stores a list of
 * FacilityGrade records for one school in a single transaction. delete empties the table.
 * getAllFacilitiesData reads one school's rows back as FacilityPhoto objects by column position,
 * so those reads depend on the column order in CREATE_TABLE.
 */
package com.dalrono.swachata.facilityrating.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrono.swachata.facility.FacilityPhoto;
import com.dalrono.swachata.facilityrating.FacilityGrade;
import com.dalrono.swachata.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class FacilityGradeDBHelper {

    /**
     * Column names shared by CREATE_TABLE and the insert and query code below.
     */
    public static String TABLE_NAME = "facilities_grade_tb",
            S_NO                    ="sno",
            RECORD_ID               = "record_id",
            FACILITY_CODE           = "facilityCode",
            FACILITY_NAME           = "facilityName",
            SCHOOL_CODE             = "schoolCode",
            TOILET_CONDITION        = "toiletCondition",
            FACILITY_GRADE          = "facilityGrade",
            CREATED_ON              = "createdOn",
            CREATED_TIME            = "createdTime",
            STATUS                  = "status",
            STATUS_OF_TRANSFER      = "statusOfTransfer";

    /**
     * This order fixes the cursor indexes 0 to 7 read in getAllFacilitiesData: sno, facilityCode,
     * facilityName, schoolCode, toiletCondition, facilityGrade, createdOn, createdTime, then
     * status.
     */
    public static String CREATE_TABLE="create table "+TABLE_NAME+"("
            +S_NO+" integer primary key autoincrement,"
            +FACILITY_CODE+" text,"
            +FACILITY_NAME+" text,"
            +SCHOOL_CODE+" text,"
            +TOILET_CONDITION+" text,"
            +FACILITY_GRADE+" text,"
            +CREATED_ON+" text,"
            +CREATED_TIME+" text,"
            + STATUS+" text);";


    /**
     * Returns the row id of the last insert as text, and commits only if that last id is neither
     * null nor -1. For three rows given ids 4, 5 and 6 it commits and returns "6". An empty list
     * returns "null" and commits nothing. FACILITY_CODE is never filled, so it stays NULL, and
     * every row gets status "Active".
     */
    public static String insertFacilityData(List<FacilityGrade> facility, String school_id)
    {
        SQLiteDatabase db= DatabaseManager.getInstance().openDatabase();
        Long msg=null;
        db.beginTransaction();
        try
        {
            ContentValues cv= null;
            for(FacilityGrade model1: facility)
            {
                cv=new ContentValues();

                cv.put(FACILITY_NAME, model1.getFacility_name());
                cv.put(SCHOOL_CODE,school_id);
                cv.put(TOILET_CONDITION, model1.getToilet_condition());
                cv.put(FACILITY_GRADE, model1.getGrade());
                cv.put(CREATED_ON,model1.getCreated_on());
                cv.put(CREATED_TIME, model1.getCreated_time());
                cv.put(STATUS, "Active");

                msg = db.insert(TABLE_NAME, null, cv);
            }
            // msg stays null when the list is empty
            if(msg != null && msg !=-1)
            {
                db.setTransactionSuccessful();
            }
        }
        finally
        {
            // Runs even if an insert throws. endTransaction commits only when
            // setTransactionSuccessful was reached and otherwise rolls back.
            db.endTransaction();
            DatabaseManager.getInstance().closeDatabase();
        }
        return  String.valueOf(msg);
    }
    /**
     * No where clause, so this removes the rows of every school.
     */
    public static void delete()
    {
        SQLiteDatabase db=DatabaseManager.getInstance().openDatabase();
        db.delete(TABLE_NAME, null, null);
        DatabaseManager.getInstance().closeDatabase();
    }
    public static List<FacilityPhoto> getAllFacilitiesData(String school_id)
    {
        List<FacilityPhoto> facilityList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME+" where "+ SCHOOL_CODE+" = ?";
        SQLiteDatabase db=DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(school_id)});
        // moveToFirst is false when no row matches, so the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                FacilityPhoto facility = new FacilityPhoto();
                // sno comes back as text and is parsed to int. The status column at index 8 is not
                // read.
                facility.setSno(Integer.parseInt(cursor.getString(0)));
                facility.setFacility_id(cursor.getString(1));
                facility.setFacility_name(cursor.getString(2));
                facility.setSchool_id(cursor.getString(3));
                facility.setToilet_condtion(cursor.getString(4));
                facility.setFacility_grade(cursor.getString(5));
                facility.setCreatedOn(cursor.getString(6));
                facility.setCreatedTime(cursor.getString(7));
                facilityList.add(facility);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return facilityList;

    }
}

/*
 * Holds one facility's identity, location, condition ratings and photo, filled field by field
 * through its setters and read back through its getters. The object is Java-serialized into the
 * extra, so every field goes with it, photoData's bytes included, and the photo screen receives
 * the image along with the text. There is only the default constructor, so a field that is never
 * set stays null, or 0 for sno.
 */
package com.dalrono.swachata.facility;

import java.io.Serializable;

/**
 * One facility and, once photographed, its photo record. Serializable: FacilityAdapter hands it to
 * the photo screen as the "details" extra.
 */
public class FacilityPhoto implements Serializable {
    /**
     * Row number, writable only: nothing in this class returns it.
     */
    private int sno;
    /**
     * Coordinates, dates and ratings are all held as strings and pass through unparsed; nothing
     * here checks their format or range.
     */
    private String record_id, facility_id, facility_name, school_id, facility_photo_name, latitude, longitude,
            facility_category, facility_status, toilet_condtion, facility_grade, remarks, createdOn, createdTime,
            createdBy, status, statusOfTransfer, fieldname;
    /**
     * The encoded photo. The getter and setter pass the array itself, not a copy, so a change made
     * through one reference shows through every other.
     */
    private byte[] photoData;

    public void setSno(int sno) {
        this.sno = sno;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getFacility_id() {
        return facility_id;
    }

    public void setFacility_id(String facility_id) {
        this.facility_id = facility_id;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getFacility_photo_name() {
        return facility_photo_name;
    }

    public void setFacility_photo_name(String facility_photo_name) {
        this.facility_photo_name = facility_photo_name;
    }

    public byte[] getPhotoData() {
        return photoData;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFacility_category() {
        return facility_category;
    }

    public void setFacility_category(String facility_category) {
        this.facility_category = facility_category;
    }

    public String getFacility_status() {
        return facility_status;
    }

    public void setFacility_status(String facility_status) {
        this.facility_status = facility_status;
    }

    public String getToilet_condtion() {
        return toilet_condtion;
    }

    public void setToilet_condtion(String toilet_condtion) {
        this.toilet_condtion = toilet_condtion;
    }

    public String getFacility_grade() {
        return facility_grade;
    }

    public void setFacility_grade(String facility_grade) {
        this.facility_grade = facility_grade;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * status and fieldname can be written here but not read back through this class.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusOfTransfer() {
        return statusOfTransfer;
    }

    public void setStatusOfTransfer(String statusOfTransfer) {
        this.statusOfTransfer = statusOfTransfer;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }
}

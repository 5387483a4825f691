/*
 * Holds the school record: identity, principal and contact details, the photo with its name and
 * coordinates, and audit and transfer state. It is filled and read one field at a time through
 * setters and getters; there is only the default constructor, so anything not set stays null.
 * Unlike FacilityPhoto it is not Serializable, so it cannot be put into an Intent extra as it is.
 */
package com.dalrono.swachata.school;

/**
 * The school's photo and contact details, as kept in school_tb.
 */
public class SchoolPhoto {
    /**
     * Every value, coordinates and dates included, is text and is stored as given, with no format
     * or range checks.
     */
    private String school_id, recordId, principal_name, principal_number, email, school_number, fieldname,
            photoName, latitude, longitude, createdBy, createdOn, status, statusOfTransfer;
    /**
     * The photo's bytes. The getter and setter pass the array itself, not a copy, so changes
     * through either reference are shared.
     */
    private byte[] photoData;

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPrincipal_name() {
        return principal_name;
    }

    public void setPrincipal_name(String principal_name) {
        this.principal_name = principal_name;
    }

    public String getPrincipal_number() {
        return principal_number;
    }

    public void setPrincipal_number(String principal_number) {
        this.principal_number = principal_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSchool_number() {
        return school_number;
    }

    public void setSchool_number(String school_number) {
        this.school_number = school_number;
    }

    /**
     * fieldname has both a getter and a setter here, unlike FacilityPhoto's, which can only be
     * set.
     */
    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusOfTransfer() {
        return statusOfTransfer;
    }

    public void setStatusOfTransfer(String statusOfTransfer) {
        this.statusOfTransfer = statusOfTransfer;
    }
}

package com.dalrono.swachata.masters;

/**
 * One facility of the school's facilities_list reply; Gson fills the fields by their JSON names.
 */
public class School {
    private String facility_id, facility_name, school_id, latitude, longitude, facility_category, facility_status;

    public String getFacility_id() {
        return facility_id;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getFacility_category() {
        return facility_category;
    }

    public String getFacility_status() {
        return facility_status;
    }
}

/*
 * Read-only mirror of one login reply row. There are no setters and no constructor, so Gson sets
 * the private fields by reflection and the getters are the only way to read them.
 */
package com.dalrono.swachata.login;

/**
 * One row of the login reply; Gson fills the fields by their JSON names.
 */
public class loginDetails {
    /**
     * Field names must match the reply's JSON keys exactly, case included, as in SCHOOL_PHOTO.
     * Renaming a field here leaves it null, and keys missing from the reply also stay null.
     */
    private String user_id, key, server, school_status, school_id, school_name, district, dist_name, mandal,
            mand_name, designation, SCHOOL_PHOTO, SCHOOL_PHONE_NUMBER, EMAILID, PRINCIPAL_NAME, PRINCIPAL_NUMBER;

    public String getUser_id() {
        return user_id;
    }

    public String getKey() {
        return key;
    }

    public String getServer() {
        return server;
    }

    public String getSchool_status() {
        return school_status;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getDistrict() {
        return district;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getMandal() {
        return mandal;
    }

    public String getMand_name() {
        return mand_name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getSCHOOL_PHOTO() {
        return SCHOOL_PHOTO;
    }

    public String getSCHOOL_PHONE_NUMBER() {
        return SCHOOL_PHONE_NUMBER;
    }

    public String getEMAILID() {
        return EMAILID;
    }

    public String getPRINCIPAL_NAME() {
        return PRINCIPAL_NAME;
    }

    public String getPRINCIPAL_NUMBER() {
        return PRINCIPAL_NUMBER;
    }
}

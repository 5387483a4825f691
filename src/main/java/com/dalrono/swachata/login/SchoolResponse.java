package com.dalrono.swachata.login;

import com.dalrono.swachata.masters.School;

import java.util.List;

/**
 * Reply of getDetails.php for facilities_list: a success flag kept as a string ("0" when there
 * are none) and the school's facilities.
 */
public class SchoolResponse {
    private String success;
    private List<School> facilities_list;

    public String getSuccess() {
        return success;
    }

    public List<School> getFacilities_list() {
        return facilities_list;
    }
}

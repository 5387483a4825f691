/*
 * Pairs a success value with a list of FacilityGrade records, a list of the type that
 * insertFacilityData takes for storage.
 */
package com.dalrono.swachata.facilityrating;

import java.util.List;

public class FacilityGradeResponse {
    /**
     * Kept as text rather than a boolean, so callers must compare its string value.
     */
    private String success ;
    private List<FacilityGrade> facilities_grade_list;

    public List<FacilityGrade> getFacilities_grade_list() {
        return facilities_grade_list;
    }

    public void setFacilities_grade_list(List<FacilityGrade> facilities_grade_list) {
        this.facilities_grade_list = facilities_grade_list;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}

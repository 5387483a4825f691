/*
 * Mutable holder for one grading record, with facility name, toilet condition, grade, and creation
 * date and time. insertFacilityData copies all five fields into a table row, and
 * FacilityGradeResponse carries a list of these records.
 */
package com.dalrono.swachata.facilityrating;

public class FacilityGrade  {
    /**
     * Dates and times stay plain strings, with no parsing or format check.
     */
    private String facility_name,toilet_condition,grade,created_on,created_time;

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getToilet_condition() {
        return toilet_condition;
    }

    public void setToilet_condition(String toilet_condition) {
        this.toilet_condition = toilet_condition;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }


    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }


}

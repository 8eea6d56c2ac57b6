/*
 * Links a university-year-semester id to the university, department, academic year and semester it
 * combines, as five int ids with plain accessors.
 */
package com.example.ehiddenbrain_v03.pojo;

public class UnivYearSem {
    /**
     * All five ids default to 0 until set; no check ties them to existing records or to one
     * another.
     */
    private int univ_year_sem_id;
    private int university_id;
    private int department_id;
    private int acad_year_id;
    private int semester_id;

    public int getAcad_year_id() {
        return acad_year_id;
    }

    public int getDepartment_id() {
        return department_id;
    }

    public int getSemester_id() {
        return semester_id;
    }

    public int getUniv_year_sem_id() {
        return univ_year_sem_id;
    }

    public int getUniversity_id() {
        return university_id;
    }

    public void setAcad_year_id(int acad_year_id) {
        this.acad_year_id = acad_year_id;
    }

    public void setDepartment_id(int department_id) {
        this.department_id = department_id;
    }

    public void setSemester_id(int semester_id) {
        this.semester_id = semester_id;
    }

    public void setUniv_year_sem_id(int univ_year_sem_id) {
        this.univ_year_sem_id = univ_year_sem_id;
    }

    public void setUniversity_id(int university_id) {
        this.university_id = university_id;
    }
}

/*
 * Describes one subject as offered by a university: its ids for the university, year-semester,
 * semester and master course, name and description, unit count, internship flag, info and status
 * text, a listing string and audit fields. It can be built empty, or with just a listing string
 * and update time through the two-argument constructor. The two-argument form leaves every other
 * field at Java's defaults.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Subject {
    /**
     * The ids are plain ints with no link checked between them, such as university_id matching the
     * year-semester's university.
     */
    private int univ_spec_sub_id;
    private int university_id;
    private int univ_year_sem_id;
    private int sem_id;
    private int master_course_id;
    private String subject_name;
    private String subject_desc;
    private int no_units;
    private String created_datetime;
    private String updated_datetime;
    private String created_by;
    private String updated_by;
    /**
     * internship is an int flag and status a string; any values are accepted as given.
     */
    private int internship;
    private String info;
    private String status;
    /**
     * subjectListing is separate from subject_name; the two are not kept in sync, so setting one
     * leaves the other unchanged.
     */
    private String subjectListing;

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public String getInfo() {
        return info;
    }

    public int getInternship() {
        return internship;
    }

    public int getMaster_course_id() {
        return master_course_id;
    }

    public int getNo_units() {
        return no_units;
    }

    public int getSem_id() {
        return sem_id;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectListing() {
        return subjectListing;
    }

    public String getSubject_desc() {
        return subject_desc;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public int getUniv_spec_sub_id() {
        return univ_spec_sub_id;
    }

    public int getUniv_year_sem_id() {
        return univ_year_sem_id;
    }

    public int getUniversity_id() {
        return university_id;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setInternship(int internship) {
        this.internship = internship;
    }

    public void setMaster_course_id(int master_course_id) {
        this.master_course_id = master_course_id;
    }

    public void setNo_units(int no_units) {
        this.no_units = no_units;
    }

    public void setSem_id(int sem_id) {
        this.sem_id = sem_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubjectListing(String subjectListing) {
        this.subjectListing = subjectListing;
    }

    public void setSubject_desc(String subject_desc) {
        this.subject_desc = subject_desc;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setUniv_spec_sub_id(int univ_spec_sub_id) {
        this.univ_spec_sub_id = univ_spec_sub_id;
    }

    public void setUniv_year_sem_id(int univ_year_sem_id) {
        this.univ_year_sem_id = univ_year_sem_id;
    }

    public void setUniversity_id(int university_id) {
        this.university_id = university_id;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public Subject() {
    }

    /**
     * Only the listing and updated_datetime are set here; ids read back as 0 and the name as null,
     * so an object from this form cannot be identified by id.
     */
    public Subject(String subjectListing, String updated_datetime) {
        this.subjectListing = subjectListing;
        this.updated_datetime = updated_datetime;
    }
}

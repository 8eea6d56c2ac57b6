/*
 * Holds one user's account record as plain mutable fields, each with a getter and setter that
 * store and return values exactly as given, with no checks or derived values. Every text value,
 * including identifiers, codes and timestamps, is kept as a String, while id and the four is_*
 * markers are ints. Three constructors fill different subsets of fields: a short one for id, first
 * name and mobile number, a long one for profile and login details, and an empty one for filling
 * through setters. Any field a constructor skips stays null or 0.
 */
package com.example.ehiddenbrain_v03.pojo;

public class User {
    /**
     * id has no access modifier, so any class in this package can read or write it directly
     * without going through setId.
     */
    int id;
    /**
     * Like id, these strings are package-private rather than private, and each starts as null
     * until a constructor or setter fills it; created_datetime and updated_datetime are plain
     * strings, so no date format is checked here.
     */
    String android_id,build_no,first_name,last_name,mobile_no,email_id,university_name,college_name,
            acad_year,semester,user_password,user_role_id,univ_year_sem_id,email_veri_pin,roll_no,
            mobile_otp,department_name,extra_user_info,created_datetime,updated_datetime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared below its accessors, which Java allows for fields used inside methods; it starts
     * null and no constructor sets it.
     */
    private String token;

    public int getIs_sign_in() {
        return is_sign_in;
    }

    public void setIs_sign_in(int is_sign_in) {
        this.is_sign_in = is_sign_in;
    }

    /**
     * Kept as an int rather than a boolean, so any integer passed to the setter is stored as is;
     * it starts at 0.
     */
    private int is_sign_in;

    public int getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(int is_verified) {
        this.is_verified = is_verified;
    }

    public int getIs_verification_attempted() {
        return is_verification_attempted;
    }

    public void setIs_verification_attempted(int is_verification_attempted) {
        this.is_verification_attempted = is_verification_attempted;
    }

    public int getIs_status_updated_on_server() {
        return is_status_updated_on_server;
    }

    public void setIs_status_updated_on_server(int is_status_updated_on_server) {
        this.is_status_updated_on_server = is_status_updated_on_server;
    }

    /**
     * All three markers start at 0, and none of the constructors sets them.
     */
    private int is_verified,is_verification_attempted,is_status_updated_on_server;

    public String getAndroid_id() {
        return android_id;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public String getBuild_no() {
        return build_no;
    }

    public void setBuild_no(String build_no) {
        this.build_no = build_no;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getUniversity_name() {
        return university_name;
    }

    public void setUniversity_name(String university_name) {
        this.university_name = university_name;
    }

    public String getCollege_name() {
        return college_name;
    }

    public void setCollege_name(String college_name) {
        this.college_name = college_name;
    }

    public String getAcad_year() {
        return acad_year;
    }

    public void setAcad_year(String acad_year) {
        this.acad_year = acad_year;
    }

    public String getSemester() {
        return semester;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    public String getUser_role_id() {
        return user_role_id;
    }

    public void setUser_role_id(String user_role_id) {
        this.user_role_id = user_role_id;
    }

    public String getUniv_year_sem_id() {
        return univ_year_sem_id;
    }

    public void setUniv_year_sem_id(String univ_year_sem_id) {
        this.univ_year_sem_id = univ_year_sem_id;
    }

    public String getEmail_veri_pin() {
        return email_veri_pin;
    }

    public void setEmail_veri_pin(String email_veri_pin) {
        this.email_veri_pin = email_veri_pin;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getMobile_otp() {
        return mobile_otp;
    }

    public void setMobile_otp(String mobile_otp) {
        this.mobile_otp = mobile_otp;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getExtra_user_info() {
        return extra_user_info;
    }

    public void setExtra_user_info(String extra_user_info) {
        this.extra_user_info = extra_user_info;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets only these three fields; email_id, the profile fields, token and every int marker keep
     * their defaults of null or 0.
     */
    public User(int id, String first_name, String mobile_no) {
        this.id = id;
        this.first_name = first_name;
        this.mobile_no = mobile_no;
    }
    /**
     * Parameter order differs from the field declaration order, with email_id first; since every
     * argument is a String, swapped arguments still compile, so callers must match this order
     * exactly. id, android_id, build_no, email_veri_pin, roll_no, mobile_otp, department_name,
     * extra_user_info, token and the int markers are left unset.
     */
    public User(String email_id, String first_name, String last_name, String mobile_no, String university_name,String college_name, String acad_year, String semester, String user_password, String user_role_id, String univ_year_sem_id,String created_datetime, String updated_datetime) {

        this.email_id = email_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_no = mobile_no;

        this.university_name = university_name;
        this.college_name = college_name;
        this.acad_year = acad_year;
        this.semester = semester;
        this.user_password = user_password;
        this.user_role_id = user_role_id;
        this.univ_year_sem_id = univ_year_sem_id;

        this.created_datetime = created_datetime;
        this.updated_datetime = updated_datetime;
    }

    /**
     * Leaves every field at its default, for building the object field by field through the
     * setters.
     */
    public User() { }
}

/*
 * Holds a university's id, full name, abbreviation, state and country, read and written through
 * plain accessors.
 */
package com.example.ehiddenbrain_v03.pojo;

public class University {
    /**
     * The id defaults to 0 and the strings to null; nothing checks that univ_abbr matches
     * univ_name.
     */
    private int university_id;
    private String univ_name;
    private String univ_abbr;
    private String state;
    private String country;

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getUniv_abbr() {
        return univ_abbr;
    }

    public String getUniv_name() {
        return univ_name;
    }

    public int getUniversity_id() {
        return university_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUniv_abbr(String univ_abbr) {
        this.univ_abbr = univ_abbr;
    }

    public void setUniv_name(String univ_name) {
        this.univ_name = univ_name;
    }

    public void setUniversity_id(int university_id) {
        this.university_id = university_id;
    }
}

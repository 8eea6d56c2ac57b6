/*
 * Describes one unit of a subject: ids, number, name, description, chapter count and audit fields,
 * plus a separate listing string and display name. Built empty it has Java's defaults; the
 * two-argument constructor fills only the listing and unitName.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Unit {
    private int unit_id;
    private int univ_spec_sub_id;
    /**
     * unit_no is a string, so ordering units by it is textual: "10" comes before "2".
     */
    private String unit_no;
    private String unit_name;
    private String unit_desc;
    private int no_chapters;
    private String created_datetime;
    private String updated_datetime;
    private String created_by;
    private String updated_by;
    private String unitListing;
    /**
     * unitName and unit_name are distinct fields with separate accessors; setting one does not
     * change the other.
     */
    private String unitName;

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public int getNo_chapters() {
        return no_chapters;
    }

    public String getUnitListing() {
        return unitListing;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnit_desc() {
        return unit_desc;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public String getUnit_no() {
        return unit_no;
    }

    public int getUniv_spec_sub_id() {
        return univ_spec_sub_id;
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

    public void setNo_chapters(int no_chapters) {
        this.no_chapters = no_chapters;
    }

    public void setUnitListing(String unitListing) {
        this.unitListing = unitListing;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setUnit_desc(String unit_desc) {
        this.unit_desc = unit_desc;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public void setUnit_no(String unit_no) {
        this.unit_no = unit_no;
    }

    public void setUniv_spec_sub_id(int univ_spec_sub_id) {
        this.univ_spec_sub_id = univ_spec_sub_id;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }

    public Unit() {
    }

    /**
     * The first parameter is named listing but goes to unitListing; ids stay 0 and unit_name stays
     * null.
     */
    public Unit(String listing, String unitName) {
        unitListing = listing;
        this.unitName = unitName;
    }
}

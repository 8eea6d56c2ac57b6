/*
 * Holds a notice entry's id, name, description, url, rank and two reserved strings, read and
 * written through plain accessors.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Notice {
    /**
     * Fields have package access, so other classes in this package can change them directly
     * without the setters; rank is a string, so any ordering by it is textual.
     */
    int id;
    String name;
    String desc;
    String url;
    String rank;
    String reserved1;
    String reserved2;


    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getReserved1() {
        return reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

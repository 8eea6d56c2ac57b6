/*
 * Holds a semester's id, name, type, numeric value and a rank string, and orders semesters by name
 * so lists of them can be sorted.
 */
package com.example.ehiddenbrain_v03.pojo;

import android.util.Log;

public class Semester implements Comparable<Semester> {
    private int sem_id;
    private String name;
    private String type;
    private int value;

    public Semester() {
    }

    public String getName() {
        return name;
    }

    /**
     * rank is set only through setRank; neither constructor assigns it, so it starts as null.
     */
    public String getRank() {
        return rank;
    }

    public int getSem_id() {
        return sem_id;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSem_id(int sem_id) {
        this.sem_id = sem_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private String rank;

    public Semester(int sem_id, String name, String type, int value) {
        this.sem_id = sem_id;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * A null name sorts before any non-null name. A null argument throws inside the try; the
     * exception is logged and the pair counts as equal.
     */
    @Override
    public int compareTo(Semester o) {
        try {
            String a = this.getName();
            String b = o.getName();
            if (a == null || b == null) {
                return a == null ? (b == null ? 0 : -1) : 1;
            }
            // String.compareTo is case-sensitive and compares char codes, so "Sem 10" sorts before
            // "Sem 2" and any name starting with an uppercase ASCII letter sorts before one
            // starting lowercase.
            return a.compareTo(b);
        } catch (Exception e) {
            Log.d("###erroe", "" + e);
        }
        return 0;
    }

    /**
     * Unlike the four-argument form, this one leaves sem_id at 0 and rank at null.
     */
    public Semester(String name, String type, int value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}

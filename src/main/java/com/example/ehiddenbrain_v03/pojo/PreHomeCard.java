/*
 * Holds a card's subject id, name, image resource int and last-update text, and orders cards by
 * that text.
 */
package com.example.ehiddenbrain_v03.pojo;

import android.util.Log;

public class PreHomeCard implements Comparable<PreHomeCard> {

    private int sub_id;

    public int getSub_id() {
        return sub_id;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }

    private String updated_time;

    public int getImage_drawable() {
        return image_drawable;
    }

    public String getName() {
        return name;
    }

    public void setImage_drawable(int image_drawable) {
        this.image_drawable = image_drawable;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
    private int image_drawable;

    /**
     * Orders by updated_time using String.compareTo, so the comparison is textual: "10" sorts
     * before "9" because '1' is below '9'. A null time sorts first and two nulls are equal; a null
     * argument throws inside the try, is logged, and the pair counts as equal.
     */
    @Override
    public int compareTo(PreHomeCard o) {
        try {
            String a = this.getUpdated_time(), b = o.getUpdated_time();
            if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
            return a.compareTo(b);
        } catch (Exception e) {
            Log.d("###erroe", "" + e);
        }
        return 0;
    }
}

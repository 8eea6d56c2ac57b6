/*
 * Holds one slider entry: an image int and two sets of text, title1, title2 and description, plus
 * a Left-suffixed set of two titles and a description.
 */
package com.example.ehiddenbrain_v03.pojo;

public class TopSlider {

   /**
    * image is stored as an int and is not checked here.
    */
   private int image;
    private String title1;
    private  String title2;
    private  String description;

    private  String titleLeft1;

    /**
     * Sets all seven fields in one call; arguments are assigned in parameter order, so swapping
     * two of the six strings compiles and stores them in the wrong slots.
     */
    public TopSlider(int image, String title1, String title2, String description, String titleLeft1, String titleLeft2, String descriptionLeft) {
        this.image = image;
        this.title1 = title1;
        this.title2 = title2;
        this.description = description;
        this.titleLeft1 = titleLeft1;
        this.titleLeft2 = titleLeft2;
        this.descriptionLeft = descriptionLeft;
    }

    /**
     * These two fields are declared after the constructor but are assigned by it like the rest.
     */
    private  String titleLeft2;
    private  String descriptionLeft;

    public String getDescription() {
        return description;
    }

    public String getDescriptionLeft() {
        return descriptionLeft;
    }

    public int getImage() {
        return image;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getTitleLeft1() {
        return titleLeft1;
    }

    public String getTitleLeft2() {
        return titleLeft2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionLeft(String descriptionLeft) {
        this.descriptionLeft = descriptionLeft;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public void setTitleLeft1(String titleLeft1) {
        this.titleLeft1 = titleLeft1;
    }

    public void setTitleLeft2(String titleLeft2) {
        this.titleLeft2 = titleLeft2;
    }
}

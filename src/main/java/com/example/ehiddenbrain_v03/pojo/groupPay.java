/*
 * Holds paired values for two users, a uid, a name and an isvalid int for each, alongside a number
 * and three int amounts. Every field is read and written through plain accessors with no checks or
 * links between fields. Only the implicit no-arg constructor exists, so strings start null and
 * ints start at 0.
 */
package com.example.ehiddenbrain_v03.pojo;

public class groupPay {

    private String uid1, uid2, name1, name2;
    /**
     * There are three amount fields but only two user slots, and nothing here ties useramt3 to
     * either user; amounts are ints, so no fractional part can be stored.
     */
    private int number, isvalid1, isvalid2, useramt1, useramt2, useramt3;


    public int getIsvalid1() {
        return isvalid1;
    }
    public int getIsvalid2() {
        return isvalid2;
    }
    public String getName1() {
        return name1;
    }
    public String getName2() {
        return name2;
    }
    public int getNumber() {
        return number;
    }
    public String getUid1() {
        return uid1;
    }
    public String getUid2() {
        return uid2;
    }

    public int getUseramt1() {
        return useramt1;
    }
    public int getUseramt2() {
        return useramt2;
    }
    public int getUseramt3() {
        return useramt3;
    }

    public void setIsvalid1(int isvalid1) {
        this.isvalid1 = isvalid1;
    }
    public void setIsvalid2(int isvalid2) {
        this.isvalid2 = isvalid2;
    }
    public void setName1(String name1) {
        this.name1 = name1;
    }
    public void setName2(String name2) {
        this.name2 = name2;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public void setUid1(String uid1) {
        this.uid1 = uid1;
    }
    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public void setUseramt1(int useramt1) {
        this.useramt1 = useramt1;
    }

    public void setUseramt2(int useramt2) {
        this.useramt2 = useramt2;
    }

    public void setUseramt3(int useramt3) {
        this.useramt3 = useramt3;
    }

}

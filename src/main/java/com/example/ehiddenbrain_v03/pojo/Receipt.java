/*
 * Holds one receipt: its id and number, the bill and payment it belongs to, paid and due amounts,
 * pay date, receipt URL and audit fields. It can be built empty and filled through setters, or
 * filled in one step through the twelve-argument constructor, whose parameter order matches the
 * field order.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Receipt {
    /**
     * Fields have package access, so classes in this package can set them without going through
     * the setters.
     */
    int r_id;
    String receipt_no;
    int bill_id;
    long payment_id;
    /**
     * Amounts are whole-number longs, so fractional amounts cannot be stored as such; nothing here
     * records the unit.
     */
    long paid_amount;
    long amount_due;
    String pay_date;
    String receipt_url;
    String created_datetime;
    String updated_datetime;
    String created_by;
    String updated_by;

    /**
     * Leaves ints and longs at 0 and strings at null.
     */
    public Receipt() {
    }



    public long getAmount_due() {
        return amount_due;
    }

    public int getBill_id() {
        return bill_id;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public long getPaid_amount() {
        return paid_amount;
    }

    public String getPay_date() {
        return pay_date;
    }

    public long getPayment_id() {
        return payment_id;
    }

    public int getR_id() {
        return r_id;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public String getReceipt_url() {
        return receipt_url;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public String getUpdated_datetime() {
        return updated_datetime;
    }

    public void setAmount_due(long amount_due) {
        this.amount_due = amount_due;
    }

    public void setBill_id(int bill_id) {
        this.bill_id = bill_id;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setPaid_amount(long paid_amount) {
        this.paid_amount = paid_amount;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public void setPayment_id(long payment_id) {
        this.payment_id = payment_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public void setReceipt_url(String receipt_url) {
        this.receipt_url = receipt_url;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public void setUpdated_datetime(String updated_datetime) {
        this.updated_datetime = updated_datetime;
    }


    /**
     * Arguments are assigned one to one with no checks; passing paid_amount and amount_due in
     * swapped order compiles, since both are long, and stores them reversed.
     */
    public Receipt(int r_id, String receipt_no, int bill_id, long payment_id, long paid_amount, long amount_due, String pay_date, String receipt_url, String created_datetime, String updated_datetime, String created_by, String updated_by) {
        this.r_id = r_id;
        this.receipt_no = receipt_no;
        this.bill_id = bill_id;
        this.payment_id = payment_id;
        this.paid_amount = paid_amount;
        this.amount_due = amount_due;
        this.pay_date = pay_date;
        this.receipt_url = receipt_url;
        this.created_datetime = created_datetime;
        this.updated_datetime = updated_datetime;
        this.created_by = created_by;
        this.updated_by = updated_by;
    }
}

/*
 * Describes one payment record for a user against a subject and semester. It holds order,
 * transaction and payment ids, a failure code and reason, status, gateway, date, validity in
 * months, amount and currency, an expiry, an active flag, audit fields and a flag for whether the
 * record was sent to the server. The class has only the implicit no-argument constructor, so every
 * field starts at Java's default (0, 0.0f or null) until its setter runs. Accessors store and
 * return values unchanged, with no checks between related fields such as status and failure
 * reason.
 */
package com.example.ehiddenbrain_v03.pojo;

public class Payment {
    private int p_id;
    private int user_id;
    private int univ_spec_sub_id;
    private int sem_id;
    /**
     * The three external ids are strings, so they can hold non-numeric identifiers and keep
     * leading zeros.
     */
    private String order_id;
    private String txn_id;
    private String payment_id;
    private String failure_code;
    private String failure_reason;
    private String payment_status;
    private String payment_gateway;
    private String payment_date;
    /**
     * validity_months is a string, not a number, so deriving valid_till from it needs the caller
     * to parse it first; the class does no such computation.
     */
    private String validity_months;
    /**
     * amount is a float, so values are binary fractions: 0.1f stored here reads back as about
     * 0.1000000015 when widened to double.
     */
    private float amount;
    private String currency;
    private String valid_till;
    /**
     * is_active and is_sent_to_server are ints used as flags; any int is accepted, and a fresh
     * object reports 0 for both.
     */
    private int is_active;
    /**
     * Audit timestamps and the created_by and updated_by names are plain strings with no format
     * enforced.
     */
    private String created_datetime;
    private String updated_datetime;
    private String created_by;
    private String updated_by;
    private int is_sent_to_server;

    public float getAmount() {
        return amount;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_datetime() {
        return created_datetime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFailure_code() {
        return failure_code;
    }

    public String getFailure_reason() {
        return failure_reason;
    }

    public int getIs_active() {
        return is_active;
    }

    public int getIs_sent_to_server() {
        return is_sent_to_server;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getP_id() {
        return p_id;
    }

    public String getPayment_date() {
        return payment_date;
    }

    public String getPayment_gateway() {
        return payment_gateway;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public int getSem_id() {
        return sem_id;
    }

    public String getTxn_id() {
        return txn_id;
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

    public int getUser_id() {
        return user_id;
    }

    public String getValid_till() {
        return valid_till;
    }

    public String getValidity_months() {
        return validity_months;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public void setCreated_datetime(String created_datetime) {
        this.created_datetime = created_datetime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFailure_code(String failure_code) {
        this.failure_code = failure_code;
    }

    public void setFailure_reason(String failure_reason) {
        this.failure_reason = failure_reason;
    }

    public void setIs_active(int is_active) {
        this.is_active = is_active;
    }

    public void setIs_sent_to_server(int is_sent_to_server) {
        this.is_sent_to_server = is_sent_to_server;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public void setPayment_date(String payment_date) {
        this.payment_date = payment_date;
    }

    public void setPayment_gateway(String payment_gateway) {
        this.payment_gateway = payment_gateway;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public void setSem_id(int sem_id) {
        this.sem_id = sem_id;
    }

    public void setTxn_id(String txn_id) {
        this.txn_id = txn_id;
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

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setValid_till(String valid_till) {
        this.valid_till = valid_till;
    }

    public void setValidity_months(String validity_months) {
        this.validity_months = validity_months;
    }


}

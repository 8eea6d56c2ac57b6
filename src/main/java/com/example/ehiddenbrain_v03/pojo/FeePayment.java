/*
 * Mutable bill record for one studentId: identity fields (id, bill and invoice numbers),
 * descriptive strings, a status int, four long money amounts, dates held as strings, reserve slots
 * and audit fields. It is filled field by field through the setters, all at once through the full
 * constructor, or partly through the seven-argument constructor that covers only the name, status,
 * amounts and last date. paid, due and receipt are reachable only through setters, since neither
 * constructor assigns them.
 */
package com.example.ehiddenbrain_v03.pojo;

public class FeePayment {

	/**
	 * Fields are package-private, so classes in the same package can read and write them without
	 * the accessors.
	 */
	int id;
	long studentId;
	String billNo;
	String invoiceNo;
	String billName;
	String billDescription;
	String billCycle;
	String billType;
	int billStatus;
	String activeFrom;
	/**
	 * Amounts are longs with no unit conversion here; for example basic 1000, late 50 and other 0
	 * are stored as given, and totalAmount is whatever was passed, not recomputed as 1050.
	 */
	long basicAmount;
	long lateCharges;
	long otherCharge;
	long totalAmount;
	/**
	 * Dates stay strings, with no parsing and no ordering check between activeFrom and lastDate.
	 */
	String lastDate;
	/**
	 * gracePeriod is a plain int with no range check; a negative value is stored unchanged.
	 */
	int gracePeriod;
	String reserve1;
	String reserve2;
	String reserve3;
	String createdDatetime;
	String updatedDatetime;
	String createdBy;
	String updatedBy;

	/**
	 * Unlike the long amount fields above, these are strings, so they hold whatever text the
	 * caller passes and are null by default.
	 */
	String paid;

	String due;

	String receipt;

	/**
	 * Leaves every reference field null and every numeric field 0.
	 */
	public FeePayment() {
	}

	/**
	 * Accessor names use underscores, so bean introspection sees properties like active_from and
	 * total_amount; getId, getDue, getPaid, getReceipt and getStudentId keep the field spelling.
	 */
	public String getActive_from() {
		return activeFrom;
	}

	public long getBasic_amount() {
		return basicAmount;
	}

	public String getBill_cycle() {
		return billCycle;
	}

	public String getBill_description() {
		return billDescription;
	}

	public String getBill_name() {
		return billName;
	}

	public String getBill_no() {
		return billNo;
	}

	public int getBill_status() {
		return billStatus;
	}

	public String getBill_type() {
		return billType;
	}

	public String getCreated_by() {
		return createdBy;
	}

	public String getCreated_datetime() {
		return createdDatetime;
	}

	public String getDue() {
		return due;
	}

	public int getGrace_period() {
		return gracePeriod;
	}

	public int getId() {
		return id;
	}

	public String getInvoice_no() {
		return invoiceNo;
	}

	public String getLast_date() {
		return lastDate;
	}

	public long getLate_charges() {
		return lateCharges;
	}

	public long getOther_charge() {
		return otherCharge;
	}

	public String getPaid() {
		return paid;
	}

	public String getReceipt() {
		return receipt;
	}

	public String getReserve_1() {
		return reserve1;
	}

	public String getReserve_2() {
		return reserve2;
	}

	public String getReserve_3() {
		return reserve3;
	}

	public long getStudentId() {
		return studentId;
	}

	public long getTotal_amount() {
		return totalAmount;
	}

	public String getUpdated_by() {
		return updatedBy;
	}

	public String getUpdated_datetime() {
		return updatedDatetime;
	}

	public void setActive_from(String activeFrom) {
		this.activeFrom = activeFrom;
	}

	public void setBasic_amount(long basicAmount) {
		this.basicAmount = basicAmount;
	}

	public void setBill_cycle(String billCycle) {
		this.billCycle = billCycle;
	}

	public void setBill_description(String billDescription) {
		this.billDescription = billDescription;
	}

	public void setBill_name(String billName) {
		this.billName = billName;
	}

	public void setBill_no(String billNo) {
		this.billNo = billNo;
	}

	public void setBill_status(int billStatus) {
		this.billStatus = billStatus;
	}

	public void setBill_type(String billType) {
		this.billType = billType;
	}

	public void setCreated_by(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setCreated_datetime(String createdDatetime) {
		this.createdDatetime = createdDatetime;
	}

	public void setDue(String due) {
		this.due = due;
	}

	public void setGrace_period(int gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInvoice_no(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public void setLast_date(String lastDate) {
		this.lastDate = lastDate;
	}

	public void setLate_charges(long lateCharges) {
		this.lateCharges = lateCharges;
	}

	public void setOther_charge(long otherCharge) {
		this.otherCharge = otherCharge;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public void setReserve_1(String reserve1) {
		this.reserve1 = reserve1;
	}

	public void setReserve_2(String reserve2) {
		this.reserve2 = reserve2;
	}

	public void setReserve_3(String reserve3) {
		this.reserve3 = reserve3;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public void setTotal_amount(long totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setUpdated_by(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setUpdated_datetime(String updatedDatetime) {
		this.updatedDatetime = updatedDatetime;
	}

	

	/**
	 * Assigns 23 of the 26 fields in declaration order, leaving paid, due and receipt null; the
	 * explicit super() call is the same as the implicit one.
	 */
	public FeePayment(int id, long studentId, String billNo, String invoiceNo,
			String billName, String billDescription, String billCycle,
			String billType, int billStatus, String activeFrom, long basicAmount,
			long lateCharges, long otherCharge, long totalAmount, String lastDate,
			int gracePeriod, String reserve1, String reserve2, String reserve3,
			String createdDatetime, String updatedDatetime, String createdBy,
			String updatedBy) {
		super();
		this.id = id;
		this.studentId = studentId;
		this.billNo = billNo;
		this.invoiceNo = invoiceNo;
		this.billName = billName;
		this.billDescription = billDescription;
		this.billCycle = billCycle;
		this.billType = billType;
		this.billStatus = billStatus;
		this.activeFrom = activeFrom;
		this.basicAmount = basicAmount;
		this.lateCharges = lateCharges;
		this.otherCharge = otherCharge;
		this.totalAmount = totalAmount;
		this.lastDate = lastDate;
		this.gracePeriod = gracePeriod;
		this.reserve1 = reserve1;
		this.reserve2 = reserve2;
		this.reserve3 = reserve3;
		this.createdDatetime = createdDatetime;
		this.updatedDatetime = updatedDatetime;
		this.createdBy = createdBy;
		this.updatedBy = updatedBy;
	}

	/**
	 * Sets only seven fields; id and studentId stay 0, and the bill numbers, dates other than
	 * lastDate, reserves and audit fields stay null, so an object built this way carries no id or
	 * studentId.
	 */
	public FeePayment(String billName, int billStatus, long basicAmount,
			long lateCharges, long otherCharge, long totalAmount, String lastDate) {
	
		this.billName = billName;
		this.billStatus = billStatus;
		this.basicAmount = basicAmount;
		this.lateCharges = lateCharges;
		this.otherCharge = otherCharge;
		this.totalAmount = totalAmount;
		this.lastDate = lastDate;
	}

}

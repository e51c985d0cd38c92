/*
 * Holds vehicle attributes looked up for a VIN, as twenty-five independent String fields with a
 * getter and setter each. Values are stored and returned exactly as given, with no parsing,
 * validation or relation between fields. All fields start null.
 */
package com.zallafen.insurance.common.data;

/**
 * The class names no superclass or interface, so it is not Serializable. Placing a VinDetails
 * inside an object graph that goes through Java serialization would throw
 * NotSerializableException.
 */
@SuppressWarnings("serial")
public class VinDetails  {

	/**
	 * This is the only field declared above the accessors. The others sit at the end of the class.
	 * In Java, where a field is declared does not change its access or its default value.
	 */
	private String bodystyle;
	public String getBodystyle() {
		return bodystyle;
	}

	public String getBookflag() {
		return bookflag;
	}

	public String getGcw() {
		return gcw;
	}

	public String getGvw() {
		return gvw;
	}

	public String getMake() {
		return make;
	}

	public String getMileageclass() {
		return mileageclass;
	}

	public String getModel() {
		return model;
	}

	public String getModelcode() {
		return modelcode;
	}

	public String getMsrp() {
		return msrp;
	}

	public String getOptiontable() {
		return optiontable;
	}

	public String getPeriod() {
		return period;
	}

	public String getSeries() {
		return series;
	}

	public String getSharedtable() {
		return sharedtable;
	}

	/**
	 * Under JavaBeans naming, accessors with underscores such as getTon_rating_high and
	 * getVic_make give the property names ton_rating_high and vic_make, which match the fields.
	 * Renaming either the accessor or the field changes what introspection reports.
	 */
	public String getTon_rating_high() {
		return ton_rating_high;
	}

	public String getTon_rating_low() {
		return ton_rating_low;
	}

	public String getTruckduty() {
		return truckduty;
	}

	public String getVehiclesegmentcode() {
		return vehiclesegmentcode;
	}

	public String getVic_body() {
		return vic_body;
	}

	public String getVic_make() {
		return vic_make;
	}

	public String getVic_series() {
		return vic_series;
	}

	public String getVic_year() {
		return vic_year;
	}

	public String getVid() {
		return vid;
	}

	public String getVinprefix() {
		return vinprefix;
	}

	public String getVinsequence() {
		return vinsequence;
	}

	public String getWeight() {
		return weight;
	}

	/**
	 * Every setter stores its argument as it comes. Values that look numeric, such as msrp,
	 * weight, gcw or gvw, are kept as text, so "12,500" and "12500" are stored as different
	 * strings.
	 */
	public void setBodystyle(String bodystyle) {
		this.bodystyle = bodystyle;
	}

	public void setBookflag(String bookflag) {
		this.bookflag = bookflag;
	}

	public void setGcw(String gcw) {
		this.gcw = gcw;
	}

	public void setGvw(String gvw) {
		this.gvw = gvw;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setMileageclass(String mileageclass) {
		this.mileageclass = mileageclass;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setModelcode(String modelcode) {
		this.modelcode = modelcode;
	}

	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}

	public void setOptiontable(String optiontable) {
		this.optiontable = optiontable;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public void setSharedtable(String sharedtable) {
		this.sharedtable = sharedtable;
	}

	public void setTon_rating_high(String ton_rating_high) {
		this.ton_rating_high = ton_rating_high;
	}

	public void setTon_rating_low(String ton_rating_low) {
		this.ton_rating_low = ton_rating_low;
	}

	public void setTruckduty(String truckduty) {
		this.truckduty = truckduty;
	}

	public void setVehiclesegmentcode(String vehiclesegmentcode) {
		this.vehiclesegmentcode = vehiclesegmentcode;
	}

	public void setVic_body(String vic_body) {
		this.vic_body = vic_body;
	}

	public void setVic_make(String vic_make) {
		this.vic_make = vic_make;
	}

	public void setVic_series(String vic_series) {
		this.vic_series = vic_series;
	}

	public void setVic_year(String vic_year) {
		this.vic_year = vic_year;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setVinprefix(String vinprefix) {
		this.vinprefix = vinprefix;
	}

	public void setVinsequence(String vinsequence) {
		this.vinsequence = vinsequence;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * These twenty-four fields complete the class's state. Only the accessors above touch them,
	 * and each starts null until its setter runs.
	 */
	private String bookflag;
	private String gcw;
	private String gvw;
	private String make;
	private String mileageclass;
	private String model;
	private String modelcode;
	private String msrp;
	private String optiontable;
	private String period;
	private String series;
	private String sharedtable;
	private String ton_rating_high;
	private String ton_rating_low;
	private String truckduty;
	private String vehiclesegmentcode;
	private String vic_body;
	private String vic_make;
	private String vic_series;
	private String vic_year;
	private String vid;
	private String vinprefix;
	private String vinsequence;
	private String weight;
	
}

package com.zallafen.insurance.common.data;

import java.io.Serializable;

/**
 * 
 * Class to hold the location, acceleration, and rotation data of the phone as
 * it is moved
 */
public class LocationData implements Serializable {

	/**
	 * Status Pending
	 */
	public static final String PENDING = "Pending";

	/**
	 * Status Submitted
	 */
	public static final String SUBMITTED = "Submitted";
	/**
	 * Serializable without a serialVersionUID, so the JVM computes one from the class shape.
	 * Adding, removing or renaming members changes it, and records serialized earlier then fail to
	 * deserialize.
	 */
	private int id;
	/**
	 * Time is a long held apart from the String date. No setter keeps the two in step.
	 */
	private long time;
	private String color;
	/**
	 * Location and speed values are Strings, so callers parse them. An unset value is null, not
	 * zero.
	 */
	private String longitude;
	private String latitude;
	private String speed;
	private String altitude;
	private String bearing;

	/**
	 * A free String. PENDING and SUBMITTED are the values defined here, but nothing restricts
	 * status to them.
	 */
	private String status;

	/**
	 * Its accessors are getIsTripStart and setIsTripStart, unlike the other flags, which use isX
	 * and setX. Bean tools therefore see this property as "isTripStart".
	 */
	private boolean isTripStart;

	private String date;
	/**
	 * Accelerometer, gyroscope, rotation vector (a scalar plus x, y, z) and linear acceleration
	 * readings are all Strings, null until set.
	 */
	private String accelX, accelY, accelZ;
	private String gyroX, gyroY, gyroZ;
	private String rvScalar, rvX, rvY, rvZ;
	private String laccelX, laccelY, laccelZ;

	/**
	 * These flags mark which kind of reading a record carries. Setting a reading never sets its
	 * flag, and nothing stops several flags being true at once.
	 */
	private boolean isAccelerometerData, isGyroscopeData,
			isLinearAccelerometerData, isRotationVectorData, isLocationData;

	/**
	 * showPushPin is false by default, and the pin message and type stay null until set.
	 */
	private boolean showPushPin;
	private String pushPinMessage;
	private String pushPinType;

	public String getAccelX() {
		return accelX;
	}

	/**
	 * @return the accelY
	 */
	public String getAccelY() {
		return accelY;
	}

	/**
	 * @return the accelZ
	 */
	public String getAccelZ() {
		return accelZ;
	}

	/**
	 * @return the altitude
	 */
	public String getAltitude() {
		return altitude;
	}

	/**
	 * @return the bearing
	 */
	public String getBearing() {
		return bearing;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the gyroX
	 */
	public String getGyroX() {
		return gyroX;
	}

	/**
	 * @return the gyroY
	 */
	public String getGyroY() {
		return gyroY;
	}

	/**
	 * @return the gyroZ
	 */
	public String getGyroZ() {
		return gyroZ;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return isTripStart
	 */
	public boolean getIsTripStart() {
		return isTripStart;
	}

	/**
	 * @return the laccelX
	 */
	public String getLaccelX() {
		return laccelX;
	}

	/**
	 * @return the laccelY
	 */
	public String getLaccelY() {
		return laccelY;
	}

	/**
	 * @return the laccelZ
	 */
	public String getLaccelZ() {
		return laccelZ;
	}

	/**
	 * @return the latitude
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public String getLongitude() {
		return longitude;
	}

	/**
	 * @return the pushPinMessage
	 */
	public String getPushPinMessage() {
		return pushPinMessage;
	}

	/**
	 * @return the pushPinType
	 */
	public String getPushPinType() {
		return pushPinType;
	}

	/**
	 * @return the rvScalar
	 */
	public String getRvScalar() {
		return rvScalar;
	}

	/**
	 * @return the rvX
	 */
	public String getRvX() {
		return rvX;
	}

	/**
	 * @return the rvY
	 */
	public String getRvY() {
		return rvY;
	}

	/**
	 * @return the rvZ
	 */
	public String getRvZ() {
		return rvZ;
	}

	/**
	 * @return the speed
	 */
	public String getSpeed() {
		return speed;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return isAccelerometerData
	 */
	public boolean isAccelerometerData() {
		return isAccelerometerData;
	}

	/**
	 * @return isGyroscopeData
	 */
	public boolean isGyroscopeData() {
		return isGyroscopeData;
	}

	/**
	 * @return isLinearAccelerometerData
	 */
	public boolean isLinearAccelerometerData() {
		return isLinearAccelerometerData;
	}

	/**
	 * @return the isLocationData
	 */
	public boolean isLocationData() {
		return isLocationData;
	}

	/**
	 * @return isRotationVectorData
	 */
	public boolean isRotationVectorData() {
		return isRotationVectorData;
	}

	/**
	 * @return the showPushPin
	 */
	public boolean isShowPushPin() {
		return showPushPin;
	}

	public void setAccelX(String accelX) {
		this.accelX = accelX;
	}

	/**
	 * @param accelY
	 *            the accelY to set
	 */
	public void setAccelY(String accelY) {
		this.accelY = accelY;
	}

	/**
	 * @param accelZ
	 *            the accelZ to set
	 */
	public void setAccelZ(String accelZ) {
		this.accelZ = accelZ;
	}

	/**
	 * @param isAccelerometerData
	 *            the isAccelerometerData to set
	 */
	public void setAccelerometerData(boolean isAccelerometerData) {
		this.isAccelerometerData = isAccelerometerData;
	}

	/**
	 * @param altitude
	 *            the altitude to set
	 */
	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	/**
	 * @param bearing
	 *            the bearing to set
	 */
	public void setBearing(String bearing) {
		this.bearing = bearing;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @param gyroX
	 *            the gyroX to set
	 */
	public void setGyroX(String gyroX) {
		this.gyroX = gyroX;
	}

	/**
	 * @param gyroY
	 *            the gyroY to set
	 */
	public void setGyroY(String gyroY) {
		this.gyroY = gyroY;
	}

	/**
	 * @param gyroZ
	 *            the gyroZ to set
	 */
	public void setGyroZ(String gyroZ) {
		this.gyroZ = gyroZ;
	}

	/**
	 * @param isGyroscopeData
	 *            the isGyroscopeData to set
	 */
	public void setGyroscopeData(boolean isGyroscopeData) {
		this.isGyroscopeData = isGyroscopeData;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param isTripStart
	 */
	public void setIsTripStart(boolean isTripStart) {
		this.isTripStart = isTripStart;
	}

	/**
	 * @param laccelX
	 *            the laccelX to set
	 */
	public void setLaccelX(String laccelX) {
		this.laccelX = laccelX;
	}

	/**
	 * @param laccelY
	 *            the laccelY to set
	 */
	public void setLaccelY(String laccelY) {
		this.laccelY = laccelY;
	}

	/**
	 * @param laccelZ
	 *            the laccelZ to set
	 */
	public void setLaccelZ(String laccelZ) {
		this.laccelZ = laccelZ;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param isLinearAccelerometerData
	 *            the isLinearAccelerometerData to set
	 */
	public void setLinearAccelerometerData(boolean isLinearAccelerometerData) {
		this.isLinearAccelerometerData = isLinearAccelerometerData;
	}

	/**
	 * @param isLocationData
	 *            the isLocationData to set
	 */
	public void setLocationData(boolean isLocationData) {
		this.isLocationData = isLocationData;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param pushPinMessage
	 *            the pushPinMessage to set
	 */
	public void setPushPinMessage(String pushPinMessage) {
		this.pushPinMessage = pushPinMessage;
	}

	/**
	 * @param pushPinType
	 *            the pushPinType to set
	 */
	public void setPushPinType(String pushPinType) {
		this.pushPinType = pushPinType;
	}

	/**
	 * @param isRotationVectorData
	 *            the isRotationVectorData to set
	 */
	public void setRotationVectorData(boolean isRotationVectorData) {
		this.isRotationVectorData = isRotationVectorData;
	}

	/**
	 * @param rvScalar
	 *            the rvScalar to set
	 */
	public void setRvScalar(String rvScalar) {
		this.rvScalar = rvScalar;
	}

	/**
	 * @param rvX
	 *            the rvX to set
	 */
	public void setRvX(String rvX) {
		this.rvX = rvX;
	}

	/**
	 * @param rvY
	 *            the rvY to set
	 */
	public void setRvY(String rvY) {
		this.rvY = rvY;
	}

	/**
	 * @param rvZ
	 *            the rvZ to set
	 */
	public void setRvZ(String rvZ) {
		this.rvZ = rvZ;
	}

	/**
	 * @param showPushPin
	 *            the showPushPin to set
	 */
	public void setShowPushPin(boolean showPushPin) {
		this.showPushPin = showPushPin;
	}

	/**
	 * @param speed
	 *            the speed to set
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

}

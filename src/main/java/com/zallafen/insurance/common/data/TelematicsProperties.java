/*
 * Bundles ten telematics settings, each a TelematicsProperty in its own field, into one
 * Serializable object, next to a set of String key constants. Values enter only through the
 * setters and leave through the getters. No method checks, copies or combines them, so a field
 * stays null until its setter runs, and a getter returns the same reference that was stored.
 * Nothing in the class reads the constants.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;

public class TelematicsProperties implements  Serializable
{
	/**
	 * These keys are plain text, and nothing here links them to the fields below. Renaming a field
	 * leaves its key as it is, and changing a key's text leaves the field as it is.
	 */
	public final static String ACC_X = "accelX";
	public final static String ACC_Y = "accelY";
	
	public final static String GYRO_X_ROTATION = "gyroXrotation";
	public final static String GYRO_Y_ROTATION = "gyroYrotation";
	
	public final static String MAX_NUM_OF_MOTIONDATA = "maxNumMotionData";
	public final static String MOTION_CAPTURE_FREQUANCY = "motionDataCaptureFrequency";
	public final static String GPS_CAPTURE_FREQUANCY = "GPSCaptureFrequancy";
	public final static String NOTIFICATION_FREQUANCY = "notificationFrequency";
	public final static String NOTIFICATION_TEXT = "notificationText";
	public final static String SENSOR_DATA_WINDOW = "numSecsToSendDataBeforeAfter";
	
	/**
	 * Java serialization of this object also writes each non-null TelematicsProperty held here. If
	 * a held value is not Serializable, writing fails with NotSerializableException.
	 */
	private TelematicsProperty AccelX;

	private TelematicsProperty AccelY;

	private TelematicsProperty GyroXrotation;

	private TelematicsProperty GyroYrotation;

	private TelematicsProperty MotionDataCaptureFrequency;

	private TelematicsProperty MaxNumMotionData;

	private TelematicsProperty GPSCaptureFrequencyIn;

	private TelematicsProperty NotificationFrequency;

	private TelematicsProperty NotificationText;

	private TelematicsProperty NumSecsToSendDataBeforeAfter;

	public TelematicsProperty getAccelX() {
		return AccelX;
	}

	public TelematicsProperty getAccelY() {
		return AccelY;
	}

	public TelematicsProperty getGPSCaptureFrequencyIn() {
		return GPSCaptureFrequencyIn;
	}

	public TelematicsProperty getGyroXrotation() {
		return GyroXrotation;
	}

	public TelematicsProperty getGyroYrotation() {
		return GyroYrotation;
	}

	public TelematicsProperty getMaxNumMotionData() {
		return MaxNumMotionData;
	}

	public TelematicsProperty getMotionDataCaptureFrequency() {
		return MotionDataCaptureFrequency;
	}

	public TelematicsProperty getNotificationFrequency() {
		return NotificationFrequency;
	}

	public TelematicsProperty getNotificationText() {
		return NotificationText;
	}

	public TelematicsProperty getNumSecsToSendDataBeforeAfter() {
		return NumSecsToSendDataBeforeAfter;
	}
	
	/**
	 * The parameter differs from the field only in the case of its first letter, so the assignment
	 * needs no this. If the parameter were renamed to AccelX, the line would assign the parameter
	 * to itself and leave the field unchanged.
	 */
	public void setAccelX(TelematicsProperty accelX) {
		AccelX = accelX;
	}

	public void setAccelY(TelematicsProperty accelY) {
		AccelY = accelY;
	}

	public void setGPSCaptureFrequencyIn(
			TelematicsProperty gPSCaptureFrequencyIn) {
		GPSCaptureFrequencyIn = gPSCaptureFrequencyIn;
	}

	public void setGyroXrotation(TelematicsProperty gyroXrotation) {
		GyroXrotation = gyroXrotation;
	}

	public void setGyroYrotation(TelematicsProperty gyroYrotation) {
		GyroYrotation = gyroYrotation;
	}

	public void setMaxNumMotionData(TelematicsProperty maxNumMotionData) {
		MaxNumMotionData = maxNumMotionData;
	}

	public void setMotionDataCaptureFrequency(
			TelematicsProperty motionDataCaptureFrequency) {
		MotionDataCaptureFrequency = motionDataCaptureFrequency;
	}

	public void setNotificationFrequency(TelematicsProperty notificationFrequency) {
		NotificationFrequency = notificationFrequency;
	}

	public void setNotificationText(TelematicsProperty notificationText) {
		NotificationText = notificationText;
	}

	public void setNumSecsToSendDataBeforeAfter(
			TelematicsProperty numSecsToSendDataBeforeAfter) {
		NumSecsToSendDataBeforeAfter = numSecsToSendDataBeforeAfter;
	}
}

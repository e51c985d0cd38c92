package com.zallafen.insurance.common.request;

/**
 * Identifies a trip by tripId and deviceId. Both are stored as given, with no checks.
 */
public class GetTripDetailsRequest extends ServiceRequest {
	private String deviceId;
	private String tripId;
	/**
	 * @return the deviceId
	 */
	public String getDeviceId()
	{
		return this.deviceId;
	}
	/**
	 * @return the tripId
	 */
	public String getTripId()
	{
		return this.tripId;
	}
	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId( String deviceId )
	{
		this.deviceId = deviceId;
	}
	/**
	 * @param tripId the tripId to set
	 */
	public void setTripId( String tripId )
	{
		this.tripId = tripId;
	}

}

package com.zallafen.insurance.common.request;

/**
 * Registration data made of appId, deviceId, environment, registrationId and the inherited
 * platform. None of them is checked here.
 */
public class PushNotificationRegistrationRequest extends ServiceRequest {
	String appId;
	String deviceId;
	String environment;
	String registrationId;

	/**
	 * @return the appId
	 */
	public String getAppId()
	{
		return this.appId;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId()
	{
		return this.deviceId;
	}

	/**
	 * @return the environment
	 */
	public String getEnvironment()
	{
		return this.environment;
	}

	/**
	 * @return the platform
	 */
	@Override
    public String getPlatform()
	{
		// Reads the inherited platform field, since no field of that name is declared in this
		// class.
		return this.platform;
	}

	/**
	 * @return the registrationId
	 */
	public String getRegistrationId()
	{
		return this.registrationId;
	}

	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * @param environment the environment to set
	 */
	public void setEnvironment(String environment)
	{
		this.environment = environment;
	}

	/**
	 * @param platform the platform to set
	 */
	@Override
    public void setPlatform(String platform)
	{
		// Writes that same inherited field, so superclass code that reads it sees this value.
		this.platform = platform;
	}

	/**
	 * @param registrationId the registrationId to set
	 */
	public void setRegistrationId(String registrationId)
	{
		this.registrationId = registrationId;
	}
}

package com.zallafen.insurance.common.data;

/**
 * This is a singleton dynamic context class, which is an collection of
 * dynamically configurable fields. <br>
 * Make sure to allocate only the fields that are needed
 */
public class DynamicContext {
	/**
	 * The instance is created on the first getInstance call and then reused. The constructor is
	 * protected, so subclasses and this package can still create separate instances.
	 */
	private static DynamicContext instance;

	/**
	 * 
	 * @return a singleton
	 */
	public static DynamicContext getInstance() {
		// Only the first call creates the object. Every later call returns the same one, so a
		// value set anywhere is seen by all callers.
		if (instance == null) {
			instance = new DynamicContext();
		}
		return instance;
	}

	/**
	 * These three fields are public and can be assigned directly, bypassing the setters below.
	 */
	public CustomerSummary currentCustomer;
	public PolicyDetail currentPolicy;
	public Address currentLocation;
	private String envRegion;
	private String apiVersion;
	private String url;
	/**
	 * PayPal counts as available until setPayPalAvailable(false) is called.
	 */
	private boolean isPayPalAvailable = true;
	private String appVersion;
	/**
	 * Defaults to "Android". The version, region and url strings stay null until set.
	 */
	private String platform = "Android";

	public String getApiVersion() {
		return apiVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @uml.property name="currentCustomer"
	 */
	public CustomerSummary getCurrentCustomer() {
		return currentCustomer;
	}

	/**
	 * @uml.property name="currentLocation"
	 */
	public Address getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * @uml.property name="currentPolicy"
	 */
	public PolicyDetail getCurrentPolicy() {
		return currentPolicy;
	}

	public String getEnvRegion() {
		return envRegion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getUrl() {
		return url;
	}

	public boolean isPayPalAvailable() {
		return isPayPalAvailable;
	}

	/**
	 * Constructs the dynamic context object
	 */
	protected DynamicContext() {
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * @param currentCustomer
	 * @uml.property name="currentCustomer"
	 */
	public void setCurrentCustomer(CustomerSummary currentCustomer) {
		this.currentCustomer = currentCustomer;
	}

	/**
	 * @param currentLocation
	 * @uml.property name="currentLocation"
	 */
	public void setCurrentLocation(Address currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * @param currentPolicy
	 * @uml.property name="currentPolicy"
	 */
	public void setCurrentPolicy(PolicyDetail currentPolicy) {
		this.currentPolicy = currentPolicy;
	}

	public void setEnvRegion(String envRegion) {
		this.envRegion = envRegion;
	}

	public void setPayPalAvailable(boolean isPayPalAvailable) {
		this.isPayPalAvailable = isPayPalAvailable;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

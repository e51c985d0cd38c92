package com.zallafen.insurance.common.data;

/**
 * A person's or firm's name in parts; Entity and the people on a policy or claim build on it.
 */
public class Name extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String title;
	private String firstName;
	private String middleName;
	private String lastName;
	private String suffix;
	/**
	 * Set instead of the parts when the entity is a firm.
	 */
	private String companyName;

	public String getTitle() {
		return title;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getCompanyName() {
		return companyName;
	}
}

/*
 * Holds the contact details for one contact-us entry: company name, contact hours, a type string,
 * and lists of addresses, emails and phones. Each list is kept by reference and is null until set.
 * Unlike the BaseObject types, this class is not Serializable.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class ContactUs {

	List<Address>		addressList;
	String				companyName;
	String				contactHours;
	/**
	 * contactUsType is a free string with no set of allowed values here, so callers must agree on
	 * its values.
	 */
	String				contactUsType;
	List<Email>			emailList;
	List<Phone>			phoneList;

	public List<Address> getAddressList() {
		return addressList;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getContactHours() {
		return contactHours;
	}

	public String getContactUsType() {
		return contactUsType;
	}

	public List<Email> getEmailList() {
		return emailList;
	}

	public List<Phone> getPhoneList() {
		return phoneList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setContactHours(String contactHours) {
		this.contactHours = contactHours;
	}

	public void setContactUsType(String contactUsType) {
		this.contactUsType = contactUsType;
	}

	public void setEmailList(List<Email> emailList) {
		this.emailList = emailList;
	}

	public void setPhoneList(List<Phone> phoneList) {
		this.phoneList = phoneList;
	}
}

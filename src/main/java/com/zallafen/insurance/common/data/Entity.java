/*
 * Extends Name with an entity id and type, optional PersonInfo, and three contact lists for
 * addresses, phones and emails. Each list starts empty rather than null, so a new instance can be
 * iterated or appended to at once; the getters return the stored list, so changes made through
 * them alter this entity, and the setters replace the list reference, which may then be null.
 */
package com.zallafen.insurance.common.data;

import java.util.ArrayList;
import java.util.List;

public class Entity extends Name {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields are package-private, so subclasses in this package such as Facility and Insurer can
	 * read them directly.
	 */
	List<Address> addressList = new ArrayList<Address>();

	/**
	 * A boxed Long, so an entity with no id yet reads back as null rather than 0.
	 */
	Long entityId;
	String entityType;
	PersonInfo personInfo;

	List<Phone> phoneList = new ArrayList<Phone>();
	List<Email> emailList = new ArrayList<Email>();

	public List<Address> getAddressList() {
		return addressList;
	}

	public List<Email> getEmailList() {
		return emailList;
	}

	public Long getEntityId() {
		return entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public PersonInfo getPersonInfo() {
		return personInfo;
	}

	public List<Phone> getPhoneList() {
		return phoneList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	public void setEmailList(List<Email> emailList) {
		this.emailList = emailList;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public void setPersonInfo(PersonInfo personInfo) {
		this.personInfo = personInfo;
	}

	public void setPhoneList(List<Phone> phoneList) {
		this.phoneList = phoneList;
	}

}

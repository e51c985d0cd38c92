/*
 * Extends Entity with a separate contact person, a free-text service description, and six boolean
 * flags for the services offered: towing, parts, auto repair, auto body, auto glass and tire
 * service. Each flag defaults to false and has its own is/set pair, so any combination can be true
 * at once.
 */
package com.zallafen.insurance.common.data;

public class	Facility	extends	Entity	{	
	private	static	final	long	serialVersionUID	=	1L;	
	/**
	 * The contact is a full Entity of its own, with its own address, phone and email lists, and
	 * stays null until setContactPerson is called.
	 */
	Entity contactPerson;
	String serviceDescription;	
	boolean	towing;	
	boolean	parts;	
	boolean	autoRepair;	
	boolean	autoBody;	
	boolean	autoGlass;	
	boolean	tireService;

	public Entity getContactPerson() {
		return contactPerson;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public boolean isAutoBody() {
		return autoBody;
	}

	public boolean isAutoGlass() {
		return autoGlass;
	}

	public boolean isAutoRepair() {
		return autoRepair;
	}

	public boolean isParts() {
		return parts;
	}
	
	public boolean isTireService() {
		return tireService;
	}

	public boolean isTowing() {
		return towing;
	}

	public void setAutoBody(boolean autoBody) {
		this.autoBody = autoBody;
	}

	public void setAutoGlass(boolean autoGlass) {
		this.autoGlass = autoGlass;
	}

	public void setAutoRepair(boolean autoRepair) {
		this.autoRepair = autoRepair;
	}

	public void setContactPerson(Entity contactPerson) {
		this.contactPerson = contactPerson;
	}
		
	public void setParts(boolean parts) {
		this.parts = parts;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public void setTireService(boolean tireService) {
		this.tireService = tireService;
	}

	public void setTowing(boolean towing) {
		this.towing = towing;
	}
}

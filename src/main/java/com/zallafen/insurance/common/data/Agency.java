/*
 * Adds an agency code and a list of Agent objects to Entity. The setter keeps the caller's list
 * reference, so later changes to that list show through getAgents.
 */
package com.zallafen.insurance.common.data;

import java.util.List;

public class Agency extends Entity {

	private static final long	serialVersionUID	= 1L;

	private String				agencyCode;
	private List<Agent>			agents;

	public String getAgencyCode() {
		return agencyCode;
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public void setAgencyCode(String agencyCode) {
		this.agencyCode = agencyCode;
	}

	public void setAgents(List<Agent> agents) {
		this.agents = agents;
	}
}

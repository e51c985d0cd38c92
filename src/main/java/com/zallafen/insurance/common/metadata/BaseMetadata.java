package com.zallafen.insurance.common.metadata;

import java.io.Serializable;

/**
 * What every metadata item (transaction, page, field) has: its id, code, label, type and the
 * roles allowed to see it. The fields are package-private, so Fields.clone copies them.
 */
public class BaseMetadata implements Serializable {

	private static final long serialVersionUID = 1L;
	String id;
	String code;
	String label;
	String type;
	String roles;

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

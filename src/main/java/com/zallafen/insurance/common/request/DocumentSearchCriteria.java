/*
 * Adds no fields beyond ServiceRequest, only a serial version.
 */
package com.zallafen.insurance.common.request;

import java.io.Serializable;

public class DocumentSearchCriteria extends ServiceRequest implements
Serializable {
	private static final long serialVersionUID = 1L;
}

/*
 * Root data class; its only role is to make subclasses Serializable under a fixed version id.
 */
package com.zallafen.insurance.common.data;

import java.io.Serializable;

public class BaseObject implements Serializable {

	private static final long	serialVersionUID	= 1L;

}

package com.zallafen.insurance.common.data;

import java.io.Serializable;

/**
 * One telematics setting held by TelematicsProperties. No screen reads one yet.
 */
public class TelematicsProperty implements Serializable {

	private static final long serialVersionUID = 1L;
}

/*
 * Address subtype that declares no members beyond its serialVersionUID.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.Address;

public class ScrubbedAddress extends Address {

	private static final long serialVersionUID = 1L;

}

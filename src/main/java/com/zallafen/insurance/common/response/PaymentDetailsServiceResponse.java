/*
 * Carries the PaymentDetail records made on a policy; getPaymentDetails returns the held list
 * itself, not a copy of it.
 */
package com.zallafen.insurance.common.response;

import com.zallafen.insurance.common.data.PaymentDetail;
import java.util.List;

/**
 * The payments made on a policy.
 */
public class PaymentDetailsServiceResponse extends ServiceResponse {

	private static final long serialVersionUID = 1L;
	private List<PaymentDetail> paymentDetails;

	public List<PaymentDetail> getPaymentDetails() {
		return paymentDetails;
	}
}

/*
 * A plain holder for one order's id, type, month and amount, plus the payment method, payment
 * type, subscription id and purchase token, all as strings. toString prints every field.
 */
package com.jalnerel.mobilecare.model;

public class PaymentInfo {
	public String order_id;
	public String order_type;
	public String order_month;
	public String order_amt;
	public String payment_method;
	public String payment_type;
	public String subscription_id;
	public String purchase_token;

	@Override
	public String toString() {
		return "PaymentInfo [order_id=" + order_id + ", order_type="
				+ order_type + ", order_month=" + order_month + ", order_amt="
				+ order_amt + ", payment_method=" + payment_method
				+ ", payment_type=" + payment_type + ", subscription_id="
				+ subscription_id + ", purchase_token=" + purchase_token + "]";
	}

}

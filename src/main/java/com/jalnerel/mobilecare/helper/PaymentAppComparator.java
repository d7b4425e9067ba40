/*
 * Orders payment apps by label, ignoring case.
 */
package com.jalnerel.mobilecare.helper;

import java.util.Comparator;

class PaymentAppComparator implements Comparator<PaymentAppInfo>
{
    final PaymentAppManager host;

    PaymentAppComparator(PaymentAppManager owner)
    {
        host = owner;
    }

	@Override
	public int compare(PaymentAppInfo lhs, PaymentAppInfo rhs) {
		return compareLabels(lhs, rhs);
	}
	/**
	 * A null left label sorts first, and a null right label sorts after a non-null left label; two
	 * null labels still return -1. Example: "alpha" comes before "Beta".
	 */
	public int compareLabels(PaymentAppInfo lhs, PaymentAppInfo rhs) {
		if (lhs.label == null) {
			return -1;
		} else if (rhs.label == null) {
			return 1;
		} else {
			return lhs.label.compareToIgnoreCase(rhs.label);
		}
	}
}

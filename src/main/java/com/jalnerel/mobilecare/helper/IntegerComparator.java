/*
 * Sorts integers in ascending order; used by PaymentAppManager.signatureHash.
 */
package com.jalnerel.mobilecare.helper;

import java.util.Comparator;

final class IntegerComparator implements Comparator<Integer>
{

	@Override
	public int compare(Integer lhs, Integer rhs) {
		return compareIntegers(lhs, rhs);
	}
	public int compareIntegers(Integer lhs, Integer rhs) {
		// Negative when lhs is smaller, for example compare(3, 5) gives -2.
		return lhs - rhs;
	}
}

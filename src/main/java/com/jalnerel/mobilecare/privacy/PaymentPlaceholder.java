/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.jalnerel.mobilecare.privacy;

class PaymentPlaceholder {
}

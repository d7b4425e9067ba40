/*
 * Package-private class with no fields, methods or declared constructor.
 */
package com.jalnerel.mobilecare.activity;

class EmptyPlaceholder {
}

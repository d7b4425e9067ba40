/*
 * Declares a package-private class with no members and no behaviour.
 */
package com.jalnerel.mobilecare.activity;

class EmptyHolder {
}

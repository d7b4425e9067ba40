/*
 * Empty class with no fields or methods.
 */
package com.jalnerel.mobilecare.customview;

class PlaceholderHolder {
}

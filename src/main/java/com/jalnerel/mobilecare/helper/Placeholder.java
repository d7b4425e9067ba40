package com.jalnerel.mobilecare.helper;

/**
 * Empty class with no fields or methods.
 */
class Placeholder {
}

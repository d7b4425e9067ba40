/*
 * Declares an empty package-private class with no members.
 */
package com.jalnerel.mobilecare.update;

class UpdateHelper {
}

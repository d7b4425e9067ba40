/*
 * Empty class with no members or methods to call.
 */
package com.jalnerel.mobilecare.jni;

public class JniStub {
}

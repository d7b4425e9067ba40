/*
 * Package-private class that declares no fields, constructors or methods.
 */
package com.jalnerel.mobilecare.message;

class MessageHolder {
}

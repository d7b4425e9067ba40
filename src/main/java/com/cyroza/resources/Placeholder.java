/*
 * An empty final class with no constants, no methods and no state.
 */
package com.cyroza.resources;

public final class Placeholder {
	//占位
}

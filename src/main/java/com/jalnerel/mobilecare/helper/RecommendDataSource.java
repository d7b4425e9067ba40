/*
 * Abstract source of string items that callers check, read and reload.
 */
package com.jalnerel.mobilecare.helper;

import java.util.ArrayList;

public abstract class RecommendDataSource {
	public abstract boolean isAvailable();
	public abstract ArrayList<String> getItems();
	public abstract void reload();
}

/*
 * Contract for an ignore list that is loaded per type and queried by string.
 */
package com.jalnerel.mobilecare.engine;

public interface IScanIgnore {
	
	public boolean load(String type);
	public boolean isInIgnore(String string);
	public void clean();
}

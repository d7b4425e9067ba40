/*
 * Root operations, each mapped to the flag passed to RootLib right after its class name.
 */
package com.jalnerel.mobilecare.root.command;

public enum RootOperation {
	FS("-fs"),
	INSTALL("-install"),
	MOVE("-move"),
	UNINSTALL("-uninstall"),
	RM_SYSTEM("-rm_system");
	
	private String argument;

	private RootOperation(String value) {
		argument = value;
	}
	
	public String getArgument() {
		return argument;
	}
}

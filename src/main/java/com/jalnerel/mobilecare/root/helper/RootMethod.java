/*
 * Each constant holds the flag RootHelper places after the class name on the app_process command
 * line.
 */
package com.jalnerel.mobilecare.root.helper;

public enum RootMethod {
    
    FS ("-fs"),
    INSTALL ("-install"),
    MOVE ("-move"),
    UNINSTALL ("-uninstall"),
	RM_SYSTEM ("-rm_system");
    
    private String method;

    RootMethod(String method) {
        this.method = method;
    }
    
    public String getMethod() {
        return method;
    }

}

/*
 * A config control item; versions holds app version codes as strings.
 */
package com.jalnerel.mobilecare.update;

import java.util.List;

// URL控制列表项
public class UrlConfigItem {
	// 控制项标识，如threaturl
	public String key;
	// 控制项值，0为包含，1为不包含
	public String flag;
	public List<String> versions;
}

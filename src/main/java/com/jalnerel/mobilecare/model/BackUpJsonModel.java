/*
 * Data holder pairing a JSON format version number with a list of strings.
 */
package com.jalnerel.mobilecare.model;

import java.util.List;

public class BackUpJsonModel {
	public int json_version;
	public List<String> datas;
}

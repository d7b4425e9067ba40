/*
 * Holds a plan string and a list of entries, each with label, icon URL, tag, type, description and
 * URL text.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class ScanResultInfo {
	public String plan;
	public ArrayList<ScanResultList> config_list;

	public class ScanResultList {
		public String label;
		public String icon_url;
		public String tag;
		public String type;
		public String description;
		public String url;
    }
}

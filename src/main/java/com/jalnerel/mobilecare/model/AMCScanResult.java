/*
 * Holds one scan's results in three nested levels: a category with a repair flag, its
 * subcategories, and item details carrying package, name, repair flag and size.
 */
package com.jalnerel.mobilecare.model;

import java.util.ArrayList;

public class AMCScanResult {

	public String category;
	public boolean needrepair;
	public ArrayList<ScanSubResult> data = new ArrayList<ScanSubResult>();
	
	public static class ScanSubResult{
		public String subcategory;
		public ArrayList<ScanResultDetail> data1 = new ArrayList<ScanResultDetail>();
	}
	
	public static class ScanResultDetail{
		public String packagename;
		public String itemname;
		public boolean needrepair;
		public long size;
	}
}

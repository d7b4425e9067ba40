/*
 * Plain holder of purchase settings, all as strings: a SKU, a price, an order type and an all_sku
 * value.
 */
package com.jalnerel.mobilecare.model;

public class PurchaseConfig {

	public String purchase_sku;
	public String purchase_price;
	public String purchase_oredertype;
	public String all_sku;
}

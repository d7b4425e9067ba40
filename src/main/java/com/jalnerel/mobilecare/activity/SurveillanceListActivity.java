/*
 * An empty BaseActivity subclass that adds no fields or overrides.
 */
package com.jalnerel.mobilecare.activity;

public class SurveillanceListActivity extends BaseActivity {
}

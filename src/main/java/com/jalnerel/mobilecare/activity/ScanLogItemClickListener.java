/*
 * Toggles the checked state of the row at a fixed position in the scan log adapter. A new instance
 * is made on each bind.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class ScanLogItemClickListener implements View.OnClickListener
{
	final ScanLogAdapter adapter;
	final int position;
	
	ScanLogItemClickListener(ScanLogAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		adapter.toggle(position);
	}

}

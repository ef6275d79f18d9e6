/*
 * Cancels the open POI dialog on a click, which in turn runs PoiDialogCancelListener.
 */
package com.ixdavel.ife.airmap.map;

import android.view.View;

final class PoiDialogCloseListener implements View.OnClickListener
{

	final FlightMapController controller;

	PoiDialogCloseListener(FlightMapController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		controller.poiDialog.cancel();
	}
}

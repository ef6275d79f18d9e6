/*
 * Clears the controller's dialog reference when the POI dialog is cancelled, so the next POI click
 * builds a new dialog.
 */
package com.ixdavel.ife.airmap.map;

import android.content.DialogInterface;

final class PoiDialogCancelListener implements DialogInterface.OnCancelListener
{

	final FlightMapController controller;

	PoiDialogCancelListener(FlightMapController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		controller.poiDialog = null;
	}
}

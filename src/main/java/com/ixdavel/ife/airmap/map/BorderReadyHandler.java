/*
 * Receives a finished border overlay from BorderOverlayTask. It stores the overlay in the
 * controller, so a later setup re-adds it instead of reloading, and puts it on the borders layer.
 */
package com.ixdavel.ife.airmap.map;

import org.osmdroid.views.overlay.Overlay;

final class BorderReadyHandler implements FlightMapController.BorderOverlayTask.BorderReadyCallback
{

	final FlightMapController controller;

	BorderReadyHandler(FlightMapController controller)
	{
		this.controller = controller;
	}

	@Override
	public void onBordersReady(Overlay borderOverlay)
	{
		controller.borderOverlay = borderOverlay;
		OverlayUtils.addToLayer(controller.mapView, borderOverlay, OverlayUtils.OverlayLayer.BORDERS);
	}
}

/*
 * Receives the label task's result. It always clears the controller's pending task reference; only
 * for a non-null overlay does it store the overlay, add it to the labels layer and request a
 * redraw.
 */
package com.ixdavel.ife.airmap.map;

import org.osmdroid.views.overlay.Overlay;

final class LabelReadyHandler implements FlightMapController.LabelReadyCallback
{

	final FlightMapController controller;

	LabelReadyHandler(FlightMapController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onLabelsReady(final Overlay labelOverlay)
	{
		controller.labelTask = null;
		if (labelOverlay != null)
		{
			controller.labelsOverlay = labelOverlay;
			OverlayUtils.addToLayer(controller.mapView, labelOverlay, OverlayUtils.OverlayLayer.LABELS);
			controller.mapView.postInvalidate();
		}
	}
}

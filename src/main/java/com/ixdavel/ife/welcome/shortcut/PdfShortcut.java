/*
 * Builds the Intent that reopens a stored PDF. Below Lollipop it uses the legacy reader and also
 * passes the current media URL from the server data provider's cached context; newer devices get
 * only the service and catalog node ids. CLEAR_TOP is set so an existing reader instance further
 * up the task is brought forward rather than stacked.
 */
package com.ixdavel.ife.welcome.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivity;
import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivityLegacy;
import com.ixdavel.ife.dataprovider.ServerDataProvider;

public class PdfShortcut extends Shortcut {
	/**
	 * Printed by toString and kept with the other public fields when the shortcut is stored as
	 * JSON, but never put into the Intent.
	 */
	public int position;

	public PdfShortcut(long worldNodeId, long catalogNodeId, int position, String filepath) {
		// The world node id is stored as serviceNodeId, which is the value getIntent sends as
		// service.node.id.
		super(filepath, worldNodeId, catalogNodeId);

		this.position = position;
	}

	@Override
	public String toString() {
		return super.toString() + ", position:" + position;
	}

	@Override
	public Intent getIntent(Context context) {
		boolean useLegacy;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			useLegacy = true;
		}
		else
			useLegacy = false;

		Intent i = new Intent(context, useLegacy ? PDFReaderActivityLegacy.class : PDFReaderActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("service.node.id", this.serviceNodeId)
				.putExtra("catalog.node.id", this.catalogNodeId);

		if (useLegacy)
			i.putExtra(PDFReaderActivityLegacy.IntentExtra.MediaUrl.name(), ServerDataProvider.getInstance(context).getCachedContext().currentMediaUrl());

		return i;
	}

}

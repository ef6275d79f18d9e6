/*
 * Runs on the main thread after a successful validation: it closes the progress dialog, then opens
 * the filter's request in the topmost visible activity.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.tracking.ActivityVisibilityTracker;
import com.ixdavel.ife.util.ActivityUtils;

final class DismissTask implements Runnable
{
	final BannerFilter filter;
	final Dialog dialog;

	DismissTask(BannerFilter filter, Dialog dialog)
	{
		this.filter = filter;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		dialog.dismiss();
		try
		{
			final Activity topActivity = ActivityVisibilityTracker.getInstance().getTopActivity(true);
			// A ResponseException from opening the request is only logged, in debug builds; the
			// dialog is already dismissed by then.
			ActivityUtils.openRequest(topActivity, filter.requestId);
		}
		catch (ResponseException e)
		{
			if (BuildConfig.DEBUG) Log.w(BannerFilter.TAG, e);
		}
	}
}

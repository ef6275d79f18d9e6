/*
 * Background job posted by BannerFilter: it sends the chosen registration parameters to the server
 * and refreshes the current user. On success, it schedules DismissTask on the main looper.
 */
package com.ixdavel.ife.ui;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;

import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.dataprovider.RegistrationParams;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;

final class ValidateTask implements Runnable
{
	final BannerFilter filter;
	final RegistrationParams params;
	final Dialog dialog;

	ValidateTask(BannerFilter filter, RegistrationParams params, Dialog dialog)
	{
		this.filter = filter;
		this.params = params;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// And update them on the server
		try
		{
			ServerDataProvider.getInstance(filter.activity).updateUserWithAvatar(params, null);
			// Runs only if the update call returned without throwing.
			ServerDataProvider.getInstance(filter.activity).fetchCurrentUser();
		}
		catch (IOException e)
		{
			if (BuildConfig.DEBUG) Log.w(BannerFilter.TAG, e);
			ActivityUtils.showConnectionError(filter.activity, false);
			return;
		}
		catch (ResponseException e)
		{
			if (BuildConfig.DEBUG)
				Log.w(BannerFilter.TAG, e);
			// On a ResponseException, the progress dialog is closed here before the error is
			// shown.
			dialog.dismiss();
			ActivityUtils.showConnectionError(filter.activity, false);
			return;
		}
		// A main-looper Handler is needed because DismissTask touches the dialog and activities;
		// it runs 300 ms later.
		new Handler(filter.activity.getMainLooper()).postDelayed(new DismissTask(filter, dialog), 300);
	}
}

/*
 * Base activity that wraps its context with the locale from LocaleHelper and ties
 * AnnouncementReceiver registration to onResume and onPause. It re-registers that receiver on
 * configuration changes and broadcasts a local "ACTION_VOLUME_KEY_PRESSED" intent when a volume
 * key is pressed. Each AnnouncementReceiver callback returns false here until a subclass overrides
 * it.
 */
package com.ixdavel.ife;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.ixdavel.ife.ui.AnnouncementReceiver;

public abstract class BaseActivity extends Activity  implements AnnouncementReceiver.AirplaneCallback, AnnouncementReceiver.AnnouncementCallback {
	private static final String TAG = "d";
	private final AnnouncementReceiver lifecycleHelper;


	public BaseActivity() {
		super();
		// This activity is passed as the context and as both callback interfaces.
		lifecycleHelper = new AnnouncementReceiver(this, this, this);
	}

	@Override
	protected void attachBaseContext(final Context newBase) {
		final ContextWrapper wrapper = LocaleHelper.wrapWithLocale(newBase);
		// Falls back to the unwrapped context when wrapWithLocale returns null.
		super.attachBaseContext(wrapper != null ? wrapper : newBase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.register();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycleHelper.unregister();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Unregistering first keeps the helper from being registered twice.
		this.lifecycleHelper.unregister();
		this.lifecycleHelper.register();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_VOLUME_KEY_PRESSED"));
		}
		// The key event still goes on to default handling after the broadcast.
		return super.onKeyDown(keyCode, event);
	}

	@Override public boolean shouldShowAirplaneDialog() {
		return false;
	}

	@Override public boolean shouldHideAirplaneDialog() {
		return false;
	}

	@Override public boolean isInactive() {
		return false;
	}

	@Override public boolean onAnnouncementHidden() {
		return false;
	}
}

/*
 * Shows and hides two blocking dialogs over an activity: a full-screen public announcement driven
 * by PUBLIC_ANNOUNCEMENT broadcasts and the socket state, and an airplane-mode notice driven by
 * airplane-mode changes. register and unregister bracket the receiver's lifetime, and register
 * also syncs both dialogs with the current state, since broadcasts sent while unregistered never
 * reach it. Two state fields record what was last requested, so repeated broadcasts do not stack
 * dialogs, and the two callbacks let the activity block or react to each change.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.socket.SocketState;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.leo.simplearcloader.SimpleArcLoader;

public class AnnouncementReceiver extends BroadcastReceiver {
	/**
	 * Registered with the app's broadcast permission, so only senders holding that permission
	 * reach onReceive with this action.
	 */
	private static final IntentFilter announcementFilter =
		new IntentFilter("PUBLIC_ANNOUNCEMENT");
	private static final IntentFilter airplaneFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);

	@IntDef({AirplaneState.NORMAL,AirplaneState.REQUIRED})
	private @interface AirplaneState {
		public static final int NORMAL = 1;
		public static final int REQUIRED = 2;
	}

	@IntDef({AnnouncementState.HIDDEN,AnnouncementState.SHOWN})
	private @interface AnnouncementState {
		public static final int HIDDEN = 1;
		public static final int SHOWN = 2;
	}

	public interface AnnouncementCallback {
		boolean isInactive();
		boolean onAnnouncementHidden();
	}

	public interface AirplaneCallback {
		boolean shouldShowAirplaneDialog();
		boolean shouldHideAirplaneDialog();
	}

	/**
	 * Built from the owning activity's class, e.g. AnnouncementReceiver-MainActivity.
	 */
	private final String tag;
	private Activity activity;
	private boolean registered;

	private Dialog announcementDialog;
	private AlertDialog airplaneDialog;

	/**
	 * Tracks what was last requested, not whether a dialog exists: showAnnouncement sets SHOWN
	 * even when an inactive callback stops the dialog from being built.
	 */
	private @AnnouncementState int announcementState = AnnouncementState.HIDDEN;
	private @AirplaneState int airplaneState = AirplaneState.NORMAL;

	private AnnouncementCallback announcementCallback;
	private AirplaneCallback airplaneCallback;

	public AnnouncementReceiver(Activity activity, AnnouncementCallback announcementCallback, AirplaneCallback airplaneCallback) {
		this.activity = activity;
		this.announcementCallback = announcementCallback;
		this.airplaneCallback = airplaneCallback;
		this.tag = AnnouncementReceiver.class.getSimpleName() + "-" + activity.getClass().getSimpleName();
	}

	/**
	 * Can be called repeatedly: the registered flag keeps the receivers from being added twice,
	 * while the socket-state sync at the end runs on every call.
	 */
	public final void register() {
		if (!registered) {
			activity.registerReceiver(this, announcementFilter,
				ActivityUtils.getBroadcastPermission(activity), null);

			// The airplane receiver is added only where airplane mode is supported; the check
			// before it covers changes made while unregistered, with mode off and NORMAL asking
			// for the dialog and mode on and REQUIRED withdrawing it.
			if (ActivityUtils.isAirplaneModeSupported(activity)) {
				if (!ActivityUtils.isAirplaneModeOn(activity) && airplaneState == AirplaneState.NORMAL)
					showAirplaneDialog();
				else if (ActivityUtils.isAirplaneModeOn(activity) && airplaneState == AirplaneState.REQUIRED)
					hideAirplaneDialog();
				activity.registerReceiver(this, airplaneFilter);
			}

			registered = true;
		}

		SocketState state = new ActivityInspector(activity).getSocketState();
		// Sync the announcement dialog with the current socket state
		if (announcementDialog != null && !state.publicAnnounce) {
			hideAnnouncement();

		} else if (announcementDialog == null && state.publicAnnounce) {
			showAnnouncement();
		}
	}

	/**
	 * One call removes both filters, because the same receiver instance was registered for each.
	 */
	public final void unregister() {
		if (registered) {
			activity.unregisterReceiver(this);
			registered = false;
		}

		// announcementState goes back to HIDDEN. register decides from the socket state and whether
		// announcementDialog is null, not from that field.
		announcementState = AnnouncementState.HIDDEN;
		if (announcementDialog != null)
			dismissDialog();
	}

	/**
	 * The pulse is cleared only when animations are enabled, which is the only case where
	 * showAnnouncement started it. Nulling the field lets register build a fresh dialog later.
	 */
	private void dismissDialog() {
		if (!ActivityUtils.isAnimationDisabled()) {
			announcementDialog.findViewById(R.id.pulse).clearAnimation();
		}
		((SimpleArcLoader) announcementDialog.findViewById(R.id.loader)).stop();
		announcementDialog.dismiss();
		announcementDialog = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Throws rather than building dialogs on a window that no longer exists when the receiver
		// outlives its activity.
		if (ActivityUtils.isActivityDestroyed(activity))
			throw new IllegalStateException("Activity finished or destroyed");

		if (intent.getAction().equals("PUBLIC_ANNOUNCEMENT")) {
			// The extra defaults to false, so a broadcast without it hides a shown announcement.
			if (intent.getBooleanExtra("public_announce", false)
				&& announcementState == AnnouncementState.HIDDEN)
				showAnnouncement();
			else if (!intent.getBooleanExtra("public_announce", false)
				&& announcementState == AnnouncementState.SHOWN) {
				hideAnnouncement();
			}
		} else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			// The system's airplane broadcast carries the new mode in the state extra: false (off)
			// asks for the dialog, true withdraws it.
			if (!intent.getBooleanExtra("state", false)
				&& airplaneState == AirplaneState.NORMAL)
				showAirplaneDialog();
			else if (intent.getBooleanExtra("state", false)
				&& airplaneState == AirplaneState.REQUIRED) {
				hideAirplaneDialog();
			}
		}
	}

	@SuppressWarnings("ResourceType")
	private void showAnnouncement() {
		// State becomes SHOWN before the callback check, so while the callback is inactive no
		// dialog appears, and later show broadcasts are ignored until a hide arrives.
		announcementState = AnnouncementState.SHOWN;
		if (announcementCallback != null && !announcementCallback.isInactive()) {

			// Only small screens in landscape get the dedicated layout; large screens always use
			// the default one.
			int layoutResId =
				!activity.getResources().getBoolean(R.bool.large_screen)
					&& ViewUtils.isLandscape(activity)
					? R.layout.public_announcement_smartphone_landscape
					: R.layout.public_announcement;

			final View popup = LayoutInflater.from(activity).inflate(
				layoutResId, null);
			RoleSkinManager.getRoleInstance(activity).applySkin(activity, popup);

			// Falls back to the bundled generic text when the server has no translation for that
			// key; otherwise the text from the layout and skin is kept.
			if (!ServerDataProvider.getInstance(activity).hasTranslation("common_announcement_generic_message"))
				((TextView) popup.findViewById(R.id.text)).setText(
					activity.getString(R.string.common_announcement_generic_message));

			announcementDialog = new Dialog(activity,
				activity.getResources().getBoolean(R.bool.large_screen)
					? android.R.style.Theme_Light_NoTitleBar_Fullscreen
					: android.R.style.Theme_Light_NoTitleBar);

			// Not cancelable by the user: only hideAnnouncement or unregister remove it.
			announcementDialog.setCancelable(false);
			announcementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			announcementDialog.setContentView(popup);

			announcementDialog.show();
			announcementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				ViewUtils.getColorCompat(activity.getResources(),
					R.color.bg_darker_translucent_overlay
			)));

			if (!ActivityUtils.isAnimationDisabled()) {
				popup.findViewById(R.id.pulse).startAnimation(
					AnimationUtils.loadAnimation(activity, R.anim.pulse)
				);
			}


			final ImageView view = ((ImageView) announcementDialog.findViewById(R.id.image_bg));
			view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public final void onGlobalLayout() {
					// Layout can run before the background drawable is set; the listener stays
					// attached until one exists and then removes itself, so the sizing runs once.
					if (view.getDrawable() == null)
						return;

					announcementDialog.findViewById(R.id.image_bg).getViewTreeObserver().removeOnGlobalLayoutListener(this);

					// Sizes popup_content to the area the background image actually covers, so the
					// content lines up with the drawn image.
					Rect fit = computeFitBounds(
						view.getMeasuredWidth(), view.getMeasuredHeight(),
						view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight()
					);
					ViewGroup.LayoutParams params = announcementDialog.findViewById(R.id.popup_content).getLayoutParams();
					params.width = fit.width();
					params.height = fit.height();
					announcementDialog.findViewById(R.id.popup_content).setLayoutParams(params);
				}
			});
		}
	}

	/**
	 * Scales the image uniformly to fit inside the view and centers it. For example, a view of
	 * 1000x500 and an image of 400x400 give a scale of min(2.5, 1.25) = 1.25, a size of 500x500
	 * and offsets of 250 and 0, so the result is Rect(250, 0, 750, 500).
	 */
	public static Rect computeFitBounds(float viewW, float viewH, float imageW, float imageH) {
		double x = Math.min(viewW / (double) imageW, viewH / (double) imageH);
		int h = (int) (imageH * x);
		int w = (int) (imageW * x);

		int dX = (int) (0.5f * (viewW - w));
		int dY = (int) (0.5f * (viewH - h));
		return new Rect(dX, dY, dX + w, dY + h);
	}

	/**
	 * State becomes HIDDEN even without a callback; with one, it is notified before the dialog
	 * goes away.
	 */
	private void hideAnnouncement() {
		announcementState = AnnouncementState.HIDDEN;
		if (announcementCallback != null) {
			announcementCallback.onAnnouncementHidden();

			if (announcementDialog != null)
				dismissDialog();
		}
	}

	/**
	 * Marking REQUIRED first means a later broadcast with the mode on is routed to
	 * hideAirplaneDialog.
	 */
	private void showAirplaneDialog() {
		airplaneState = AirplaneState.REQUIRED;
		if (airplaneCallback != null && !airplaneCallback.shouldShowAirplaneDialog()) {
			airplaneDialog =
				new AlertDialog.Builder(activity)
					.setCancelable(false)
					.setTitle(R.string.airplane_mode_required_title)
					.setMessage(R.string.airplane_mode_required_message)
					.show();
		}
	}

	private void hideAirplaneDialog() {
		// Resetting to NORMAL lets a later mode-off broadcast request the dialog again.
		airplaneState = AirplaneState.NORMAL;
		if (airplaneCallback != null && !airplaneCallback.shouldHideAirplaneDialog()) {
			airplaneDialog.dismiss();
			airplaneDialog = null;
			ActivityUtils.openAirplaneSettings(activity);
		}
	}
}

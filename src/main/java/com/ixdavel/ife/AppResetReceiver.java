/*
 * Drives an app reset through a state machine whose current ResetState ordinal is held in an
 * AtomicInteger. A local "REQUEST_APP_RESET_ACTION" broadcast shows a dialog that the user cannot
 * cancel on the foreground activity, then starts RebootActivity, finishes the other activities
 * and, once at most one created activity remains, may start InitActivity again before returning to
 * Idle. register() subscribes to connectivity changes and the two reset actions, while
 * visibilityReceiver is registered when a reset is scheduled and moves the state forward on each
 * activity-visibility broadcast. Connectivity changes also refetch the server context and set the
 * reboot-pending flag when the server type has changed.
 */
package com.ixdavel.ife;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ixdavel.ife.connectivity.ConnectivityListener;
import com.ixdavel.ife.connectivity.ConnectivityMonitor;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.init.InitActivity;
import com.ixdavel.ife.tracking.ActivityVisibilityTracker;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AppResetReceiver extends BroadcastReceiver implements ConnectivityListener {
	public static final String TAG = "a";
	private final Context context;
	/**
	 * Holds a ResetState ordinal, turned back into a constant with ResetState.values()[...]; it
	 * starts at Idle.
	 */
	private final AtomicInteger state = new AtomicInteger(ResetState.Idle.ordinal());
	/**
	 * Kept across steps so that later visibility callbacks pass on the value from the original
	 * reset request.
	 */
	private boolean keepUser;
	/**
	 * Activities already asked to finish; they are not finished again, and entries are pruned once
	 * their class leaves the created-activity list.
	 */
	private final List<Activity> destroyingActivities = new ArrayList<Activity>();
	/**
	 * Set in onRebootActivityReady and used as the context for starting InitActivity; set back to
	 * null when the reset ends.
	 */
	private Activity rebootActivity;
	/**
	 * visibilityFilter is used only for visibilityReceiver, while the reset and just-reset filters
	 * are registered for this receiver in register().
	 */
	private IntentFilter visibilityFilter = new IntentFilter("ACTIVITY_VISIBILITY_CHANGE"),
			resetFilter = new IntentFilter("REQUEST_APP_RESET_ACTION"),
			justResetFilter = new IntentFilter("APP_WAS_JUST_RESET_ACTION");

	public AppResetReceiver(final Context context) {
		this.context = context;
	}

	/**
	 * Rejects null and InitActivity, so the reboot dialog and RebootActivity are never started
	 * from InitActivity.
	 */
	private static boolean canReset(final Activity activity) {
		return activity != null && !activity.getClass().equals(InitActivity.class);
	}

	static Activity getForegroundActivity() {
		return ActivityVisibilityTracker.getInstance().getTopActivity(false);
	}

	/**
	 * Calls onConnectivityChanged with the current connection state at once, so the server-type
	 * check also runs at registration, not only on later changes.
	 */
	public final void register() {
		ConnectivityMonitor.getInstance(context).addListener(this);
		onConnectivityChanged(ActivityUtils.isConnected(context));
		android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(this, resetFilter);
		android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(this, justResetFilter);
	}

	@Override public void onReceive(final Context context, final Intent intent) {
		new StringBuilder("onReceive:").append(intent != null ? intent.getAction() : "null intent");
		if (intent == null) {
			return;
		}
		// A reset request reads the KeepUser extra, which defaults to false; any action other than
		// the two handled ones throws.
		switch (intent.getAction()) {
			case "REQUEST_APP_RESET_ACTION":
				scheduleReset(intent.getBooleanExtra(ResetExtra.KeepUser.name(), false));
				break;
			case "APP_WAS_JUST_RESET_ACTION":
				cancelScheduledReset();
				break;
			default:
				throw new IllegalArgumentException("Unhandled action:" + intent.getAction());
		}
	}

	/**
	 * Forces the state to Idle whatever it was and stops listening for visibility changes;
	 * destroyingActivities and rebootActivity are left as they are.
	 */
	private void cancelScheduledReset() {
		new StringBuilder("cancelScheduledReset. previous state:")
				.append(ResetState.values()[state.getAndSet(ResetState.Idle.ordinal())]);
		android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(visibilityReceiver);
	}

	/**
	 * Requests made while a reset is in progress are dropped. A usable top activity goes straight
	 * to the dialog step; otherwise keepUser is stored and the state waits for one. In both cases
	 * visibilityReceiver is registered to drive the next step.
	 */
	private synchronized void scheduleReset(final boolean keepUser) {
		new StringBuilder("scheduleAppReset keepUser=").append(keepUser).append(", current state:")
				.append(ResetState.values()[state.get()]);
		if (state.get() != ResetState.Idle.ordinal()) {
			return;
		}
		final Activity activity = ActivityVisibilityTracker.getInstance().getTopActivity(false);
		if (canReset(activity)) {
			onForegroundActivityReady(activity, keepUser);
		} else {
			this.keepUser = keepUser;
			state.set(ResetState.WaitingForForegroundActivity.ordinal());
		}
		android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(visibilityReceiver, visibilityFilter);

	}

	/**
	 * Accepts only Idle or WaitingForForegroundActivity. The state becomes
	 * WaitingForRebootActivity before RebootActivity is started, so the visibility broadcast for
	 * that activity is matched by the right branch.
	 */
	private synchronized void onForegroundActivityReady(final Activity activity, final boolean keepUser) {
		if (!canReset(activity)) { throw new IllegalArgumentException("AppReset forbidden with this activity:" + activity.getClass().getName()); }
		if (state.get() != ResetState.Idle.ordinal() && state.get() != ResetState.WaitingForForegroundActivity.ordinal()) {
			throw new IllegalStateException("onForegroundActivityReady: called in wrong state:" + state.get());
		}
		this.keepUser = keepUser;
		state.set(ResetState.WaitingForRebootActivity.ordinal());
		final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity)
				.setMessage(ServerDataProvider.getInstance(context).translate("common_app_reboot_message"));
		// the reboot dialog cannot be cancelled by the user
		builder.setCancelable(false);
		final Dialog wrapper = builder.show();
		// The posted task dismisses the reboot dialog and then starts RebootActivity on the same
		// activity with a fade-in transition.
		AppBootstrap.getInstance().post(new Runnable() {
			@Override public void run() {
				wrapper.dismiss();
				activity.startActivity(new Intent(activity, RebootActivity.class));
				activity.overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
			}
		});
	}

	/**
	 * rebootActivity is stored before the state check. A second call while already in
	 * WaitingForActivitiesDestruction throws; otherwise every activity except RebootActivity is
	 * asked to finish, and the ones the tracker returns are recorded as destroying.
	 */
	private synchronized void onRebootActivityReady(final Activity activity, final boolean keepUser) {
		if (!canReset(activity)) { throw new IllegalArgumentException("AppReset forbidden with this activity:" + activity.getClass().getName()); }
		rebootActivity = activity;
		if (state.get() == ResetState.WaitingForActivitiesDestruction.ordinal()) {
			throw new IllegalStateException("onRebootActivityReady: already waiting for activities destruction");
		}
		this.keepUser = keepUser;
		state.set(ResetState.WaitingForActivitiesDestruction.ordinal());
		this.destroyingActivities.addAll(ActivityVisibilityTracker.getInstance().finishActivitiesExcept(
				RebootActivity.class.getName()));
	}

	/**
	 * Each branch reads a different extra: resumed activity names while waiting for
	 * RebootActivity, created activity names while waiting for the others to be destroyed.
	 */
	private final BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
		@Override public final void onReceive(final Context context, final Intent intent) {
			new StringBuilder("onReceive activity visibility changed. current state:")
					.append(ResetState.values()[state.get()]);
			if (state.get() == ResetState.WaitingForForegroundActivity.ordinal()) {
				final Activity activity = getForegroundActivity();
				if (canReset(activity)) {
					// A reset that had to wait for a foreground activity continues with the
					// keepUser value stored when it was requested.
					onForegroundActivityReady(activity, keepUser);
				}
			} else if (state.get() == ResetState.WaitingForRebootActivity.ordinal()) {
				// Moves forward only once RebootActivity's class name is among the resumed
				// activities.
				final List<CharSequence> resumedActivities = intent.getCharSequenceArrayListExtra(
						ActivityVisibilityTracker.ActivityListKey.ResumedActivityNames.name());
				if (resumedActivities.contains(RebootActivity.class.getName())) {
					onRebootActivityReady(getForegroundActivity(), keepUser);
				}
			} else if (state.get() == ResetState.WaitingForActivitiesDestruction.ordinal()) {
				final ArrayList<CharSequence> activityStack = intent.getCharSequenceArrayListExtra(
						ActivityVisibilityTracker.ActivityListKey.CreatedActivityNames.name());
				final int createdActivitiesCount = activityStack.size();
				new StringBuilder("onReceive WaitingForActivitiesDestruction createdActivitiesCount=").append(createdActivitiesCount)
						.append(" activitiesDestroying size=").append(destroyingActivities.size());
				// remove already destroying activities.
				final List<CharSequence> remainingActivityNames = new ArrayList<>(activityStack);
				// List.remove(Object) drops one occurrence per destroying activity. For example,
				// the stack [Main, Main, Reboot] with one destroying Main leaves [Main, Reboot],
				// and then [Main] once the reboot entry is removed.
				for (final Activity destroying : destroyingActivities) {
					if (activityStack.contains(destroying.getClass().getName())) {
						remainingActivityNames.remove(destroying.getClass().getName());
					}
				}
				// the reboot activity itself is never finished here.
				remainingActivityNames.remove(RebootActivity.class.getName());
				// The count is taken from the full created list, not from the remaining names; for
				// example, a stack holding only RebootActivity counts 1 and ends the reset.
				if (createdActivitiesCount <= 1) {
					final ServerDataProvider dataProvider = ServerDataProvider.getInstance(context);
					// InitActivity is restarted only on aircraft or in standalone mode. In every
					// case rebootActivity and destroyingActivities are released and the state
					// returns to Idle.
					if (dataProvider.isAircraft() || AppBootstrap.getInstance().standalone) {
						// Stores ResetMode SECOND when the user is kept and THIRD otherwise.
						PreferenceStore.setResetCounter(context, keepUser ? PreferenceStore.ResetMode.SECOND : PreferenceStore.ResetMode.THIRD);
						final Intent initIntent = new Intent(rebootActivity, InitActivity.class);
						initIntent.putExtra(InitActivity.ExtraKey.KeepUser.name(), keepUser);
						// CLEAR_TOP with NEW_TASK brings InitActivity up in a task instead of over
						// the reboot activity's back stack.
						initIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						rebootActivity.startActivity(initIntent);
						rebootActivity.overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
					}
					destroyingActivities.clear();
					rebootActivity = null;
					android.support.v4.content.LocalBroadcastManager.getInstance(AppResetReceiver.this.context).unregisterReceiver(visibilityReceiver);
					state.set(ResetState.Idle.ordinal());
				} else {
					// update destroying activities, clear nonexistent ones.
					for (final CharSequence remainingActivityName : remainingActivityNames) {
						final Activity remaining = ActivityVisibilityTracker.getInstance().finishActivity(remainingActivityName);
						if (remaining != null) {
							destroyingActivities.add(remaining);
						}
					}
					final List<Activity> toRemove = new ArrayList<>();
					for (final Activity destroying : destroyingActivities) {
						if (!activityStack.contains(destroying.getClass().getName())) {
							toRemove.add(destroying);
						}
					}
					destroyingActivities.removeAll(toRemove);
					new StringBuilder("updateDestroyingActivityList new size:").append(destroyingActivities.size());
				}
			}
		}
	};

	@Override
	public final void onConnectivityChanged(final boolean connected) {
		// Only a connect triggers the check. The cached context is read before fetchContext(true)
		// so that the previous server type is the value from before the refresh. An IOException
		// ends the check, and the flag is never cleared here.
		if (connected) {
			AppBootstrap.getInstance().post(new Runnable() {
				@Override
				public final void run() {
					try {
						final ServerDataProvider dataProvider = ServerDataProvider.getInstance(context);
						final com.ixdavel.ife.model.Context ctx = dataProvider.getCachedContext();
						final String previousServerType = ctx != null ? ctx.getServerType() : null;
						final com.ixdavel.ife.model.Context freshCtx = dataProvider.fetchContext(true);
						final String newServerType = freshCtx != null ? freshCtx.getServerType() : null;
						new StringBuilder("previousServerType=").append(previousServerType).append(", newServerType=").append(newServerType);
						// The reboot-pending flag is set only when both server types are known
						// and differ.
						if (previousServerType != null && newServerType != null && !TextUtils.equals(previousServerType, newServerType)) {
							ActivityUtils.setAppRebootPending(context, true);
						}
					} catch (final IOException e) {
						// the server context could not be refreshed; nothing to do.
					}
				}
			});
		}
	}

	/**
	 * The constant's name is the intent extra key read in onReceive.
	 */
	public enum ResetExtra { KeepUser }

	/**
	 * state holds these ordinals and moves from Idle, optionally through
	 * WaitingForForegroundActivity, to WaitingForRebootActivity and then to
	 * WaitingForActivitiesDestruction, before returning to Idle.
	 */
	private enum ResetState { Idle, WaitingForForegroundActivity, WaitingForRebootActivity, WaitingForActivitiesDestruction }
}

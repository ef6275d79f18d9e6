/*
 * Menu entry for the audio player that follows the player service's lifecycle through a broadcast
 * receiver and talks to it over Messenger IPC. While the service runs, the provider binds,
 * registers audioServiceListener as a client and asks for the current state. Each reply is handled
 * on the main thread and written into the presenter's PlaybackState before the presenter rebinds
 * its views. refresh creates the presenter on its first call from the inherited view and passes it
 * the current service Messenger each time. destroy unregisters the receiver and unbinds, and
 * finalize calls it if a service reference is still held.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.ixdavel.ife.MenuItem;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.util.ActivityUtils;

public class AudioShortcutProvider extends MenuItem {
    private static final String TAG = AudioShortcutProvider.class.getSimpleName();
    /**
     * State-change broadcasts from the player service carry a Running extra that decides between
     * binding and unbinding.
     */
    private final IntentFilter audioServiceIntentFilter = new IntentFilter("com.display.ugo.AUDIO_SERVICE_STATE_CHANGE");
    /**
     * Replies run on the main looper because the handler writes into views through the presenter.
     */
    public final Messenger audioServiceListener = new Messenger(new ServiceReplyHandler(Looper.getMainLooper()));
    private Messenger audioPlayerService;
    private boolean audioServiceBound;
    private AudioPlayerShortcutPresenter audioPlayerShortcutPresenter;

    public AudioShortcutProvider(Activity activity, ShortcutChangeListener onShortcutChangedListener) {
        super(activity, onShortcutChangedListener);
        // Only broadcasters holding the permission from ActivityUtils reach the receiver; the null
        // scheduler delivers on the main thread.
        activity.registerReceiver(broadcastReceiver, audioServiceIntentFilter, ActivityUtils.getBroadcastPermission(activity), null);
        // If the service starts later, the receiver binds instead.
        if (AudioPlayerService.isRunning(activity)) {
            // bind to the audio player service if it is already running
            doBindService();
        }
    }

    @Override
    public int getPositionPriority() {
        return 12;
    }

    @Override
    public int getProviderUid() {
        return 2;
    }

    @Override
    public int getTinyCount() {
        // The entry counts as one item while the service is running and none otherwise.
        return AudioPlayerService.isRunning(activity) ? 1 : 0;
    }

    @Override
    public String getTinyIconTagSuffix() {
        return "play";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.audio_player_menu_item;
    }

    @Override
    public void refresh() {
        // The presenter and its first state request are made once; later refreshes reuse them.
        if (audioPlayerShortcutPresenter == null) {
            audioPlayerShortcutPresenter = new AudioPlayerShortcutPresenter(activity, view);
            // Does nothing until connected; in that case onServiceConnected requests the state
            // itself.
            requestCurrentState();
        }

        // refresh the player service
        audioPlayerShortcutPresenter.service = audioPlayerService;

        audioPlayerShortcutPresenter.bind();
    }

    private void requestCurrentState() {
        if (audioPlayerService != null) {
            try {
                Message msg = Message.obtain(null, AudioPlayerService.ServiceAction.GetCurrentState.ordinal());
                // The reply handler receives the answer because replyTo is set to
                // audioServiceListener.
                msg.replyTo = audioServiceListener;
                audioPlayerService.send(msg);
            } catch (RemoteException ignore) {
            }
        }
    }

    @Override
    public void destroy() {
        activity.unregisterReceiver(broadcastReceiver);
        doUnbindService();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (audioPlayerService != null) {
            // if service is not properly unbound
            destroy();
        }
    }

    /**
     * Binds to audio service
     */
    private void doBindService() {
        Intent intent = new Intent(activity, AudioPlayerService.class);
        intent.setAction("ACTION_REMOTE_BINDING");
        // bindService returns whether binding succeeded; the OR keeps the flag true across
        // repeated binds.
        audioServiceBound |= activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindService() {
        if (audioServiceBound) {
            activity.unbindService(mConnection);
            // The flag is cleared so that a second call skips unbindService, which throws for a
            // connection that is not bound.
            audioServiceBound = false;
            audioPlayerService = null;
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioPlayerService = new Messenger(service);

            // send a message to register to service changes and provide a callback
            Message msg = Message.obtain(Message.obtain(null, AudioPlayerService.ServiceAction.RegisterClient.ordinal()));
            msg.replyTo = audioServiceListener;
            try {
                audioPlayerService.send(msg);
            } catch (RemoteException ignore) {
            }

            // ask for audio player current state
            requestCurrentState();

            // Refreshes an existing presenter so it picks up the new service Messenger; without
            // one, the first refresh does this.
            if (audioPlayerShortcutPresenter != null) {
                refresh();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // unregister to service changes
            Message msg = Message.obtain(Message.obtain(null, AudioPlayerService.ServiceAction.UnregisterClient.ordinal(), audioServiceListener));
            msg.replyTo = audioServiceListener;
            try {
                audioPlayerService.send(msg);
            } catch (RemoteException ignore) {
            }

            // Cleared and refreshed so the presenter stops sending to the lost service.
            audioPlayerService = null;
            refresh();
        }
    };

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing Running extra counts as false and unbinds; the change listener is told in
            // both cases.
            if (intent.getBooleanExtra(AudioPlayerService.BroadcastExtra.Running.name(), false)) {
                doBindService();
            } else {
                doUnbindService();
            }
            onShortcutChangedListener.onShortcutChanged();
        }
    };

    private final class ServiceReplyHandler extends Handler {

        ServiceReplyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "handleMessage for " + activity.getClass().getSimpleName() + "=>" + msg.obj);
            // Replies that arrive before the first refresh are dropped; the first refresh asks for
            // the state again.
            if (audioPlayerShortcutPresenter == null) {
                return;
            }

            // update last state
            Bundle bundle = (Bundle) msg.obj;
            AudioPlayerShortcutPresenter.PlaybackState playbackState = audioPlayerShortcutPresenter.playbackState;
            playbackState.bundle = bundle;
            // Stamping the arrival time lets getPosition extrapolate from this snapshot.
            playbackState.startTime = System.currentTimeMillis();

            // A bundle with a node id resolves the node from the provider cache and the track by
            // AudioTrackId; without it both are cleared.
            if (playbackState.bundle.containsKey("service.node.id")) {
                playbackState.node = playbackState.provider.getNodeFromCache(playbackState.bundle.getLong("service.node.id"));
                playbackState.track = AudioPlayerService.findTrack(playbackState.node.getAudio(), playbackState.bundle.getLong(AudioPlayerService.ExtraKey.AudioTrackId.name()));
            } else {
                playbackState.node = null;
                playbackState.track = null;
            }

            // With a node, the views and progress bar update at once; without one, only the
            // position updates stop and the views keep their last content.
            if (bundle.containsKey("service.node.id")) {
                // bind view
                audioPlayerShortcutPresenter.bind();
                audioPlayerShortcutPresenter.getCurrentPosition();
            } else {
                audioPlayerShortcutPresenter.positionUpdateHandler.stop();
            }
        }
    }

}

/*
 * Repeatedly reads the cue at the player's current position from a SubtitleSource and hands its
 * text to a listener on this Handler's thread. start posts the first poll and stop removes queued
 * ones; each found cue schedules the next poll for just after it ends.
 */
package com.ixdavel.ife.catalog.player.video.subtitle;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.ExoPlayer;

import java.lang.ref.WeakReference;

/**
 * Poller for passing the text of a given {@link SubtitleSource} at the current position of {@link i} to a listener.
 *
 */
public class SubtitlePoller extends Handler{
	private static final String TAG = "e";

	public interface TextListener{
		void onSubtitle(String text);
	}

	private final WeakReference<TextListener> listener;
	private final SubtitleSource source;
	private final ExoPlayer player;
	/**
	 * Volatile, so a stop made on another thread is seen when the next message is handled.
	 */
	private volatile boolean running;


	public SubtitlePoller(SubtitleSource source, TextListener listener, ExoPlayer player){

		this.source = source;
		this.listener = new WeakReference<>(listener);
		this.player = player;
	}

	public final void start(){
		running = true;
		Message.obtain(this, 1).sendToTarget();
	}

	public final void stop(){
		removeMessages(1);
		running = false;
	}

	@Override
	public void handleMessage(Message msg){
		new StringBuilder("handleMessage:").append(msg.what);
		TextListener listener = this.listener.get();
		// The listener is held weakly; once it is collected, messages are dropped without polling.
		if(listener==null) return;

		if(msg.what != 1){
			throw new IllegalArgumentException("Unknown what:"+msg.what);
		}
		if(!running) return;

		SubtitleSource.Cue cue = source.getCue(player.getCurrentPosition());
		if(cue!=null){
			listener.onSubtitle(cue.text);

			// No new poll is queued if one is already pending, so extra polls do not start
			// parallel loops; e.g. 1200 ms remaining schedules the next poll after 1250 ms.
			if(!hasMessages(1)){
				sendMessageDelayed(Message.obtain(this, 1), cue.remainingMillis + 50);
			}
		}else{
			// When no cue is found, null clears the shown text, and this branch queues no further
			// poll.
			listener.onSubtitle(null);
		}
	}
}

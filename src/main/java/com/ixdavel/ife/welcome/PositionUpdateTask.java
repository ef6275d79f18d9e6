/*
 * Fetches the latest positions on the timer thread and hands non-empty results, on the UI thread,
 * to every listener given at construction. The activity is held weakly so a queued task does not
 * keep it alive. It is checked before the fetch and again on the UI thread, since it can finish in
 * between. updateSeekBar is a separate helper that shows distance travelled.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.widget.SeekBar;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.util.ActivityUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class PositionUpdateTask extends TimerTask {

  private final static String TAG = "i";

  private final WeakReference<Activity> activityRef;

  private final List<PositionListener> listeners = new ArrayList<>();

  /**
   * True only while run executes; the finally block resets it even on early return or a failed
   * fetch.
   */
  private volatile boolean running;

  public PositionUpdateTask(Activity activity, PositionListener... listener) {
    this.activityRef = new WeakReference<>(activity);
    Collections.addAll(listeners, listener);
  }

  public static void updateSeekBar(SeekBar seekBar, Position position, NavigationSummary summary) {
    // update travelled distance in seekbar
    final int maxDistance = summary.getEstimatedDistanceKilometers();
    seekBar.setMax(maxDistance);

    final int distance;
    if(position.getRemainingDistanceKilometers() != null) {
      // Travelled distance is the estimate minus what remains, e.g. 1000 km with 400 remaining
      // gives 600. Without a remaining value the distance is 0, which is applied only while the
      // bar is still at 0.
      distance = maxDistance - position.getRemainingDistanceKilometers().intValue();
    } else {
      distance = 0;
    }
    // never move the progress backwards
    if(seekBar.getProgress() > distance) {
      return;
    }
    seekBar.setProgress(distance);
  }

  @Override
  public void run() {
    try {
      running = true;
      final Activity activity = activityRef.get();
      if (activity == null || ActivityUtils.isFinishingOrDestroyed(activity)) {
        return;
      }
      try {
        final List<Position> positions = ServerDataProvider.getInstance(activity).getPositions();
        // Empty results reach no listener, and an IOException from the fetch delivers nothing.
        if (!positions.isEmpty()) {
          activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
              new StringBuilder("run (inner), is activity finishing or destroyed:").append(ActivityUtils.isFinishingOrDestroyed(activity));
              if (ActivityUtils.isFinishingOrDestroyed(activity)) {
                return;
              }
              for (PositionListener listener : listeners) {

                listener.onPositionsLoaded(positions);
              }
            }
          });
        }
      } catch (IOException exc) {
        // ignored
      }
    } finally {
      running = false;
    }
  }

  public interface PositionListener {
    void onPositionsLoaded(List<Position> position);
  }
}

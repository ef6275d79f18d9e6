/*
 * Callback that MoodGridController's cells invoke with the tapped Mood.
 */
package com.ixdavel.ife.airmap.flightsharing;

import com.ixdavel.ife.model.Mood;

public interface MoodActionListener {

    void onMoodAction(Mood mood);
}

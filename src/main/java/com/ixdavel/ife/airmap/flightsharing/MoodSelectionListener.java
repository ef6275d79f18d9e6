/*
 * Callback for a tap on a mood card's likes button.
 */
package com.ixdavel.ife.airmap.flightsharing;

import com.ixdavel.ife.model.Mood;

public interface MoodSelectionListener {

    void onMoodSelected(Mood mood);
}

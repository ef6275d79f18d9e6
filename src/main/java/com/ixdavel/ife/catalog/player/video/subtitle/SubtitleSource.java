package com.ixdavel.ife.catalog.player.video.subtitle;

/**
 * The timed texts of one subtitle file.
 */
public interface SubtitleSource {

    /**
     * The text to show at a position, and how long it stays.
     */
    final class Cue {
        public final String text;
        public final long remainingMillis;

        public Cue(String text, long remainingMillis) {
            this.text = text;
            this.remainingMillis = remainingMillis;
        }
    }

    /**
     * The cue shown at positionMs: its text until its end, or an empty text until the next cue
     * starts; null after the last cue.
     */
    Cue getCue(long positionMs);
}

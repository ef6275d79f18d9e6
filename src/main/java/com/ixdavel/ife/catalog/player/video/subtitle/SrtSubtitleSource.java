/*
 * Parses the whole file once, in the constructor, into two parallel lists: start and end millis,
 * and text. There is one entry per block that has a timing line, and getCue scans them in file
 * order.
 */
package com.ixdavel.ife.catalog.player.video.subtitle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A SubRip (.srt) or WebVTT (.vtt) subtitle file: blocks of "start --> end" and text lines.
 */
public class SrtSubtitleSource implements SubtitleSource {
    /**
     * Hours are optional, and the milliseconds may follow a comma or a dot. Text after the end
     * time is ignored because find needs no full match.
     */
    private static final Pattern TIMES = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[,.]\\d{3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[,.]\\d{3})");
    private final List<long[]> times = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();

    public SrtSubtitleSource(File file) throws IOException {
        // Carriage returns are removed first, so CRLF files split on blank lines too.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("\r", "");
        for (String block : content.split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIMES.matcher(lines[i]);
                // Lines before the timing line, such as a cue number, are dropped. A block without
                // a timing line adds nothing.
                if (m.find()) {
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(text.length() > 0 ? "\n" : "").append(lines[j].trim());
                    }
                    times.add(new long[]{millis(m.group(1)), millis(m.group(2))});
                    texts.add(text.toString());
                    break;
                }
            }
        }
    }

    private static long millis(String time) {
        String[] parts = time.replace(',', '.').split("[:.]");
        long ms = 0;
        // Example: "01:02:03,456" gives the parts 01, 02, 03 and 456. The loop makes (1*60+2)*60+3
        // = 3723 s, so the result is 3723456 ms.
        for (int i = 0; i < parts.length - 1; i++) {
            ms = ms * 60 + Long.parseLong(parts[i]);
        }
        return ms * 1000 + Long.parseLong(parts[parts.length - 1]);
    }

    @Override
    public Cue getCue(long positionMs) {
        // With the cues in time order, the first one not yet ended wins. Before it starts, an
        // empty cue lasts until it does.
        for (int i = 0; i < times.size(); i++) {
            long[] t = times.get(i);
            if (positionMs < t[0]) {
                return new Cue("", t[0] - positionMs);
            }
            if (positionMs < t[1]) {
                return new Cue(texts.get(i), t[1] - positionMs);
            }
        }
        return null;
    }
}

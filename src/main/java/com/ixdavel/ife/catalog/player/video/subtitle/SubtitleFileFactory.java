/*
 * Maps an external subtitle file to a SubtitleSource by its file extension.
 */
package com.ixdavel.ife.catalog.player.video.subtitle;

import java.io.File;
import java.io.IOException;

/**
 * A factory for providing {@link SubtitleSource} for external subtitles.
 *
 */
public class SubtitleFileFactory{
	private static final String TAG = "d";

	public static SubtitleSource create(File file) throws IOException{
		int pos = file.getName().lastIndexOf('.');
		// A dot at index 0 or no dot gives an empty extension, so a file named ".srt" matches
		// nothing; "movie.en.VTT" yields "VTT", which the case-insensitive check below accepts.
		String ext = pos<=0? "" : file.getName().substring(pos+1);

		if("srt".equalsIgnoreCase(ext) || "vtt".equalsIgnoreCase(ext)){
			return new SrtSubtitleSource(file);
		}

		return null;
	}
}

/*
 * A layout container that finds the audio and subtitle spinners among its inflated children and
 * hands them to callers. Both getters return null until onFinishInflate has run, or when the
 * inflated layout lacks those ids.
 */
package com.ixdavel.ife.catalog.player.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ixdavel.ife.R;
public class VideoLanguageSelector extends RelativeLayout {
    private Spinner spinnerAudio;
    private Spinner spinnerSubtitles;

    public VideoLanguageSelector(Context context) {
        super(context);
    }

    public VideoLanguageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLanguageSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLanguageSelector(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The children exist only after inflation, so the lookups happen here, after
     * super.onFinishInflate, rather than in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.spinnerAudio = (Spinner) findViewById(R.id.spinner_audio);
        this.spinnerSubtitles = (Spinner) findViewById(R.id.spinner_subtitles);
    }

    public Spinner getSpinnerAudio() {
        return spinnerAudio;
    }

    public Spinner getSpinnerSubtitles() {
        return spinnerSubtitles;
    }
}

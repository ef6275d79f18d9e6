/*
 * Specializes the catalog row for audio: it uses the audio image and thumbnail roles and shows the
 * artists line. It sets the play button from the number of tracks. An optional random button
 * forwards its presses to the listener, which is cast to AudioListener.
 */
package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;

public class AudioItemView extends ItemView {
    private static final String logTag = "a";

    public interface AudioListener extends ItemView.ItemListener {
        void onRandomPressed();
    }

    private final TextView artistsView;

    public AudioItemView(Activity activity, View itemView) {
        super(activity, itemView, MediaRole.Uuid.ImageAudio, MediaRole.Uuid.ImageAudioThumbnail);
        artistsView = (TextView) itemView.findViewById(R.id.text_artists);
        // Not every audio layout has a random button. When one is pressed, the current listener
        // must implement AudioListener and must already be set.
        TextView randomButton = (TextView) itemView.findViewById(R.id.button_random);
        if (randomButton != null) {
            randomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AudioListener)listener).onRandomPressed();
                }
            });
        }
    }

    @Override
    protected final int getPlayLevel(Node node) {
        // More than one track gives level 1 and a single track gives level 0; for example, 3
        // tracks select level 1.
        return node.getAudio().getMediaTracks().size() > 1 ? 1 : 0;
    }

    @Override
    protected final boolean hasPlayableMedia(Node node) {
        // With no tracks, ItemView.bindNode hides the play button.
        return !node.getAudio().getMediaTracks().isEmpty();
    }

    @Override
    final void bindNode(Node node, Drawable alternate) {
        super.bindNode(node, alternate);
        artistsView.setText(node.getAudio().getArtists());
    }
}

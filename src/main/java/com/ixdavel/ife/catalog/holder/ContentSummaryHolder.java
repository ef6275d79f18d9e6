package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Metadata;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.ui.animation.HeightAnimation;
import com.ixdavel.ife.util.MediaUtils;

import java.util.HashMap;
import java.util.Map;

public class ContentSummaryHolder extends ItemView {

    private static final String TAG = "e";
    /**
     * Called with the node id when the expand button is clicked; may be null when built through
     * the CatalogActivity constructor.
     */
    private final OnExpandListener expandListener;

    /**
     * Each view may be absent from a given layout; bindNode checks each one for null before using
     * it.
     */
    private final TextView copyrightText, directorText, actorsText, notEnoughTimeText;
    private final View notEnoughTimeLayout, expandButton, contentToExpand;
    private final TextView shortTitleText, shortDescriptionText, durationText;
    public final View separator;

    public ContentSummaryHolder(Activity context, View view, @Nullable OnExpandListener listener) {
        // The two media roles are passed to ItemView for this card's image.
        super(context, view, MediaRole.Uuid.ImageVideo, MediaRole.Uuid.ImageVideoThumbnail);
        copyrightText = (TextView) view.findViewById(R.id.text_copyright);
        directorText = (TextView) view.findViewById(R.id.text_director);
        actorsText = (TextView) view.findViewById(R.id.text_actors);
        notEnoughTimeLayout = view.findViewById(R.id.layout_not_enough_time);
        notEnoughTimeText = (TextView) view.findViewById(R.id.text_not_enough_time);
        expandButton = view.findViewById(R.id.button_expand);
        contentToExpand = view.findViewById(R.id.content_to_expand);
        shortDescriptionText = (TextView) view.findViewById(R.id.text_short_description);
        separator = view.findViewById(R.id.separator);
        shortTitleText = (TextView) view.findViewById(R.id.text_short_title);
        durationText = (TextView) view.findViewById(R.id.text_duration);

        expandListener = listener;

    }

    public ContentSummaryHolder(CatalogActivity context, View view) {
        this(context, view, null);
    }

    public interface OnExpandListener {
        void onExpand(long contentId);
    }

    @NonNull
    private static String resolveCopyright(Context context, @NonNull Node content) {
        Node node = content;
        while ("{inherit}".equals(node.getVideo().getCopyright()) &&
                (node = ServerDataProvider.getInstance(context).getNodeFromCache(node.getParentId())) != null) ;
        return node != null ? node.getVideo().getCopyright() : "";
    }

    /**
     * Once bindNode sets this to true because the description is empty, it stays true; bindNode
     * itself only ever turns it on.
     */
    private boolean expanded;

    /**
     * Stores the flag before binding, so a list can restore a card that was already expanded.
     */
    public final void loadExpanded(long contentId, boolean expanded) {
        this.expanded = expanded;
        bindContentId(contentId, null);
    }

    @Override
    final void bindNode(@Nullable Node content, @Nullable Drawable drawable) {
        super.bindNode(content, drawable);
        new StringBuilder("loadContent:").append(MediaUtils.findLocalizedItem(content.getVideo().getMetadata().getLocales(), activity).getTitle());
        final Metadata metadata = content.getVideo().getMetadata();

        if (copyrightText != null) copyrightText.setText(resolveCopyright(activity, content));


        if (shortTitleText != null) {
            String shortTitle = MediaUtils.findLocalizedItem(metadata.getLocales(), activity).getShortTitle();
            // Falls back to the usual name when the localized entry has no short title.
            shortTitleText.setText(shortTitle != null ? shortTitle : metadata.getUsualName());
        }

        if (directorText != null) {
            String director = findDirector(content);
            Map<String, String> param = new HashMap<>();
            param.put("director", director);
            // The director name is substituted into the translated template and the result is
            // parsed as HTML; with no director the row is emptied and hidden.
            directorText.setText(director != null ?
                    Html.fromHtml(ServerDataProvider.getInstance(activity).translateWithParams("common_summary_director", param)) :
                    "");
            directorText.setVisibility(director != null ? View.VISIBLE : View.GONE);
        }

        if (actorsText != null) {
            String actors = findActors(content);
            Map<String, String> param = new HashMap<>();
            param.put("actors", actors);
            actorsText.setText(actors != null ?
                    Html.fromHtml(ServerDataProvider.getInstance(activity).translateWithParams("common_summary_actors", param)) :
                    "");
            actorsText.setVisibility(actors != null ? View.VISIBLE : View.GONE);
        }

        // The movie item of the node's video, or null; it drives both the remaining-time warning
        // and the duration text.
        VideoItem video = VideoNavigator.Companion.getVideoItem(content.getVideo(), MediaRole.Uuid.VideoMovie);

        if (notEnoughTimeText != null) {
            // The warning needs both a movie item and the feature flag; for example a duration of
            // 7200 against 3600 left shows it, while 3000 hides it.
            if (video != null && notEnoughTimeText.getResources().getBoolean(R.bool.feature_movie_remaining_time)) {
                notEnoughTimeText.setText(ServerDataProvider.getInstance(activity).translate("common_can_not_watch_video"));
                notEnoughTimeLayout.setVisibility(video.getDuration() > ServerDataProvider.getInstance(activity).getTimeLeftSeconds() ? View.VISIBLE : View.GONE);
            } else {
                notEnoughTimeLayout.setVisibility(View.GONE);
            }
        }

        if (shortDescriptionText != null) {
            String shortDescription = MediaUtils.findLocalizedItem(metadata.getLocales(), activity).getDescription();
            // An empty or missing description forces the expanded state, because there is nothing
            // to show in collapsed form.
            boolean expand = shortDescription == null || shortDescription.length() == 0;
            this.expanded = expand || this.expanded;
            shortDescriptionText.setText(shortDescription);
            // When expanded, the short description is made fully transparent so it does not show
            // over the expanded content.
            shortDescriptionText.setAlpha(expanded ? 0 : 1);
        }

        if (durationText != null) {
            // A zero or negative duration shows an empty string instead of a formatted time.
            if (video != null && video.getDuration() > 0) {
                durationText.setText(MediaUtils.formatDuration(activity, video.getDuration(), true));
            } else {
                durationText.setText("");
            }


        }

        if (expandButton != null) {
            final ViewGroup.LayoutParams params = contentToExpand.getLayoutParams();
            if (expanded) {
                contentToExpand.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.GONE);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Collapsed content stays in the layout but invisible, with its height clipped to
                // the description's height so the card keeps that size.
                contentToExpand.setVisibility(View.INVISIBLE);
                params.height = 0;
                if (shortDescriptionText != null) {
                    // Before the first layout the description height is 0, so the clip height is
                    // filled in just before drawing; the listener removes itself so it runs once.
                    if (shortDescriptionText.getMeasuredHeight() == 0) {
                        shortDescriptionText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                shortDescriptionText.getViewTreeObserver().removeOnPreDrawListener(this);
                                params.height = shortDescriptionText.getMeasuredHeight();
                                contentToExpand.setLayoutParams(params);
                                return true;
                            }
                        });
                    } else {
                        params.height = shortDescriptionText.getMeasuredHeight();
                    }
                }

                expandButton.setVisibility(View.VISIBLE);
                expandButton.setAlpha(1f);
                expandButton.setEnabled(true);
                // The id is captured now so the click reports the node this card was bound to.
                final long id = content.getId();
                expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button right away ignores repeated taps while the
                        // expansion is being set up.
                        v.setEnabled(false);
                        // This listener runs on the draw after the WRAP_CONTENT layout below, when
                        // the content is laid out at full height.
                        contentToExpand.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                contentToExpand.getViewTreeObserver().removeOnPreDrawListener(this);
                                // The starting height is the description height, which matches the
                                // clipped collapsed height; it is 0 when the layout has no
                                // description.
                                final int before = shortDescriptionText != null ? shortDescriptionText.getMeasuredHeight() : 0;
                                expandButton.setEnabled(false);
                                contentToExpand.setVisibility(View.VISIBLE);
                                if (shortDescriptionText != null) shortDescriptionText.setAlpha(0f);
                                ViewGroup.LayoutParams params = contentToExpand.getLayoutParams();
                                // The height is set back to the collapsed value so the animation
                                // starts from where the card was instead of jumping to full size.
                                params.height = before;
                                contentToExpand.setLayoutParams(params);
                                // The animation is created with the view and its starting height;
                                // the button fades out over 200 ms while it runs.
                                HeightAnimation animation = new HeightAnimation(contentToExpand, before);
                                expandListener.onExpand(id);
                                expandButton.animate().alpha(0f).setDuration(200L);
                                if (shortDescriptionText != null) shortDescriptionText.setAlpha(0f);
                                ((RelativeLayout.LayoutParams) contentToExpand.getLayoutParams()).height = before;
                                contentToExpand.startAnimation(animation);
                                // Returning false cancels this draw pass, so the full-height frame
                                // is never drawn before the animation starts.
                                return false;
                            }
                        });
                        // WRAP_CONTENT makes the next layout measure the full content height
                        // before the pre-draw listener above shrinks it again.
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        contentToExpand.setLayoutParams(params);
                        contentToExpand.setVisibility(View.VISIBLE);
                    }
                });
            }
            // Applies the height chosen in either branch.
            contentToExpand.setLayoutParams(params);
        }

    }

    /**
     * True when the node itself has playable video, or else when its first child does or has
     * children of its own; only the first child is checked.
     */
    @Override
    protected final boolean hasPlayableMedia(Node content) {
        return findGenres(content) ||
                !content.getChildren().isEmpty() &&
                        (findGenres(content.getChildren().get(0)) || !content.getChildren().get(0).getChildren().isEmpty());
    }


    /**
     * True only when the video exists, has at least one media video item, and that first item has
     * at least one file.
     */
    private static boolean findGenres(Node content) {
        return content.getVideo() != null && !content.getVideo().getMediaVideoItems().isEmpty() && !content.getVideo().getMediaVideoItems().get(0).getMedia().getFiles().isEmpty();
    }

    /*
        @Return 0 : play this
     */
    @Override
    protected final int getPlayLevel(Node content) {
        // Returns 1 only for a season without its own video items and with more than one child,
        // reached directly or by descending first children from series nodes that lack video
        // items. For example, a series whose first child is such a season with 3 episodes gives 1,
        // while every other case gives 0.
        Node node = content;
        while (ContentRole.Uuid.series.name().equals(node.getRole().getContentRole().getUuid())) {
            if (node.getVideo() == null || node.getVideo().getMediaVideoItems().isEmpty()) {
                node = node.getChildren().get(0);
            } else {
                return 0;
            }
        }
        //season boxset
        if (ContentRole.Uuid.season.name().equals(node.getRole().getContentRole().getUuid())) {
            // A season with its own video items plays at level 0 whatever its children are.
            if (node.getVideo() != null && !node.getVideo().getMediaVideoItems().isEmpty()) {
                return 0;
            } else {
                if (node.getChildren().size() > 1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        return 0;


    }

    /**
     * Walks up the parent chain past "{inherit}" values and returns null when it runs out of
     * cached parents, which hides the director row.
     */
    @Nullable
    private String findDirector(Node content) {
        while (content != null) {
            if (!"{inherit}".equals(content.getVideo().getDirector())) {
                return content.getVideo().getDirector();
            } else {
                content = ServerDataProvider.getInstance(activity).getNodeFromCache(content.getParentId());
            }

        }
        return null;
    }

    /**
     * Same parent walk as findDirector, applied to the actors field.
     */
    @Nullable
    private String findActors(Node content) {
        while (content != null) {
            if (!"{inherit}".equals(content.getVideo().getActors())) {
                return content.getVideo().getActors();
            } else {
                content = ServerDataProvider.getInstance(activity).getNodeFromCache(content.getParentId());
            }

        }
        return null;
    }


}

/*
 * Binds a catalog node into a list row and routes detail, play and title clicks to an
 * ItemListener, identified by the bound content id. A node arrives either by id from
 * ServerDataProvider's cache through bindContentId, or through the NodeLoadTask callback. Both
 * paths go through bindNode. bindNode fills the title, description, age-limit icon,
 * genre/date/duration line, flag/price line and play button. Age limit and genres come from the
 * nearest cached ancestor that has them. Images are loaded with Picasso only after the play layout
 * has a measured size. They go either into the content image or onto the layout background.
 */
package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.AgeLimit;
import com.ixdavel.ife.model.ICatalogContent;
import com.ixdavel.ife.model.ICatalogGenre;
import com.ixdavel.ife.model.ICatalogPlayableItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Price;
import com.ixdavel.ife.model.RetailProduct;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.BlurTransformation;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.GenreFormatter;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PriceUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses change behavior through bindNode, getPlayLevel and hasPlayableMedia. Audio and PDF
 * rows differ mainly in the media roles passed in.
 */
public class ItemView implements View.OnClickListener, NodeLoadTask.NodeCallback {
    private static final String logTag = "c";

    public interface ItemListener {
        void onItemClicked(long nodeId);

        void onPlayClicked(long nodeId);
    }

    private final View root;

    /**
     * Id of the bound node; onClick passes it to the listener.
     */
    public long contentId;

    /**
     * Must be set with setListener before any click arrives, because onClick calls it without a
     * check.
     */
    protected ItemListener listener;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView bannerView;
    private final TextView genreDateView;
    private final View playLayout;
    private final ImageView ageLimitImage;
    private final ImageView contentImage;
    private final ImageButton playButton;
    private final ImageButton bookmarkButton;
    /**
     * Media roles chosen by the caller; imageRole picks the main picture and thumbRole the
     * optional thumbnail.
     */
    private final MediaRole.Uuid imageRole;
    private final MediaRole.Uuid thumbRole;
    final Activity activity;
    private final TextView flagPriceView;

    public ItemView(Activity activity, View itemView, MediaRole.Uuid imageRole, MediaRole.Uuid thumbRole) {
        this.activity = activity;
        this.root = itemView;
        this.imageRole = imageRole;
        this.thumbRole = thumbRole;

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches so they are not passed on
                return true;
            }
        });

        bannerView = (TextView) itemView.findViewById(R.id.banner);

        playLayout = itemView.findViewById(R.id.layout_play);
        contentImage = (ImageView) itemView.findViewById(R.id.image_content);
        titleView = (TextView) itemView.findViewById(R.id.text_title);
        genreDateView = (TextView) itemView.findViewById(R.id.text_genre_date_duration);
        ageLimitImage = (ImageView)itemView.findViewById(R.id.image_agelimit);
        flagPriceView = (TextView) itemView.findViewById(R.id.text_flag_price);
        bookmarkButton = (ImageButton)itemView.findViewById(R.id.button_bookmark);
        // The bookmark button is hidden here, and nothing in this class shows it again.
        if (bookmarkButton != null) bookmarkButton.setVisibility(View.INVISIBLE);
        descriptionView = (TextView) itemView.findViewById(R.id.text_description);

        View detailButton = itemView.findViewById(R.id.button_detail);
        if (detailButton != null) detailButton.setOnClickListener(this);
        playButton = (ImageButton) itemView.findViewById(R.id.button_play);
        if (playButton != null) playButton.setOnClickListener(this);
        // The title reacts to clicks only when the layout enables it, and it then acts like the
        // play button.
        if (titleView.isEnabled()) titleView.setOnClickListener(this);
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public final void bindContentId(long contentId, Drawable alternate) {
        this.contentId = contentId;
        ServerDataProvider dataProvider = ServerDataProvider.getInstance(activity);
        // The node must already be in the cache, because bindNode dereferences it without a null
        // check.
        final Node node = dataProvider.getNodeFromCache(contentId);
        bindNode(node, alternate);
    }

    @Override
    public final void onNodeLoaded(Node node) {
        // A failed load leaves the previous binding on screen.
        if (node == null) return;
        if (node.getContent() == null) new StringBuilder("full node but null content:").append(node.getId());
        bindNode(node, null);

    }

    public final void setBanner(String banner) {
        bannerView.setText(banner);
    }

    void bindNode(final Node node, final Drawable alternate) {
        ICatalogContent content = (ICatalogContent) node.getContent();
        if (genreDateView != null) {
            // carry over age limit if they are missing
            Node retainedNode = node;
            AgeLimit ageLimit = null;
            // Stops at the first node whose metadata has an age limit, or when a parent id is
            // missing or the parent is not cached. Layouts with the genre line must therefore also
            // provide the age-limit image.
            while (retainedNode!=null) {
                if (retainedNode.getContent().getMetadata()!=null && retainedNode.getContent().getMetadata().getAgeLimit()!=null) {
                    ageLimit = retainedNode.getContent().getMetadata().getAgeLimit();
                    break;
                }
                retainedNode = (retainedNode.getParentId()!=null) ? ServerDataProvider.getInstance(activity).getNodeFromCache(retainedNode.getParentId()) : null;
            }
            if (ageLimit != null) {
                ageLimitImage.setVisibility(View.VISIBLE);
                // The image level selects which age-limit drawable state is shown.
                ageLimitImage.setImageLevel(ageLimit.getDrawableLevel());
            } else ageLimitImage.setVisibility(View.GONE);

            RoleSkinManager.getRoleInstance(activity).applySkin(activity, genreDateView);
        }
        // the layout may not have its width and height until pre-draw; the images
        // are sized to it, so wait for the layout before loading them.
        if (playLayout != null) {
            // A layout that is already measured loads at once. Otherwise a one-shot pre-draw
            // listener removes itself before loading, so the images load only once.
            if (playLayout.getMeasuredHeight() > 0 && playLayout.getMeasuredWidth() > 0) {
                loadImages(alternate, node);
            } else {
                playLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        playLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        loadImages(alternate, node);
                        return true;
                    }
                });
            }
        }

        // Set title
        titleView.setText(MediaUtils.findLocalizedItem(content.getMetadata().getLocales(), activity).getTitle());

        // Play button
        if (hasPlayableMedia(node)) {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                // The subclass supplies the drawable level, for example a multi-track audio icon.
                playButton.setImageLevel(getPlayLevel(node));
            }
        } else {
            if (playButton != null) playButton.setVisibility(View.GONE);
        }

        // Set description
        if (descriptionView != null) {
            descriptionView.setText(MediaUtils.findLocalizedItem(content.getMetadata().getLocales(), activity).getDescription());
            // The description view collapses when the localized description is empty.
            descriptionView.setVisibility(descriptionView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
        }

        // Tags the row with the node id under R.id.data so that code holding only the view can
        // find the bound node.
        root.setTag(R.id.data, node.getId());

        // Set genres, date, duration
        if (genreDateView != null) {
            List<String> items = new ArrayList<>(3);
            ICatalogContent detailContent = (ICatalogContent) node.getContent();
            String genres = null;
            {
                List<? extends ICatalogGenre> genreList = findGenres(node);
                // Genres come from the node or its nearest cached ancestor and are joined by ", ".
                // When no genres are found, the part is skipped.
                if (genreList != null) genres = GenreFormatter.joinGenreNames(", ", genreList, GenreFormatter.NameType.LocalizedName, activity);

            }
            if (!TextUtils.isEmpty(genres)) {
                items.add(genres);
            }
            if (!TextUtils.isEmpty(detailContent.getReleasedAt())) {
                items.add(detailContent.getReleasedAt());
            }
            final List<? extends ICatalogPlayableItem> playableItems = detailContent.getMainPlayableItems();
            // Duration is the sum over the main playable items; for example, items of 1200 and 600
            // give 1800 before formatting. A total of 0 leaves it out.
            int duration = 0;
            if (playableItems != null) {
                for (ICatalogPlayableItem item : playableItems) {
                    duration += item.getDuration();
                }
            }
            if (duration > 0) items.add(MediaUtils.formatDuration(activity, duration, true));
            // Parts join with " | ". For example, genres "Drama, Comedy" and release "2015"
            // without a duration give "Drama, Comedy | 2015". With no parts at all, the view is
            // hidden.
            String formattedInfo = TextUtils.join(" | ", items);
            if (TextUtils.isEmpty(formattedInfo)) {
                genreDateView.setVisibility(View.GONE);
            } else {
                genreDateView.setVisibility(View.VISIBLE);
            }
            genreDateView.setText(formattedInfo);
        }

        if (flagPriceView != null) {

            String flagName = "";
            if (content.getFlag() != null) {
                flagName = MediaUtils.findLocalizedItem(content.getFlag().getLocales(), activity).getName();
            }
            List<Price> prices = null;
            // Only the first retail product's prices are used; content with no retail products
            // shows only the flag.
            if (!content.getRetailProducts().isEmpty()) prices = ((RetailProduct) content.getRetailProducts().get(0)).getPrices();
            if (prices != null && !prices.isEmpty()) {
                String formattedPrice = PriceUtils.formatPrice(activity, prices);
                // A null formatted price leaves only the flag name.
                if (formattedPrice != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("price", formattedPrice);
                    if (!TextUtils.isEmpty(flagName)) {
                        // When both are present, the line reads as the flag name, " - ", and then
                        // the translated price text.
                        flagName += " - " + ServerDataProvider.getInstance(activity).translateWithParams("common_media_price", params);
                    } else {
                        flagName = ServerDataProvider.getInstance(activity).translateWithParams("common_media_price", params);
                    }
                }
            }
            if (TextUtils.isEmpty(flagName)) {
                flagPriceView.setVisibility(View.GONE);
            } else {
                flagPriceView.setVisibility(View.VISIBLE);
            }
            flagPriceView.setText(flagName);
        }



    }

    /**
     * Walks up through cached parents and returns the first non-empty genre list. It returns null,
     * not an empty list, when none is found.
     */
    private List<? extends ICatalogGenre> findGenres(Node node) {
        do {
            if (!((ICatalogContent) node.getContent()).getGenres().isEmpty()) return ((ICatalogContent) node.getContent()).getGenres();
            node = (node.getParentId()!=null) ? ServerDataProvider.getInstance(activity).getNodeFromCache(node.getParentId()) : null;
        } while (node!=null);
        return null;
    }

    private void loadImages(Drawable alternate, final Node node) {
        // The play layout's measured size drives both the image URL choice and the crop, which is
        // why loading waits for measurement.
        final Point destSize = new Point(playLayout.getMeasuredWidth(), playLayout.getMeasuredHeight());
        ServerDataProvider dataProvider = ServerDataProvider.getInstance(activity);
        String url = MediaUtils.getUrlForMediaRole(dataProvider, node.getContent().getMetadata().getMedias(), imageRole, destSize, activity);
        RequestCreator creator = Picasso
                .with(activity)
                .load(url)
                .transform(new CropTransformation(destSize.x, destSize.y, CropTransformation.CropType.StartCrop))
                .placeholder(alternate);
        // When the layout has a thumbnail view, the thumbnail loads at that view's measured size
        // and the main image gets blurred as a backdrop.
        final ImageView thumbView = (ImageView) playLayout.findViewById(R.id.imageThumb);
        if (thumbView !=null) {
            Picasso
                    .with(activity)
                    .load(MediaUtils.getUrlForMediaRole(dataProvider, node.getContent().getMetadata().getMedias(), thumbRole, new Point(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight()), activity))
                    .placeholder(alternate)
                    .into(thumbView);
            creator.transform(new BlurTransformation(activity));
        }
        // Layouts without a content image get the main image as the play layout's background
        // through a Target.
        if (contentImage != null) {
            creator.into(contentImage);
        } else {
            // Picasso holds Targets only weakly. Storing the target in the layout tag keeps it
            // alive until the load succeeds or fails, and then the tag is cleared.
            final Target t = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    playLayout.setTag(R.id.target, null);
                    playLayout.setBackground(new BitmapDrawable(playLayout.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    playLayout.setTag(R.id.target, null);
                    playLayout.setBackground(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    playLayout.setBackground(placeHolderDrawable);
                }
            };
            creator.into(t);
            playLayout.setTag(R.id.target, t);
        }
    }

    @Override
    public final void onClick(View v) {
        new StringBuilder("onClick:").append(v.getId());
        int id = v.getId();
        // The detail button opens the item; play and title both start playback; any other view id
        // throws.
        if (id == R.id.button_detail) {
            listener.onItemClicked(contentId);
        } else if (id == R.id.button_play || id == R.id.text_title) {
            listener.onPlayClicked(contentId);
        } else {
            throw new IllegalArgumentException("Unknown view clicked:" + v.getId());
        }
    }


    /**
     * The base row uses level 0; AudioItemView overrides this with a level based on the track
     * count.
     */
    int getPlayLevel(Node node) {
        return 0;
    }

    /**
     * The base row treats every node as playable, so the play button is shown when it exists.
     */
    protected boolean hasPlayableMedia(Node node) {
        return true;
    }
}

/*
 * Fills a RecyclerView with cards, each showing the title and image of one media node. The items
 * are MediaItemData objects built by its factories from nodes or service children.
 * onCreateViewHolder inflates the given layout for view type 1 and sizes it from the ScaledSize.
 * onBindViewHolder sets the title, the view tags and a Picasso-loaded image, then places the card
 * in its grid column. The item list, the footer flag, the activity and the other view types come
 * from BaseRecyclerAdapter, and every item view shares the single click listener passed in.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MediaItemAdapter extends BaseRecyclerAdapter<MediaItemAdapter.MediaItemData> {

    /**
     * Holds the title and image views of one card and attaches the adapter's shared click listener
     * to the whole card.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

		public final TextView titleView;
		public final ImageView imageView;
        final MediaItemAdapter adapter;

		public ItemViewHolder(View view, MediaItemAdapter adapter) {
			super(view);
			titleView = (TextView)view.findViewById(android.R.id.text1);
			imageView = (ImageView)view.findViewById(R.id.image);
            this.adapter = adapter;
			view.setOnClickListener(adapter.clickListener);
		}
	}

	/**
	 * Margins applied to each item view; the right margin is always 0 because the constructor
	 * takes no right value, so the end margin is also 0.
	 */
	public static final class ItemMargins {

		final int left;
		final int top;
		final int right;
		final int bottom;

		public ItemMargins(int left, int top, int bottom) {
			this.left = left;
			this.top = top;
			this.right = 0;
			this.bottom = bottom;
		}
	}
	
	private final ItemMargins margins;
	private final View.OnClickListener clickListener;
    protected final GridItemLayout sizing;
    private final ScaledSize size;
    private final CropTransformation imageTransform;
    private final int itemLayoutRes;

	public MediaItemAdapter(Activity activity
			, View.OnClickListener clickListener
			, ScaledSize size, CropTransformation.CropType cropType
			, ItemMargins margins
            , GridItemLayout sizing
            , int itemLayoutRes) {

		super(activity);

		this.clickListener = clickListener;
        this.sizing = sizing;
        this.size = size;
        // The crop is built once from the scaled size, so every loaded bitmap is cut to the same
        // pixel size that onCreateViewHolder gives the image view.
        this.imageTransform = new CropTransformation(size.getScaledWidth(), size.getScaledHeight(), cropType);
        this.itemLayoutRes = itemLayoutRes;
        this.margins = margins;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result;

		// Only view type 1 gets an item card; any other type is built by the base adapter, and
		// onBindViewHolder skips those holders.
		if( viewType == 1 ) {
			View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);

            // Adjust image size
            View image = v.findViewById(R.id.image);
            // The image view is forced to the scaled size so it matches the crop applied to loaded
            // bitmaps.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = size.getScaledWidth();
            layoutParams.height = size.getScaledHeight();
            image.setLayoutParams(layoutParams);

            // Title: remove top margin
            View title = v.findViewById(android.R.id.text1);
            ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
            titleLayoutParams.setMargins(titleLayoutParams.leftMargin, 0, titleLayoutParams.rightMargin, titleLayoutParams.bottomMargin);
            title.setLayoutParams(titleLayoutParams);

			// Set margins
			if( margins != null ){
				// Margins and the card width are applied only when margins were given; otherwise
				// the width from the inflated layout stays.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
				params.setMargins(
                        margins.left, margins.top, margins.right, margins.bottom);
				params.setMarginStart(margins.left);
				params.setMarginEnd(margins.right);
                params.width = size.getScaledWidth();

                v.setLayoutParams(params);
			}

            RoleSkinManager.getRoleInstance(activity).applySkin(activity, v);

			result = new ItemViewHolder(v, this);
		} else {
			result = super.onCreateViewHolder(parent, viewType);
		}

		return result;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if( holder instanceof ItemViewHolder ) {
			MediaItemData model = items.get(position);
			ItemViewHolder itemHolder = (ItemViewHolder)holder;

			itemHolder.titleView.setText(model.title);

            // Cancel existing requests first
            Picasso.with(itemHolder.itemView.getContext()).cancelRequest(itemHolder.imageView);

			// Data binding
			itemHolder.itemView.setTag(R.id.data, model.id);
			// The node id and position are stored on the item view, which is the view passed to
			// the click listener's onClick.
			itemHolder.itemView.setTag(R.id.position, position);

			if( model.media != null ) {
                MediaItemAdapter adapter = itemHolder.adapter;
                Picasso picasso = Picasso.with(adapter.activity);
                Activity context = adapter.activity;
                ScaledSize imageSize = adapter.size;
                // The scaled image size is what MediaUtils uses to pick the best media URL for
                // this card.
                Point point = new Point(imageSize.getScaledWidth(), imageSize.getScaledHeight());
                String url;
                // Image URL is resolved once and cached in the item
                if( !TextUtils.isEmpty(model.imageUrl) ) {
                    url = model.imageUrl;
                } else {
                    model.imageUrl = MediaUtils.getBestMediaUrl(ServerDataProvider.getInstance(context), model.media,
                            point, context);
                    url = model.imageUrl;
                }
                // A failed load shows the no-image icon, the same icon used when the item has no
                // media.
                picasso.load(url).error(R.drawable.icon_no_image).transform(adapter.imageTransform)
                        .into(itemHolder.imageView);
			} else {
				itemHolder.imageView.setImageResource(R.drawable.icon_no_image);
			}

            if( sizing != null ) {
                GridItemLayout layout = sizing;
                CardView card = (CardView) itemHolder.itemView;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) card.getLayoutParams();
                layoutParams.width = layout.itemWidth;
                int startMargin;
                // A single column splits the margin evenly; this also avoids dividing by itemCount
                // - 1, which is zero here.
                if( layout.itemCount == 1 ) {
                    startMargin = layout.itemHorizontalMargin / 2;
                } else {
                    // Spread the spacing between start and end margins depending on the column
                    startMargin = (int) ((layout.strategy == GridItemLayout.LayoutStrategy.FixedItemSeparationWithStartEndMargins
                            ? (1.0 - (double) (position % layout.itemCount) / (layout.itemCount - 1) - 0.5) * 0.3 + 0.5
                            : (double) (position % layout.itemCount) / (layout.itemCount - 1)) * layout.itemHorizontalMargin + 0.5);
                }
                // Example with 3 columns and itemHorizontalMargin 20: with
                // FixedItemSeparationWithStartEndMargins the start factors are 0.65, 0.5 and 0.35,
                // giving start/end 13/7, 10/10 and 7/13; with the other strategy the factor is
                // column/2, giving 0/20, 10/10 and 20/0. Start plus end always equals
                // itemHorizontalMargin.
                int endMargin = layout.itemHorizontalMargin - startMargin;
                // The card's own padding is subtracted so the visible gap, not the layout box,
                // gets the computed margin; the result is negative when the padding is larger than
                // the margin.
                layoutParams.setMargins(startMargin - card.getPaddingLeft(), layoutParams.topMargin,
                        endMargin - card.getPaddingRight(), layoutParams.bottomMargin);
                layoutParams.setMarginStart(startMargin - card.getPaddingLeft());
                layoutParams.setMarginEnd(endMargin - card.getPaddingRight());
                card.setLayoutParams(layoutParams);
            }

            // The base bind runs only for item holders, never for other view types.
            super.onBindViewHolder(holder, position);
        }
	}

	@Override
	public final long getItemId(int position) {

		// With a footer, the position one past the last item is the footer and gets id -1 instead
		// of reading the list.
		if( hasFooter && position == items.size() ){
			return -1L;
		} else {
			MediaItemData data = items.get(position);
			return data.id;
		}
	}

    /**
     * Returns a new drawable that shares the bitmap of the view's image, or null when the image
     * view has no drawable; any drawable that is not a BitmapDrawable makes the cast throw.
     */
    public static Drawable cloneImageDrawable(View v) {
        // Wrap the view's image bitmap in a new drawable
        ImageView image = (ImageView) v.findViewById(R.id.image);
        BitmapDrawable oldDrawable = (BitmapDrawable) image.getDrawable();
        if (oldDrawable != null)
            return new BitmapDrawable(v.getResources(), oldDrawable.getBitmap());
        return null;
    }

    /**
     * Display data for one node: its id, its localized title and the media item that matches the
     * given role uuid. Instances are made only through the two factory methods.
     */
    public static final class MediaItemData {

        // Cached image URL
        String imageUrl;
        protected Context context;
        public final long id;
        public final String title;
        public final MediaItem media;

        private MediaItemData(MediaRole.Uuid uuid, Node node, Context context) {
            this.context = context;
            id = node.getId();
            title = MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), this.context).getTitle();
            media = MediaUtils.findMediaItem(node.getContent().getMetadata().getMedias(), uuid);
        }

        /**
         * Keeps the order of the input list; an empty list gives an empty result.
         */
        public static List<MediaItemData> fromNodes(MediaRole.Uuid uuid, List<Node> nodes, Context context) {
            List<MediaItemData> result = new ArrayList<>();
            for (Node node : nodes) {
                result.add(new MediaItemData(uuid, node, context));
            }
            return result;
        }

        /**
         * Same as fromNodes, but reads the node from each service child.
         */
        public static List<MediaItemData> fromServiceChildren(MediaRole.Uuid uuid, List<ServiceChild> children,
                Context context) {
            List<MediaItemData> result = new ArrayList<>();
            for (ServiceChild child : children) {
                result.add(new MediaItemData(uuid, child.getNode(), context));
            }
            return result;
        }
    }
}

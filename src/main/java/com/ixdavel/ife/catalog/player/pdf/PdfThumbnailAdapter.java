/*
 * RecyclerView adapter that shows one card per PDF page, with a thumbnail loaded by Picasso from
 * MediaUtils.getThumbnailUrl. Each bound view keeps its 1-based page number and its current
 * Picasso Target in view tags. Rebinding a recycled view cancels the previous request, so a late
 * image for the old page does not land in it. The card stays invisible until its bitmap arrives,
 * and a click reports the tagged page number to the listener.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.util.MediaUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PdfThumbnailAdapter extends RecyclerView.Adapter {
	private static final String TAG=PdfThumbnailAdapter.class.getSimpleName();
	
	private final Context context;
	private final PdfAsset pdfAsset;
	private final String documentPath;
	private final OnPageClickListener clickListener;
	private final int thumbnailHeight;
	private final int thumbnailWidth;

	public PdfThumbnailAdapter(Context context, PdfAsset pdfAsset, String documentPath, OnPageClickListener onPageClickListener, int thumbnailHeight, int thumbnailWidth) {
		this.context = context;
		this.pdfAsset = pdfAsset;
		this.documentPath=documentPath;
		clickListener=onPageClickListener;
		this.thumbnailHeight=thumbnailHeight;
		this.thumbnailWidth=thumbnailWidth;

		init();
	}
	
	private void init() {
		// Item ids equal positions, so the same page keeps the same id across updates.
		setHasStableIds(true);
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v=LayoutInflater.from(context).inflate(R.layout.pdf_preview_image, parent, false);
		CardView ll=(CardView) v.findViewById(R.id.cardview);
		ViewGroup.LayoutParams layoutParams=ll.getLayoutParams();
		// Only the card height is forced; the width comes from the inflated layout.
		layoutParams.height= thumbnailHeight;
		ll.setLayoutParams(layoutParams);

		return new ThumbnailHolder(v);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CardView cv=((CardView) holder.itemView.findViewById(R.id.cardview));
		// Hidden until the thumbnail loads, and it stays hidden if loading fails.
		cv.setVisibility(View.INVISIBLE);
		final ThumbnailHolder tHolder=(ThumbnailHolder) holder;
		final int pageNumber=position+1;
		log("setPage"+tHolder.itemView.getTag(R.id.position)+"=>"+pageNumber);
		// Stores the 1-based page number that onClick reports.
		tHolder.itemView.setTag(R.id.position, pageNumber);
		// free the image, in case we get reused
		Target oldTarget=(Target) tHolder.itemView.getTag(R.id.target);
		if (oldTarget!=null) {
			Picasso.with(context).cancelRequest(oldTarget);
		}

		final ImageView imageView=(ImageView) tHolder.itemView.findViewById(R.id.image);
		Target newTarget=new Target() {
			@Override
			public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// Clears the tag once the load has finished, so the next bind has nothing to
				// cancel.
				tHolder.itemView.setTag(R.id.target, null);
				imageView.setImageBitmap(bitmap);
				CardView cv=((CardView) tHolder.itemView.findViewById(R.id.cardview));
				cv.setVisibility(View.VISIBLE);
			}
			@Override
			public final void onBitmapFailed(Drawable errorDrawable) {
				tHolder.itemView.setTag(R.id.target, null);
			}
			@Override
			public final void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		tHolder.itemView.setTag(R.id.target, newTarget);
		String thumbnailUrl = MediaUtils.getThumbnailUrl(documentPath, pdfAsset, pageNumber, thumbnailWidth);
		Picasso.with(context).load(thumbnailUrl).into(newTarget);
	}

	final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ThumbnailHolder(View v) {
			super(v);
			v.setOnClickListener(this);
		}
		@Override
		public final void onClick(View v) {
			// Reads the page number from the tag set by the last bind, so a recycled view reports
			// the page it currently shows.
			clickListener.onPageClick((Integer) itemView.getTag(R.id.position));
		}
	}

	@Override
	public final int getItemCount() {
		return pdfAsset.getNumberOfPages();
	}

	@Override
	public final long getItemId(int position) {
		// Positions are unique and stable for a fixed page count, so they serve directly as ids.
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		// All items share one layout, so there is a single view type.
		return 0;
	}

	public interface OnPageClickListener {
		public void onPageClick(int pageNumber);
	}
}

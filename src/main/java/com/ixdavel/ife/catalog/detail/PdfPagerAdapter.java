/*
 * A single-row RecyclerView adapter that shows one pdf node through a PdfViewHolder. The
 * constructor rejects any node whose content role type is not pdf. As a NodeLoadTask callback, it
 * redraws the row when a load returns a node.
 */
package com.ixdavel.ife.catalog.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.holder.PdfViewHolder;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.ui.skin.RoleSkinManager;

public class PdfPagerAdapter extends RecyclerView.Adapter implements NodeLoadTask.NodeCallback {
	private static final String TAG = "f";
	private final Activity activity;
	private final Node node;
	private final ItemView.ItemListener callback;

	public PdfPagerAdapter(final Activity activity, Node node, ItemView.ItemListener callback) {
		if (!node.getRole().getContentRole().getType().equals(ContentRole.Type.pdf.toString())) {
			throw new IllegalArgumentException("Unhandled role:" + node.getRole());
		}

		this.activity = activity;
		this.node = node;
		this.callback = callback;

		// The one row's id is the node id, so it keeps its identity across notifyDataSetChanged.
		setHasStableIds(true);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_detail_pdf, parent, false);
		RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);
		return new PdfViewHolder(activity, view);
	}

	@Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PdfViewHolder pdfViewHolder = (PdfViewHolder) holder;
		pdfViewHolder.pdfView.bindContentId(node.getId(), null);
		pdfViewHolder.pdfView.setListener(callback);
	}

	@Override
	public final int getItemCount() {
		// Always one row, the pdf itself.
		return 1;
	}

	@Override
    public final long getItemId(int position) {
		return node.getId();
	}

	@Override
	public final void onNodeLoaded(Node result) {
		// A null result leaves the current row as it is; only a loaded node triggers a redraw.
		if (result != null) {
			notifyDataSetChanged();
		}
	}
}

/*
 * A ViewPager adapter with one page per child of the given node, or a single page for the node
 * itself when it has no children. Each page is a pooled or newly inflated view that is skinned and
 * holds a vertical RecyclerView. The RecyclerView's adapter is chosen by the node's content role
 * type, and a NodeLoadTask is started for that node. The task is stored on the page view so
 * destroyItem can cancel it before the view returns to the pool.
 */
package com.ixdavel.ife.catalog.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides child elements of a node when scrolling to next pages.
 *
 */
public class NodePagerAdapter extends PagerAdapter {

	private static final String TAG = "g";
	final Activity activity;
	final List<Long> nodeIds;
	SkinManager skinManager;
	private final LayoutInflater inflater;
	private final ItemView.ItemListener catalogCallback;
	/**
	 * Page views released in destroyItem are reused by instantiateItem.
	 */
	private final ObjectPool<View> recycledViews = new ObjectPool<>();

	public NodePagerAdapter(Activity activity, long nodeId, ItemView.ItemListener callback) {
		this.activity = activity;
		this.catalogCallback = callback;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		nodeIds = new ArrayList<>();
		// The node must be cached. A non-empty child list gives one page per child in list order;
		// otherwise the node is the only page.
		Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeId);
		if (node.getChildren() != null && !node.getChildren().isEmpty()) {
			for (Node childId : node.getChildren()) {
				nodeIds.add(childId.getId());
			}
		} else {
			nodeIds.add(node.getId());
		}
	}

	@Override
    public final int getCount() {
		return nodeIds.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = recycledViews.acquire();
		if (view == null) {
			view = inflater.inflate(R.layout.page_detail, container, false);
		}
		// Skin is applied on every instantiation, so reused views are styled again too.
		RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);
		view.setTag(R.id.position, position);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		if (!activity.getResources().getBoolean(R.bool.large_screen)) {
			recyclerView.setPadding(0, 0, 0, 20);
		}
		Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeIds.get(position));

		NodeLoadTask asyncTask;
		RecyclerView.Adapter adapter;
		// Video nodes get an episode list and pdf nodes a single pdf row; any other type throws. A
		// null type throws on the equals call.
		if (node.getRole().getContentRole().getType().equals(ContentRole.Type.video.toString())) {
			adapter = new EpisodeListAdapter(activity, node.getId(), catalogCallback);
			asyncTask = new NodeLoadTask(activity, (EpisodeListAdapter) adapter, true);
		} else if (node.getRole().getContentRole().getType().equals(ContentRole.Type.pdf.toString())) {
			adapter = new PdfPagerAdapter(activity, node, catalogCallback);
			asyncTask = new NodeLoadTask(activity, (PdfPagerAdapter) adapter);
		} else {
			throw new IllegalArgumentException("Unhandled contentrole type:" + node.getRole().getContentRole().getType());
		}
		recyclerView.setAdapter(adapter);
		// The task loads the node by id and reports to the adapter it was built with.
		asyncTask.execute(node.getId());
		// Stored on the view so destroyItem can find and cancel this page's task; a reused view's
		// old tag is overwritten here.
		view.setTag(R.id.node_fetcher, asyncTask);

		container.addView(view);

		return view;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		new StringBuilder("getPageTitle pos=").append(position).append(", nodeid=").append(nodeIds.get(position));
		Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeIds.get(position));

		// The title comes from the content metadata's localized short title; null becomes an empty
		// string.
		CharSequence title = MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), activity).getShortTitle();
		return title != null ? title : "";
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object view) {
		final View view_ = (View) view;
		NodeLoadTask asyncTask = (NodeLoadTask) view_.getTag(R.id.node_fetcher);
		// Cancelling an AsyncTask means onPostExecute is not called, so a late result does not
		// reach this page's adapter after the view is pooled.
		asyncTask.cancel(true);
		container.removeView(view_);
		recycledViews.release(view_);
	}


	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

/*
 * Builds one skinned page per child node id and wraps each inflated layout in a
 * CustomMultipageView that shows that node's content. The views are kept in a map keyed by node
 * id. createItem gives the pager the node id as the page key, and onItemRemoved and destroy
 * release the tracked views. Taps inside a page reach onClick because this adapter is each page
 * view's click listener, and onClick starts the Intent stored on the tapped view.
 */
package com.ixdavel.ife.web.multipagecustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MetadataI18n;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.R;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter showing one custom page per child node.
 */
class ContentPagerAdapter extends ListPagerAdapter implements View.OnClickListener, Destroyable {

    @SuppressWarnings("unused")
    private static final String TAG = "b";

    private final Activity activity;
    private final ServerDataProvider dataProvider;
    private final LayoutInflater inflater;
    /**
     * Every page view created is tracked here by its node id, until the pager drops its page or
     * destroy() runs.
     */
    private final Map<Long, CustomMultipageView> pageViews = new HashMap<Long, CustomMultipageView>();
    private final String contentRoleUuid;

    public ContentPagerAdapter(Activity activity, String contentRoleUuid, List<Long> content) {
        super(content);

        this.activity = activity;
        this.contentRoleUuid = contentRoleUuid;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataProvider = ServerDataProvider.getInstance(activity);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title comes from the cached node's locales as picked by
        // MediaUtils.findLocalizedItem, so the node at this position must already be in the
        // provider's cache.
        MetadataI18n locale = MediaUtils.findLocalizedItem(dataProvider.getNodeFromCache((Long) getItem(position)).getContent().getMetadata().getLocales(), activity);

        // A short title is preferred. A null or empty one falls back to the full title.
        if (TextUtils.isEmpty(locale.getShortTitle())) {
            return locale.getTitle();
        } else {
            return locale.getShortTitle();
        }
    }

    @Override
    public void onClick(View v) {
        // Only views that carry an Intent under the R.id.data tag may report clicks here, because
        // the tag is cast and started without a check.
        activity.startActivity((Intent) v.getTag(R.id.data));
    }

    @Override
    public void destroy() {
        // The map is cleared after release, so a second call does nothing.
        for (Destroyable pageView : pageViews.values()) {
            pageView.destroy();
        }
        pageViews.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        pageViews.isEmpty();
    }

    @Override
    public final void onItemRemoved(int position, View view) {
        // The page's key is its node id, as createItem returns it.
        pageViews.remove(view.getTag(R.id.data)).destroy();
    }

    @Override
    public final Object createItem(ViewGroup container, int position) {
        Long id = (Long) getItem(position);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.page_multipage_custom, container, false);

        // apply the role's skin to the page
        final RoleSkinManager roleSkinManager = RoleSkinManager.getRoleInstance(activity);
        // The skin is applied to the fresh layout before CustomMultipageView is built on it and
        // before it is added to the container.
        roleSkinManager.applySkin(activity, view);

        // Passing this adapter as the listener routes taps inside the page to onClick.
        final CustomMultipageView flow = new CustomMultipageView(contentRoleUuid, view, this, CustomMultipageView.ContentMode.MODE_GALLERY);
        flow.setNodeId(id);
        // The page is tracked under its id so that onItemRemoved or destroy can release it later.
        // A repeated id replaces the earlier entry.
        pageViews.put(id, flow);

        container.addView(view);

        // Returning the id rather than the view makes the node id the object the pager uses to
        // match pages.
        return id;
    }
}

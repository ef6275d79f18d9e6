/*
 * Shows one page of a multipage custom service. It reads the parent service's node id, its title
 * and the page's node id from the intent, then renders that page into the content view through a
 * CustomMultipageView, with this activity as its click listener. Clicks start the Intent stored on
 * the clicked view, and onDestroy releases the drawer helper and the page view.
 */
package com.ixdavel.ife.web.multipagecustom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.R;
/**
 * Screen showing a single page of a multipage custom service.
 */
public class MultipageCustomDetailActivity extends TrackedActivity implements View.OnClickListener {

    @SuppressWarnings("unused")
    private static final String TAG = MultipageCustomDetailActivity.class.getSimpleName();

    /**
     * These names are the intent extra keys, passed through name() by the sender and the reader
     * alike.
     */
    public enum Extra {
        Title,
        HtmlId;
    }

    private long nodeId;
    private Long htmlId;
    private CustomMultipageView pageView;
    private ShortcutDrawer drawerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_multipage_custom_detail);

        final RoleSkinManager roleSkinManager = RoleSkinManager.getRoleInstance(this);
        roleSkinManager.applySkin(this, findViewById(android.R.id.content));

        nodeId = getIntent().getLongExtra("service.node.id", -1);
        // The page id defaults to 0 when the extra is absent.
        htmlId = getIntent().getLongExtra(Extra.HtmlId.name(), 0);

        TextView banner = (TextView) findViewById(R.id.banner);
        banner.setText(getIntent().getStringExtra(Extra.Title.name()));

        Node node = ServerDataProvider.getInstance(this).getNodeFromCache(nodeId);
        // The content role uuid comes from the parent service node, which must be in the cache,
        // while the page itself is chosen by htmlId.
        pageView = new CustomMultipageView(node.getRole().getContentRole().getUuid(), (ViewGroup)findViewById(R.id.content), this, CustomMultipageView.ContentMode.MODE_GALLERY);
        pageView.setNodeId(htmlId);

        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
        drawerHelper = new ShortcutDrawer(this, banner);
        drawer.setDrawerListener(drawerHelper);
    }

    @Override
    protected final String[] getDisplayTags() {
        // The tracking labels combine the page's node id with its service's node id.
        return getDetailLabels(htmlId, nodeId);
    }

    @Override
    public void onClick(View v) {
        startActivity((Intent) v.getTag(R.id.data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both helpers are assigned unconditionally in onCreate, so they are released here without
        // null checks.
        drawerHelper.destroy();
        pageView.destroy();
    }
}

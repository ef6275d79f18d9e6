/*
 * Shows one content node in full. The banner shows the title passed in by the caller, and the
 * node's own localized title appears above its HTML. The HTML loads into a WebView under the
 * service node's content role. An image sized to the screen width is loaded with Picasso, and a
 * drawer toggle is attached to the banner. Both node ids come from intent extras, and onDestroy
 * releases the drawer and the WebView.
 */
package com.ixdavel.ife.web.multipage;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;

public class MultipageDetailActivity extends TrackedActivity {

    private static final String TAG = MultipageDetailActivity.class.getSimpleName();
    private ShortcutDrawer drawerToggle;
    /**
     * Id of the content node shown here, read from the HtmlId extra.
     */
    private long htmlId;
    private long serviceNodeId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_multipage_detail);

        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        // Missing extras default to 0 here.
        serviceNodeId = getIntent().getLongExtra("service.node.id", 0L);
        htmlId = getIntent().getLongExtra(ExtraKey.HtmlId.name(), 0L);
        // The content node is dereferenced without a check, so the caller must pass an id that is
        // already cached.
        Node item = ServerDataProvider.getInstance(this).getNodeFromCache(htmlId);

        TextView banner = (TextView) findViewById(R.id.banner);
        // The banner shows the service title from the caller, not this node's title.
        banner.setText(getIntent().getStringExtra(ExtraKey.Title.name()));

        TextView title = (TextView) findViewById(R.id.text_title);
        title.setText(MediaUtils.findLocalizedItem(item.getContent().getMetadata().getLocales(), this).getTitle());

        webView = (WebView) findViewById(R.id.webview);

        Node serviceNode = ServerDataProvider.getInstance(MultipageDetailActivity.this).getNodeFromCache(serviceNodeId);
        // The service node's content role uuid is passed so the HTML is loaded for that role.
        WebViewUtils.loadHtmlContent(serviceNode.getRole().getContentRole().getUuid(), item.getHtml(), webView, true, this);

        // load image
        ImageView image = (ImageView) findViewById(R.id.image_picture);
        String url = MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(this), item.getHtml().getMetadata().getMedias(),
                MediaRole.Uuid.ImageHtml, new Point(ViewUtils.getScreenSize(this).x, 0), this);
        Picasso.with(this).load(url).into(image);

        // setup navigation drawer
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ShortcutDrawer(this, banner);
        drawerLayout.setDrawerListener(drawerToggle);

    }

    /**
     * The name() strings of these constants are the intent extra keys, shared with
     * MultipageActivity.openDetail.
     */
    public enum ExtraKey {
        Title,
        HtmlId;
    }

    @Override
    protected final String[] getDisplayTags() {
        // Display tags combine the content node id with its service node id.
        return getDetailLabels(htmlId, serviceNodeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set in onCreate, so they are assumed present by the time the activity is
        // destroyed.
        drawerToggle.destroy();
        webView.destroy();
    }
}

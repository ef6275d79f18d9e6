/*
 * Shows one cached service node's HTML in a JavaScript-enabled WebView, loading either a URL
 * passed in the intent or the page of a chosen service child. onCreate picks the theme, title and
 * close banners from the fullscreen extra and the node's content role, then wires Jockey so the
 * page can raise events that answer back, relaunch this activity fullscreen or open an external
 * browser. Back presses first step through web history, optionally behind a confirmation dialog,
 * and are ignored while the entry transition runs.
 */
package com.ixdavel.ife.web.html;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Context;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.BannerFilter;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.R;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for displaying HTML in the WebView
 */
public class HtmlActivity extends TrackedActivity {
    /** Extras to be given at initialization */
    public enum ExtraKey {
        /** Whether to show the activity full screen */
        RotatableFullScreen,
        /** Optional URL to load in Webview instead of the default HTML */
        CustomUrl
    }

    /**
     * Loaded in onCreate and read again by getDisplayTags.
     */
    private Node node;
    private ShortcutDrawer drawerListener;
    WebView webView;
    Jockey jockey;
    /**
     * Set from the service's dynamic field JSON; stays false when that field is empty, malformed
     * or lacks the key.
     */
    private boolean closeOnBackPress;
    static final String TAG = "HtmlActivity";
    private ActivityTransition transition;

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @SuppressLint ("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ServerDataProvider db = ServerDataProvider.getInstance(this);
        // A missing extra yields id -1; the node is used straight away, so the cache must hold a
        // node for the id.
        node        = db.getNodeFromCache(getIntent().getLongExtra("service.node.id", -1));
        // Role-based fullscreen also shows the close banner, while the intent flag alone only
        // hides the title.
        boolean isFullScreen = node.getRole().getContentRole().getUuid().equals(ContentRole.Uuid.serviceHtmlFullscreen.toString());
        final boolean fullscreen = getIntent().getBooleanExtra(ExtraKey.RotatableFullScreen.name(), false) || isFullScreen;

        if (fullscreen) {
            // when fullscreen in tablet mode, transparent status bar
            ActivityThemer.getInstance().applyTheme(this,
                    getResources().getBoolean(R.bool.large_screen) ? ActivityThemer.ThemeMode.Transparent : ActivityThemer.ThemeMode.Normal,
                    4);
        } else {
            ActivityThemer.getInstance().applyTheme(this,
                    getResources().getBoolean(R.bool.large_screen) ? ActivityThemer.ThemeMode.Transparent : ActivityThemer.ThemeMode.Normal);
        }

        setContentView(R.layout.activity_service_html);
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Null when absent, which skips the suffix search below.
        String linkSuffix = getIntent().getStringExtra(NavigationPanel.LinkSuffixKind.LinkSuffix.name());
        User user = db.getCachedUser();

        // Pending parameters banner
        if (node.getService().getAuth() != null &&
                BannerFilter.hasPendingParameters(this, node.getService().getAuth().getParameters(), user)) {
            // Shown only when the service has auth data and BannerFilter reports parameters still
            // pending for the cached user.
            RelativeLayout root = (RelativeLayout) findViewById(R.id.content);
            BannerFilter bannerFilter = new BannerFilter(this, root, node.getId(),
                    node.getService().getAuth().getParameters(), user);
            bannerFilter.show();
        }
        // title
        TextView banner = (TextView) findViewById(R.id.banner);
        ViewGroup bannerClose = (ViewGroup)findViewById(R.id.banner_close);

        final String title = MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), this).getTitle();

        if (fullscreen) {
            // if fullscreen, we hide the title banner
            banner.setVisibility(View.GONE);
        } else {
            banner.setText(title);
        }

        // Both the close button and the title in the close banner finish the activity.
        if (isFullScreen) {
            final View.OnClickListener finish = new View.OnClickListener() {
                @Override
                public void onClick(View v) { finish(); }
            };

            bannerClose.findViewById(R.id.button_close).setOnClickListener(finish);
            bannerClose.findViewById(R.id.banner_close_title).setOnClickListener(finish);
            bannerClose.setVisibility(View.VISIBLE);
            ((TextView) bannerClose.findViewById(R.id.banner_close_title)).setText(title);
        }
        else{
            bannerClose.setVisibility(View.GONE);
        }

        // A custom URL takes precedence and the service children are not consulted.
        if (getIntent().hasExtra(ExtraKey.CustomUrl.name())) {
            WebViewUtils.loadUrlWithCookies(getIntent().getStringExtra(ExtraKey.CustomUrl.name()),
                    webView, false);
        } else {
            ServiceChild serviceChild = null;
            if (linkSuffix != null) {
                for (ServiceChild child : node.getService().getServiceChildren()) {
                    String currentHtmlSuffix = MediaUtils.findLocalizedItem(child.getNode().getHtml().getLocales(), this).getUrl();
                    // The query is cut at the first question mark before matching:
                    // "pages/menu.html?x=1" becomes "pages/menu.html" and matches the suffix
                    // "menu.html". A question mark at index 0 is kept.
                    int i = currentHtmlSuffix.indexOf("?");
                    if ( i > 0){
                    	currentHtmlSuffix = currentHtmlSuffix.substring(0, i);
                    }
                    if (currentHtmlSuffix.endsWith(linkSuffix)) {
                        serviceChild = child;
                        break;
                    }
                }
            }
            // Fallback order is the only child, then the first child marked as index, then the
            // first child; an empty children list makes get(0) throw IndexOutOfBoundsException.
            if (serviceChild == null) {
                List<ServiceChild> children = node.getService().getServiceChildren();
                if (children.size() == 1)
                    serviceChild = children.get(0);
                else {
                    for (ServiceChild child : children) {
                        if (child.getHtmlDetail() != null && child.getHtmlDetail().getIsIndex()) {
                            serviceChild = child;
                            break;
                        }
                    }
                }
                // no index page: fall back to the first child
                if (serviceChild == null) {
                    serviceChild = children.get(0);
                }
            }
            WebViewUtils.loadHtmlContent(node.getRole().getContentRole().getUuid(),
                    serviceChild.getNode().getHtml(), webView, false, this);
        }

        // animation
        List<ActivityTransition.AnimatedView> views = new ArrayList<>();
        views.add(new ActivityTransition.AnimatedView(banner, ActivityTransition.AnimatedView.SlideDirection.FADE));
        views.add(new ActivityTransition.AnimatedView(webView, ActivityTransition.AnimatedView.SlideDirection.FADE));

        ImageView screenshotImageView = (ImageView) findViewById(R.id.image);
        ActivityTransition.ScreenshotView screenshotView = new ActivityTransition.ScreenshotView(screenshotImageView, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate);
        transition = new ActivityTransition(this, screenshotView, views);

        // The entry animation runs only on a fresh start whose intent carries all transition
        // extras. The shared bitmap is cleared after use so a later launch does not pick it up.
        if (savedInstanceState == null && ActivityTransition.hasAllExtras(getIntent())) {
            screenshotImageView.setImageBitmap(ActivityUtils.pendingBitmap);
            ActivityUtils.pendingBitmap = null;
            transition.runAnimation(ActivityTransition.AnimationType.EnterCompleteAnimation, null);
        }

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer listener exists only when the layout has a drawer_layout; onDestroy checks
        // for null for this reason.
        if (drawerLayout != null) {
            drawerListener = new ShortcutDrawer(this, banner);
            drawerLayout.setDrawerListener(drawerListener);
        }

        webView.getSettings().setDomStorageEnabled(true);

        // Jockey
        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Inject the Jockey and bridge scripts once the page is loaded
                WebViewUtils.injectScriptFromRaw(HtmlActivity.this.webView, R.raw.jockey);
                WebViewUtils.injectScriptFromRaw(HtmlActivity.this.webView, R.raw.bridge);
            }
        };
        jockey = JockeyImpl.getDefault();
        jockey.configure(webView);
        // The page client is handed to Jockey rather than set on the WebView directly.
        jockey.setWebViewClient(client);
        jockey.setOnValidateListener(new Jockey.OnValidateListener() {
            @Override
            public boolean validate(final String url) {
                boolean result = false;
                try {
                    // Takes the text before the first colon and accepts the URL only when it
                    // equals the host taken from the server host, the current media URL or the web
                    // URL; a URISyntaxException from any of these rejects it.
                    String protocol = url.split(":")[0];
                    Context context = ServerDataProvider.getInstance(HtmlActivity.this).getCachedContext();
                    result = WebViewUtils.getHostFromUrl(context.getServerHost()).equals(protocol)
                            || (WebViewUtils.getHostFromUrl(context.currentMediaUrl()).equals(protocol))
                            || (WebViewUtils.getHostFromUrl(context.getWebUrl()).equals(protocol));
                    return result;
                }
                catch (URISyntaxException e) {
                    new StringBuilder("URISyntaxException ").append(e.getMessage());
                }
                return false;
            }
        });
        jockey.on("payment-success", new JockeyHandler() {

            @Override
            protected void doPerform(Map<Object, Object> payload) {
                new StringBuilder("Jockey payment-success :: payload :: ").append(payload);
                // Replies with success-received and no payload.
                HtmlActivity.this.jockey.send("success-received", webView, null);
            }
        });
        jockey.on("setAppVariable", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                new StringBuilder("Jockey setAppVariable :: payload :: ").append(payload);

                // The page names its reply event in responseEvent; without it nothing is sent
                // back.
                if (payload != null && payload.containsKey("responseEvent")) {

                    Map<String, Object> payloadReturn = new HashMap<>();
                    payloadReturn.put("success", "success");
                    HtmlActivity.this.jockey.send((String) payload.get("responseEvent"), webView, payloadReturn);
                }

            }
        });
        jockey.on("getAppVariable", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                new StringBuilder("Jockey getAppVariable :: payload :: ").append(payload);

                if (payload != null && payload.containsKey("responseEvent")) {

                    Map<String, Object> payloadReturn = new HashMap<>();
                    payloadReturn.put("key", "testSam");
                    payloadReturn.put("value", "toto");
                    HtmlActivity.this.jockey.send((String) payload.get("responseEvent"), webView, payloadReturn);
                }
            }
        });
        jockey.on("iframe-fullscreen", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                new StringBuilder("Jockey iframe-fullscreen :: payload :: ").append(payload);
                // Copies all current extras, including the node id, so the new instance shows the
                // same node with the custom URL from the payload after placeholder replacement.
                // This WebView then goes back one history entry.
                Intent intent = new Intent(HtmlActivity.this, HtmlActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra(HtmlActivity.ExtraKey.RotatableFullScreen.name(), true);
                intent.putExtra(ExtraKey.CustomUrl.name(),
                        ServerDataProvider.getInstance(HtmlActivity.this).replaceServerPlaceholders((String) payload.get("url")));
                HtmlActivity.this.startActivity(intent);
                webView.goBack();
            }
        });
        jockey.on("open-browser", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                new StringBuilder("Jockey open-browser :: payload :: ").append(payload);
                // Opens the placeholder-resolved payload URL with ACTION_VIEW, then steps this
                // WebView back one history entry.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(ServerDataProvider.getInstance(HtmlActivity.this).replaceServerPlaceholders(payload.get("url").toString())));
                HtmlActivity.this.startActivity(intent);
                webView.goBack();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        // Dynamic service options
        if (!TextUtils.isEmpty(node.getService().getMetadata().getDynamicField())) {
            try {
                JSONObject dynamicFields = new JSONObject(node.getService().getMetadata().getDynamicField());
                if (dynamicFields.has("close_on_backpress")) {
                    closeOnBackPress = dynamicFields.getBoolean("close_on_backpress");
                } else {
                    closeOnBackPress = false;
                }
            } catch (JSONException e) {
                // silent
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (drawerListener != null) drawerListener.destroy();

        // Removes the registered handlers from Jockey before the WebView is destroyed.
        if (jockey != null) {
            jockey.off("payment-success");
            jockey.off("setAppVariable");
            jockey.off("getAppVariable");
            jockey.off("iframe-fullscreen");
        }

        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // back key interaction only available when animation is complete
        if (transition.isAnimating()) {
            return;
        }

        // With no web history the activity handles back as usual. Otherwise closeOnBackPress shows
        // a confirmation whose OK button leaves the activity instead of going back in the page,
        // and Cancel keeps the current page.
        if (!webView.canGoBack()) {
            super.onBackPressed();
        } else {
            if (closeOnBackPress) {
                ServerDataProvider db = ServerDataProvider.getInstance(this);
                AlertDialog.Builder d = new AlertDialog.Builder(this).setMessage(
                        db.translate("common_exit_internet_pack_message"))
                        .setPositiveButton(db.translate("common_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HtmlActivity.super.onBackPressed();
                            }
                        })
                        .setNegativeButton(db.translate("common_cancel"), null);
                d.show();
            } else {
                webView.goBack();
            }
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        // Tags come from the labels of the node loaded in onCreate.
        return getServiceLabels(node.getId());
    }
}

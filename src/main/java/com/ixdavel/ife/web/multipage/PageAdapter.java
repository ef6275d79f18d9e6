/*
 * Pager adapter over a list of child node ids, with each item being its own node id. Creating a
 * page inflates page_multipage, loads the node's HTML into a WebView and adds the page to the
 * container. After the first layout it loads the node's image twice: once cropped, and once
 * cropped and blurred for the description area. Every WebView created is tracked in a set and
 * destroyed when its page is removed. The localized node titles become the tab labels.
 */
package com.ixdavel.ife.web.multipage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.BlurTransformation;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PageAdapter extends ListPagerAdapter {

    static final String TAG = PageAdapter.class.getSimpleName();
    private final LayoutInflater inflater;
    final Activity activity;
    final ServerDataProvider contentManager;
    /**
     * The service node id, separate from the page node ids; it is used to find the content role
     * for loading HTML.
     */
    private final long nodeId;
    /**
     * Pages whose WebView is still alive; onItemRemoved removes and destroys each one.
     */
    private final Set<WebView> webViews = new HashSet<>();

    public PageAdapter(Activity activity, long nodeId, List<Long> items) {
        super(items);
        this.activity = activity;
        this.nodeId = nodeId;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentManager = ServerDataProvider.getInstance(activity);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The localized title becomes the tab label when TabLayout is bound to the pager.
        Node node = contentManager.getNodeFromCache((Long) getItem(position));
        return MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), activity).getTitle();
    }

    @Override
    public Object createItem(final ViewGroup container, int position) {

        // create new view for page
        final Long nodeId = (Long) getItem(position);
        final View view = inflater.inflate(R.layout.page_multipage, container, false);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);

        // On large screens with arrows, padding makes room for an arrow. It goes on the left side
        // normally and on the right when reversed is true.
        if (activity.getResources().getBoolean(R.bool.feature_navigation_arrows)
                && activity.getResources().getBoolean(R.bool.large_screen)) {
            View webViewContainer = view.findViewById(R.id.webview_container);
            webViewContainer.setPadding(
                    webViewContainer.getPaddingLeft() + ((reversed) ? 0 :
                            activity.getResources().getDimensionPixelSize(R.dimen.multipage_navigation_arrow_padding)),
                    webViewContainer.getPaddingTop(),
                    webViewContainer.getPaddingRight() + ((reversed) ?
                            activity.getResources().getDimensionPixelSize(R.dimen.multipage_navigation_arrow_padding) : 0),
                    webViewContainer.getPaddingBottom());
        }

        final WebView webView = (WebView) view.findViewById(R.id.webview);
        webViews.add(webView);

        Node item = contentManager.getNodeFromCache(nodeId);
        if (webViews.contains(webView)) {
            Node serviceNode = ServerDataProvider.getInstance(activity).getNodeFromCache(this.nodeId);
            // The HTML loads under the service node's content role, not the page node's.
            WebViewUtils.loadHtmlContent(serviceNode.getRole().getContentRole().getUuid(), item.getHtml(), webView, true, activity);
        }

        // add the view to the viewpager
        container.addView(view);
        final ImageView picture = (ImageView) view.findViewById(R.id.image_picture);
        final ImageView description = (ImageView) view.findViewById(R.id.image_description);

        // The container has no measured size until it is laid out, so the image size is worked out
        // in this callback.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // sizes must be multiples of 4
                        Point size = new Point(container.getMeasuredWidth() / 2 - container.getMeasuredWidth() / 2 % 4,
                                container.getMeasuredHeight() - container.getMeasuredHeight() % 4);
                        // The listener removes itself so each page computes its size and loads its
                        // images only once.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Node item = contentManager.getNodeFromCache(nodeId);
                        String url = MediaUtils.getUrlForMediaRole(contentManager, item.getHtml().getMetadata().getMedias(),
                                MediaRole.Uuid.ImageHtml, size, container.getContext());
                        // The same URL loads twice: plain into the picture view, and blurred into
                        // the description view, both crops starting at the image origin.
                        Picasso.with(activity).load(url).transform(new
                                CropTransformation(size.x, size.y, CropTransformation.CropType
                                .StartCrop)).into(picture);
                        Picasso.with(activity).load(url).transform(new CropTransformation(size.x,
                                size.y, CropTransformation.CropType.StartCrop)).transform(new
                                BlurTransformation(activity)).into(description);
                    }
                }
        );

        // The node id is returned as this page's key object.
        return nodeId;
    }

    @Override
    public final void onItemRemoved(int position, View view) {
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webViews.remove(webView);
        webView.destroy();
    }
}

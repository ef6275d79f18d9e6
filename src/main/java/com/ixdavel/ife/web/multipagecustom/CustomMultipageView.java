/*
 * Fills one page of a multipage screen from a cached node. It shows the node's localized title and
 * short title, its HTML body in a WebView, and its images in a pager and/or a container. It can
 * also add a date, an address and map, calendar and email buttons built from the metadata's
 * dynamic JSON field. The constructor looks up every child view by id; any of them may be absent,
 * so each later use is null-checked. It wires the buttons to this object and prepares a long date
 * format in the destination time zone from the cached navigation summary. setNodeId must be called
 * to fill the views. onClick reads the stored id back to reload the node for tracking, then
 * forwards the click to the caller's listener. Each button carries its prepared Intent as a tag
 * under R.id.data and is shown only when some activity resolves that intent.
 */
package com.ixdavel.ife.web.multipagecustom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Metadata;
import com.ixdavel.ife.model.MetadataI18n;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.AdvancedViewPager;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.WebViewUtils;
import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMultipageView implements OnClickListener, Destroyable {

    /**
     * Taken from the parent view and used for every provider, resource and package-manager lookup.
     */
    private final Context context;
    private final String pageName;
    /**
     * Receives every button click after tracking, and is attached directly to the clickable
     * layout.
     */
    private final OnClickListener clickListener;

    private boolean destroyed;
    /**
     * Set by setNodeId; onClick reloads the node from the cache with it, so it must be set before
     * any button can be clicked.
     */
    private Long nodeId;
    /**
     * Bound to the main looper so the localize button's visibility changes on the UI thread,
     * whatever thread the localize check runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View clickableLayout;
    private final TextView titleView;
    private final TextView shortTitleView;
    private final TextView dateView;
    private final TextView addressView;
    private final WebView webView;
    private final ViewGroup container;
    private final AdvancedViewPager pager;
    private final View agendaButton;
    private final View shareButton;
    private final View localizeButton;
    /**
     * Time zone of the destination, if known
     */
    private final TimeZone timeZone;
    /**
     * Long locale date style, set to the destination zone when one is known and otherwise left in
     * the device default zone.
     */
    private final DateFormat dateFormat;

    /**
     * MODE_MEDIA takes images from the content metadata's medias; any other value takes them from
     * the gallery items.
     */
    private final int mode;

    /**
     * The parent must already hold the inflated layout. Views missing from it come back null and
     * are skipped everywhere below.
     */
    public CustomMultipageView(String pageName, ViewGroup parent, OnClickListener listener, int mode) {
        this.context = parent.getContext();
        this.mode = mode;
        this.pageName = pageName;

        NavigationSummary summary = ServerDataProvider.getInstance(parent.getContext()).getCachedNavigationSummary();
        // Without a cached summary the zone stays null, so calendars and formatting fall back to
        // the device zone; TimeZone.getTimeZone returns GMT for an unrecognized id.
        this.timeZone = summary != null ? TimeZone.getTimeZone(summary.getTo().getTimezone()) : null;
        dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }

        this.clickListener = listener;

        titleView = ((TextView) parent.findViewById(R.id.text_title));
        shortTitleView = ((TextView) parent.findViewById(R.id.text_short_title));
        dateView = (TextView) parent.findViewById(R.id.text_date);
        addressView = (TextView) parent.findViewById(R.id.text_address);
        webView = ((WebView) parent.findViewById(R.id.webview));

        // Adds the arrow padding dimension on both sides while keeping the existing padding, e.g.
        // 16px existing plus a 48px dimension gives 64px left and right.
        if (parent.getResources().getBoolean(R.bool.feature_navigation_arrows) && context.getResources().getBoolean(R.bool.large_screen)) {
            View webLayout = parent.findViewById(R.id.webview_container);

            webLayout.setPadding(
                    webLayout.getPaddingLeft() + parent.getResources().getDimensionPixelSize(R.dimen.multipage_navigation_arrow_padding),
                    webLayout.getPaddingTop(),
                    webLayout.getPaddingRight() + parent.getResources().getDimensionPixelSize(R.dimen.multipage_navigation_arrow_padding),
                    webLayout.getPaddingBottom());
        }

        pager = (AdvancedViewPager) parent.findViewById(R.id.pager_event);

        localizeButton = parent.findViewById(R.id.button_localize);
        if (localizeButton != null) {
            localizeButton.setOnClickListener(this);
        }
        agendaButton = parent.findViewById(R.id.button_agenda);
        if (agendaButton != null) {
            agendaButton.setOnClickListener(this);
        }
        shareButton = parent.findViewById(R.id.button_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
        container = (ViewGroup) parent.findViewById(R.id.container);

        // Clicks here go straight to the caller's listener without a tracking event; loadContent
        // stores the node id in its tag.
        this.clickableLayout = parent.findViewById(R.id.layout_clickable);
        if (clickableLayout != null) {
            clickableLayout.setOnClickListener(listener);
        }

    }

    /**
     * Expects the node to already be in the provider's cache, because loadContent reads it without
     * checking.
     */
    public final void setNodeId(Long nodeId) {
        // remember the node id, so we can retrieve details later
        this.nodeId = nodeId;

        // retrieve the node item
        Node node = ServerDataProvider.getInstance(context).getNodeFromCache(nodeId);

        // load the content
        loadContent(pageName, node);
    }

    /**
     * Order matters: texts and HTML first, then images, then all optional extras are hidden and
     * rebuilt from the dynamic field.
     */
    private void loadContent(String pageName, final Node node) {
        if (clickableLayout != null) {
            clickableLayout.setTag(R.id.data, node.getId());
        }

        final Metadata metadata = node.getHtml().getMetadata();
        // Picks the locale entry matching the context; title, short title and calendar description
        // all come from it.
        final MetadataI18n i18n = MediaUtils.findLocalizedItem(metadata.getLocales(), context);

        if (titleView != null) {
            titleView.setText(i18n.getTitle());
        }
        if(shortTitleView != null) {
            shortTitleView.setText(i18n.getShortTitle());
        }

        if (webView != null) {
            WebViewUtils.loadHtmlContent(pageName, node.getHtml(), webView, true, context);
        }

        final List<MediaItem> mediaItems = new ArrayList<MediaItem>();
        // Only media whose role uuid matches the expected image role are kept, so an empty list
        // simply yields an empty pager and no container images.
        if(mode == ContentMode.MODE_MEDIA) {
            for (MediaItem mediaItem : node.getContent().getMetadata().getMedias()) {
                if (MediaRole.Uuid.ImageHtml.toString().equals(mediaItem.getRole().getUuid())) {
                    mediaItems.add(mediaItem);
                }
            }
        } else {
            for(GalleryItem item : node.getContent().getGallery().getItems()) {
                if (MediaRole.Uuid.ImageHtmlGallery.toString().equals(item.getMedia().getRole().getUuid())) {
                    mediaItems.add(item.getMedia());
                }
            }
        }

        // attach pager to event images
        if (pager != null) {
            // Reusing an existing adapter means a new node just swaps its items; a fresh adapter
            // also gets touch stealing and auto-paging that stops once the user touches the pager.
            if (pager.getAdapter() instanceof MediaImagePagerAdapter) {
                ((MediaImagePagerAdapter)pager.getAdapter()).setItems(mediaItems);
            } else {
                pager.setAdapter(new MediaImagePagerAdapter(context, mediaItems));
                pager.setStealTouchEventsFromParent(true);
                pager.setAutoPagingMode(AdvancedViewPager.AutoPagingMode.UntilTouched);
            }
        }
        // load images in container, sized once the layout is measured
        if (container != null) {
            for (final MediaItem media : mediaItems) {
                // Inflated with attachToRoot false so the view can be added explicitly after its
                // layout listener is registered.
                final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.event_image_view, container, false);
                // One-shot listener: it removes itself on the first layout pass, then uses the
                // image view's measured size to choose the best media URL.
                container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        String imageURL = MediaUtils.getBestMediaUrl(ServerDataProvider.getInstance(context), media, new Point(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), context);

                        // fit and centerCrop make Picasso scale the image to the view's bounds and
                        // crop the overflow.
                        Picasso.with(context).load(imageURL)
                                .fit()
                                .centerCrop()
                                .into(imageView);
                    }
                });
                // Adding the view triggers the layout pass that fires the listener registered
                // above.
                container.addView(imageView);
            }
        }

        // reset time and localisation if neccessary
        if (dateView != null) {
            // Hiding every extra first keeps a previously loaded node's date, address or buttons
            // from lingering when the new node lacks them.
            dateView.setVisibility(View.GONE);
        }
        if (addressView != null) {
            addressView.setVisibility(View.GONE);
        }
        if (agendaButton != null) {
            agendaButton.setVisibility(View.GONE);
        }
        if (shareButton != null) {
            shareButton.setVisibility(View.GONE);
        }
        if (localizeButton != null) {
            localizeButton.setVisibility(View.GONE);
        }
        // The JSON is parsed only when a date view exists and the field is non-empty, so address,
        // map, calendar and share buttons also depend on the date view being present.
        if (dateView != null && !TextUtils.isEmpty(metadata.getDynamicField())) {
            try {

                final JSONObject object = new JSONObject(metadata.getDynamicField());
                if(object.has("start_at")) {
                    // Both calendars use the destination zone, so the same-day test compares local
                    // days there rather than on the device.
                    Calendar startTime = (timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance());
                    Calendar endTime = (timeZone != null ? Calendar.getInstance(timeZone) : Calendar.getInstance());
                    startTime.setTime(JsonHelper.getDate(object, "start_at", context));
                    endTime.setTime(JsonHelper.getDate(object, "end_at", context));

                    Map<String, String> keyValues = new HashMap<String, String>();
                    // The start date is always passed as start_at; end_at is added only for the
                    // several-days message.
                    keyValues.put("start_at", dateFormat.format(startTime.getTime()));

                    final String date;
                    // Example: start at 10:00 and end at 18:00 on the same day of the same year
                    // gives the one-day text with only the start date. An end two days later gives
                    // the several-days text with both dates.
                    if(startTime.get(Calendar.YEAR) == endTime.get(Calendar.YEAR) && startTime.get(Calendar.DAY_OF_YEAR) == endTime.get(Calendar.DAY_OF_YEAR)) {
                        date = ServerDataProvider.getInstance(context).translateWithParams("navigation_event_one_day", keyValues);
                    } else {
                        keyValues.put("end_at", dateFormat.format(endTime.getTime()));
                        date = ServerDataProvider.getInstance(context).translateWithParams("navigation_event_several_days", keyValues);
                    }
                    dateView.setText(date);
                    dateView.setVisibility(View.VISIBLE);
                }

                if (addressView != null && object.has("address")) {
                    addressView.setText(JsonHelper.getString(object, "address"));
                    addressView.setVisibility(View.VISIBLE);
                }
                if (localizeButton != null && object.has("lat") && object.has("lon")) {
                    // The check runs in a runnable posted through AppBootstrap. It only acts if
                    // the app is visible at that moment, and the visibility change is posted back
                    // through the main handler.
                    AppBootstrap.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isAppVisible()) {
                                try {
                                    // check lat, lon only
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                    // Builds a geo query with the coordinates and the short title
                                    // as label, e.g. lat "1.5", lon "2.5", title "Hall" gives
                                    // geo:0,0?q=1.5,2.5(Hall).
                                    intent.setData(Uri.parse(String.format(Locale.US, "geo:0,0?q=%s,%s(%s)", object.getString("lat"), object.getString("lon"), i18n.getShortTitle())));
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        // The tag is set before the button is shown, so the
                                        // listener always finds an intent on a visible button.
                                        localizeButton.setTag(R.id.data, intent);

                                        final View localizeView = localizeButton;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                localizeView.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // should not happen
                                }
                            }
                        }
                    });
                }
                // All four keys are required. The begin and end extras are epoch milliseconds, and
                // the location joins location and address with a comma.
                if (agendaButton != null && object.has("location") && object.has("address") && object.has("start_at") && object.has("end_at")) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.putExtra(CalendarContract.Events.TITLE, i18n.getTitle());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, JsonHelper.getDate(object, "start_at", context).getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, JsonHelper.getDate(object, "end_at", context).getTime());
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, JsonHelper.getString(object, "location") + ", " + JsonHelper.getString(object, "address"));
                    // The description comes from the localized entry's own dynamic field. If that
                    // is not valid JSON, the outer catch ends processing and the share button is
                    // not built.
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, JsonHelper.getString(new JSONObject(i18n.getDynamicField()), "short_description"));

                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        agendaButton.setTag(R.id.data, intent);
                        agendaButton.setVisibility(View.VISIBLE);
                    }
                }
                // Markup comes from the localized HTML entry, separate from the metadata locale
                // used for the title.
                String markup = MediaUtils.findLocalizedItem(node.getHtml().getLocales(), context).getMarkup();
                // Share needs both a non-empty title and non-empty markup. The mailto data limits
                // the chooser to email apps.
                if (shareButton != null && !TextUtils.isEmpty(i18n.getTitle()) && !TextUtils.isEmpty(markup)) {

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/html");
                    // only email apps should handle this
                    intent.setData(Uri.parse("mailto:"));

                    //create body memo
                    intent.putExtra(Intent.EXTRA_SUBJECT, i18n.getTitle());
                    // The body is the markup converted from HTML to text; when a url key exists,
                    // it is appended after a blank line.
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(markup) + (object.has("url") ? ("\n\n" + object.getString("url")) : ""));
                    intent.putExtra(Intent.EXTRA_HTML_TEXT, Html.fromHtml(markup) + (object.has("url") ? ("\n\n" + object.getString("url")) : ""));

                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        shareButton.setTag(R.id.data, intent);
                        shareButton.setVisibility(View.VISIBLE);
                    }

                }

            } catch (JSONException e) {
                // should not happen
            }
        }

    }

    /**
     * Sends a tracking event named after the content's usual name for the localize, share and
     * agenda buttons only. Every click, tracked or not, is then forwarded to the caller's
     * listener.
     */
    @Override
    public void onClick(View v) {

        // Relies on nodeId and on the node still being in the cache.
        Node node = ServerDataProvider.getInstance(context).getNodeFromCache(nodeId);
        if(v.getId() == R.id.button_localize) {
            EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.MultipageCustomContent, EventTracker.EventAction.Localize, node.getContent().getMetadata().getUsualName());
        } else if(v.getId() == R.id.button_share) {
            EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.MultipageCustomContent, EventTracker.EventAction.Share, node.getContent().getMetadata().getUsualName());
        } else  if(v.getId() == R.id.button_agenda) {
            EventTracker.getInstance(context).sendEvent(EventTracker.EventCategory.MultipageCustomContent, EventTracker.EventAction.AddToCalendar, node.getContent().getMetadata().getUsualName());
        }

        clickListener.onClick(v);
    }

    /**
     * Integer constants for the constructor's mode argument; VALUES lists both of them.
     */
    public static final class ContentMode {
        public static final int MODE_MEDIA = 1;
        public static final int MODE_GALLERY = 2;

        private static final int[] VALUES = new int[] {
            MODE_MEDIA, MODE_GALLERY
        };

        protected ContentMode() {
        }

    }

    /**
     * Releases the WebView and marks this object as destroyed; the views should not be loaded
     * again afterwards.
     */
    @Override
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
        this.destroyed = true;
    }

    /**
     * Only delegates to Object.finalize and adds no cleanup of its own.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}

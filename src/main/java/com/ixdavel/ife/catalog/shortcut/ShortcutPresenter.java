/*
 * Base presenter for a stored shortcut in a menu entry: it binds the common views, lets subclasses
 * supply the type label, thumbnail size and URL, title and subtitle, and handles the close and
 * launch buttons. setShortcut must run before any tap has effect, and it redraws only when given a
 * different shortcut instance. Launching tracks the open, closes the navigation drawer and starts
 * the shortcut's intent.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.PlaybackTracker;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.DaoSession;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.squareup.picasso.Picasso;

public abstract class ShortcutPresenter<T extends Shortcut> implements View.OnClickListener {

    protected final Activity activity;
    protected final TextView typeView;
    protected final ImageView thumbnailView;
    protected final TextView titleView;
    protected final TextView subtitleView;
    public final View separator;
    /**
     * Null until setShortcut; onClick does nothing while it is null.
     */
    protected T shortcut;

    public ShortcutPresenter(Activity activity, View view) {
        this.activity = activity;
        this.typeView = (TextView) view.findViewById(R.id.item_type);
        this.thumbnailView = (ImageView) view.findViewById(R.id.image);
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);
        this.separator = view.findViewById(R.id.separator);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        view.findViewById(R.id.launch).setOnClickListener(this);
    }

    protected void updateViews() {
        // set type label
        this.typeView.setText(getTypeLabel());

        // update thumbnail
        final RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) thumbnailView.getLayoutParams();
        // Subclasses give the size in pixels or as layout constants such as WRAP_CONTENT.
        Point thumbDimensions = getThumbnailSize();
        thumbLayoutParams.width = thumbDimensions.x;
        thumbLayoutParams.height = thumbDimensions.y;
        thumbnailView.setLayoutParams(thumbLayoutParams);

        // we have to get measures after layout inflation
        thumbnailView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // Removing the listener first makes it run once per updateViews call; otherwise
                // every later layout pass would reload the image.
                thumbnailView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                final String thumbnailUrl = getThumbnailUrl(new Point(thumbnailView.getMeasuredWidth(), thumbnailView.getMeasuredHeight()));
                Picasso.with(activity).load(thumbnailUrl).into(thumbnailView);
            }
        });

        titleView.setText(getTitle());
        subtitleView.setText(getSubtitle());
    }

    protected abstract String getTypeLabel();

    protected abstract Point getThumbnailSize();

    protected abstract String getThumbnailUrl(Point point);

    protected abstract String getTitle();

    protected abstract String getSubtitle();

    @Override
    public void onClick(View view) {
        if (shortcut == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.button_close) {
            // Close removes the stored shortcut through ShortcutManager without changing the views
            // here.
            ShortcutManager.deleteShortcut(activity, shortcut);
        } else if (id == R.id.launch) {
            Intent launchIntent = shortcut.getIntent(activity);
            // track player opening
            if (getCatalogNode().getVideo() != null) {
                CatalogActivity.putPlayerExtras(launchIntent, "Shortcut");
            } else {
                PlaybackTracker.trackContentOpened(activity, getCatalogNode(), "Shortcut", false);
            }

            // The hosting activity's layout must contain a drawer_layout, which is closed before
            // the new screen starts.
            DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
            activity.startActivity(launchIntent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_anim);
        } else {
            throw new IllegalArgumentException("Unknown view clicked:" + view.getId());
        }
    }

    public final void setShortcut(T shortcut) {
        // Identity check: setting the same instance again leaves the views untouched, while an
        // equal but new instance redraws them.
        if (this.shortcut == shortcut)
            return;

        this.shortcut = shortcut;
        updateViews();
    }

    protected final Node getCatalogNode() {
        // Resolves the node through the data provider's read session on each call, so shortcut
        // must already be set.
        DaoSession daoSession = ServerDataProvider.getInstance(activity).readSession;
        return shortcut.getCatalogNode(daoSession);
    }
}

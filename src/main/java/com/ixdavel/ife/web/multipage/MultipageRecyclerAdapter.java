/*
 * Binds a list of node ids to list rows. Each row combines a CustomMultipageView in media mode
 * with a background image loaded through Picasso. Each bind tags the row with its node id so the
 * shared click listener can tell which node was picked. It also cancels any image request still
 * pending for that row before starting a new one. Every created view holder's content view is kept
 * in a set; destroy releases all of them, and finalize calls destroy if the set is not yet empty.
 */
package com.ixdavel.ife.web.multipage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.R;
import com.ixdavel.ife.web.multipagecustom.CustomMultipageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultipageRecyclerAdapter extends RecyclerView.Adapter implements Destroyable {

    private static final String TAG = MultipageRecyclerAdapter.class.getSimpleName();

    private final Activity activity;
    private final List<Long> nodeIds;
    private final int layoutId;
    private final String contentRoleUuid;
    /**
     * Holds one entry per created view holder. There are usually fewer of these than items,
     * because holders are recycled.
     */
    private final Set<Destroyable> destroyables = new HashSet<>();
    private final View.OnClickListener clickListener;
    /**
     * One size object is shared by all holders: the screen width by the row height taken from the
     * given dimension resource.
     */
    private Point size;

    public MultipageRecyclerAdapter(Activity activity, List<Long> nodeIds, View.OnClickListener clickListener, int layoutResId, String contentRoleUuid, int itemHeightResId) {
        new StringBuilder("Constructor size:").append(nodeIds.size());
        this.activity = activity;
        this.nodeIds = nodeIds;
        this.clickListener = clickListener;
        this.layoutId = layoutResId;
        // Stable ids come from getItemId, which returns the node id.
        setHasStableIds(true);
        this.size = new Point(ViewUtils.getScreenSize(activity).x, activity.getResources().getDimensionPixelSize(itemHeightResId));
        this.contentRoleUuid = contentRoleUuid;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(this.layoutId, parent, false);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, v);
        PageViewHolder viewHolder = new PageViewHolder(activity, (ViewGroup) v, size, clickListener, contentRoleUuid);
        // Registers the new row's content view so destroy can release it later.
        destroyables.add(viewHolder.contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Long nodeId = nodeIds.get(position);
        final PageViewHolder pageViewHolder = (PageViewHolder) holder;
        // MultipageActivity.onClick reads this tag to open the node's detail page.
        pageViewHolder.itemView.setTag(R.id.data, nodeId);
        pageViewHolder.contentView.setNodeId(nodeId);
        Node item = ServerDataProvider.getInstance(pageViewHolder.context).getNodeFromCache(nodeId);

        // cancel old request
        if (pageViewHolder.target != null) {
            Picasso.with(pageViewHolder.context).cancelRequest(pageViewHolder.target);
        }

        Context context = pageViewHolder.context;
        Point size = pageViewHolder.size;
        RequestCreator requestCreator = null;
        String url;
        // Services with the custom multipage role use the first gallery image, and an empty
        // gallery gives no URL. Other roles use the ImageHtml media from the content metadata.
        if (pageViewHolder.uuid.equals(ContentRole.Uuid.serviceMultipageCustom.toString())) {
            List<String> urls = MediaUtils.getImageUrlsForRole(((Activity) context), item.getHtml().getGallery(), MediaRole.Uuid.ImageHtmlGallery, size, context);
            url = urls.isEmpty() ? null : urls.get(0);
        } else {
            url = MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(context), item.getContent().getMetadata().getMedias(), MediaRole.Uuid.ImageHtml, size, context);
        }

        // only create request if url exists
        if (url != null) {
            // The image is center-cropped to the row size, and icon_no_image is shown if the load
            // fails.
            requestCreator = Picasso.with(context).load(url).error(R.drawable.icon_no_image)
                    .transform(new CropTransformation(size.x, size.y, CropTransformation.CropType.CenterCrop));
        }
        // The holder keeps a strong reference to the target, which Picasso holds only weakly. The
        // target is cleared when the load ends, so a later bind does not cancel a request that has
        // already finished.
        pageViewHolder.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                holder.itemView.setBackground(new BitmapDrawable(pageViewHolder.context.getResources(), bitmap));
                pageViewHolder.target = null;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                holder.itemView.setBackground(errorDrawable);
                pageViewHolder.target = null;
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Clears the previous row's image while the new one loads.
                holder.itemView.setBackground(null);
            }
        };
        // With no URL nothing loads, and the row's background is cleared.
        if (requestCreator != null) {
            requestCreator.into(pageViewHolder.target);
        } else {
            holder.itemView.setBackground(null);
        }
    }

    @Override
    public int getItemCount() {
        return this.nodeIds.size();
    }

    @Override
    public long getItemId(int position) {
        // The node id doubles as the stable item id, so two rows with the same node id would
        // report the same id.
        return this.nodeIds.get(position);
    }


    /**
     * Keeps each row's context, size, role uuid and pending image target together, so a later bind
     * can reach them.
     */
    static final class PageViewHolder extends RecyclerView.ViewHolder {
        final CustomMultipageView contentView;
        final Context context;
        Target target;
        final Point size;
        final String uuid;

        public PageViewHolder(Context context, ViewGroup view, Point size, View.OnClickListener clickListener, String uuid) {
            super(view);
            this.context = context;
            this.size = size;
            this.uuid = uuid;
            this.contentView = new CustomMultipageView(this.uuid, view, clickListener, CustomMultipageView.ContentMode.MODE_MEDIA);
            // The whole row uses the same click listener that is passed to its content view.
            view.setOnClickListener(clickListener);
        }
    }

    @Override
    public void destroy() {
        for (Destroyable d : destroyables) {
            d.destroy();
        }
        destroyables.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!destroyables.isEmpty()) {
            destroy();
        }
    }


}

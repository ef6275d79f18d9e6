/*
 * Shows a service's catalog of video, audio or PDF children as a grid, with an optional two-page
 * summary panel for the selected child, a filter dialog and paged loading. onCreate reads the
 * service node from the ServerDataProvider cache by the "service.node.id" extra, then builds the
 * summary pages, the grid sizing and the adapter, and fills the grid with the cached children.
 * Filter callbacks replace the adapter's items in one of two ways: by filtering the cached
 * children locally (genre, flag, duration), or, through onFilterSelected and loadMore, via
 * buildItems and the dataprovider NodeLoadTask, which hands its result back through convert and
 * accept. A grid click either flips the summary switcher and loads the chosen node into the new
 * page, or opens the detail screen from posted background work. Play requests go through
 * PlaybackIntentFactory and may wait for a node load or for overlay permission; selectedId,
 * currentFilter, serviceNodeId and the loaders are the state these paths share.
 */
package com.ixdavel.ife.catalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.detail.IntentFactory;
import com.ixdavel.ife.catalog.holder.AudioItemView;
import com.ixdavel.ife.catalog.holder.ContentSummaryHolder;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.catalog.voucher.VoucherCodeActivity;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ResultCallback;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.ICatalogContent;
import com.ixdavel.ife.model.ICatalogFilter;
import com.ixdavel.ife.model.ICatalogGenre;
import com.ixdavel.ife.model.IFlag;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.BannerFilter;
import com.ixdavel.ife.ui.BaseRecyclerAdapter;
import com.ixdavel.ife.ui.GridItemLayout;
import com.ixdavel.ife.ui.MediaItemAdapter;
import com.ixdavel.ife.ui.ScaledSize;
import com.ixdavel.ife.ui.ScrollToggleAnimator;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.TagTextSizeButton;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.animation.ScrollHeaderListener;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.DeviceUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as click listener, summary-page item listener, filter-dialog listener, paged-load
 * callback and converter, and adapter load-more listener, so these callbacks all arrive on this
 * one activity instance.
 */
public class CatalogActivity extends TrackedActivity implements View.OnClickListener, ItemView.ItemListener, CatalogFilterDialog
		.FilterListener,
		ResultCallback, com.ixdavel.ife.dataprovider.NodeLoadTask.NodeConverter, BaseRecyclerAdapter.LoadMoreListener {

    private static final String TAG = CatalogActivity.class.getSimpleName();

    //Cache for the selected ContentId
    private long selectedId;

    /**
     * Set only when the entry transition runs; onBackPressed ignores back while it is animating.
     */
    private ActivityTransition introAnimator;

    /**
     * Id of the catalog service node taken from the intent; the filter handlers, applyItems and
     * onItemClicked re-read the node from the cache by this id instead of holding the Node.
     */
    private long serviceNodeId;

    /**
     * Null when the layout has no R.id.viewswitcher; many branches test it to choose between
     * summary-page behaviour and opening items directly.
     */
    private ViewSwitcher summarySwitcher;

    //Map ViewSwitcher current/next view to summary page
    private Map<View,ItemView> pagesByView;

    /**
     * Created only when the layout has a drawer, and destroyed in onDestroy.
     */
    private ShortcutDrawer drawerListener;


    /**
     * Provides the labels and selected position for the chooser built in onClick, and is itself
     * the click listener that receives the choice.
     */
    private CatalogFilterDialog filterDialog;

    /**
     * Loader filling the current summary page; a new page load cancels it first, and onDestroy
     * cancels it with interrupt.
     */
    private NodeLoadTask pageLoader;
    private RecyclerView recyclerView;

    /**
     * Exists only on non-large screens; its title shows the active filter.
     */
    private ScrollHeaderListener filterBar;
    /**
     * Exists only when the summary switcher exists; it toggles the summary panel as the grid
     * scrolls.
     */
    private ScrollToggleAnimator summaryController;

    /**
     * Banner shown when the service's auth parameters are still pending for the cached user;
     * onItemClicked hides it.
     */
    private BannerFilter authGate;

    /**
     * Holds the callback of a play request that is waiting for its node to load; onDestroy clears
     * it.
     */
    private NodeLoadTask.NodeCallback loadCallback;

    /**
     * Filter chosen through onFilterSelected; null means no filter. buildItems, applyItems and
     * loadMore read it.
     */
    private ICatalogFilter currentFilter;

    /**
     * Paged loader started by loadMore; accept and cancelLoad reset it to null, and loadMore
     * cancels any previous one before starting another.
     */
    private com.ixdavel.ife.dataprovider.NodeLoadTask<List<MediaItemAdapter.MediaItemData>> itemsLoader;

    /**
     * Keeps, in input order, video children that have at least one movie-role media item whose
     * duration is known and no longer than duration. Example: with duration 5400, a child whose
     * movie item lasts 5000 is kept, one lasting 6000 is dropped, and a child with no movie-role
     * item is dropped. The break stops a child being added twice when several of its movie items
     * fit.
     */
    private static List<ServiceChild> filterByDuration(List<ServiceChild> children, long duration) {

        List<ServiceChild> filtered = new ArrayList<>(  );
        for( ServiceChild child : children ) {

            //only video items can be filtered for by duration
            if( !child.getNode().getRole().getContentRole().getType().equals( ContentRole.Type.video.toString() ) ) {
                continue;
            }

            for( VideoItem item : child.getNode().getVideo().getMediaVideoItems() ) {

                if( item.getDuration() != null && MediaRole.Uuid.VideoMovie.toString().equals( item.getMedia().getRole().getUuid() ) ) {

                    if( item.getDuration().longValue() <= duration ) {
                        filtered.add( child );
                        break;
                    }
                }

            }

        }

        return filtered;

    }

    /**
     * Tags a video intent for the player, or tracks the opening of non-video content.
     *
     * @param context called from context.
     * @param detailPageIntent intent to open.
     * @param exportSource where the opening was called from.
     */
    public static void openNode( Context context, Intent detailPageIntent, String exportSource ) {

        // The node id comes from the "catalog.node.id" extra, with -1 used when the extra is
        // absent, and the node is read from the cache rather than loaded.
        Node node = ServerDataProvider.getInstance( context ).getNodeFromCache(
                detailPageIntent.getLongExtra( "catalog.node.id", -1 )
        );
        // Decided by comparing the target component's class name with the voucher activity; the
        // result is only passed on to tracking for non-video nodes.
        boolean openingVoucher = detailPageIntent.getComponent().getClassName().equals( VoucherCodeActivity.class.getName() );

        //Only video nodes get the player tag
        if( node.getVideo() != null ) {
            putPlayerExtras( detailPageIntent, exportSource );
        }
        else {
            PlaybackTracker.trackContentOpened( context, node, exportSource, openingVoucher );
        }

    }

    /**
     * Extra names for intents; putPlayerExtras stores its values under name() of
     * ShouldSendPlayerTag and Origin.
     */
    public enum ExtraKey {
        ShouldSendPlayerTag,
        Origin,
        TagOpeningVoucher
    }
    /**
     * Sets ShouldSendPlayerTag to true and Origin to exportedOrigin on the intent; openNode calls
     * it only for nodes that have video.
     */
    public static void putPlayerExtras( Intent intent, String exportedOrigin ) {
        intent.putExtra( ExtraKey.ShouldSendPlayerTag.name(), true );
        intent.putExtra( ExtraKey.Origin.name(), exportedOrigin );
    }

    /**
     * Maps the catalog's content role to the image role used for grid thumbnails: video, audio and
     * PDF catalogs each get their own thumbnail role, and any other role throws
     * IllegalArgumentException.
     */
    private static MediaRole.Uuid thumbnailRoleFor( ContentRole role ) {

        MediaRole.Uuid thumbRole = MediaRole.Uuid.ImagePDFThumbnail;

        switch( ContentRole.Uuid.fromName( role.getUuid() ) ) {

            case serviceVideoCatalog:
                thumbRole = MediaRole.Uuid.ImageVideoThumbnail;
                break;
            case serviceAudioCatalog:
                thumbRole = MediaRole.Uuid.ImageAudioThumbnail;
                break;
            case servicePdfCatalog:
                thumbRole = MediaRole.Uuid.ImagePDFThumbnail;
                break;
            default:
                throw new IllegalArgumentException( "Unhandled content role:" + ContentRole.Uuid.fromName( role.getUuid() ) );
        }

        return thumbRole;

    }

    /**
     * Keeps children whose content flag has the same id as flag, in input order; children without
     * a flag are dropped. Each child's content is cast to ICatalogContent.
     */
    private static List<ServiceChild> filterByFlag( IFlag flag, List<ServiceChild> children ) {

        List<ServiceChild> filtered = new ArrayList<>();

        for( ServiceChild child : children ) {

            IFlag childFlag = ( (ICatalogContent) child.getNode().getContent() ).getFlag();
            if( childFlag != null && childFlag.getId() == flag.getId() ) {
                filtered.add( child );
            }

        }
        return filtered;
    }

    /**
     * Keeps children with at least one genre equal to genre by equals(); the break adds each child
     * at most once even when the genre appears twice.
     */
    private static List<ServiceChild> filterByGenre( ICatalogGenre genre, List<ServiceChild> children ) {

        List<ServiceChild> filtered = new ArrayList<>();

        for( ServiceChild child : children ) {

            for (ICatalogGenre childGenre : ((ICatalogContent) child.getNode().getContent()).getGenres()) {
                if ( childGenre.equals( genre ) ) {

                    filtered.add( child );

                    break;
                }
            }

        }
        return filtered;


    }

    /**
     * Chooses one filter in priority order: none, then flag, then genre, else the can-watch
     * duration filter against the cached remaining time. It then converts the children to adapter
     * data with the catalog's thumbnail role. A filter carrying both a flag and a genre is
     * filtered by flag only. Called through convert by the paged loader and directly from
     * onFilterSelected.
     */
    private List<MediaItemAdapter.MediaItemData> buildItems( Node node, Context context ) {

        List<ServiceChild> filtered;

        if( currentFilter == null ) {
            filtered = node.getService().getServiceChildren();
        }
        else if( currentFilter.getFlag() != null ) {
            filtered = filterByFlag( currentFilter.getFlag(), node.getService().getServiceChildren() );
        }
        else if( currentFilter.getGenre() != null ) {
            filtered = filterByGenre( currentFilter.getGenre(), node.getService().getServiceChildren() );
        }
        //CanWatch filter
        else {
            filtered = filterByDuration( node.getService().getServiceChildren(), ServerDataProvider.getInstance(
                    context).getTimeLeftSeconds() );
        }

        return MediaItemAdapter.MediaItemData.fromServiceChildren(
                thumbnailRoleFor( node.getRole().getContentRole() ),
                filtered, context );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        ActivityThemer.getInstance();
        // Large screens get the transparent theme, others the normal one.
        ActivityThemer.applyTheme( this, getResources()
                .getBoolean( R.bool.large_screen )
                        ? ActivityThemer.ThemeMode.Transparent
                        : ActivityThemer.ThemeMode.Normal );

        setContentView( R.layout.activity_catalog );

        // The service node id is required; without it the activity fails during creation.
        if( !getIntent().hasExtra( "service.node.id" ) ) {
            throw new IllegalArgumentException( "Missing mandatory extra:service.node.id" );
        }

        final View searchButton = findViewById( R.id.button_search );
        searchButton.setOnClickListener( this );

        serviceNodeId = getIntent().getLongExtra( "service.node.id", -1 );

        // The service node and user are read from the cache, not loaded, and the whole screen is
        // built from this cached node.
        final Node node = ServerDataProvider.getInstance( this ).getNodeFromCache( serviceNodeId );
        final User user = ServerDataProvider.getInstance( this ).getCachedUser();

        // The auth banner is shown only if the service declares auth and BannerFilter finds
        // parameters still pending for the cached user.
        if( node.getService().getAuth() != null
                && BannerFilter.hasPendingParameters( this, node.getService().getAuth().getParameters(), user ) ) {
            authGate = new BannerFilter( this, (RelativeLayout) findViewById( R.id.content ),
                    serviceNodeId, node.getService().getAuth().getParameters(), user );
            authGate.show();
        }

        Node defaultNode = findDefaultNode( node.getService().getServiceChildren() );

        // A new instance starts with selectedId 0, so the default child becomes the first node
        // shown in the summary.
        if (selectedId == 0){
            selectedId = defaultNode.getId();
        }

        summarySwitcher = (ViewSwitcher) findViewById( R.id.viewswitcher );
        String entryName = MediaUtils.findLocalizedItem( node.getContent().getMetadata().getLocales(), this
        ).getTitle();
        TextView banner = (TextView) findViewById( R.id.banner );
        if( summarySwitcher != null ) {

            // Two pages are inflated into the switcher so it can alternate between them; each view
            // maps to its own holder, which showNextPage and selectFirstItemIfAbsent look up for
            // whichever view is current.
            pagesByView = new HashMap<>( 2 );
            LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // The role UUID chooses the page layout and holder type: video uses
            // ContentSummaryHolder, audio uses AudioItemView, PDF uses a plain ItemView with PDF
            // image roles, and any other role throws.
            if( ContentRole.Uuid.serviceVideoCatalog.toString().equals( node.getRole().getContentRole().getUuid() ) ) {
                inflater.inflate( R.layout.catalog_summary_video, summarySwitcher );
                inflater.inflate( R.layout.catalog_summary_video, summarySwitcher );

                pagesByView.put( summarySwitcher.getCurrentView(), new ContentSummaryHolder( this, summarySwitcher.getCurrentView() ) );
                pagesByView.put( summarySwitcher.getNextView(), new ContentSummaryHolder( this, summarySwitcher
                        .getNextView() ) );
            }
            else if( ContentRole.Uuid.serviceAudioCatalog.toString().equals( node.getRole().getContentRole().getUuid() ) ) {
                inflater.inflate( R.layout.catalog_summary_audio, summarySwitcher );
                inflater.inflate( R.layout.catalog_summary_audio, summarySwitcher );

                pagesByView.put( summarySwitcher.getCurrentView(), new AudioItemView( this, summarySwitcher.getCurrentView() ) );
                pagesByView.put( summarySwitcher.getNextView(), new AudioItemView( this, summarySwitcher.getNextView
                        () ) );
            }
            else if( ContentRole.Uuid.servicePdfCatalog.toString().equals( node.getRole().getContentRole().getUuid() ) ) {
                inflater.inflate( R.layout.catalog_summary_pdf, summarySwitcher );
                inflater.inflate( R.layout.catalog_summary_pdf, summarySwitcher );

                pagesByView.put( summarySwitcher.getCurrentView(), new ItemView( this, summarySwitcher.getCurrentView(),
                        MediaRole.Uuid.ImagePDF, MediaRole.Uuid.ImagePDFThumbnail ) );
                pagesByView.put( summarySwitcher.getNextView(), new ItemView( this, summarySwitcher.getNextView
                        (), MediaRole.Uuid.ImagePDF, MediaRole.Uuid.ImagePDFThumbnail ) );
            }
            else {
                throw new IllegalArgumentException( "Unhandled content role type:" + node.getRole().getContentRole()
                        .getType() );
            }

            // Both pages get the service title and this activity as listener, so their item and
            // play clicks come back to onItemClicked and onPlayClicked.
            pagesByView.get( summarySwitcher.getCurrentView() ).setBanner( entryName );
            pagesByView.get( summarySwitcher.getCurrentView() ).setListener( this );
            pagesByView.get( summarySwitcher.getNextView() ).setBanner( entryName );
            pagesByView.get( summarySwitcher.getNextView() ).setListener( this );

        }
        else {
            // Without the summary panel the service title goes to the plain banner.
            banner.setText( entryName );
        }

        // Apply the skin for this service
        RoleSkinManager.getRoleInstance( this ).applySkin( this, findViewById( android.R.id.content ),
                node.getContent().getMetadata().getUsualName() );

        recyclerView = (RecyclerView) findViewById( R.id.recyclerview );

        // Use configured thumb size
        Resources res = getResources();

        int thumbWidthResId = 0;
        int thumbHeightResId = 0;

        ContentRole role = node.getRole().getContentRole();

        // The same three roles choose the thumbnail width and height dimension resources; any
        // other role throws.
        if( ContentRole.Uuid.serviceAudioCatalog.toString().equals( role.getUuid() ) ) {

            thumbWidthResId = R.dimen.thumb_audio_catalog_width;
            thumbHeightResId = R.dimen.thumb_audio_catalog_height;

        }
        else if( ContentRole.Uuid.serviceVideoCatalog.toString().equals( role.getUuid() ) ) {
            thumbWidthResId = R.dimen.thumb_movie_catalog_width;
            thumbHeightResId = R.dimen.thumb_movie_catalog_height;
        }
        else if( ContentRole.Uuid.servicePdfCatalog.toString().equals( role.getUuid() ) ) {
            thumbWidthResId = R.dimen.thumb_pdf_catalog_width;
            thumbHeightResId = R.dimen.thumb_pdf_catalog_height;
        }
        else {
            throw new IllegalArgumentException( "Unhandled contentRole:" + role );
        }

        final ScaledSize imageScale = new ScaledSize( res.getDimensionPixelSize( thumbWidthResId ), res.getDimensionPixelSize( thumbHeightResId ) );

        GridItemLayout.LayoutStrategy layoutStrategy;

        // Large screens keep a fixed item width; other screens keep fixed separations with start
        // and end margins.
        if( getResources().getBoolean( R.bool.large_screen ) ) {
            layoutStrategy = GridItemLayout.LayoutStrategy.FixedItemWidth;
        }
        else {
            layoutStrategy = GridItemLayout.LayoutStrategy.FixedItemSeparationWithStartEndMargins;
        }

        // The grid is computed from the screen width minus the list's left and right padding, the
        // scaled thumbnail width and the total horizontal margin per thumbnail; it supplies
        // itemCount columns and widthRatio.
        final GridItemLayout gridLayout = new GridItemLayout(
                ViewUtils.getScreenSize( this ).x - recyclerView.getPaddingLeft() - recyclerView
                .getPaddingRight(),
                imageScale.getScaledWidth(),
                getResources()
                        .getDimensionPixelSize( R.dimen
                                .thumb_total_horizontal_margin ),
                layoutStrategy );

        // Writing widthRatio back into the shared ScaledSize makes the adapter, which receives the
        // same object, draw thumbnails at the grid's computed scale.
        imageScale.scale = gridLayout.widthRatio;

        // Span count is the grid's column count; orientation 1 is vertical and the layout is not
        // reversed.
        final GridLayoutManager layoutManager = new GridLayoutManager( this, gridLayout.itemCount, 1, false
         );

        recyclerView.setLayoutManager( layoutManager );

        if( summarySwitcher != null ) {
            // The toggle animator ties grid scrolling to showing or hiding the summary and the
            // search button, depending on the summary feature flag.
            summaryController = new ScrollToggleAnimator( recyclerView, summarySwitcher, searchButton,
                    getResources().getBoolean( R.bool.feature_show_catalog_summary )  );
        }

        final MediaItemAdapter adapter = new MediaItemAdapter( this, this, imageScale, CropTransformation.CropType.StartCrop,
                new MediaItemAdapter.ItemMargins( 0, getResources().getDimensionPixelSize( R.dimen.thumb_catalog_margin_top ),
                        getResources().getDimensionPixelSize( R.dimen.thumb_catalog_margin_top )
                ), gridLayout, R.layout.thumb );
        // Paging is enabled only if the service does not already have all its items and the server
        // API reaches the minimum filter version.
        if ( !node.getService().getHasAllItems() &&
                ServerDataProvider.getInstance( this ).getCachedContext().isApiAvailable( getResources().getString( R.string.min_filter_api_version ) , null ) ) {
            adapter.loadMoreListener = this;
        }

        adapter.loadMoreThreshold = 40;
        recyclerView.setAdapter( adapter );

        // With 3 columns, a type-2 item spans all 3 cells while other items take 1, so type-2
        // items always sit on a row of their own.
        layoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize( int position ) {
                //Items of view type 2 take the full row
                if( adapter.getItemViewType( position ) == 2 ) {
                    return gridLayout.itemCount;
                }
                //Return 1 grid slot from default layout
                else {
                    return 1;
                }
            }
        } );

        if( summarySwitcher != null ) {

            // The first summary page is loaded for selectedId; bindContentId gets no drawable
            // because there is no clicked image to animate from.
            final ItemView itemView = pagesByView.get( summarySwitcher.getCurrentView() );
            pageLoader = new NodeLoadTask( this, itemView, false );
            pageLoader.execute( selectedId );
            itemView.bindContentId( selectedId, null );

        }

        ( (MediaItemAdapter) recyclerView.getAdapter() )
                .setItems( MediaItemAdapter.MediaItemData.fromServiceChildren(
                        thumbnailRoleFor( node.getRole().getContentRole() ),
                        node.getService().getServiceChildren(), this ) );

        // The entry animation runs only on a fresh start, not on restore, and only when the intent
        // carries all transition extras.
        if (savedInstanceState == null && ActivityTransition.hasAllExtras( getIntent() ) ) {

            List<ActivityTransition.AnimatedView> animViews = new ArrayList<>();

            animViews.add( new ActivityTransition.AnimatedView( recyclerView, ActivityTransition.AnimatedView.SlideDirection.FADE ) );
            animViews.add( new ActivityTransition.AnimatedView( searchButton, ActivityTransition.AnimatedView.SlideDirection.FADE ) );
            if( summarySwitcher != null ) {
                // The summary slides in from the top only when the summary feature is on;
                // otherwise it does not move.
                animViews.add( new ActivityTransition.AnimatedView(
                   summarySwitcher,
                   getResources().getBoolean( R.bool.feature_show_catalog_summary ) ?
                      ActivityTransition.AnimatedView.SlideDirection.TOP
                    : ActivityTransition.AnimatedView.SlideDirection.NONE
                ) );
            }
            else {
                animViews.add( new ActivityTransition.AnimatedView( findViewById( R.id.banner ),
                        ActivityTransition.AnimatedView.SlideDirection.TOP ) );
            }
            ImageView screenshotView = (ImageView) findViewById( R.id.image );

            introAnimator = new ActivityTransition( this, new ActivityTransition.ScreenshotView(
                    screenshotView, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate ), animViews
            );
            // The screenshot handed over in ActivityUtils.pendingBitmap is used once, and the
            // static field is cleared so a later screen does not pick it up.
            screenshotView.setImageBitmap( ActivityUtils.pendingBitmap );
            ActivityUtils.pendingBitmap = null;
            introAnimator.runAnimation( ActivityTransition.AnimationType.EnterCompleteAnimation, null );

        }

        // The can-watch option is offered only when remaining time is above 0, below
        // Integer.MAX_VALUE, and leaves at least one child after filterByDuration. Example:
        // timeLeft 3600 with one movie lasting 3000 offers it, while timeLeft 0 never does.
        int timeLeft = ServerDataProvider.getInstance( this ).getTimeLeftSeconds();
        filterDialog = new CatalogFilterDialog( this, node, this, ( timeLeft > 0 && timeLeft < Integer.MAX_VALUE && !filterByDuration( node.getService().getServiceChildren(), timeLeft ).isEmpty() ) );

        // On non-large screens the search button's text becomes a scroll-aware filter bar titled
        // with the translated filter strings.
        if( !getResources().getBoolean( R.bool.large_screen ) ) {

            TagTextSizeButton filterText = new TagTextSizeButton( (TextView) searchButton );

            filterBar = new ScrollHeaderListener( recyclerView,
                    filterText
                    , ServerDataProvider.getInstance( this ).translate( "common_filter" )
                    , ServerDataProvider.getInstance( this ).translate( "common_modify_filter" )
                    , getResources().getDimension( R.dimen.screen_content_padding_horizontal ) );
        }

        // The drawer listener is attached only when the layout contains a drawer.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById( R.id.drawer_layout );
        if( drawerLayout != null ) {
            drawerListener = new ShortcutDrawer( this, banner );
            drawerLayout.setDrawerListener( drawerListener );
        }

    }

	/**
	 * Called by the paged loader to turn the loaded service node into adapter items, using
	 * currentFilter as it stands at that moment.
	 */
	@Override
	public final Object convert(Node node, Context context) {
			return buildItems(node, context);
	}

	/**
	 * Receives the list built by convert; the loader reference is dropped first so loadMore can
	 * start another, and a null result leaves the grid unchanged.
	 */
	@Override
	public final void accept(Object data) {
			List<MediaItemAdapter.MediaItemData> items = (List<MediaItemAdapter.MediaItemData>) data;
			itemsLoader = null;
			if (items != null)
				applyItems(items);
	}

	/**
	 * Returns the node of the first child flagged as default, else the first child's node; an
	 * empty list makes get(0) throw IndexOutOfBoundsException.
	 */
	private static Node findDefaultNode( List<ServiceChild> children ) {

        for( ServiceChild child : children ) {
            if( child.getIsDefault() ) {
                return child.getNode();
            }
        }

        return children.get( 0 ).getNode();

    }

    /**
     * Stops the summary page loader and the paged loader and drops the pending play callback, so
     * no late result reaches this activity after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if( drawerListener != null ) {
            drawerListener.destroy();
        }

        if( pageLoader != null ) {
            pageLoader.cancel( true );
        }
        cancelLoad();
        loadCallback = null;

    }

    /**
     * Back is ignored while the entry transition plays, so the animation finishes before the
     * activity closes.
     */
    @Override
    public void onBackPressed() {

        if( introAnimator != null && introAnimator.isAnimating() ) {
            return;
        }

        super.onBackPressed();

    }



    /**
     * The search button opens the filter chooser; otherwise, with a summary panel a grid click
     * selects the item into the summary, and without one it opens the item's detail.
     */
    @Override
    public void onClick( View clickedView ) {

        Log.d( TAG, "onClick id:" + clickedView.getId() + ", tag:" + clickedView.getTag( R.id.data ) );

        if( clickedView.getId() == R.id.button_search ) {

            CatalogFilterDialog dialog = filterDialog;
            // The chooser is built here from the filter dialog's context, labels and selected
            // position, and the CatalogFilterDialog handles the choice; the fullscreen flag hides
            // the status bar while the chooser is showing.
            AlertDialog.Builder builder = new AlertDialog.Builder( dialog.context );
            builder.setSingleChoiceItems( dialog.getLabels(), dialog.selectedPosition, dialog );
            builder.show().getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );
            return;
        }

        if( summarySwitcher != null ) {

            // Grid item views carry their node id as a Long tag under R.id.data; the controller is
            // told about the click before the selection changes.
            summaryController.onClick( clickedView );

            //Perform load only when a different node is clicked
            if( selectedId != (long) clickedView.getTag( R.id.data ) ) {

                // selectedId is updated before showNextPage, which loads that id into the other
                // page.
                selectedId = (long) clickedView.getTag( R.id.data );

                //Clone clicked image for the page transition
                Drawable oldImage = MediaItemAdapter.cloneImageDrawable( clickedView );

                showNextPage( oldImage );

            }
            return;
        }

        selectedId = (long) clickedView.getTag( R.id.data );

        onItemClicked( selectedId );

    }

    /**
     * Cancels the previous page load without interrupting it, flips to the other page and loads
     * selectedId into it; transitionFrom is a copy of the clicked thumbnail, or null when nothing
     * was clicked.
     */
    private void showNextPage( Drawable transitionFrom ) {

        if( pageLoader != null ) {
            pageLoader.cancel( false );
        }
        summarySwitcher.showNext();

        final ItemView itemView = pagesByView.get( summarySwitcher.getCurrentView() );
        pageLoader = new NodeLoadTask( this, itemView, false );
        pageLoader.execute( selectedId );
        itemView.bindContentId( selectedId, transitionFrom );

    }

    /**
     * After the grid's items change, leaves the summary alone if its node is still listed;
     * otherwise it selects the adapter's first item and flips pages. An empty grid leaves the
     * summary unchanged. Example: the summary shows id 42 and a genre filter leaves only ids 7 and
     * 9, so 42 is not found, selectedId becomes the first item's id and the page switches.
     */
    private void selectFirstItemIfAbsent() {

        final ItemView itemView = pagesByView.get( summarySwitcher.getCurrentView() );
        if( recyclerView.getAdapter().getItemCount() > 0 ) {

            MediaItemAdapter adapter = (MediaItemAdapter) recyclerView.getAdapter();
            long contentId = itemView.contentId;

            int index = -1;
            for( int i = 0; i < adapter.items.size(); i++ ) {
                MediaItemAdapter.MediaItemData item = (MediaItemAdapter.MediaItemData) adapter.items.get( i );
                if( item.id == contentId ) {
                    index = adapter.items.indexOf( item );
                    break;
                }
            }

            if( index < 0 ) {

                selectedId = recyclerView.getAdapter().getItemId( 0 );
                showNextPage( null );

            }

        }

    }

    /**
     * Hides the auth banner, shows a progress dialog, then posts work through AppBootstrap that
     * loads the detail node for contentId and starts the activity IntentFactory builds from it,
     * with the service title and id. A null node or a ResponseException clears the loading state;
     * an IOException also schedules the dialog check.
     */
    @Override
    public final void onItemClicked( final long contentId ) {
        if( authGate != null ) {
            authGate.hide();
        }

        final android.app.Dialog dialog = ActivityUtils.showProgressDialog( this );

        // Post work to background
        AppBootstrap.getInstance().post( new Runnable() {
            @Override
            public void run() {
                try {
                    Node detailNode = ServerDataProvider.getInstance( CatalogActivity.this )
                            .getNodeWithContentForOtherContent( contentId, true );

                    // After 300 ms the progress dialog is dismissed only if the activity is no
                    // longer alive.
                    recyclerView.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            if( !ActivityUtils.isActivityAlive( CatalogActivity.this ) ) {
                                dialog.dismiss();
                            }

                        }
                    }, 300 );
                    if( detailNode != null ) {
                        startActivity( IntentFactory.createIntent( CatalogActivity.this, detailNode,
                                MediaUtils.findLocalizedItem( ServerDataProvider.getInstance( CatalogActivity.this ).getNodeFromCache( serviceNodeId )
                                        .getContent().getMetadata().getLocales(), CatalogActivity.this
                                ).getTitle(),
                                serviceNodeId ) );
                    }
                    else {
                        ActivityUtils.setLoading( CatalogActivity.this, false );
                    }
                } catch( IOException e ) {
                    Log.e( TAG, "onclick: ", e );
                    ActivityUtils.setLoading( CatalogActivity.this, false );
                    recyclerView.postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            if( !ActivityUtils.isActivityAlive( CatalogActivity.this ) ) {
                                dialog.dismiss();
                            }

                        }
                    }, 300 );
                } catch( ResponseException e ) {
                    Log.e( TAG, "onclick: ", e );
                    ActivityUtils.setLoading( CatalogActivity.this, false );
                }
            }
        } );
    }

    /**
     * When the factory has no playback items yet, the node is loaded first and the factory is
     * asked again in onNodeLoaded; otherwise the choice is made right away.
     */
    @Override
    public final void onPlayClicked( final long contentId ) {

        final PlaybackIntentFactory factory = new PlaybackIntentFactory( this, serviceNodeId, contentId, null ) ;
        final List<PlaybackIntentFactory.PlaybackItem> items = factory.getPlaybackItems();

        if( items.isEmpty() ) {
            final android.app.Dialog dialog = ActivityUtils.showProgressDialog( this );
            loadCallback = new NodeLoadTask.NodeCallback() {
                @Override
                public void onNodeLoaded( Node node ) {

                    dialog.dismiss();
                    List<PlaybackIntentFactory.PlaybackItem> updatedItems = factory.getPlaybackItems();

                    chooseAndLaunch( contentId, factory, updatedItems );

                }
            };
            new NodeLoadTask( this, loadCallback, true ).execute( contentId );

            return;
        }

        chooseAndLaunch( contentId, factory, items );

    }

    /**
     * A single item launches directly, after the overlay check for the audio player service. Two
     * or three items become the positive, neutral and negative buttons of a chooser. Each launch
     * passes through openNode for tagging or tracking, then goes to startActivity or startService
     * depending on the intent.
     */
    private void chooseAndLaunch( final long contentId, final PlaybackIntentFactory factory,
                                  final List<PlaybackIntentFactory.PlaybackItem> items ) {

        if( items.size() == 1 ) {

            //The audio player service needs the overlay permission
            if( items.get( 0 ).intent.getComponent().getClassName().equals( AudioPlayerService.class.getName() ) &&
                    !DeviceUtils.canDrawOverlays( this ) ) {

                // If the user accepts, contentId is kept in pendingNodeId and the overlay settings
                // screen opens with the request code onActivityResult checks; declining leaves
                // playback unstarted.
                DeviceUtils.requestOverlayPermission( this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {

                        if ( which == DialogInterface.BUTTON_POSITIVE ) {
                            pendingNodeId = contentId;
                            startActivityForResult(
                                    new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse( "package:" + getPackageName() ) ),
                                    1254312 );
                        }

                    }
                } );



                return;
            }

            Intent toLaunch = items.get( 0 ).intent;
            openNode( this, toLaunch, "Catalog" );
            if( ActivityUtils.isActivityIntent( toLaunch ) ) {
                startActivity( toLaunch );
            }
            else {
                startService( toLaunch );
            }
            return;
        }

        // Example: with items [A, B], the chooser shows positive A and neutral B, and clicking
        // neutral launches B's intent.
        final AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( factory.getScreenTitle() );
        builder.setMessage( factory.getWhatToWatchTitle() );

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {

                Intent toLaunch = null;

                switch( which ) {
                    case DialogInterface.BUTTON_POSITIVE:
                        toLaunch = items.get( 0 ).intent;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        toLaunch = items.get( 1 ).intent;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        toLaunch = items.get( 2 ).intent;
                        break;
                    default:
                        throw new IllegalArgumentException( "Unknown button clicked:" + which );
                }

                if( toLaunch != null ) {
                    openNode( CatalogActivity.this, toLaunch, "Catalog" );
                    if( ActivityUtils.isActivityIntent( toLaunch ) ) {
                        startActivity( toLaunch );
                    }
                    else {
                        startService( toLaunch );
                    }
                }

            }
        };

        builder.setPositiveButton( items.get( 0 ).label, onClickListener );
        if( items.size() > 1 ) {
            builder.setNeutralButton( items.get( 1 ).label, onClickListener );
        }
        if( items.size() > 2 ) {
            builder.setNegativeButton( items.get( 2 ).label, onClickListener );
        }

        builder.show();

    }

    /**
     * Content id waiting for overlay permission; set in the permission dialog and read in
     * onActivityResult.
     */
    long pendingNodeId;

    /**
     * Only the overlay request code is handled; play is retried from onPlayClicked, so playback
     * items are fetched again rather than reused.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        Log.d( TAG, "onActivityResult " + requestCode + "/" + resultCode );

        if( requestCode == 1254312 ) {
            if( DeviceUtils.canDrawOverlays( this ) ) {
                onPlayClicked( pendingNodeId );
            }
        }

    }

    /**
     * Titles the filter bar with the common_filter_by translation, substituting label for
     * "filter"; does nothing when there is no filter bar.
     */
    private void trackFilterLabel( String label ) {
        if (filterBar != null) {

            Map<String, String> substitutions = new HashMap<>();
            substitutions.put("filter", label);

            filterBar.setTitle(
                    ServerDataProvider.getInstance(this).translateWithParams("common_filter_by", substitutions)
            );

        }
    }

    //Brings the list back to its start before its items change
    private void scrollToTop() {
        // With a summary panel, the feature flag picks the target state; when the summary feature
        // is off the toggle is re-enabled, the panel expanded and a synthetic upward scroll of -1
        // fed to its listener. The list's scroll is stopped in either case.
        if( summaryController != null ) {

            int whatIdToShow = getResources().getBoolean( R.bool.feature_show_catalog_summary ) ?
                    ScrollToggleAnimator.AnimStateFlags.TYPE_THIRD : ScrollToggleAnimator.AnimStateFlags.TYPE_SECOND;
            if( whatIdToShow == ScrollToggleAnimator.AnimStateFlags.TYPE_SECOND ) {
                summaryController.setToggleEnabled( true );
                if( !summaryController.isExpanded() ) {
                    summaryController.show();
                }
                summaryController.scrollListener.onScrolled( summaryController.recyclerView, 0, -1 );
            }
            summaryController.recyclerView.stopScroll();
            if( whatIdToShow == ScrollToggleAnimator.AnimStateFlags.TYPE_FIRST ) {
                summaryController.hide( false );
            }

        }
        else if( filterBar != null ) {
            // Without a summary panel, stopping the scroll and feeding a scroll of minus the bar's
            // scrolled offset resets the filter bar; for example an offset of 120 sends dy -120.
            filterBar.recyclerView.stopScroll();
            filterBar.onScrolled( filterBar.recyclerView, 0, -filterBar.scrolledOffset );
        }
        else {
            // With neither controller the list simply smooth-scrolls to its first item.
            recyclerView.smoothScrollToPosition( 0 );
        }

    }

    /**
     * Filters the cached children by genre locally and replaces the grid items, re-picks the
     * summary node if needed and shows the localized genre name, upper-cased, in the filter bar.
     * currentFilter and the load-more listener are left as they were.
     */
    @Override
    public final void onGenreSelected( ICatalogGenre genre ) {

        scrollToTop();

        Node node = ServerDataProvider.getInstance( this ).
                getNodeFromCache( serviceNodeId );

        List<ServiceChild> filteredItems = filterByGenre( genre, node.getService().getServiceChildren() );
        ( (MediaItemAdapter) recyclerView.getAdapter() )
                .setItems( MediaItemAdapter.MediaItemData.fromServiceChildren(
                        thumbnailRoleFor( node.getRole().getContentRole() ),
                        filteredItems, this ) );
        if ( summarySwitcher != null ) {
            selectFirstItemIfAbsent();
        }

        trackFilterLabel( MediaUtils.findLocalizedItem( genre.getLocales(), this ).getName().toUpperCase() );

    }

    /**
     * Called by the adapter when more items are needed; replaces any running page load with a new
     * one for currentFilter and the service node, which reports back through convert and accept.
     */
    @Override
    public final void loadMore() {
        Log.d(TAG, "loadMore :: currentFilter :: " + currentFilter);
        cancelLoad();
        itemsLoader = new com.ixdavel.ife.dataprovider.NodeLoadTask<>(currentFilter, serviceNodeId, this, this, this);
        itemsLoader.execute(this);
    }

    /**
     * Cancels with interrupt and clears the reference so accept and loadMore see no running
     * loader.
     */
    private void cancelLoad() {
        if (itemsLoader != null) {
            itemsLoader.cancel(true);
            itemsLoader = null;
        }
    }


    /**
     * Same flow as onGenreSelected but keeps children whose flag id matches, and titles the bar
     * with the flag's localized name.
     */
    @Override
    public final void onFlagSelected( IFlag flag ) {

        scrollToTop();

        Node node = ServerDataProvider.getInstance( this ).
                getNodeFromCache( serviceNodeId );

        List<ServiceChild> filteredItems = filterByFlag( flag, node.getService().getServiceChildren() );

        ( (MediaItemAdapter) recyclerView.getAdapter() )
                .setItems( MediaItemAdapter.MediaItemData.fromServiceChildren(
                        thumbnailRoleFor( node.getRole().getContentRole() ),
                        filteredItems, this ) );
        if ( summarySwitcher != null ) {
            selectFirstItemIfAbsent();
        }

        trackFilterLabel( MediaUtils.findLocalizedItem(flag.getLocales(), this ).getName().toUpperCase() );

    }

    /**
     * Restores every cached child and resets the bar title to the plain filter label; the summary
     * node is not re-picked and currentFilter is not changed.
     */
    @Override
    public final void onAllSelected() {

        scrollToTop();

        Node node = ServerDataProvider.getInstance( this )
                .getNodeFromCache( serviceNodeId );

        List<ServiceChild> filteredItems = node.getService().getServiceChildren();
        ( (MediaItemAdapter) recyclerView.getAdapter() )
                .setItems( MediaItemAdapter.MediaItemData.fromServiceChildren(
                        thumbnailRoleFor( node.getRole().getContentRole() ),
                        filteredItems, this ) );
        if( filterBar != null ) {
            filterBar.setTitle( ServerDataProvider.getInstance( this ).translate( "common_filter" ) );
        }


    }

    /**
     * Reads the remaining time when the option is chosen and keeps only movies that fit, using the
     * same rule as the check that offered the option in onCreate.
     */
    @Override
    public final void onCanWatchSelected() {

        Node node = ServerDataProvider.getInstance( this )
                .getNodeFromCache( serviceNodeId );

        List<ServiceChild> filteredItems = filterByDuration( node.getService().getServiceChildren(),
                ServerDataProvider.getInstance( this ).getTimeLeftSeconds() );

        scrollToTop();

        ( (MediaItemAdapter) recyclerView.getAdapter() ).setItems( MediaItemAdapter.MediaItemData.fromServiceChildren(
                thumbnailRoleFor( node.getRole().getContentRole() ),
                filteredItems, this ) );
        if ( summarySwitcher != null ) {
            selectFirstItemIfAbsent();
        }

        trackFilterLabel( ServerDataProvider.getInstance( this ).translate( "common_can_watch_filter" ) );

    }
    /**
     * The server-side filter path: it stops any page load, stores the filter so later loadMore
     * calls use it, rebuilds items from the cached node through buildItems, and lets applyItems
     * decide whether paging stays on. A null filter means no filter and resets the title; the
     * summary node is re-picked only for a non-null filter.
     */
    @Override
    public final void onFilterSelected(final ICatalogFilter filter) {

        Log.d(TAG, "onFilter " + filter);

        cancelLoad();

        scrollToTop();

        currentFilter = filter;

        if (filter == null) {
            if (filterBar != null) {
                filterBar.setTitle(ServerDataProvider.getInstance(this).translate("common_filter"));
            }
        } else {
            trackFilterLabel(filter.getLabel().toUpperCase());
        }


        Node node = ServerDataProvider.getInstance(this)
                .getNodeFromCache(serviceNodeId);

        List<MediaItemAdapter.MediaItemData> items = buildItems(node, this);
        applyItems(items);

        if ( filter !=  null && summarySwitcher != null ) {
            selectFirstItemIfAbsent();
        }
    }

	/**
	 * Paging is turned off when everything is already present: either no filter and the service
	 * has all items, or a filter whose own flag or the service's flag says all items are present.
	 * Otherwise this activity listens for load-more. Example: a filter with getHasAllItems false
	 * on a service without all items keeps paging on.
	 */
	private void applyItems( List<MediaItemAdapter.MediaItemData> items ) {

		Node node = ServerDataProvider.getInstance( this )
				.getNodeFromCache( serviceNodeId );

        if ((currentFilter == null && node.getService().getHasAllItems()) || (currentFilter != null && (currentFilter.getHasAllItems() || node.getService().getHasAllItems()))) {
            ((MediaItemAdapter) recyclerView.getAdapter()).loadMoreListener = null;
		}
		else {
			( (MediaItemAdapter) recyclerView.getAdapter() ).loadMoreListener = this;
		}

		( (MediaItemAdapter) recyclerView.getAdapter() ).setItems( items );
	}

    /**
     * The tracked activity's display tags are the labels getServiceLabels returns for the service
     * node id.
     */
    @Override
    protected final String[] getDisplayTags() {
        return getServiceLabels(serviceNodeId);
    }

}

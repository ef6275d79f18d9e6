/*
 * Shows one world node, read from the data provider cache by the id in the intent. The screen has
 * a banner title, a paged gallery that restores the last selected highlight, and, when the node
 * has children, a horizontal thumbnail strip. These views are collected into an ActivityTransition
 * that plays an enter animation on first creation and an exit animation when leaving. Leaving
 * starts at the onIdle paging callback, which scrolls the thumbnails back to the start.
 * exitActivity then captures a screenshot into ActivityUtils.pendingBitmap, saves the current
 * highlight and runs the exit animation, and onAnimationFinished opens WelcomeActivity.
 */
package com.ixdavel.ife.service.world;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.AdvancedViewPager;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.MediaItemAdapter;
import com.ixdavel.ife.ui.PagerPageListener;
import com.ixdavel.ife.ui.ReversiblePagerController;
import com.ixdavel.ife.ui.ScaledSize;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.GalleryClickListener;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

public class WorldActivity extends TrackedActivity implements PagerPageListener.PagingCallback, ActivityTransition.AnimationCallback {
  private static final String TAG = "WorldActivity";
  private Node node;

  private final GalleryClickListener clickListener = new GalleryClickListener(this);
  private ActivityTransition transitionHelper;

  public enum WorldExtra {
    ScreenshotProvided
  }

  private PagerPageListener pagerHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityThemer.getInstance();
    ActivityThemer.applyTheme(this, ActivityThemer.ThemeMode.Transparent);
    setContentView(R.layout.activity_world);
    // A missing extra yields -1. The result is dereferenced below without a check, so the node
    // must already be in the cache.
    node = ServerDataProvider.getInstance(this).getNodeFromCache(getIntent().getLongExtra("service.node.id", -1));

    RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content), node.getContent().getMetadata().getUsualName());

    // Read before the enter block at the end of onCreate sets pendingBitmap to null, so it can
    // still seed the gallery placeholder.
    Bitmap initialScreenshot = ActivityUtils.pendingBitmap;
    List<ActivityTransition.AnimatedView> animatedViews = new ArrayList<ActivityTransition.AnimatedView>();

    // set the banner title and let it slide in from the top
    TextView textView = (TextView) findViewById(R.id.banner);
    textView.setText(MediaUtils.findLocalizedItem(node.getWorld().getMetadata().getLocales(), this).getTitle());
    animatedViews.add(new ActivityTransition.AnimatedView(textView, ActivityTransition.AnimatedView.SlideDirection.TOP));

    ActivityTransition.AnimatedView bottomAnimated = null;
    RecyclerView pagerThumbs = (RecyclerView) findViewById(R.id.recyclerview);
    pagerThumbs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    // Thumbnails appear only for nodes with children. Otherwise the strip keeps its layout
    // visibility and gets no adapter and no animation.
    if (!node.getChildren().isEmpty()) {
      pagerThumbs.setVisibility(View.VISIBLE);
      ScaledSize scaledSize = new ScaledSize(getResources().getDimensionPixelSize(R.dimen.thumb_service_width), getResources().getDimensionPixelSize(R.dimen.thumb_service_height));
      MediaItemAdapter adapter = new MediaItemAdapter(this, clickListener, scaledSize, CropTransformation.CropType.StartCrop, new MediaItemAdapter.ItemMargins(getResources().getDimensionPixelSize(R.dimen.thumb_service_margin_start),
        getResources().getDimensionPixelSize(R.dimen.thumb_margin_top),
        getResources().getDimensionPixelSize(R.dimen.thumb_margin_bottom)), null, R.layout.thumb);
      adapter.setItems(MediaItemAdapter.MediaItemData.fromNodes(MediaRole.Uuid.ImageServiceThumbnail, node.getChildren(), this));
      pagerThumbs.setAdapter(adapter);
      pagerThumbs.setOnClickListener(clickListener);
      bottomAnimated = new ActivityTransition.AnimatedView(findViewById(R.id.recyclerview), ActivityTransition.AnimatedView.SlideDirection.BOTTOM);
    }
    if (bottomAnimated != null) {
      animatedViews.add(bottomAnimated);
    }

    AdvancedViewPager pager = (AdvancedViewPager) findViewById(R.id.viewpager);
    // Keeps up to three pages on each side of the current one attached.
    pager.setOffscreenPageLimit(3);
    int margin = 0;
    if (!node.getChildren().isEmpty()) {
      // The gallery margin reserves room for the thumbnail strip and its highlight text; +0.5f
      // rounds to the nearest pixel, e.g. 120.4 + 36.3 = 156.7 gives 157.
      float thumbHeight = getResources().getDimension(R.dimen.thumb_service_height) + getResources().getDimension(R.dimen.highlight_text_height);
      margin = (int) (thumbHeight + 0.5f);
    }

    WorldPagerAdapter galleryAdapter = new WorldPagerAdapter(this, node.getWorld().getGallery().getItems(), margin, clickListener, node.getContent().getMetadata().getUsualName());
    int selectedHighlight = PreferenceStore.getSelectedHighlight(this, node.getId());
    new StringBuilder("setPlaceholderForPosition:").append(selectedHighlight).append(":").append(initialScreenshot);
    // The placeholder is keyed by the restored highlight, the same position setCurrentItem selects
    // below.
    galleryAdapter.placeholders.put(selectedHighlight, initialScreenshot);
    pager.setAdapter(galleryAdapter);
    pagerHelper = new PagerPageListener(this, pager);
    // The indicator is shown only when the adapter's getCount() exceeds 1.
    if (pager.getAdapter().getCount() > 1) {
      View indicatorLayout = findViewById(R.id.indicator);
      indicatorLayout.setVisibility(View.VISIBLE);
      com.viewpagerindicator.CirclePageIndicator indicator = (com.viewpagerindicator.CirclePageIndicator) indicatorLayout;
      indicator.setViewPager(pager);
      indicator.setOnPageChangeListener(pagerHelper);
      // move the indicator above the selector if existing
      if (!node.getChildren().isEmpty()) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
        // Adds the same margin as the gallery, so the indicator sits above the thumbnail strip.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + margin);
        indicatorLayout.setLayoutParams(layoutParams);
      }
      animatedViews.add(new ActivityTransition.AnimatedView(indicatorLayout, ActivityTransition.AnimatedView.SlideDirection.FADE));
    }
    pager.setCurrentItem(selectedHighlight);

    ReversiblePagerController reversiblePagerController = new ReversiblePagerController(pager);
    reversiblePagerController.setReversed(ViewUtils.isLayoutRtl(getResources()));
    pager.setAutoPagingMode(AdvancedViewPager.AutoPagingMode.UntilTouched);

    animatedViews.add(new ActivityTransition.AnimatedView(pager, ActivityTransition.AnimatedView.SlideDirection.FADE));

    ImageView intermediateImageView = (ImageView) findViewById(R.id.image);
    transitionHelper = new ActivityTransition(this, new ActivityTransition.ScreenshotView(intermediateImageView, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate), animatedViews);
    // The enter animation runs only on first creation, not after recreation from saved state, and
    // only when the intent carries every extra ActivityTransition checks for.
    if (savedInstanceState == null) {
      if (ActivityTransition.hasAllExtras(getIntent())) {
        intermediateImageView.setImageBitmap(ActivityUtils.pendingBitmap);
        // Cleared after handing it to the overlay, so exitActivity can later fill it for the
        // return trip.
        ActivityUtils.pendingBitmap = null;
        // ScreenshotProvided set to true chooses EnterWithScreenshot; absent or false gives
        // EnterCompleteAnimation.
        ActivityTransition.AnimationType animationType = getIntent().getBooleanExtra(WorldExtra.ScreenshotProvided.name(), false)
          ? ActivityTransition.AnimationType.EnterWithScreenshot
          : ActivityTransition.AnimationType.EnterCompleteAnimation;
        transitionHelper.runAnimation(animationType, this);
      }
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    new StringBuilder("startActivity:").append(intent.getAction());
    // Only intents typed as world content get the fade, applied right after super.startActivity as
    // overridePendingTransition requires.
    if (ContentRole.getIntentType(ContentRole.Type.world.name()).equals(intent.getType())) {
      overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }

  @Override
  public void onBackPressed() {
    // With the screenshot feature off, back behaves normally. Otherwise it is ignored during an
    // animation and routed to the pager helper instead of finishing directly.
    if (!getResources().getBoolean(R.bool.feature_services_screenshots)) {
      super.onBackPressed();
    } else {
      if (transitionHelper.isAnimating()) {
        // consume the event while an animation is running
        return;
      }

      pagerHelper.onTouchEnded();
    }
  }

  @Override
  public void onAnimationFinished(ActivityTransition.AnimationType animationFinished) {
    new StringBuilder("onAnimationComplete:").append(animationFinished);
    switch (animationFinished) {
      case EnterCompleteAnimation:
        break;
      // Opens WelcomeActivity; when a screenshot is pending, the intent is tagged with
      // ACTION_NEW_SCREENSHOT_FOR_SERVICE and this node's id.
      case Exit:
        Intent intent = new Intent(this, WelcomeActivity.class);
        if (ActivityUtils.pendingBitmap != null) {
          intent.setAction("ACTION_NEW_SCREENSHOT_FOR_SERVICE");
          intent.putExtra("service.node.id", node.getId());
        }

        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
        break;

      default:
        throw new IllegalArgumentException("Unknown animation type:" + animationFinished);
    }
  }

  @Override
  public void onIdle() {
    RecyclerView pagerThumbs = (RecyclerView) findViewById(R.id.recyclerview);
    final LinearLayoutManager layoutManager = (LinearLayoutManager) pagerThumbs.getLayoutManager();

    // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, which also skips the
    // scroll.
    int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
    // A scroll back is needed only when the layout manager finds a first item whose position is above
    // 0.
    boolean scrollNeeded = firstItem > 0;
    if (scrollNeeded) {
      // hook the scroll listener and only exit when we're done
      pagerThumbs.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // we're done
            recyclerView.removeOnScrollListener(this);
            exitActivity();
          }
        }
      });
      // disable the thumbnails while scrolling back
      pagerThumbs.setEnabled(false);
      // Smooth-scrolls the strip to item 0; the null state argument is not needed by
      // LinearLayoutManager.
      layoutManager.smoothScrollToPosition(pagerThumbs, null, 0);

      // wait for the scroll to finish
    } else {
      // no scrolling needed, simply exit
      exitActivity();
    }
  }

  @Override
  protected final String[] getDisplayTags() {
    // Reads node, so it is only valid after onCreate has loaded it.
    return new String[]{"World", node.getContent().getMetadata().getUsualName()};
  }

  private void exitActivity() {
    AdvancedViewPager pager = (AdvancedViewPager) findViewById(R.id.viewpager);
    // hide the buttons before taking the screenshot
    hideViewsRecursively(pager);
    // The capture runs after the button1 views are hidden, so they are absent from the screenshot.
    // The bitmap goes both to the overlay image and to pendingBitmap for the next screen.
    Bitmap bitmap = ViewUtils.captureViewBitmap(findViewById(R.id.content), getResources().getDisplayMetrics().density);
    ImageView iv = (ImageView) findViewById(R.id.image);
    iv.setImageBitmap(bitmap);

    Intent intent = new Intent();
    intent.putExtra("service.node.id", node.getId());
    ActivityUtils.pendingBitmap = bitmap;


    // store the current position
    final ListPagerAdapter adapter = (ListPagerAdapter) pager.getAdapter();
    // Maps a reversed pager back to adapter order. With getCount() of 5 and current item 1, the stored
    // highlight is 3, which onCreate restores next time.
    int currentHighlight = adapter.reversed ? pager.getAdapter().getCount() - pager.getCurrentItem() - 1 : pager.getCurrentItem();
    PreferenceStore.setSelectedHighlight(getApplicationContext(), node.getId(), currentHighlight);

    // If runAnimation returns false, no exit animation runs. super.onBackPressed then uses the
    // parent's default back handling rather than this class's override. Otherwise
    // onAnimationFinished(Exit) finishes the exit.
    if (!transitionHelper.runAnimation(ActivityTransition.AnimationType.Exit, this)) {
      // running without animation
      super.onBackPressed();
    }
  }

  /**
   * Walks the whole view tree and hides every view whose id is button1. The children of a matching
   * view are not visited.
   */
  private void hideViewsRecursively(View v) {
    if (v.getId() == android.R.id.button1) {
      v.setVisibility(View.INVISIBLE);
    } else {
      if (v instanceof ViewGroup) {
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
          hideViewsRecursively(vg.getChildAt(i));
        }
      }
    }
  }

}

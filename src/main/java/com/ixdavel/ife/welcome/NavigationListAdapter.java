/*
 * Drives a RecyclerView menu that mirrors a ViewPager: row 0 is a flight info header and each
 * following row is one pager page, titled from the pager's adapter. Selection is kept in sync both
 * ways. Swiping calls onPageSelected and tapping a row calls onClick; either one stores the index
 * and redraws all rows so only the matching title is marked selected. PositionUpdateTask feeds
 * positions in through onPositionsLoaded to refresh the header's remaining time. Indices pass
 * through toDataIndex because the pager's adapter may list pages in reverse.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.ui.ItemViewHolder;
import com.ixdavel.ife.ui.Reversible;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.TimeZone;

public class NavigationListAdapter extends RecyclerView.Adapter implements ViewPager.OnPageChangeListener, View.OnClickListener, PositionUpdateTask.PositionListener {

  private static final String TAG = "e";

  private final Activity activity;

  private final LayoutInflater inflater;

  private final PositionListener selectionListener;

  private final ViewPager pager;

  /**
   * Selected index after toDataIndex has been applied; it starts at 0.
   */
  private int selectedIndex = 0;

  private NavigationSummary summary;

  /**
   * Latest position from onPositionsLoaded. While it is null, the header's remaining time is not
   * bound.
   */
  private Position selectedPosition;

  private final View.OnClickListener listener;

  public NavigationListAdapter(Activity activity, PositionListener selectionListener, View.OnClickListener listener, NavigationSummary summary, ViewPager pager) {
    super();
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.summary = summary;
    this.listener = listener;
    this.selectionListener = selectionListener;
    this.pager = pager;
    setHasStableIds(true);
    // Registering for page changes lets a swipe of the pager move the highlighted row.
    pager.addOnPageChangeListener(this);
  }

  /** Loads the user's avatar, cropped to a circle, and shows it in place of the container once loaded. */
  public static void loadAvatar(final Context context,
                                final View container,
                                final ImageView avatarView) {
    final ServerDataProvider dataProvider = ServerDataProvider.getInstance(context);
    final User user = dataProvider.getCachedUser();
    avatarView.setVisibility(View.GONE);

    // The avatar area is shown only in standalone mode or when configuration is enabled. Otherwise
    // the container is hidden and nothing is loaded.
    final boolean showTablet = AppBootstrap.getInstance().standalone || ServerDataProvider.getInstance(context).isConfigurationEnabled();
    if (!showTablet) {
      container.setVisibility(View.GONE);
      return;
    }
    container.setVisibility(View.VISIBLE);
    // Without an avatar source the container stays visible and the avatar view stays hidden.
    if (user.getAvatarSrc() != null) {
      final Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
          // On success the container is swapped for the avatar, and the tag is cleared so the
          // target is no longer held.
          container.setVisibility(View.GONE);
          avatarView.setVisibility(View.VISIBLE);
          avatarView.setImageBitmap(bitmap);
          avatarView.setTag(R.id.target,null);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
          avatarView.setTag(R.id.target,null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
      };
      // keeps a strong reference to the target while the image is loading
      avatarView.setTag(R.id.target,target);
      // A width of zero means the container has not been measured yet, so the load waits for the
      // next layout pass. The listener then removes itself so it runs once.
      if (container.getMeasuredWidth() == 0) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The crop is a square of the larger side, e.g. a 48 by 40 container gives a 48 by 48
            // circle.
            final int size = Math.max(container.getMeasuredWidth(), container.getMeasuredHeight());
            final String url = ServerDataProvider.getAvatarUrl(user);
            Picasso.with(context).load(url).transform(
              new CropTransformation(size, size, CropTransformation.CropType.CircleCrop)).into(target);
          }
        });
      } else {
        final int size = Math.max(container.getMeasuredWidth(), container.getMeasuredHeight());
        final String url = ServerDataProvider.getAvatarUrl(user);
        Picasso.with(context).load(url).transform(
          new CropTransformation(size, size, CropTransformation.CropType.CircleCrop)).into(target);
      }
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final SeparatorHolder holder;
    // View types are the ViewType constants minus one, so the header is type 0 and page rows are
    // type 1, matching getItemViewType.
    if (viewType == ViewType.VIEW_TYPE_INFO - 1) {
      holder = new NavigationInfoHolder(activity, inflater.inflate(R.layout.menu_navigation_info, parent, false), listener);
    } else if (viewType == ViewType.VIEW_TYPE_ITEM - 1) {
      holder = new SelectableItemHolder(activity, inflater.inflate(R.layout.menu_selectable_item, parent, false), this);
    } else {
      throw new IllegalArgumentException("Unknown viewType:" + viewType);
    }
    RoleSkinManager.getRoleInstance(activity).applySkin(activity, holder.itemView);
    // The content holder is wrapped so onBindViewHolder can reach it through the content field.
    return new ItemViewHolder(holder.itemView, holder);
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // The view type 0 or 1 indexes values() to VIEW_TYPE_INFO or VIEW_TYPE_ITEM.
    switch (ViewType.values()[getItemViewType(position)]) {
      case ViewType.VIEW_TYPE_ITEM:
        final int dataIndex;
        if (((Reversible) pager.getAdapter()).isReversed()) {
          // Reversed, with 3 pages: row 1 maps to page 2 and row 3 to page 0.
          dataIndex = pager.getAdapter().getCount() - position + ViewType.values().length - 2;
        } else {
          // Forward: the header takes row 0, so row 1 maps to page 0.
          dataIndex = position - ViewType.values().length + 1;
        }
        SelectableItemHolder item = (SelectableItemHolder) ((ItemViewHolder) holder).content;
        item.position = dataIndex;
        final String title = pager.getAdapter().getPageTitle(dataIndex).toString();
        item.title.setText(title);
        // In the reversed example, row 1 holds page 2, and toDataIndex turns that into 0. The top
        // row is therefore highlighted while selectedIndex is 0.
        item.title.setSelected(toDataIndex(dataIndex) == selectedIndex);
        // Storing the holder on its view lets onClick read the page index back from the tapped
        // view.
        item.itemView.setTag(R.id.data, item);
        break;
      case ViewType.VIEW_TYPE_INFO:
        final NavigationInfoHolder info = (NavigationInfoHolder) ((ItemViewHolder) holder).content;
        // Without a summary, the route block is hidden while the remaining time and avatar are
        // still bound.
        if(summary != null) {
          info.infoLayout.setVisibility(View.VISIBLE);

          info.dateFormat.setTimeZone(TimeZone.getTimeZone(summary.getFrom().getTimezone()));
          info.departureCity.setText(summary.getFrom().getMetadata().getCityName());
          info.arrivalCity.setText(summary.getTo().getMetadata().getCityName());
          info.departureAirport.setText(summary.getFrom().getMetadata().getIata());
          info.arrivalAirport.setText(summary.getTo().getMetadata().getIata());

          info.dateFormat.setTimeZone(TimeZone.getTimeZone(summary.getTo().getTimezone()));
        } else {
          info.infoLayout.setVisibility(View.GONE);
        }
        if (selectedPosition != null) {
          info.bind(selectedPosition);
        }
        info.itemView.setTag(R.id.data, info);
        // The settings button serves as the container and the avatar button as the image, so a
        // loaded avatar replaces the settings icon.
        loadAvatar(activity, info.settingsButton, info.avatarButton);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, info.itemView);
        break;
      default:
        throw new IllegalArgumentException("Unknown type");
    }
  }

  @Override
  public final int getItemCount() {
    // One header row plus one row per pager page, e.g. 4 pages give 5 rows.
    return ViewType.values().length - 1 + pager.getAdapter().getCount();
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final int getItemViewType(int position) {
    if(position == 0) {
      return ViewType.VIEW_TYPE_INFO - 1;
    } else {
      return ViewType.VIEW_TYPE_ITEM - 1;
    }
  }

  @Override
  public void onClick(View v) {
    final SelectableItemHolder holder = (SelectableItemHolder) v.getTag(R.id.data);
    final int index = toDataIndex(holder.position);
    // A tap on the already selected page does nothing: there is no listener call and no redraw.
    if(selectedIndex == index) {
      new StringBuilder("same:").append(index).append("/").append(holder.position);
      return;
    }
    selectedIndex = index;
    if(selectionListener != null) {
      // The listener gets the page index stored in the row, not the index converted by
      // toDataIndex.
      selectionListener.onPositionSelected(holder.position);
    }
    notifyDataSetChanged();
  }

  /**
   * When the pager's adapter is reversed, the index is mirrored, e.g. 0 of 3 becomes 2. Applying
   * it twice returns the original index.
   */
  private int toDataIndex(int idx) {
    if (((Reversible) pager.getAdapter()).isReversed()) {
      return pager.getAdapter().getCount() - idx - 1;
    } else {
      return idx;
    }
  }

  /**
   * Constants for the two row kinds. values() returns a copy, so callers cannot change the order
   * that onBindViewHolder indexes by view type.
   */
  static final class ViewType {
    public static final int
      VIEW_TYPE_INFO = 1,
      VIEW_TYPE_ITEM = 2;

    private static final int[] VALUES = new int[]{
      VIEW_TYPE_INFO,
      VIEW_TYPE_ITEM
    };

    public static int[] values() {
      return VALUES.clone();
    }

    protected ViewType() {
    }
  }

  @Override
  public final void onPositionsLoaded(List<Position> positionList) {
    // Only the first position is kept. PositionUpdateTask delivers only non-empty lists, so get(0)
    // always has an element there.
    this.selectedPosition = positionList.get(0);
    notifyDataSetChanged();
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int page) {
    // The page is converted with toDataIndex before the comparison, as in onClick, so both paths
    // compare the same kind of index.
    final int index = toDataIndex(page);
    if (this.selectedIndex == index) {
      return;
    }
    this.selectedIndex = index;
    notifyDataSetChanged();
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }
}

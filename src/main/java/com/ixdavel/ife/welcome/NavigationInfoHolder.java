/*
 * Binds the navigation menu's header row. It looks up the route and remaining-time views, sets up
 * the settings and avatar buttons, and through bind shows the time left for a position.
 * NavigationListAdapter fills the route fields directly and calls bind once it has a position.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.platform.PlatformSetupActivity;
import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.customviews.PressableImageView;
import com.ixdavel.ife.util.MediaUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public final class NavigationInfoHolder extends SeparatorHolder {
    private static final String TAG = SeparatorHolder.class.getSimpleName();

  final DateFormat dateFormat;

  final ViewGroup infoLayout;
  final TextView departureCity;
  final TextView arrivalCity;
  final TextView departureAirport;
  final TextView arrivalAirport;
  private final TextView remainingTime;

  final ColoredImageButton settingsButton;
  final PressableImageView avatarButton;

  public NavigationInfoHolder(final Activity activity, final View v, final View.OnClickListener listener) {
      super(activity, v);
        // Formats as day.month, a dash, then hours, a literal H and minutes. The adapter sets its
        // time zone from the summary's airports.
        this.dateFormat = new SimpleDateFormat("dd.MM - HH'H'mm", LocaleHelper.getLocale(activity));

      // guide infos
        this.infoLayout = (ViewGroup) v.findViewById(R.id.layout_info);
        this.departureCity = (TextView) v.findViewById(R.id.text_departure_city);
        this.arrivalCity = (TextView) v.findViewById(R.id.text_arrival_city);
        this.departureAirport = (TextView) v.findViewById(R.id.text_departure_airport);

        // When the debug boolean resource is set, tapping the departure airport opens the platform
        // setup screen.
        if (activity.getResources().getBoolean(R.bool.debug)) {
            this.departureAirport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    activity.startActivity(new Intent(activity, PlatformSetupActivity.class));
                }
            });
        }

        this.arrivalAirport = (TextView) v.findViewById(R.id.text_arrival_airport);
        this.remainingTime = (TextView) v.findViewById(R.id.text_remaining_time);

        // settings button
        this.settingsButton = (ColoredImageButton) v.findViewById(R.id.button_settings);
        // The image level is 1 when configuration is enabled and 0 otherwise, so the button's
        // drawable can switch between its two states.
        settingsButton.setImageLevel(ServerDataProvider.getInstance(activity).isConfigurationEnabled() ? 1 : 0);

        // settings avatar
        this.avatarButton = (PressableImageView) v.findViewById(R.id.button_settings_avatar);
        avatarButton.setAlphaPressed(0.2F);

        // Both buttons share the caller's listener; with a null listener neither button gets a
        // click handler.
        if (listener != null) {
            settingsButton.setOnClickListener(listener);
        }
        if (listener != null) {
            avatarButton.setOnClickListener(listener);
        }
    }

  public final void bind(final Position position) {
    final Long timeLeft = position.getTimeLeft();
    // A null or non-positive time left hides the text with INVISIBLE, which keeps its space in the
    // layout.
    if (timeLeft == null || timeLeft <= 0) {
      // show nothing
      remainingTime.setVisibility(View.INVISIBLE);
    } else {
      // The value is narrowed to int before formatting, then passed as the time parameter of the
      // common_missing_time translation.
      String timeString = MediaUtils.formatDuration(activity, (int) timeLeft.longValue(), false);
      final Map<String, String> map = new HashMap<>();
      map.put("time", timeString);
      // An empty formatted duration gives an empty but still visible text instead of the
      // translated sentence.
      timeString = !TextUtils.isEmpty(timeString) ? ServerDataProvider.getInstance(activity).translateWithParams("common_missing_time", map) : "";
      remainingTime.setText(timeString);
      remainingTime.setVisibility(View.VISIBLE);
    }
  }
}

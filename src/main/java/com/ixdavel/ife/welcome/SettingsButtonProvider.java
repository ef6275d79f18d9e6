/*
 * A welcome-screen section whose view is a settings button plus a user avatar. On each refresh it
 * picks the button image level from whether server configuration editing is enabled, and it makes
 * both views open SettingsActivity. It also has NavigationListAdapter load the avatar into them.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.settings.SettingsActivity;
import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.ui.customviews.PressableImageView;

public class SettingsButtonProvider extends WelcomeSection implements View.OnClickListener
  {
    private static final String TAG = SettingsButtonProvider.class.getSimpleName();

    public SettingsButtonProvider(final Activity activity)
      {
        super (activity);
      }

    @Override
    public int getLayoutResId()
      {
        return R.layout.welcome_button_settings;
      }

    @Override
    public void refresh()
      {
        ColoredImageButton buttonSettings = ((ColoredImageButton) view.findViewById(R.id.button_settings));
        boolean editing = ServerDataProvider.getInstance(activity).isConfigurationEnabled();
        // Level 1 shows the editing state and level 0 the normal one, so the button reflects the
        // server flag at each refresh.
        buttonSettings.setImageLevel(editing ? 1 : 0);
        PressableImageView userAvatar = (PressableImageView) view.findViewById(R.id.button_settings_avatar);
        userAvatar.setAlphaPressed(0.2f);
        buttonSettings.setOnClickListener(this);
        userAvatar.setOnClickListener(this);
        NavigationListAdapter.loadAvatar(activity, buttonSettings, userAvatar);
      }

    @Override
    public int getPositionPriority()
      {
        // WelcomeActivity sorts sections by descending priority, so 0 places this section after
        // any section with a positive priority.
        return 0;
      }

    @Override
    public void destroy()
      {

      }

    @Override
    public void onClick(final View v)
      {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
      }
  }

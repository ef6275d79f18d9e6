/*
 * Pager adapter for the settings screen. The page list is decided once at construction: the
 * profile page when configuration is enabled or a EULA is set (its checksum differs from
 * NO_EULA's), and the preferences page when the app runs standalone. The list can therefore be
 * empty. createItem inflates the layout for each page, builds its presenter and stores it under
 * the R.id.presenter tag, then adds and skins the view. destroy walks the last container's
 * children and destroys every presenter that implements Destroyable.
 */
package com.ixdavel.ife.settings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Eula;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.Reversible;
import com.ixdavel.ife.ui.skin.RoleSkinManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsPagerAdapter extends ListPagerAdapter implements Destroyable, Reversible {

    private static final String logTag = SettingsPagerAdapter.class.getSimpleName();
    private final Activity activity;
    private final View.OnClickListener clickListener;
    /**
     * The container from the most recent createItem call; destroy needs it to reach the page
     * views.
     */
    private ViewGroup pagerContainer;
    private final LanguageSpinnerPresenter.LanguageChangeListener languageListener;

    enum SettingsPage {
        UserProfile, UserSettings
    }

    public SettingsPagerAdapter(final Activity activity, final View.OnClickListener clickListener, LanguageSpinnerPresenter.LanguageChangeListener listener) {
        // The superclass gets an empty list, and setItems fills it once the enabled pages are
        // known.
        super(new ArrayList<SettingsPage>());

        this.activity = activity;
        this.clickListener = clickListener;
        this.languageListener = listener;
        List<SettingsPage> pages = new ArrayList<>();

        // A EULA counts as enabled when the server's checksum differs from NO_EULA's checksum.
        boolean eulaEnabled = !ServerDataProvider.getInstance(activity).getEulaChecksum().equals(Eula.NO_EULA.getChecksum());
        if (ServerDataProvider.getInstance(activity).isConfigurationEnabled() || eulaEnabled) {
            // The profile page is added before the preferences page, so the list order matches the
            // enum order.
            pages.add(SettingsPage.UserProfile);
        }

        if (AppBootstrap.getInstance().standalone) {
            pages.add(SettingsPage.UserSettings);
        }
        setItems(pages);

    }


    @Override
    public final CharSequence getPageTitle(int position) {
        SettingsPage page = (SettingsPage) getItem(position);
        switch (page) {
            case UserSettings:
                return ServerDataProvider.getInstance(activity).translate("navigation_settings_preferences_tab");
            case UserProfile:
                return ServerDataProvider.getInstance(activity).translate("navigation_settings_profile_tab");
            default:
                throw new IllegalArgumentException("Unhandled page");
        }
    }


    @Override
    public void destroy() {
        // Null when no page has been created yet, and then there is nothing to destroy.
        if (pagerContainer == null) {
            return;
        }
        // Only pages currently attached to the container are reached; pages that were already
        // removed are not.
        for (int i = 0; i < pagerContainer.getChildCount(); i++) {
            View v = pagerContainer.getChildAt(i);
            if (v.getTag(R.id.presenter) instanceof Destroyable) {
                ((Destroyable) v.getTag(R.id.presenter)).destroy();
            }
        }

    }

    @Override
    public final Object createItem(ViewGroup container, int position) {
        // Records the container for destroy.
        pagerContainer = container;
        View v;
        SettingsPage page = (SettingsPage) getItem(position);
        switch (page) {

            case UserProfile:
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.settings_page_profile, container, false);
                // create a presenter for the profile tab
                ParameterInputView settingsProfileCard = new ParameterInputView(activity, clickListener, (ViewGroup) v);
                v.setTag(R.id.presenter, settingsProfileCard);
                break;
            case UserSettings:
                v = LayoutInflater.from(container.getContext()).inflate(R.layout.settings_page_preferences, container, false);
                // The spinner presenter reports language choices to the listener given to this
                // adapter.
                LanguageSpinnerPresenter languageSpinnerPresenter = new LanguageSpinnerPresenter(activity, languageListener, (ViewGroup) v);
                v.setTag(R.id.presenter, languageSpinnerPresenter);
                break;
            default:
                throw new IllegalArgumentException("Unhandled page");
        }

        container.addView(v);
        // The skin is applied after the view is added to the container.
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, v);

        // The SettingsPage value is the key for the page, not the view.
        return page;
    }

}

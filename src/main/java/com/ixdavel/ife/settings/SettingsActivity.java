/*
 * Settings screen with a tabbed pager of profile and preference pages. It tracks page views and
 * restarts itself when the language changes. onLanguageChanged stores the language, reloads both
 * skin managers, puts the language from first entry into the "initial_language" extra, and
 * restarts the activity. An instance that finds that extra takes the value as initialLanguage,
 * removes it and opens the preferences page. onDestroy restarts the whole app only when the extra
 * is absent and the language differs from initialLanguage, so the instance that starts a language
 * restart does not also restart the app.
 */
package com.ixdavel.ife.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.EventTracker.EventAction;
import com.ixdavel.ife.tracking.EventTracker.EventCategory;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.ui.ReversiblePagerController;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.ViewUtils;

/**
 * Settings screen hosting the profile and preferences pages
 */
public class SettingsActivity extends TrackedActivity implements View.OnClickListener, LanguageSpinnerPresenter.LanguageChangeListener {


    private static final String logTag = SettingsActivity.class.getSimpleName();
    /**
     * Maps page ordinals to pager indexes, reversed in right-to-left layouts.
     */
    private ReversiblePagerController pageMapper;
    private ViewPager pager;
    /**
     * The language when the user first entered settings, carried across activity restarts through
     * the "initial_language" extra.
     */
    private String initialLanguage;
    private TabLayout tabs;
    /**
     * The language this instance last applied; onLanguageChanged uses it to skip selections that
     * change nothing.
     */
    private String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance().applyTheme(this, ActivityThemer.ThemeMode.Normal);

        setContentView(R.layout.activity_settings);
        currentLanguage = LocaleHelper.getLanguageOrDefault(this);
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        pager = (ViewPager) findViewById(R.id.pager);
        final SettingsPagerAdapter adapter = new SettingsPagerAdapter(this, this, this);
        pager.setAdapter(adapter);
        pageMapper = new ReversiblePagerController(pager);
        pageMapper.setReversed(ViewUtils.isLayoutRtl(getResources()));

        // track page views
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                SettingsPagerAdapter pagerAdapter = (SettingsPagerAdapter) pager.getAdapter();
                String pageName;
                // Any page the switch does not handle throws, so a new SettingsPage value needs a
                // case here.
                switch ((SettingsPagerAdapter.SettingsPage) pagerAdapter.getItem(position)) {
                    case UserProfile:
                        pageName = "Personal information";
                        break;
                    case UserSettings:
                        pageName = "Settings";
                        break;
                    default:
                        throw new IllegalArgumentException("Unhandled position:" + position);
                }
                trackEvent(EventCategory.MyProfileContent, EventAction.WatchPage, pageName);
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ignore
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
                // ignore
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        // After a language restart, the user returns to the page with the language spinner.
        if (getIntent().hasExtra("initial_language")) {
            initialLanguage = getIntent().getStringExtra("initial_language");
            getIntent().removeExtra("initial_language");
            // go back to the page designating languages
            pager.setCurrentItem(pageMapper.reverseIndex(SettingsPagerAdapter.SettingsPage.UserSettings.ordinal()));
        } else {
            initialLanguage = LocaleHelper.getLanguageOrDefault(this);
            // we need to send first page on initial entry manually
            pageChangeListener.onPageSelected(pageMapper.reverseIndex(SettingsPagerAdapter.SettingsPage.UserProfile.ordinal()));
        }

        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
        // The tab strip is hidden when the adapter has one page or none.
        tabs.setVisibility(adapter.getCount() <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String current = LocaleHelper.getLanguageOrDefault(this);
        // The intent extra is still present on an instance that has just started a language
        // restart, so only a real exit from the screen restarts the app.
        if (!getIntent().hasExtra("initial_language") && !initialLanguage.equals(current)) {
            // User has left the screen and effectively changed its language
            EventTracker.TrackingHandler.notifyLanguageChanged(EventTracker.getInstance(this).handler, current);
            ActivityUtils.restartApp((Context) this, true);
        }
        ((Destroyable) pager.getAdapter()).destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * notifyDataSetChanged refreshes the pages each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // refresh views in case data has changed
        pager.getAdapter().notifyDataSetChanged();
    }


    @Override
    protected final String[] getDisplayTags() {
        return new String[]{"My profile"};
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.modify_general_profile) {
            Intent intentModifyProfile = new Intent(getApplicationContext(), SettingsProfileEditingActivity.class);
            intentModifyProfile.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getApplication().startActivity(intentModifyProfile);
        }
    }

    @Override
    public final void onLanguageChanged(final String lang) {
        // Selecting the current language again, including the spinner's own preselection, does
        // nothing.
        if (currentLanguage.equals(lang)) {
            // already in the model language
            return;
        }
        // The new language is stored before both skin managers reload and before the restart.
        LocaleHelper.setLanguage(this, lang);
        SkinManager.getInstance(this).reload();
        RoleSkinManager.getRoleInstance(this).reload();

        currentLanguage = lang;

        trackEventWithTags(EventCategory.MyProfileContent,
                EventAction.ChangeLanguage, lang, null);

        // Passes the language from first entry to the restarted instance; the extra also keeps
        // this instance's onDestroy from restarting the app.
        getIntent().putExtra("initial_language", initialLanguage);

        ActivityUtils.restartCurrentActivity(this);
    }

}

/*
 * Runs the flight-sharing screen for one service node, whose id comes from the launching intent.
 * buildItems rebuilds the row list from the stored recipients and moods, and it also refreshes the
 * follower emails that the popups and like counts rely on. Clicks, the email-share result and mood
 * actions all end by pushing a freshly built list into FlightShareAdapter. On large screens the
 * map is a separate FlightSharingController outside the list, and the lifecycle methods drive it;
 * on small screens the map is a list row owned by the adapter.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.airmap.map.AirmapActivity;
import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Recipient;
import com.ixdavel.ife.model.RecipientDao;
import com.ixdavel.ife.model.User;
import com.ixdavel.ife.share.EmailSharingActivity;
import com.ixdavel.ife.share.ShareRecipient;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FlightSharingActivity extends TrackedActivity implements DialogInterface.OnClickListener, View.OnClickListener, MoodSelectionListener, MoodActionListener {
    private static final String TAG = "FlightSharingActivity";
    private ActivityTransition animationController;
    private ShortcutDrawer drawerHelper;
    private FlightSharingController mapSection;
    /**
     * Limit on the number of rows used for moods before a see-all row replaces the last one,
     * unless showAll is set.
     */
    private int maxVisibleItems;
    private long nodeId;
    private FlightSharingPopup sharePopup;
    private RecyclerView recyclerView = null;
    /**
     * Rebuilt by every buildItems call; the popups and onMoodAction read it, so it is only valid
     * after the first build.
     */
    private ArrayList<String> followerEmails = null;
    /**
     * Remembers whether the list is expanded, so a mood action rebuild keeps the current mode.
     */
    private boolean showAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Integer.MAX_VALUE removes the cap on large screens, so only small screens truncate moods
        // to 4 rows, which is 3 moods plus see-all.
        this.maxVisibleItems = getResources().getBoolean(R.bool.large_screen) ? Integer.MAX_VALUE : 4;
        ActivityThemer.getInstance();
        ActivityThemer.applyTheme(this, getResources().getBoolean(R.bool.large_screen) ? ActivityThemer.ThemeMode.Transparent : ActivityThemer.ThemeMode.Normal);
        AirmapActivity.setupTileCache(this);
        setContentView(R.layout.activity_flight_sharing);
        SkinManager.getInstance(this).applySkin(this, findViewById(android.R.id.content));
        TextView text = (TextView) findViewById(R.id.banner);
        // -1 is used when the extra is missing, and the node must then still be in the provider
        // cache, because its content is read right away.
        this.nodeId = getIntent().getLongExtra("service.node.id", -1L);
        Node node = ServerDataProvider.getInstance(this).getNodeFromCache(this.nodeId);
        text.setText(MediaUtils.findLocalizedItem(node.getContent().getMetadata().getLocales(), this).getTitle());
        MediaArchive archive = MediaUtils.findMediaItem(node.getContent().getMetadata().getMedias(), MediaRole.Uuid.ArchiveConfig).getArchive(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(this, 1, false);
        this.recyclerView.setLayoutManager(llm);
        FlightShareAdapter adapter = new FlightShareAdapter(this, this, archive, this.nodeId);
        // The list is built before the adapter is attached, so the first layout already has rows.
        adapter.updateItems(buildItems(false), false);
        this.recyclerView.setAdapter(adapter);
        if (getResources().getBoolean(R.bool.large_screen)) {
            // On large screens the map lives in the activity layout, and buildItems leaves out the
            // Map row.
            this.mapSection = new FlightSharingController(this, findViewById(R.id.content));
            List<ActivityTransition.AnimatedView> animatedViews = new ArrayList<>();
            animatedViews.add(new ActivityTransition.AnimatedView(this.recyclerView, ActivityTransition.AnimatedView.SlideDirection.FADE));
            animatedViews.add(new ActivityTransition.AnimatedView(findViewById(R.id.mapview), ActivityTransition.AnimatedView.SlideDirection.FADE));
            animatedViews.add(new ActivityTransition.AnimatedView(findViewById(R.id.banner), ActivityTransition.AnimatedView.SlideDirection.TOP));
            ImageView imageView = (ImageView) findViewById(R.id.image);
            this.animationController = new ActivityTransition(this, new ActivityTransition.ScreenshotView(imageView, ActivityTransition.ScreenshotView.ExitBehaviour.DoNotAnimate), animatedViews);
            // The entry animation runs only on a fresh start that carries the transition extras;
            // the shared pending bitmap is used once and then cleared so it is not shown again.
            if (savedInstanceState == null && ActivityTransition.hasAllExtras(getIntent())) {
                imageView.setImageBitmap(ActivityUtils.pendingBitmap);
                ActivityUtils.pendingBitmap = null;
                this.animationController.runAnimation(ActivityTransition.AnimationType.EnterCompleteAnimation, null);
            }
        }
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            this.drawerHelper = new ShortcutDrawer(this, text);
            mDrawerLayout.setDrawerListener(this.drawerHelper);
        }
    }

    /**
     * With no followers the list is just a start-share row. Otherwise it is share-and-see,
     * now-sharing and the mood picker, then the moods and maybe see-all. A Map row is added at the
     * end on small screens. Example: 3 followers, 6 moods, cap 4, not expanded gives
     * ShareAndSee(3), NowSharing, ShareMood, 3 Mood rows, SeeAll and Map, so 8 rows.
     */
    private ArrayList<ListItem> buildItems(boolean showAllItems) {
        this.showAll = showAllItems;
        ArrayList<ListItem> items = new ArrayList<>();
        this.followerEmails = new ArrayList<>();
        for (Recipient recipient : ServerDataProvider.getInstance(this).getRecipients(Long.valueOf(this.nodeId))) {
            this.followerEmails.add(recipient.getEmail());
        }
        if (this.followerEmails.isEmpty()) {
            items.add(new ListItem(FlightShareAdapter.ItemType.StartShare, null));
        } else {
            items.add(new ListItem(FlightShareAdapter.ItemType.ShareAndSee, Integer.valueOf(this.followerEmails.size())));
            items.add(new ListItem(FlightShareAdapter.ItemType.NowSharing, null));
            items.add(new ListItem(FlightShareAdapter.ItemType.ShareMood, null));
            ArrayList<Mood> moods = addMoodItems(items);
            // The full mood count is checked here, so see-all appears exactly when addMoodItems
            // trimmed the list to cap minus one.
            if (moods.size() >= this.maxVisibleItems && !showAllItems) {
                items.add(new ListItem(FlightShareAdapter.ItemType.SeeAll, null));
            }
        }
        if (!getResources().getBoolean(R.bool.large_screen)) {
            items.add(new ListItem(FlightShareAdapter.ItemType.Map, null));
        }
        return items;
    }

    /**
     * Returns the provider's complete mood list, not only the rows added, so the caller can judge
     * whether a see-all row is needed. A non-null provider list is cast and must be an ArrayList
     * at runtime.
     */
    private ArrayList<Mood> addMoodItems(ArrayList<ListItem> items) {
        ArrayList<Mood> moods;
        if (ServerDataProvider.getInstance(this).getMoods() != null) {
            moods = (ArrayList) ServerDataProvider.getInstance(this).getMoods();
        } else {
            moods = new ArrayList<>();
        }
        if (moods.isEmpty()) {
            items.add(new ListItem(FlightShareAdapter.ItemType.StartShareMood, null));
        } else {
            // Leave room for the "see all" entry unless everything is shown
            int moodsSize = moods.size() >= this.maxVisibleItems && !this.showAll ? this.maxVisibleItems - 1 : moods.size();
            // Example: 4 moods with cap 4, not expanded, gives 3 mood rows; the same moods
            // expanded give all 4.
            for (int i = 0; i < moodsSize; i++) {
                items.add(new ListItem(FlightShareAdapter.ItemType.Mood, moods.get(i)));
            }
        }
        return moods;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mapSection != null) {
            // Polling restarts only when the controller already holds a navigation summary.
            if (this.mapSection.hasNavigationSummary) {
                this.mapSection.startPolling();
            }
            if (this.mapSection.infoScrollView != null) {
                this.mapSection.infoScrollView.startAutoScroll();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mapSection != null) {
            this.mapSection.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.drawerHelper != null) {
            this.drawerHelper.destroy();
        }
        if (this.mapSection != null) {
            this.mapSection.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // 8 is GONE; while the popup shows, back fades it out instead of leaving the screen.
        if (this.sharePopup != null && this.sharePopup.view.getVisibility() != 8) {
            ViewVisibilityAnimator.animateVisibility(this.sharePopup.view, 8, ViewVisibilityAnimator.AnimType.Fade, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        return new String[]{"Flight", "Share"};
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of a dialog using this listener closes the activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The share needs a cached navigation summary and a cached user. Any exception while
        // building it is only logged, and no share screen opens. Request code 1 routes the result
        // to onActivityResult.
        if (id == R.id.button_share) {
            try {
                NavigationSummary navSummary = ServerDataProvider.getInstance(this).getCachedNavigationSummary();
                User user = ServerDataProvider.getInstance(this).getCachedUser();
                FlightShare share = new FlightShare(this, user);
                share.getServiceData().trip_uuid = navSummary.getUuid();
                Intent shareIntent = new Intent(this, EmailSharingActivity.class);
                shareIntent.putExtra(EmailSharingActivity.ShareExtraKey.EmailShare.name(), share);
                shareIntent.putExtra("service.node.id", this.nodeId);
                startActivityForResult(shareIntent, 1);
            } catch (Exception ex) {
                Log.e(TAG, "Error while preparing share object :: " + ex.getMessage(), ex);
            }
        } else if (id == R.id.button_followers) {
            showRecipientsPopup(this.followerEmails, null);
        } else if (id == R.id.button_see_all) {
            ((FlightShareAdapter) this.recyclerView.getAdapter()).updateItems(buildItems(true), false);
        } else if (id == R.id.flight_sharing_popup) {
            // A click on the popup's own background closes it the same way back does.
            onBackPressed();
        } else {
            throw new IllegalArgumentException("Undefined view clicked");
        }
    }

    /**
     * The popup is created on first use and reused after that. A null mood means a followers list;
     * a mood means a likers list with its picture, a different title key and the count taken from
     * the list size.
     */
    private void showRecipientsPopup(ArrayList recipients, Mood mood) {
        if (this.sharePopup == null) {
            this.sharePopup = new FlightSharingPopup(this, findViewById(R.id.flight_sharing_popup), this);
        }
        FlightSharingPopup flightSharingPopup = this.sharePopup;
        flightSharingPopup.items = recipients;
        ((PopupTitleAdapter) flightSharingPopup.recyclerView.getAdapter()).setTitles(recipients);
        // 8 is GONE and 0 is VISIBLE: the mood icon only shows for likers.
        flightSharingPopup.view.findViewById(R.id.mood).setVisibility(mood == null ? 8 : 0);
        if (mood != null) {
            int size = (int) flightSharingPopup.activity.getResources().getDimension(R.dimen.flight_sharing_mood_size);
            File moodFile = new File(mood.getFilePath());
            Picasso.with(flightSharingPopup.view.getContext()).load(moodFile).resize(size, size).into((ImageView) flightSharingPopup.view.findViewById(R.id.mood_icon));
        }
        Map<String, String> parameters = new HashMap<>();
        if (mood == null) {
            parameters.put("number_followers", String.valueOf(flightSharingPopup.items.size()));
        } else {
            parameters.put("number_likers", String.valueOf(flightSharingPopup.items.size()));
        }
        TextView title = (TextView) flightSharingPopup.view.findViewById(R.id.popup_title);
        title.setText(ServerDataProvider.getInstance(flightSharingPopup.view.getContext()).translatePlural(mood == null ? "flightshare_followers_number" : "flightshare_mood_likes_popup_title", parameters, flightSharingPopup.items.size()));
        ViewVisibilityAnimator.animateVisibility(this.sharePopup.view, 0, ViewVisibilityAnimator.AnimType.Fade, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder("onActivityResult :: ").append(requestCode).append(" ").append(resultCode).append(" ").append(data);
        // Only request 1, the email share, is handled here, and only with RESULT_OK (-1); a
        // cancelled share leaves the list unchanged.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == -1) {
            // With RESULT_OK, data is read without a null check, so the share screen must return
            // an intent.
            boolean emailSent = data.getBooleanExtra(EmailSharingActivity.ShareExtraKey.EmailSent.name(), false);
            if (emailSent) {
                String toastMessage = ServerDataProvider.getInstance(this).translate("flightshare_sent_confirmation");
                ViewUtils.createSnackbar(findViewById(R.id.content), toastMessage).show();
            }
            FlightShare flightShare = (FlightShare) data.getParcelableExtra(EmailSharingActivity.ShareExtraKey.EmailShare.name());
            if (flightShare == null) {
                return;
            }
            Random r = new Random();
            // Each returned address is stored for this node unless a row with the same node id and
            // email already exists, so sharing twice to the same person keeps one row.
            for (ShareRecipient shareRecipient : flightShare.emailData.to) {
                Recipient dbRecipient = new Recipient();
                dbRecipient.setIsFollower(r.nextInt(1) == 1);
                dbRecipient.setServiceNodeId(Long.valueOf(this.nodeId));
                dbRecipient.setEmail(shareRecipient.mail);
                dbRecipient.setFirstname(shareRecipient.firstName);
                dbRecipient.setLastname(shareRecipient.lastName);
                ServerDataProvider serverDataProvider = ServerDataProvider.getInstance(this);
                String email = dbRecipient.getEmail();
                // Quotes are doubled so the address stays inside the SQL string literal
                String escapedEmail = email != null ? email.replace("'", "''") : null;
                if ((serverDataProvider.readSession.getRecipientDao().queryBuilder().where(new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(RecipientDao.Properties.ServiceNodeId, "= " + Long.valueOf(dbRecipient.getServiceNodeId().longValue())), new org.greenrobot.greendao.query.WhereCondition.PropertyCondition(RecipientDao.Properties.Email, "= '" + escapedEmail + "'")).build().list().size() > 0 ? 1 : 0) == 0) {
                    serverDataProvider.readSession.insert(dbRecipient);
                    // Clearing the session after each insert makes the next recipient query and
                    // the buildItems that follows read fresh rows.
                    serverDataProvider.readSession.clear();
                }
            }
            ((FlightShareAdapter) this.recyclerView.getAdapter()).updateItems(buildItems(false), false);
        }
    }

    @Override
    public final void onMoodSelected(Mood mood) {
        // The likers shown are the first nbLikes follower emails, e.g. 2 likes with followers [a,
        // b, c] lists a and b. subList throws if nbLikes is larger than the current follower
        // count.
        ArrayList<String> emails = new ArrayList<>();
        emails.addAll(this.followerEmails.subList(0, mood.getNbLikes()));
        showRecipientsPopup(emails, mood);
    }

    @Override
    public final void onMoodAction(Mood currentMood) {
        Mood mood = new Mood();
        // Likes are a random count from 0 to the follower count. With 3 followers and random 0.6
        // the count is round(1.8), which is 2, so onMoodSelected's subList stays in range while
        // the followers stay the same.
        mood.setNbLikes((int) Math.round(Math.random() * this.followerEmails.size()));
        mood.setFilePath(currentMood.getFilePath());
        mood.setTimestamp(System.currentTimeMillis());
        ServerDataProvider provider = ServerDataProvider.getInstance(this);
        provider.readSession.insert(mood);
        provider.readSession.clear();
        ((FlightShareAdapter) this.recyclerView.getAdapter()).updateItems(buildItems(this.showAll), true);
    }
}

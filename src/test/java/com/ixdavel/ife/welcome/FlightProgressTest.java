package com.ixdavel.ife.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.util.MediaUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Flight progress on home: the navigation panel and the left menu, fed by polled positions. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlightProgressTest {
    private ServerDataProvider provider;
    private ActivityController<WelcomeActivity> home;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        Ui.close(home);
        StandIn.resetApp();
    }

    @Test
    public void homePollsThePositionsAndShowsTheRemainingTime() throws Exception {
        assertTrue(provider.getCachedPositions().isEmpty());
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        View panel = home.get().findViewById(R.id.minimap);
        final TextView remaining = panel.findViewById(R.id.text_remaining_time);

        assertTrue(Ui.idleUntil(() -> remaining.getText().length() > 0, 10000));
        Position position = provider.getCachedPositions().get(0);
        int timeLeft = position.getTimeLeft().intValue();
        assertTrue(timeLeft > 0);
        String duration = MediaUtils.formatDuration(home.get(), timeLeft, false);
        assertEquals(duration, remaining.getText().toString());
        assertEquals(View.VISIBLE, remaining.getVisibility());
        assertEquals(String.format(Locale.US, "Arrival in %02dh%02d", timeLeft / 3600, timeLeft % 3600 / 60),
                ((TextView) panel.findViewById(R.id.text_arrival_in)).getText().toString());
        SeekBar progress = panel.findViewById(R.id.seekbar_flight_automirror);
        int distance = provider.getCachedNavigationSummary().getEstimatedDistanceKilometers();
        assertEquals(distance, progress.getMax());
        assertEquals(distance - position.getRemainingDistanceKilometers(), progress.getProgress());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.info).getVisibility());

        TextView menuTime = home.get().findViewById(R.id.left_menu).findViewById(R.id.text_remaining_time);
        assertEquals("Time left: " + duration, menuTime.getText().toString());
    }

    @Test
    public void withoutAFlightThePanelSaysSo() throws Exception {
        provider.writeSession.getNavigationSummaryDao().deleteAll();
        provider.readSession.clear();
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.idle(1500);

        View panel = home.get().findViewById(R.id.minimap);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.placeholder).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.info).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.info_degraded).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.left_menu).findViewById(R.id.layout_info).getVisibility());
        assertTrue(provider.getCachedPositions().isEmpty());
    }
}

/*
 * Checks the flight calls of a signed-in provider: navigation summary, positions and time left,
 * points of interest by type, map images, and how POIs in the older feature format are stored. No
 * app tree is loaded, because these calls need only the sign-in. tearDown resets the app's
 * singletons after each test. The POI storage test builds its JSON by hand and runs it through the
 * provider's own Gson converter and database writer, without a server call.
 */
package com.ixdavel.ife.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.dataprovider.wrapper.ServerMapPoiWrapper;
import com.ixdavel.ife.model.IMapPoi;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Position;

import java.lang.annotation.Annotation;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The flight: navigation summary, positions, points of interest and map images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlightJobsTest {
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        // Only sign-in here; unlike the content tests, the app tree is not loaded.
        provider = StandIn.signedIn(RuntimeEnvironment.getApplication());
    }

    /** The next test class may host the app itself: it needs none of this one's singletons. */
    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    @Test
    public void summaryAndPositionsAreLoaded() throws Exception {
        NavigationSummary summary = provider.getNavigationSummary();
        assertNotNull(summary);
        List<Position> positions = provider.getPositions();
        assertFalse(positions.isEmpty());
        // Holds only while the flight data served has time left.
        assertTrue(provider.getTimeLeftSeconds() > 0);
    }

    @Test
    public void citiesAndTheReligiousPoiAreLoaded() throws Exception {
        // Cities are asked for with null as the second argument and the religious POI with true;
        // each list must be non-empty.
        List<? extends IMapPoi> cities = provider.getMapPois("city", null);
        assertFalse(cities.isEmpty());
        List<? extends IMapPoi> religious = provider.getMapPois("religious", true);
        assertFalse(religious.isEmpty());
    }

    @Test
    public void twoPoisOfTheOlderApiWhoseCoordinatesAddUpAlikeAreBothStored() throws Exception {
        // Both features share this template; only the name and the coordinate pair change.
        String poi = "{\"properties\":{\"type\":\"city\",\"poi\":{\"name\":\"%s\"}},\"geometry\":{\"coordinates\":[%s]}}";
        // The pairs 10,20 and 20,10 both add up to 30, so a key built from the sum would make the
        // second overwrite the first; the test expects two rows.
        String json = "{\"features\":[" + String.format(poi, "Here", "10.0,20.0") + "," + String.format(poi, "There", "20.0,10.0") + "]}";
        // Decodes with the provider's own converter factory, so the same deserializer as a real
        // response reads the older format.
        ServerMapPoiWrapper pois = (ServerMapPoiWrapper) provider.gsonConverterFactory
                .responseBodyConverter(ServerMapPoiWrapper.class, new Annotation[0], null)
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
        // Writes through dbWriter into the write session's MapPoi DAO; the count of two assumes no
        // other POIs were stored in it.
        provider.dbWriter.insertOrUpdateAll(provider.writeSession.getMapPoiDao(), pois.features);
        assertEquals(2, provider.writeSession.getMapPoiDao().count());
    }

    @Test
    public void mapImagesAroundTheAircraftAreLoaded() throws Exception {
        // Reads the images list from the body of an authenticated call.
        List<MapImage> images = provider.executeAuthenticated(provider.authServerApi.getGeoDataImages(1, "en")).body().images;
        assertFalse(images.isEmpty());
    }
}

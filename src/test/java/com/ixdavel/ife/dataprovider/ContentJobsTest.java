/*
 * Checks ServerDataProvider's content calls on a signed-in provider that already holds the app
 * tree: the application node and node cache, a service page with its items and video filters, a
 * filtered page, item nodes, an upload followed by a share, and voucher checks. setUp builds a new
 * provider before each test, and tearDown resets the app's singletons. The fixed counts asserted
 * (four app children, four service children, two series children) come from the data behind
 * StandIn, so changing that data means changing them.
 */
package com.ixdavel.ife.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.VideoFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app tree, services with paging and filters, item nodes, uploads, shares and vouchers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentJobsTest {
    /**
     * Replaced in setUp before every test, so no test sees another's provider.
     */
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        provider = StandIn.signedIn(RuntimeEnvironment.getApplication());
        // Runs after sign-in, so every test starts with the tree stored; the cache lookup of node
        // 10 depends on it.
        StandIn.appTree(provider);
    }

    /** The next test class may host the app itself: it needs none of this one's singletons. */
    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    @Test
    public void appTreeIsStoredWithItsWorldsAndServices() {
        Node app = provider.getApplicationNode();
        // The app node's four children are the worlds and services stored by appTree.
        assertEquals(4, app.getChildren().size());
        assertNotNull(provider.getNodeFromCache(10));
    }

    @Test
    public void aCatalogPageCarriesItsItemsAndFilters() throws Exception {
        // Node 10's content, with null for the filter and for the last argument, gives the
        // unfiltered page.
        Node movies = provider.getServiceNodeWithContent(10, 1, null, null);
        assertEquals(4, movies.getService().getServiceChildren().size());
        assertFalse(movies.getService().getVideoFilters().isEmpty());
    }

    @Test
    public void aFilterNarrowsTheCatalog() throws Exception {
        Node movies = provider.getServiceNodeWithContent(10, 1, null, null);
        VideoFilter drama = null;
        // Takes the first filter whose query field is video_genre; if there is none, drama stays
        // null and the assertion below fails on it.
        for (VideoFilter filter : movies.getService().getVideoFilters()) {
            if ("video_genre".equals(filter.getQueryField())) {
                drama = filter;
                break;
            }
        }
        // The same VideoFilter object passed in is read afterwards, so the provider keeps its
        // paging state on the filter itself.
        assertNotNull(provider.getServiceNodeWithContent(10, 1, drama, null));
        // a short page: everything of that genre is loaded
        assertEquals(-1, drama.getLastItemRetrieved());
    }

    @Test
    public void itemNodesAreLoadedWithTheirChildren() throws Exception {
        // Services 10, 11 and 12 are loaded first; the item lookups below come after them.
        provider.getServiceNodeWithContent(10, 1, null, null);
        provider.getServiceNodeWithContent(11, 1, null, null);
        provider.getServiceNodeWithContent(12, 1, null, null);
        // Item 103, asked for with true, carries two children; 201 and 301, asked for with false,
        // are checked for their audio and PDF.
        Node series = provider.getNodeWithContentForOtherContent(103, true);
        assertEquals(2, series.getChildren().size());
        assertNotNull(provider.getNodeWithContentForOtherContent(201, false).getAudio());
        assertNotNull(provider.getNodeWithContentForOtherContent(301, false).getPdf());
    }

    @Test
    public void anUploadIsKeptAndShared() throws Exception {
        // Writes a three-byte file in the app's cache folder, so uploadFile has a real path and
        // content to send.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();
        // Counts are taken before and compared after, so the checks hold whatever other tests have
        // already sent to the same server.
        int before = StandIn.server().uploads().size();
        Map<String, Object> upload = provider.uploadFile(picture.getPath(), "image/jpeg");
        assertNotNull(upload.get("file_url"));
        assertEquals(before + 1, StandIn.server().uploads().size());
        int shares = StandIn.server().shares().size();
        // The share goes straight through authServerApi with a raw JSON body of sender and
        // recipients; the response body maps "success" to a Boolean.
        assertTrue(provider.executeAuthenticated(provider.authServerApi.share(
                "{\"email_data\":{\"from\":\"ada@example.com\",\"to\":[{\"mail\":\"bob@example.com\"}]}}")).body().get("success"));
        assertEquals(shares + 1, StandIn.server().shares().size());
    }

    @Test
    public void aVoucherCodeUnlocksAndAWrongOneIsRefused() throws Exception {
        // Voucher 501 answers 201 for the right code and 400 for a wrong one; only the HTTP status
        // is checked.
        assertEquals(201, provider.executeAuthenticated(provider.authServerApi.checkVoucherCode(501, "MOVIE42")).code());
        assertEquals(400, provider.executeAuthenticated(provider.authServerApi.checkVoucherCode(501, "WRONG")).code());
    }
}

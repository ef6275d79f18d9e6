package com.ixdavel.ife.catalog.player.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.PdfCacheConfig;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;

/**
 * The PDF cache: a magazine part downloaded from the content server is kept under temp/pdf; parts
 * older than pdf_cache_expiration_minutes go when a reader opens, and the oldest ones go once a
 * download takes the cache beyond max_pdf_cache_mb.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PdfCacheTest {

    @After
    public void tearDown() throws Exception {
        StandIn.resetApp();
    }

    private static File part(File dir, String name, long ageMs) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(60L * 1024 * 1024);
        }
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }

    @Test
    public void oldPartsGoAndADownloadBeyondTheSizeDropsTheOldest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerDataProvider provider = StandIn.signedIn(app);
        File dir = new File(CacheManager.ensureDiskSpace(app, true), "temp/pdf");
        File old = part(dir, "old/part.pdf", 25 * 3600 * 1000L);
        File older = part(dir, "older/part.pdf", 2 * 3600 * 1000L);
        File recent = part(dir, "recent/part.pdf", 3600 * 1000L);

        // past a day: gone
        assertEquals(1, PdfCacheConfig.getPdfCacheMaxAge(app));
        assertFalse(old.exists());
        assertTrue(older.exists());

        // a part of a magazine, in its step, from the server: the cache is then over 100 MB
        String[] saved = new String[1];
        PdfDownloadTask task = new PdfDownloadTask(app, 0,
                provider.getCachedContext().currentMediaUrl() + "magazine/orange_1-2.pdf", (step, path) -> saved[0] = path);
        task.run();
        task.afterRun();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(saved[0]);
        assertTrue(saved[0].endsWith("temp/pdf/magazine/orange_1-2.pdf"));
        assertTrue(new File(saved[0]).length() > 0);
        assertFalse(older.exists());
        assertTrue(recent.exists());
    }
}

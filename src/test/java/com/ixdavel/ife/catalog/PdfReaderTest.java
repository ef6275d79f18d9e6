package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.SimpleCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivity;
import com.ixdavel.ife.host.ShadowPdfProcessor;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.shortcut.PdfShortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A magazine opened from its detail downloads its parts from the content server into the PDF
 * cache as its pages are reached, shows its pages, the page slider and the thumbnail grid, and
 * reopens at the page left.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi", shadows = ShadowPdfProcessor.class)
public class PdfReaderTest {
    private final Catalogs catalogs = new Catalogs();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        HomeData.load(app);
        // host fact: the GPU driver (EGL) that util.ViewUtils asks once for the texture limit is
        // not on the host, and its class loads outside Robolectric's reach (javax.*), so no shadow
        // can stand in for it: a usual device's limit is kept where ViewUtils keeps its answer
        Field maxTextureSize = ViewUtils.class.getDeclaredField("maxTextureSize");
        maxTextureSize.setAccessible(true);
        maxTextureSize.set(null, 4096);
    }

    @After
    public void tearDown() throws Exception {
        catalogs.close();
        StandIn.resetApp();
    }

    /** Whether the pager's page at this position shows its page drawn by the PDF renderer. */
    private static boolean drawn(ViewPager pages, int position) {
        View page = ViewUtils.findViewByTag(pages, R.id.position, position);
        return page != null && ((ImageView) page.findViewById(R.id.image_sd)).getDrawable() != null;
    }

    private File cached(String name) {
        return new File(app.getCacheDir(), "temp/pdf/" + name);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aMagazineLoadsItsPartsAsItsPagesAreReachedAndReopensAtThePageLeft() throws Exception {
        CatalogActivity press = catalogs.open(catalogs.home(), 12L);
        SimpleCatalogDetailActivity detail = catalogs.tapItem(press, "Orange Monthly", SimpleCatalogDetailActivity.class);
        Ui.tap(detail.findViewById(R.id.pager).findViewById(R.id.button_play));
        Intent intent = Ui.nextStarted(detail);
        assertEquals(PDFReaderActivity.class.getName(), intent.getComponent().getClassName());

        PDFReaderActivity reader = catalogs.start(PDFReaderActivity.class, intent);
        // four pages in parts of two: the first part comes with the first page, which is drawn
        SeekBar slider = reader.findViewById(R.id.page_slider);
        assertEquals(3, slider.getMax());
        assertTrue(Ui.idleUntil(() -> cached("magazine/orange_1-2.pdf").exists(), 10000));
        ViewPager pages = (ViewPager) ((ViewSwitcher) reader.findViewById(R.id.viewswitcher)).getChildAt(0);
        assertTrue(Ui.idleUntil(() -> drawn(pages, 0), 10000));
        assertFalse(cached("magazine/orange_3-4.pdf").exists());

        // dragging the slider to the third page shows its thumbnail, then goes there and loads its part
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(2);
        drag.onProgressChanged(slider, 2, true);
        ImageView thumb = reader.findViewById(R.id.image_thumb);
        assertTrue(Ui.idleUntil(() -> thumb.getDrawable() != null, 10000));
        assertEquals("3 / 4", ((TextView) reader.findViewById(R.id.page_number)).getText().toString());
        drag.onStopTrackingTouch(slider);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(Ui.idleUntil(() -> cached("magazine/orange_3-4.pdf").exists(), 10000));
        assertTrue(Ui.idleUntil(() -> drawn(pages, 2), 10000));

        // the thumbnail grid of the four pages, whose last one leads back to the pages there
        Ui.tap(reader.findViewById(R.id.button_toggle_display));
        RecyclerView grid = reader.findViewById(R.id.recyclerview);
        assertTrue(Ui.idleUntil(() -> grid.getChildCount() == 4
                && ((ImageView) grid.getChildAt(3).findViewById(R.id.image)).getDrawable() != null, 10000));
        Ui.tap(grid.getChildAt(3));
        assertEquals(pages, ((ViewSwitcher) reader.findViewById(R.id.viewswitcher)).getCurrentView());
        assertEquals(3, pages.getCurrentItem());

        // leaving keeps the page, with its image for home; the reader opens there again
        Ui.close((ActivityController<PDFReaderActivity>) catalogs.screens.get(catalogs.screens.size() - 1));
        PdfShortcut shortcut = ShortcutManager.getShortcut(app, PdfShortcut.class);
        assertNotNull(shortcut);
        assertEquals(3, shortcut.position);
        assertTrue(new File(shortcut.filepath).isFile());
        PDFReaderActivity again = catalogs.start(PDFReaderActivity.class, intent);
        ViewPager pagesAgain = (ViewPager) ((ViewSwitcher) again.findViewById(R.id.viewswitcher)).getChildAt(0);
        assertEquals(3, pagesAgain.getCurrentItem());
        assertTrue(Ui.idleUntil(() -> drawn(pagesAgain, 3), 10000));
    }
}

/*
 * Fills the shared shortcut layout for a PDF shortcut: the title comes from the PDF's localized
 * metadata, the subtitle is a translated page count, and the thumbnail uses the content's PDF
 * image at a fixed height.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.PdfAsset;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.shortcut.PdfShortcut;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PdfShortcutPresenter extends ShortcutPresenter<PdfShortcut> {

    public PdfShortcutPresenter(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected final String getTitle() {
        // Localized title chosen for the activity from the PDF node's metadata locales.
        return MediaUtils.findLocalizedItem(getCatalogNode().getPdf().getMetadata().getLocales(), activity).getTitle();
    }

    @Override
    protected final String getSubtitle() {
        PdfAsset pdfAsset;
        try {
            pdfAsset = MediaUtils.getPdfAsset(getCatalogNode());
        } catch (JSONException e) {
            // If the PDF asset can't be parsed, the subtitle is left empty.
            return "";
        }
        Map<String, String> paramsMap = new HashMap<>();
        // The stored position is zero-based: position 4 of a 20-page PDF gives current_page "5"
        // and total_pages "20", and the plural form is picked by 20.
        paramsMap.put("current_page", String.valueOf(shortcut.position + 1));
        paramsMap.put("total_pages", String.valueOf(pdfAsset.getNumberOfPages()));
        return ServerDataProvider.getInstance(activity).translatePlural("common_menu_item_pdf_pages", paramsMap, pdfAsset.getNumberOfPages().intValue());
    }

    @Override
    protected final String getTypeLabel() {
        return ServerDataProvider.getInstance(activity).translate("common_sliding_pdf_title");
    }

    @Override
    protected final Point getThumbnailSize() {
        Point point = new Point();
        // Width wraps the loaded image while the height is fixed by a dimension resource; the size
        // measured after layout is what reaches getThumbnailUrl.
        point.x = ViewGroup.LayoutParams.WRAP_CONTENT;
        point.y = activity.getResources().getDimensionPixelSize(R.dimen.menu_shortcuts_pdf_thumb_height);
        return point;
    }

    @Override
    protected final String getThumbnailUrl(Point point) {
        return MediaUtils.getUrlForMediaRole(ServerDataProvider.getInstance(activity), getCatalogNode().getContent().getMetadata().getMedias(), MediaRole.Uuid.ImagePDF, point, activity);
    }
}

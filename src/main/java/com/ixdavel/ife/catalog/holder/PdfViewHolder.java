/*
 * Pairs a RecyclerView row with a plain ItemView that uses the PDF image and thumbnail roles,
 * keeping the base playable and level-0 play behavior.
 */
package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdavel.ife.model.MediaRole;

public final class PdfViewHolder extends RecyclerView.ViewHolder {
    public final ItemView pdfView;

    public PdfViewHolder(Activity activity, View itemView) {
        super(itemView);
        pdfView = new ItemView(activity, itemView, MediaRole.Uuid.ImagePDF, MediaRole.Uuid.ImagePDFThumbnail);
    }
}

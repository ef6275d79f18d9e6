/*
 * Builds a PdfAsset from a JSON string that has number_of_pages, pdf and step, and an optional
 * images array in which each image gives height, width and src. The three top-level fields are
 * required: if one is missing, createFromOutputSources throws JSONException. The object exposes
 * the parsed values only through its getters.
 */
package com.ixdavel.ife.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfAsset {

    private Integer numberOfPages;
    private String pdf;
    private Integer step;
    /**
     * Final and created with the object, so getImages never returns null; the list stays empty
     * when the JSON has no images or images is null.
     */
    private final List<Image> images = new ArrayList<>();

    public static PdfAsset createFromOutputSources(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        PdfAsset pdfAsset = new PdfAsset();

        pdfAsset.numberOfPages = jsonObject.getInt("number_of_pages");
        pdfAsset.pdf = jsonObject.getString("pdf");
        pdfAsset.step = jsonObject.getInt("step");

        //noinspection ConstantConditions
        if (jsonObject.has("images") && !jsonObject.isNull("images")) {
            final JSONArray jImages = jsonObject.getJSONArray("images");

            // Each element must be an object with integer height and width and a string src;
            // otherwise JSONException is thrown and no asset is returned.
            for (int i = 0; i < jImages.length(); i++) {
                Image image = new Image();
                image.height = jImages.getJSONObject(i).getInt("height");
                image.width = jImages.getJSONObject(i).getInt("width");
                image.src = jImages.getJSONObject(i).getString("src");
                pdfAsset.images.add(image);
            }
        }

        return pdfAsset;
    }

    public Integer getNumberOfPages() {
        return numberOfPages;
    }

    public String getPdf() {
        return pdf;
    }

    public Integer getStep() {
        return step;
    }

    public List<Image> getImages() {
        // Returns the internal list itself, so changes made by a caller show up in this asset.
        return images;
    }

    public static class Image {
        private int height;
        private int width;
        private String src;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getSrc() {
            return src;
        }

    }


}

/*
 * Turns a JSON array of filter groups into a FilterCollection. Each group has query_field, type
 * and a choices array, plus optional metadata.resource_name. Groups of type filter yield one
 * audio, pdf, video or shop filter per choice, picked by a substring of the query field, with
 * resource_name choosing which related id receives the choice value as a long. Groups of another
 * type whose query field is by_price or by_shop_flag yield sorters, and every other group is
 * ignored. No ids are set here; FilterCollection.assignIds does that.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.AudioFilter;
import com.ixdavel.ife.model.IFilter;
import com.ixdavel.ife.model.PdfFilter;
import com.ixdavel.ife.model.ShopFilter;
import com.ixdavel.ife.model.Sorter;
import com.ixdavel.ife.model.VideoFilter;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class FilterListDeserializer implements JsonDeserializer {
    private static final String TAG = "c";

    @Override
    public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonArray jsonArray = json.getAsJsonArray();
        final FilterCollection container = new FilterCollection();
        container.audioFilters.clear();
        container.pdfFilters.clear();
        container.videoFilters.clear();

        // Position is the 1-based index of the group in the array, counted for ignored groups too,
        // and every choice of a group shares it.
        int position = 0;
        for (JsonElement filterCollectionJson : jsonArray) {
            position++;
            // A group without query_field or type makes get return null and the following call
            // throw, ending the whole deserialization.
            final String queryField = filterCollectionJson.getAsJsonObject().get("query_field").getAsString();
            String resourceName = null;
            // resource_name is read only when metadata is an object; otherwise it stays null and
            // no related id is set.
            if (filterCollectionJson.getAsJsonObject().has("metadata") && (filterCollectionJson.getAsJsonObject().get("metadata") instanceof JsonObject)) {
                if (filterCollectionJson.getAsJsonObject().get("metadata").getAsJsonObject().has("resource_name")) {
                    resourceName = filterCollectionJson.getAsJsonObject().get("metadata").getAsJsonObject().get("resource_name").getAsString();
                }
            }

            final String typeName = filterCollectionJson.getAsJsonObject().get("type").getAsString();
            if (typeName.equals("filter")) {
                // choices must be an array whose elements are objects with value and label.
                for (JsonElement filterJson : filterCollectionJson.getAsJsonObject().get("choices").getAsJsonArray()) {
                    IFilter filter = null;

                    // The checks run in the order audio, pdf, video, shop on substrings, so a
                    // query field containing both audio and shop yields an audio filter.
                    if (queryField.contains("audio")) {
                        filter = new AudioFilter();
                        if (resourceName != null) {
                            // The choice value is read as a long here and again as a string below,
                            // so value 12 gives id 12 and value 12; a non-numeric value throws.
                            if (resourceName.equals("audio_flag")) {
                                ((AudioFilter) filter).setAudioFlagId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("audio_genre")) {
                                ((AudioFilter) filter).setAudioGenreId(filterJson.getAsJsonObject().get("value").getAsLong());
                            }
                        }
                        container.audioFilters.add((AudioFilter) filter);
                    } else if (queryField.contains("pdf")) {
                        filter = new PdfFilter();
                        if (resourceName != null) {
                            if (resourceName.equals("pdf_flag")) {
                                ((PdfFilter) filter).setPdfFlagId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("pdf_genre")) {
                                ((PdfFilter) filter).setPdfGenreId(filterJson.getAsJsonObject().get("value").getAsLong());
                            }
                        }
                        container.pdfFilters.add((PdfFilter) filter);
                    } else if (queryField.contains("video")) {
                        filter = new VideoFilter();
                        if (resourceName != null) {
                            if (resourceName.equals("video_flag")) {
                                ((VideoFilter) filter).setVideoFlagId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("video_genre")) {
                                ((VideoFilter) filter).setVideoGenreId(filterJson.getAsJsonObject().get("value").getAsLong());
                            }
                        }
                        container.videoFilters.add((VideoFilter) filter);
                    } else if (queryField.contains("shop")) {
                        filter = new ShopFilter();
                        if (resourceName != null) {
                            if (resourceName.equals("shop_flag")) {
                                ((ShopFilter) filter).setShopFlagId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("shop_category")) {
                                ((ShopFilter) filter).setShopCategoryId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("shop_brand")) {
                                ((ShopFilter) filter).setShopBrandId(filterJson.getAsJsonObject().get("value").getAsLong());
                            } else if (resourceName.equals("shop_target")) {
                                ((ShopFilter) filter).setShopTargetId(filterJson.getAsJsonObject().get("value").getAsLong());
                            }
                        }
                        container.shopFilters.add((ShopFilter) filter);
                    }
                    // A query field matching none of the four leaves filter null, and the choice
                    // is dropped.
                    if (filter != null) { //If it was some other kind of flag, then some filters won't be defined
                        filter.setValue(filterJson.getAsJsonObject().get("value").getAsString());
                        filter.setLabel(filterJson.getAsJsonObject().get("label").getAsString());
                        filter.setQueryField(queryField);
                        filter.setPosition(position);
                    }
                }
            } else if ((queryField.equals("by_price"))
                    || (queryField.equals("by_shop_flag"))) {
                for (JsonElement sorterJson : filterCollectionJson.getAsJsonObject().get("choices").getAsJsonArray()) {
                    final Sorter sorter = new Sorter();
                    sorter.setValue(sorterJson.getAsJsonObject().get("value").getAsString());
                    sorter.setLabel(sorterJson.getAsJsonObject().get("label").getAsString());
                    sorter.setQueryField(queryField);
                    sorter.setPosition(position);

                    // Any resource other than shop_flag leaves the sorter without a shop flag id.
                    if (resourceName != null) {
                        if (resourceName.equals("shop_flag")) {
                            sorter.setShopFlagId(sorterJson.getAsJsonObject().get("value").getAsLong());
                        }
                    }

                    container.sorters.add(sorter);
                }
            }
        }
        // The lists keep the array order of groups and of their choices.
        return container;
    }
}

/*
 * Stand-in for osmbonuspack's KmlDocument (not served): reads the lines of a GeoJSON document
 * (LineString, MultiLineString, Polygon, MultiPolygon geometries, alone, in a Feature or in a
 * FeatureCollection) into its root folder.
 */
package org.osmdroid.bonuspack.kml;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class KmlDocument {
    public KmlFolder mKmlRoot = new KmlFolder();

    /** Adds the document's lines to the root folder; false when the text is not GeoJSON. */
    public boolean parseGeoJSON(String json) {
        try {
            read(new JsonParser().parse(json).getAsJsonObject());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void read(JsonObject o) {
        String type = o.has("type") ? o.get("type").getAsString() : "";
        switch (type) {
            case "FeatureCollection":
                for (JsonElement feature : o.getAsJsonArray("features")) {
                    read(feature.getAsJsonObject());
                }
                break;
            case "Feature":
                if (o.has("geometry") && o.get("geometry").isJsonObject()) {
                    read(o.getAsJsonObject("geometry"));
                }
                break;
            case "GeometryCollection":
                for (JsonElement geometry : o.getAsJsonArray("geometries")) {
                    read(geometry.getAsJsonObject());
                }
                break;
            case "LineString":
                addLines(o.getAsJsonArray("coordinates"), 0);
                break;
            case "MultiLineString":
            case "Polygon":
                addLines(o.getAsJsonArray("coordinates"), 1);
                break;
            case "MultiPolygon":
                addLines(o.getAsJsonArray("coordinates"), 2);
                break;
            default:
                // points and unknown types draw no line
        }
    }

    /** Adds the lines found depth levels down the coordinates array. */
    private void addLines(JsonArray coordinates, int depth) {
        if (depth > 0) {
            for (JsonElement e : coordinates) {
                addLines(e.getAsJsonArray(), depth - 1);
            }
            return;
        }
        List<GeoPoint> points = new ArrayList<>(coordinates.size());
        for (JsonElement e : coordinates) {
            // GeoJSON positions are [longitude, latitude]
            JsonArray position = e.getAsJsonArray();
            points.add(new GeoPoint(position.get(1).getAsDouble(), position.get(0).getAsDouble()));
        }
        mKmlRoot.lines.add(points);
    }
}

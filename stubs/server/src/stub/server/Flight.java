/*
 * Stand-in for the aircraft content server: the flight in progress. Computes the navigation
 * summary, the positions along the route from the clock, the points of interest and the photos
 * around the aircraft from flight.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

final class Flight {
    private final JsonObject doc;
    private final double[][] route;
    private final double[] cumulative;
    final double totalKm;
    final long takeoffMs, landingMs;
    private final int interval;

    Flight(JsonObject doc, long serverStartMs) {
        this.doc = doc;
        JsonArray r = doc.getAsJsonArray("route");
        route = new double[r.size()][];
        cumulative = new double[r.size()];
        for (int i = 0; i < r.size(); i++) {
            route[i] = latLon(r.get(i));
            if (i > 0) cumulative[i] = cumulative[i - 1] + km(route[i - 1], route[i]);
        }
        totalKm = cumulative[route.length - 1];
        takeoffMs = serverStartMs / 1000 * 1000 - doc.get("elapsed_minutes").getAsLong() * 60000;
        landingMs = takeoffMs + doc.get("duration_minutes").getAsLong() * 60000;
        interval = doc.get("interval_seconds").getAsInt();
    }

    static double[] latLon(JsonElement e) {
        return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    long timeLeftSeconds(long now) {
        return Math.max(0, (landingMs - Math.max(now, takeoffMs)) / 1000);
    }

    /** Latitude, longitude and bearing after the given distance along the route. */
    private double[] along(double km) {
        int i = 1;
        while (i < route.length - 1 && cumulative[i] < km) i++;
        double[] a = route[i - 1], b = route[i];
        double f = Math.max(0, Math.min(1, (km - cumulative[i - 1]) / (cumulative[i] - cumulative[i - 1])));
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0])) - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f, (Math.toDegrees(Math.atan2(y, x)) + 360) % 360};
    }

    /** The aircraft at a given time: climbs for 20 minutes, descends for the last 25. */
    JsonObject position(int index, long at) {
        long t = Math.max(takeoffMs, Math.min(at, landingMs));
        double fraction = (double) (t - takeoffMs) / (landingMs - takeoffMs);
        double traveled = totalKm * fraction;
        double[] p = along(traveled);
        double minutesIn = (t - takeoffMs) / 60000.0, minutesLeft = (landingMs - t) / 60000.0;
        double climb = Math.min(1, Math.min(minutesIn / 20, minutesLeft / 25));
        JsonObject o = new JsonObject();
        o.addProperty("id", index + 1);
        o.addProperty("latitude", Math.round(p[0] * 1e5) / 1e5);
        o.addProperty("longitude", Math.round(p[1] * 1e5) / 1e5);
        o.addProperty("bearing_in_degree", Math.round(p[2]));
        o.addProperty("altitude_meters", Math.round(doc.get("cruise_altitude_meters").getAsInt() * climb));
        o.addProperty("speed_kilometers_per_hour", Math.round(totalKm / ((landingMs - takeoffMs) / 3600000.0) * (0.4 + 0.6 * climb)));
        o.addProperty("distance_traveled_kilometers", Math.round(traveled));
        o.addProperty("remaining_distance_kilometers", Math.round(totalKm - traveled));
        o.addProperty("time_left", (landingMs - t) / 1000);
        o.addProperty("created_at", date(t));
        return o;
    }

    /** One position per interval since take-off, up to now; only those after fromSeconds if given. */
    JsonArray positions(long now, Long fromSeconds) {
        JsonArray out = new JsonArray();
        long last = Math.min(now, landingMs);
        for (int i = 0; takeoffMs + (long) i * interval * 1000 <= last; i++) {
            long at = takeoffMs + (long) i * interval * 1000;
            if (fromSeconds == null || at / 1000 > fromSeconds) out.add(position(i, at));
        }
        return out;
    }

    JsonObject current(long now) {
        return position(0, now);
    }

    JsonObject summary() {
        JsonObject o = doc.getAsJsonObject("summary").deepCopy();
        o.addProperty("estimated_distance_kilometers", Math.round(totalKm));
        o.add("from", location(doc.getAsJsonObject("departure"), 1, takeoffMs));
        o.add("to", location(doc.getAsJsonObject("arrival"), 2, landingMs));
        return o;
    }

    private static JsonObject location(JsonObject spec, long id, long at) {
        JsonObject o = spec.deepCopy();
        o.addProperty("id", id);
        o.addProperty("date", date(at));
        o.getAsJsonObject("metadata").addProperty("id", id);
        return o;
    }

    /**
     * Points of interest as GeoJSON features: the first API version names each POI in the
     * requested language, the second lists its names (the requested language first, as the
     * Store's last pass orders locales). property/value keep the POIs whose property has that value.
     */
    JsonObject pois(String type, String property, String value, String lang, boolean v2) {
        JsonArray features = new JsonArray();
        for (JsonElement e : doc.getAsJsonArray("pois")) {
            JsonObject p = e.getAsJsonObject();
            if (type != null && !type.equals(p.get("type").getAsString())) continue;
            if (property != null && (!p.has(property) || !p.get(property).getAsString().equals(value))) continue;
            JsonObject poi = new JsonObject();
            JsonObject properties = new JsonObject();
            properties.addProperty("type", p.get("type").getAsString());
            if (v2) {
                poi.addProperty("uuid", p.get("uuid").getAsString());
                poi.addProperty("type", p.get("type").getAsString());
                JsonArray locales = new JsonArray();
                for (String l : p.getAsJsonObject("names").keySet()) {
                    JsonObject name = new JsonObject();
                    name.addProperty("locale", l);
                    name.addProperty("is_default", l.equals("en"));
                    name.addProperty("name", p.getAsJsonObject("names").get(l).getAsString());
                    locales.add(name);
                }
                poi.add("locales", locales);
                JsonObject country = new JsonObject();
                country.addProperty("code", p.get("country").getAsString());
                poi.add("country", country);
                JsonObject values = new JsonObject();
                for (String k : new String[]{"population", "capital", "permanent"}) values.add(k, p.get(k));
                poi.add("properties", values);
            } else {
                JsonObject names = p.getAsJsonObject("names");
                poi.addProperty("name", (names.has(lang) ? names.get(lang) : names.get("en")).getAsString());
                poi.addProperty("country", p.get("country").getAsString());
                for (String k : new String[]{"population", "capital", "permanent"}) poi.add(k, p.get(k));
            }
            properties.add("poi", poi);
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "Point");
            double[] at = latLon(p.get("at"));
            JsonArray coordinates = new JsonArray();
            coordinates.add(at[1]);
            coordinates.add(at[0]);
            geometry.add("coordinates", coordinates);
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            feature.add("properties", properties);
            feature.add("geometry", geometry);
            features.add(feature);
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", "FeatureCollection");
        o.add("features", features);
        return o;
    }

    /** The photos within radiusKm of the aircraft, nearest first. */
    JsonObject images(Store store, long now, double radiusKm) {
        JsonObject here = current(now);
        double[] at = {here.get("latitude").getAsDouble(), here.get("longitude").getAsDouble()};
        JsonArray all = doc.getAsJsonArray("images");
        List<Integer> near = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (km(at, latLon(all.get(i).getAsJsonObject().get("at"))) <= radiusKm) near.add(i);
        }
        near.sort(Comparator.comparingDouble(i -> km(at, latLon(all.get(i).getAsJsonObject().get("at")))));
        JsonArray images = new JsonArray();
        for (int i : near) {
            JsonObject spec = all.get(i).getAsJsonObject();
            JsonObject image = new JsonObject();
            image.addProperty("id", i + 1);
            double[] p = latLon(spec.get("at"));
            image.addProperty("latitude", p[0]);
            image.addProperty("longitude", p[1]);
            image.addProperty("owner_name", spec.get("owner_name").getAsString());
            JsonArray assets = new JsonArray();
            int n = 0;
            for (JsonElement src : spec.getAsJsonArray("assets")) {
                int[] size = store.imageSize("map/" + src.getAsString());
                JsonObject asset = new JsonObject();
                asset.addProperty("id", (i + 1) * 100 + n++);
                asset.addProperty("src", src.getAsString());
                asset.addProperty("width", size[0]);
                asset.addProperty("height", size[1]);
                assets.add(asset);
            }
            image.add("assets", assets);
            images.add(image);
        }
        JsonObject o = new JsonObject();
        o.add("images", images);
        return o;
    }
}

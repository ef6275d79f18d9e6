/*
 * Reads a JSON object with properties and geometry members into a MapPoi. The base mapping fills
 * the fields, with readers here taking type from properties.type and name, country, population,
 * capital and permanent from properties.poi. Afterwards the point's coordinates are copied from
 * geometry and its id is replaced by a hash of its latitude and longitude, with both Gson entry
 * points sharing that helper.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.MapPoi;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.greenrobot.greendao.AbstractDaoSession;

import java.lang.reflect.Type;

public final class MapPoiDeserializer extends DaoDeserializer<MapPoi> {
    public MapPoiDeserializer(final AbstractDaoSession session) {
        // Each reader's key must equal a declared MapPoi field name of a bound scalar type for it
        // to be used, and it replaces the snake_case lookup for that field.
        super(MapPoi.class, session,
                new FieldMapping("type", "properties", "type"),
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "name";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        // Presence is decided by findPoiProperty, so a missing or JSON null name
                        // leaves the field as loaded.
                        return findPoiProperty(json, "name") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        // The class argument is ignored; each reader returns its own fixed type,
                        // here a String.
                        return findPoiProperty(json, "name").getAsString();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "country";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findPoiProperty(json, "country") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findPoiProperty(json, "country").getAsString();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "population";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findPoiProperty(json, "population") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        // Population is read as an int whatever the field type; a non-numeric
                        // value throws and the base returns null.
                        return findPoiProperty(json, "population").getAsInt();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "capital";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findPoiProperty(json, "capital") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        // capital and permanent are both read as booleans.
                        return findPoiProperty(json, "capital").getAsBoolean();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "permanent";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findPoiProperty(json, "permanent") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findPoiProperty(json, "permanent").getAsBoolean();
                    }
                }
        );

    }

    @Override
    public MapPoi deserializeEntity(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Both entry points go through readMapPoi, so direct deserializeEntity calls also get
        // coordinates and the hashed id.
        return readMapPoi(json, typeOfT, context);
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return readMapPoi(json, typeOfT, context);
    }

    private MapPoi readMapPoi(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The base first loads or creates the entity by the JSON id, or by 1 when it is absent,
        // before that id is overwritten below.
        final MapPoi mapPoi = super.deserializeEntity(json, typeOfT, context);

        // geometry.coordinates must exist and hold longitude first, then latitude; a missing
        // member throws out of this method to the caller.
        final JsonArray coordinatesArray = json.getAsJsonObject().get("geometry").getAsJsonObject().get("coordinates").getAsJsonArray();
        mapPoi.setLongitude(coordinatesArray.get(0).getAsDouble());
        mapPoi.setLatitude(coordinatesArray.get(1).getAsDouble());
        // Replaces the loaded id with the hash of the text of latitude and longitude. For example
        // 40.5 and -3.5 hash "40.5,-3.5", so only points at the same place share an id.
        mapPoi.setId((mapPoi.getLatitude() + "," + mapPoi.getLongitude()).hashCode());

        return mapPoi;
    }

    /**
     * Returns null when properties or poi is missing. A JSON null inside poi also comes back as
     * null, so hasValue reports false.
     */
    private static JsonElement findPoiProperty(JsonObject json, String property) {
        // properties and poi must be objects when present, or getAsJsonObject throws.
        if (json.has("properties")) {
            final JsonObject propertiesObject = json.get("properties").getAsJsonObject();
            if (propertiesObject.has("poi")) {
                final JsonObject poiObject = propertiesObject.get("poi").getAsJsonObject();
                final JsonElement value = poiObject.get(property);
                return value == null || value.isJsonNull() ? null : value;
            }
        }

        return null;
    }

}

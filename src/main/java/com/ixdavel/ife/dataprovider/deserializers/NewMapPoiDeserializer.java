/*
 * Reads a JSON object with properties and geometry members into a NewMapPoi. Readers fetch values
 * from properties.poi: the name of the first locale, the country code, population, capital and
 * permanent from its nested properties object, and uuid and type directly. The base mapping
 * applies them, then coordinates come from geometry and the id becomes a hash of the uuid text,
 * with both Gson entry points sharing that helper.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import android.text.TextUtils;

import com.ixdavel.ife.model.NewMapPoi;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.greenrobot.greendao.AbstractDaoSession;

import java.lang.reflect.Type;

public final class NewMapPoiDeserializer extends DaoDeserializer<NewMapPoi> {
    public NewMapPoiDeserializer(final AbstractDaoSession session) {
        // The FieldMapping for type and the last reader both use key type; the later one replaces
        // it in the base class's map, so type comes from properties.poi.type, not properties.type.
        super(NewMapPoi.class, session,
                new FieldMapping("type", "properties", "type"),
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "name";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        // Needs properties.poi.locales to be an array whose first element is an
                        // object with name; an empty array gives false. The lookup runs twice,
                        // once to test and once to read.
                        if (findProperty(json, "locales", null) != null) {
                            final JsonArray namesJson = findProperty(json, "locales", null).getAsJsonArray();
                            return (namesJson.size() > 0) && (namesJson.get(0).getAsJsonObject().has("name"));
                        } else {
                            return false;
                        }
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        // Takes only the first locale's name.
                        return findProperty(json, "locales", null).getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "country";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        // Country comes from poi.country.code; a poi without a country object
                        // makes findProperty throw, which the base turns into a null result.
                        return findProperty(json, "country", "code") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "country", "code").getAsString();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "population";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        // population, capital and permanent sit under poi.properties, a different
                        // object from the top-level properties.
                        return findProperty(json, "properties", "population") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "properties", "population").getAsInt();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "capital";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findProperty(json, "properties", "capital") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "properties", "capital").getAsBoolean();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "permanent";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findProperty(json, "properties", "permanent") != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "properties", "permanent").getAsBoolean();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "uuid";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        // With no subObject a JSON null uuid comes back as JsonNull rather than
                        // null, so hasValue is true and getAsString throws.
                        return findProperty(json, "uuid", null) != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "uuid", null).getAsString();
                    }
                },
                new FieldReader() {
                    @Override
                    public String getKey() {
                        return "type";
                    }

                    @Override
                    public boolean hasValue(JsonObject json) {
                        return findProperty(json, "type", null) != null;
                    }

                    @Override
                    public Object readValue(JsonObject json, Class clazz) {
                        return findProperty(json, "type", null).getAsString();
                    }
                }
        );

    }

    /**
     * With no subObject this returns poi[property]. Otherwise it returns poi[property][subObject],
     * and poi[property] must then exist as an object. Returns null when properties or poi is
     * missing, or when poi[property][subObject] is a JSON null.
     */
    private static JsonElement findProperty(JsonObject json, String property, final String subObject) {
        if (json.has("properties")) {
            final JsonObject propertiesObject = json.get("properties").getAsJsonObject();
            if (propertiesObject.has("poi")) {
                final JsonObject poiObject = propertiesObject.get("poi").getAsJsonObject();
                // TextUtils.isEmpty treats both null and an empty string as no subObject.
                if (TextUtils.isEmpty(subObject)) {
                    // This branch returns a JSON null member as it is, unlike the nested branch.
                    return poiObject.get(property);
                } else {
                    final JsonElement value = poiObject.get(property).getAsJsonObject().get(subObject);
                    return value == null || value.isJsonNull() ? null : value;
                }
            }
        }

        return null;
    }

    @Override
    public NewMapPoi deserializeEntity(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Both entry points go through readNewMapPoi, so direct deserializeEntity calls also get
        // coordinates and the hashed id.
        return readNewMapPoi(json, typeOfT, context);
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return readNewMapPoi(json, typeOfT, context);
    }

    private NewMapPoi readNewMapPoi(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The base loads or creates the entity by the JSON id, or by 1 when it is absent, before
        // that id is replaced below.
        final NewMapPoi newMapPoi = super.deserializeEntity(json, typeOfT, context);
        // Coordinates are longitude then latitude; a missing geometry or coordinates member throws
        // out of this method.
        final JsonArray coordinatesArray = json.getAsJsonObject().get("geometry").getAsJsonObject().get("coordinates").getAsJsonArray();
        newMapPoi.setLongitude(coordinatesArray.get(0).getAsDouble());
        newMapPoi.setLatitude(coordinatesArray.get(1).getAsDouble());
        // String.valueOf turns a missing uuid into the text null, so every point without a uuid
        // gets the same id, the hash of that text; likewise two points with equal uuid share an
        // id.
        newMapPoi.setId(String.valueOf(newMapPoi.getUuid()).hashCode());

        return newMapPoi;
    }
}

/*
 * Stand-in for the aircraft content server: its content store. Reads the plain JSON files of the
 * content folder, expands their shorthands (media strings, '@resource:id' references, missing ids)
 * and renders nodes, catalogs and filters in the shapes the app's Gson deserializers read.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    /** One node of the store: a tree node, a catalog item or a service's inline page. */
    static final class Item {
        long id;
        String type;
        JsonObject spec;
        JsonObject content;
        Item parent;
        final List<Item> children = new ArrayList<>();
        List<Item> items;
        int lft, rgt;
        long root;
    }

    final Path dir;
    final JsonObject server, resources, register, eula, flight, generated, borders;
    final Map<String, JsonObject> translations = new LinkedHashMap<>();
    final Map<Long, Item> nodes = new LinkedHashMap<>();
    /** Media file src to the permission uuid its media item requires. */
    final Map<String, String> protectedFiles = new HashMap<>();
    final Item app;
    private final Map<String, int[]> imageSizes = new HashMap<>();
    private long nextId = 100000;

    Store(Path dir) throws IOException {
        this.dir = dir;
        server = read("server.json");
        resources = read("resources.json");
        register = read("register.json");
        eula = read("eula.json");
        flight = read("flight.json");
        generated = read("generated.json");
        borders = read("borders.geojson");
        try (var files = Files.list(dir.resolve("translations"))) {
            for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                translations.put(p.getFileName().toString().replace(".json", ""), read("translations/" + p.getFileName()));
            }
        }
        for (Map.Entry<String, JsonElement> e : generated.getAsJsonObject("images").entrySet()) {
            JsonArray a = e.getValue().getAsJsonArray();
            imageSizes.put(e.getKey(), new int[]{a.get(0).getAsInt(), a.get(1).getAsInt()});
        }
        for (Map.Entry<String, JsonElement> e : resources.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement r : e.getValue().getAsJsonArray()) normalize(r, e.getKey());
            }
        }
        JsonObject appSpec = read("app.json");
        appSpec.getAsJsonObject("application").addProperty("id", server.get("application_id").getAsLong());
        app = item(appSpec, null);
        for (JsonElement e : read("catalog.json").getAsJsonArray("items")) {
            item(e.getAsJsonObject(), null);
        }
        for (Item it : new ArrayList<>(nodes.values())) {
            if (it.items != null) {
                for (int i = 0; i < it.items.size(); i++) {
                    if (it.items.get(i).spec == null) it.items.set(i, node(it.items.get(i).id));
                }
            }
            if (it.parent == null) number(it, it.id, 1);
        }
        for (Item it : nodes.values()) {
            resolveAll(it.content);
            resolveAll(it.spec.get("role"));
            it.spec.add("role", resolve(it.spec.get("role")));
        }
    }

    private JsonObject read(String name) throws IOException {
        return new JsonParser().parse(Files.readString(dir.resolve(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    // ---------------------------------------------------------------- loading

    private Item item(JsonObject spec, Item parent) {
        Item it = new Item();
        it.id = spec.get("id").getAsLong();
        it.spec = spec;
        it.parent = parent;
        for (String type : new String[]{"application", "world", "service", "video", "audio", "pdf", "html", "picture", "recipe"}) {
            if (spec.has(type)) {
                it.type = type;
                it.content = spec.getAsJsonObject(type);
            }
        }
        if (!it.content.has("uuid")) it.content.addProperty("uuid", it.type + "-" + it.id);
        normalize(it.content, it.type);
        if (nodes.put(it.id, it) != null) throw new IllegalStateException("node id used twice: " + it.id);
        if (spec.has("children")) {
            for (JsonElement c : spec.getAsJsonArray("children")) it.children.add(item(c.getAsJsonObject(), it));
        }
        if (spec.has("items")) {
            it.items = new ArrayList<>();
            for (JsonElement c : spec.getAsJsonArray("items")) {
                if (c.isJsonObject()) {
                    it.items.add(item(c.getAsJsonObject(), null));
                } else {
                    Item ref = new Item();
                    ref.id = c.getAsLong();
                    it.items.add(ref);
                }
            }
        }
        return it;
    }

    /** Nested-set numbers, as the app's Node reads them (a leaf has rgt == lft + 1). */
    private int number(Item it, long root, int next) {
        it.root = root;
        it.lft = next++;
        for (Item c : it.children) next = number(c, root, next);
        it.rgt = next++;
        return next;
    }

    /**
     * Expands media shorthands, gives every entity object an id, and gives every media file the
     * properties list (width and height of the known images) the app requires.
     */
    private void normalize(JsonElement e, String key) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive() && key.equals("medias")) a.set(i, mediaItem(a.get(i).getAsString()));
                if (a.get(i).isJsonPrimitive() && key.equals("files")) a.set(i, file(a.get(i).getAsString(), i == 0));
                normalize(a.get(i), key);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("id")) o.addProperty("id", nextId++);
            if (key.equals("files")) {
                if (!o.has("properties")) o.add("properties", sizeProperties(o.get("src").getAsString()));
                for (String k : new String[]{"is_default", "is_original_language"}) if (!o.has(k)) o.addProperty(k, false);
                if (!o.has("locale")) o.addProperty("locale", "");
            }
            if (o.has("media") && o.get("media").isJsonPrimitive() && !o.get("media").getAsString().startsWith("@")) {
                o.add("media", mediaItem(o.get("media").getAsString()));
                // a gallery item's captions: "media_locales" become the media item's locales
                if (o.has("media_locales")) o.getAsJsonObject("media").add("locales", o.remove("media_locales"));
            }
            if (o.has("files") && o.has("role") && !o.has("uuid")) o.addProperty("uuid", "media-" + o.get("id").getAsLong());
            for (Map.Entry<String, JsonElement> m : o.entrySet()) {
                if (!m.getKey().equals("dynamic_field") && !m.getKey().equals("value")) normalize(m.getValue(), m.getKey());
            }
            if (o.has("permission") && o.has("files")) {
                String permission = o.get("permission").getAsString().substring("@permission:".length());
                String uuid = find("permission", permission).get("uuid").getAsString();
                for (JsonElement f : o.getAsJsonArray("files")) protectedFiles.put(f.getAsJsonObject().get("src").getAsString(), uuid);
            }
        }
    }

    /** "image.video img/a.png img/b.png" gives a media item of that role with those files. */
    private JsonObject mediaItem(String shorthand) {
        String[] parts = shorthand.trim().split("\\s+");
        JsonObject m = new JsonObject();
        m.addProperty("role", "@media_role:" + parts[0]);
        JsonArray files = new JsonArray();
        for (int i = 1; i < parts.length; i++) files.add(parts[i]);
        m.add("files", files);
        return m;
    }

    private JsonObject file(String src, boolean isDefault) {
        JsonObject f = new JsonObject();
        f.addProperty("src", src);
        f.addProperty("is_default", isDefault);
        return f;
    }

    private JsonArray sizeProperties(String src) {
        JsonArray properties = new JsonArray();
        int[] size = imageSizes.get(src);
        if (size != null) {
            for (int i = 0; i < 2; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", nextId++);
                p.addProperty("name", i == 0 ? "width" : "height");
                p.addProperty("value", String.valueOf(size[i]));
                properties.add(p);
            }
        }
        return properties;
    }

    int[] imageSize(String src) {
        return imageSizes.get(src);
    }

    /** Replaces every '@name:key' string below e by a copy of that resource, itself resolved. */
    private void resolveAll(JsonElement e) {
        if (e == null) return;
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
                resolveAll(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(resolve(m.getValue()));
                resolveAll(m.getValue());
            }
        }
    }

    private JsonElement resolve(JsonElement e) {
        if (!e.isJsonPrimitive() || !e.getAsString().startsWith("@")) return e;
        String[] ref = e.getAsString().substring(1).split(":", 2);
        JsonObject r = find(ref[0], ref[1]);
        if (r == null) throw new IllegalStateException("unknown reference " + e);
        JsonObject copy = r.deepCopy();
        resolveAll(copy);
        return copy;
    }

    /** A resource entry by id or by uuid, or null. */
    JsonObject find(String resource, String key) {
        JsonArray list = resources.getAsJsonArray(resource);
        if (list == null) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(key) || (o.has("uuid") && o.get("uuid").getAsString().equals(key))) return o;
        }
        return null;
    }

    // ---------------------------------------------------------------- queries

    Item node(long id) {
        Item it = nodes.get(id);
        if (it == null) throw new Http.Status(404, "no node " + id);
        return it;
    }

    /** The role uuid of a node's content, e.g. "service.video_catalog". */
    static String roleUuid(Item it) {
        return it.spec.getAsJsonObject("role").getAsJsonObject("content_role").get("uuid").getAsString();
    }

    static boolean isCatalog(Item it) {
        return roleUuid(it).endsWith("_catalog");
    }

    /** The register signature: a digest of the registration steps, so it changes with them. */
    String signature() {
        return digest(register.get("parameters").toString()).substring(0, 24);
    }

    static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Flattened translations of one language, keys joined with "_" as the app flattens them. */
    String translate(String lang, String key) {
        JsonObject tree = translations.getOrDefault(lang, translations.get(server.get("default_locale").getAsString()));
        Map<String, String> flat = new HashMap<>();
        flatten("", tree, flat);
        return flat.getOrDefault(key, key);
    }

    private static void flatten(String prefix, JsonObject o, Map<String, String> out) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) flatten(prefix + e.getKey() + "_", e.getValue().getAsJsonObject(), out);
            else if (!e.getKey().startsWith("_")) out.put(prefix + e.getKey(), e.getValue().getAsString());
        }
    }

    /** The name of a localized resource (genre, flag) in one language. */
    static String localName(JsonObject resource, String lang) {
        String name = resource.get("usual_name").getAsString();
        for (JsonElement l : resource.getAsJsonArray("locales")) {
            JsonObject o = l.getAsJsonObject();
            if (o.get("locale").getAsString().equals(lang)) return o.get("name").getAsString();
            if (o.has("is_default") && o.get("is_default").getAsBoolean()) name = o.get("name").getAsString();
        }
        return name;
    }

    // ---------------------------------------------------------------- rendering

    /**
     * A node as the app's Node deserializer reads it. Tree children are added only when asked
     * for: an absent list leaves the app's stored children alone, an empty one deletes them. A
     * service lists its pages (service_children) unless it is a catalog, whose children are paged
     * through services/{type}/{id}.
     */
    JsonObject render(Item it, boolean withChildren) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("lft", it.lft);
        o.addProperty("rgt", it.rgt);
        o.addProperty("root", it.root);
        if (it.parent != null) o.addProperty("parent_id", it.parent.id);
        o.add("role", it.spec.get("role"));
        JsonObject content = it.content.deepCopy();
        if (it.items != null && !isCatalog(it)) content.add("service_children", serviceChildren(it, it.items, 0));
        o.add(it.type, content);
        if (withChildren) {
            JsonArray children = new JsonArray();
            for (Item c : it.children) children.add(render(c, true));
            o.add("children", children);
        }
        return o;
    }

    /** A service node with the given slice of its children. */
    JsonObject renderService(Item service, List<Item> slice, int offset) {
        JsonObject o = render(service, false);
        o.getAsJsonObject("service").add("service_children", serviceChildren(service, slice, offset));
        return o;
    }

    private JsonArray serviceChildren(Item service, List<Item> items, int offset) {
        JsonArray a = new JsonArray();
        long serviceId = service.content.get("id").getAsLong();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            JsonObject c = new JsonObject();
            c.addProperty("id", service.id * 100000 + item.id);
            c.addProperty("position", offset + i + 1);
            c.addProperty("is_default", offset + i == 0);
            c.addProperty("service_id", serviceId);
            c.addProperty("node_id", item.id);
            c.add("node", render(item, false));
            if (item.type.equals("html")) {
                JsonObject detail = new JsonObject();
                detail.addProperty("id", item.id);
                detail.addProperty("is_index", item.spec.has("_index") && item.spec.get("_index").getAsBoolean());
                c.add("html_detail", detail);
            }
            a.add(c);
        }
        return a;
    }

    /**
     * The catalog items matching the request's filters ("field[]" values: genres, flags,
     * watchable_video against the time left) in the requested order (by_price).
     */
    List<Item> select(Item service, Map<String, List<String>> query, long timeLeftSeconds) {
        List<Item> out = new ArrayList<>();
        for (Item item : service.items) {
            boolean keep = true;
            for (Map.Entry<String, List<String>> q : query.entrySet()) {
                if (!q.getKey().endsWith("[]")) continue;
                String field = q.getKey().substring(0, q.getKey().length() - 2);
                boolean any = false;
                for (String v : q.getValue()) any |= matches(item, field, v, timeLeftSeconds);
                keep &= any;
            }
            if (keep) out.add(item);
        }
        String order = query.containsKey("by_price") ? query.get("by_price").get(0) : null;
        if (order != null) {
            Comparator<Item> byPrice = Comparator.comparingDouble(Store::price);
            out.sort("desc".equals(order) ? byPrice.reversed() : byPrice);
        }
        return out;
    }

    private static boolean matches(Item item, String field, String value, long timeLeftSeconds) {
        JsonObject c = item.content;
        if (field.equals("watchable_video")) {
            if (!c.has("media_video_items")) return false;
            for (JsonElement v : c.getAsJsonArray("media_video_items")) {
                JsonObject vi = v.getAsJsonObject();
                String role = vi.getAsJsonObject("media").getAsJsonObject("role").get("uuid").getAsString();
                if (role.equals("video.movie") && vi.get("duration").getAsLong() <= timeLeftSeconds) return true;
            }
            return false;
        }
        if (!field.startsWith(item.type + "_")) throw new Http.Status(400, "unknown filter " + field);
        if (field.endsWith("_genre")) {
            if (c.has("genres")) for (JsonElement g : c.getAsJsonArray("genres")) if (g.getAsJsonObject().get("id").getAsString().equals(value)) return true;
            return false;
        }
        if (field.endsWith("_flag")) return c.has("flag") && c.getAsJsonObject("flag").get("id").getAsString().equals(value);
        throw new Http.Status(400, "unknown filter " + field);
    }

    /** The first retail price of an item, 0 when it is free. */
    static double price(Item item) {
        if (!item.content.has("retail_products")) return 0;
        for (JsonElement r : item.content.getAsJsonArray("retail_products")) {
            for (JsonElement p : r.getAsJsonObject().getAsJsonArray("prices")) return p.getAsJsonObject().get("value").getAsDouble();
        }
        return 0;
    }

    /**
     * The filter groups of a catalog, built from the genres and flags its items carry, plus the
     * "can watch" filter for videos and the price sorter when an item has a price.
     */
    JsonArray filters(Item service, String lang) {
        JsonArray groups = new JsonArray();
        String type = service.items.isEmpty() ? "video" : service.items.get(0).type;
        for (String kind : new String[]{"genre", "flag"}) {
            Map<String, JsonObject> seen = new LinkedHashMap<>();
            for (Item item : service.items) {
                JsonObject c = item.content;
                if (kind.equals("genre") && c.has("genres")) for (JsonElement g : c.getAsJsonArray("genres")) seen.put(g.getAsJsonObject().get("id").getAsString(), g.getAsJsonObject());
                if (kind.equals("flag") && c.has("flag")) seen.put(c.getAsJsonObject("flag").get("id").getAsString(), c.getAsJsonObject("flag"));
            }
            if (seen.isEmpty()) continue;
            JsonArray choices = new JsonArray();
            for (JsonObject r : seen.values()) choices.add(choice(r.get("id"), localName(r, lang)));
            groups.add(group(type + "_" + kind, "filter", type + "_" + kind, choices));
        }
        if (type.equals("video")) {
            JsonArray choices = new JsonArray();
            choices.add(choice(new JsonPrimitive(1), translate(lang, "common_can_watch_filter")));
            groups.add(group("watchable_video", "filter", null, choices));
        }
        if (service.items.stream().anyMatch(i -> price(i) > 0)) {
            JsonArray choices = new JsonArray();
            choices.add(choice(new JsonPrimitive("asc"), "€ ↑"));
            choices.add(choice(new JsonPrimitive("desc"), "€ ↓"));
            groups.add(group("by_price", "sorter", null, choices));
        }
        return groups;
    }

    private static JsonObject choice(JsonElement value, String label) {
        JsonObject o = new JsonObject();
        o.add("value", value);
        o.addProperty("label", label);
        return o;
    }

    private static JsonObject group(String field, String type, String resourceName, JsonArray choices) {
        JsonObject o = new JsonObject();
        o.addProperty("query_field", field);
        o.addProperty("type", type);
        if (resourceName != null) {
            JsonObject metadata = new JsonObject();
            metadata.addProperty("resource_name", resourceName);
            o.add("metadata", metadata);
        }
        o.add("choices", choices);
        return o;
    }

    /**
     * The resources of GET resources/{names}, each under its plural name as Common reads it
     * ("travel_class" gives "travel_classes").
     */
    JsonObject common(String names) {
        JsonObject o = new JsonObject();
        for (String name : names.split(",")) {
            JsonArray list = resources.getAsJsonArray(name.trim());
            if (list == null || name.startsWith("_")) throw new Http.Status(404, "unknown resource " + name);
            JsonArray copy = list.deepCopy();
            resolveAll(copy);
            o.add(plural(name.trim()), copy);
        }
        return o;
    }

    static String plural(String name) {
        if (name.endsWith("y")) return name.substring(0, name.length() - 1) + "ies";
        if (name.endsWith("s")) return name + "es";
        return name + "s";
    }

    /**
     * The last pass over every answer: drops private keys (starting with "_"), keeps the
     * requested language (and the default entry) in "locales" lists with that language first,
     * writes object "value"s as JSON text (file properties), and adds "xxx_id" next to each
     * related object "xxx" so models that bind the id column directly read it too.
     */
    static JsonElement finish(JsonElement e, String lang) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(finish(x, lang));
            return out;
        }
        if (!e.isJsonObject()) return e;
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            String key = m.getKey();
            JsonElement v = m.getValue();
            if (key.startsWith("_")) continue;
            if (key.equals("value") && !v.isJsonPrimitive() && !v.isJsonNull()) {
                out.addProperty(key, v.toString());
                continue;
            }
            if (key.equals("locales") && v.isJsonArray() && lang != null) v = localize(v.getAsJsonArray(), lang);
            out.add(key, key.equals("dynamic_field") ? v : finish(v, lang));
        }
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            JsonElement v = m.getValue();
            if (v.isJsonObject() && v.getAsJsonObject().has("id") && !out.has(m.getKey() + "_id") && !m.getKey().startsWith("_")) {
                out.add(m.getKey() + "_id", v.getAsJsonObject().get("id"));
            }
        }
        return out;
    }

    private static JsonArray localize(JsonArray locales, String lang) {
        JsonArray matching = new JsonArray();
        JsonArray defaults = new JsonArray();
        for (JsonElement l : locales) {
            if (!l.isJsonObject() || !l.getAsJsonObject().has("locale")) return locales;
            JsonObject o = l.getAsJsonObject();
            if (language(o.get("locale").getAsString()).equals(lang)) matching.add(o);
            else if (o.has("is_default") && o.get("is_default").getAsBoolean()) defaults.add(o);
        }
        matching.addAll(defaults);
        return matching.size() == 0 ? locales : matching;
    }

    /** "fr_CA", "fr-CA" and "fr" all give "fr". */
    static String language(String locale) {
        return locale == null ? null : locale.split("[_-]")[0].toLowerCase();
    }
}

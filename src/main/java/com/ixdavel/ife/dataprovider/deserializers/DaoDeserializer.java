/*
 * Maps a JSON object onto an entity of a greenDAO session by reflection. The constructor scans the
 * entity class's own declared fields once and sorts them into simple bindings, written straight
 * into the field, and relation bindings, filled through a setter when one exists; each binding
 * carries a snake_case JSON key derived from the field name and an optional FieldReader that
 * replaces the plain lookup. At read time deserializeEntity loads or creates the entity by its
 * JSON id and applies simple bindings before relation bindings.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.DAOEntity;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.greenrobot.greendao.AbstractDaoSession;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Un deserializer que mapea directamente a los campos de la entity. Si la entity usa tipos primitivos los mapea directamente, y si es una relacion
 * usa <i>setters</i> con nombre equivalente al del campo.
 * <p/>
 * Los campos de la entidad deben ser camelCase, y el json de tipo snake_case (ej: mi_campo).
 */
public class DaoDeserializer<T extends DAOEntity> implements JsonDeserializer {
    private static final String TAG = "d";
    private final List<FieldBinding> simpleFields = new ArrayList<FieldBinding>();
    private final List<FieldBinding> relationFields = new ArrayList<FieldBinding>();
    private final Class<T> entityClass;
    private final AbstractDaoSession session;

    /**
     * Readers are keyed by getKey, which must equal a field name to be used; when two readers
     * share a key the later one in the argument list replaces the earlier. Only simple bindings
     * consult the reader.
     */
    public DaoDeserializer(final Class<T> clazz, final AbstractDaoSession session, final FieldReader... extractors) {
        entityClass = clazz;
        this.session = session;

        final Map<String, FieldReader> fieldExtractorMap = new HashMap<String, FieldReader>();
        for (FieldReader e : extractors) {
            fieldExtractorMap.put(e.getKey(), e);
        }

        // Only fields declared on the class itself are scanned, so inherited fields are never
        // bound; transient fields and any type other than primitives, the listed wrappers, String,
        // Date and List are skipped.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isTransient(field.getModifiers())) {
                if (field.getType().isPrimitive() || field.getType() == Long.class || field.getType() == Integer.class || field.getType() == Double.class
                        || field.getType() == Float.class || field.getType() == String.class || field.getType() == Date.class) {
                    field.setAccessible(true);
                    final String name = field.getName();
                    // Strips the last two characters of every scalar field name, e.g. subjectId
                    // gives subject; the result only matters in the relation check below.
                    final String relationName = name.substring(0, name.length() - 2);

                    // A long or Long field ending in Id with a sibling field of the stripped name
                    // marks a relation: the sibling, e.g. subject, is bound instead, read from
                    // JSON key subject through setSubject, while subjectId itself gets no binding.
                    if ((field.getType() == long.class || field.getType() == Long.class) && field.getName().endsWith("Id") &&
                            hasField(clazz, relationName)) {
                        //Subject subject; + long subjectId;
                        //The type of subject is taken from its setter
                        try {

                            final Field relationField = clazz.getDeclaredField(relationName);
                            final FieldBinding binding = new FieldBinding(relationField, fieldExtractorMap.get(relationName), setterFor(relationName));
                            relationFields.add(binding);
                        } catch (NoSuchFieldException e) {
                            // the relation field cannot be bound, so it is skipped
                        }
                    } else {
                        // Any other scalar is bound under its own name, e.g. audioFlagId reads
                        // JSON key audio_flag_id.
                        final FieldBinding binding = new FieldBinding(field, fieldExtractorMap.get(field.getName()), setterFor(field.getName()));
                        simpleFields.add(binding);
                    }
                } else if (field.getType() == List.class) {
                    // List fields go to the relation bindings so that Gson receives their generic
                    // element type, taken from the setter's parameter or from the field.
                    field.setAccessible(true);
                    final FieldBinding binding = new FieldBinding(field, fieldExtractorMap.get(field.getName()), setterFor(field.getName()));
                    relationFields.add(binding);
                }
            }
        }
    }

    private static boolean hasField(Class clazz, String fieldName) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getName().equals(fieldName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * session.load looks the entity up by primary key; when nothing is stored, a new instance is
     * built with the no-argument constructor and given the id, and null is returned if that
     * construction fails.
     */
    private static <T extends DAOEntity> T loadOrCreate(AbstractDaoSession session, Class<T> entityClass, Long id) {
        final T result = (T) session.load(entityClass, id);
        if (result != null) {
            return result;
        } else {
            try {
                final T newInstance = entityClass.newInstance();
                newInstance.setId(id);
                return newInstance;
            } catch (Exception e) {
                // the entity class cannot be instantiated
                return null;
            }
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return deserializeEntity(json, typeOfT, context);
    }

    public T deserializeEntity(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final JsonObject jsonObject = json.getAsJsonObject();
        final JsonElement idJson = jsonObject.get("id");
        // A missing id member falls back to 1, so every object without an id loads or creates the
        // entity with id 1.
        final Long id = idJson == null ? 1 : idJson.getAsLong();
        final T targetEntity = loadOrCreate(session, entityClass, id);
        // Any exception from a binding, a reader or a setter makes the whole call return null,
        // even after some fields were already written to the loaded entity.
        try {
            for (FieldBinding binding : simpleFields) {
                // A reader decides both whether a value exists and how it is read, and receives
                // the field's raw class; the snake_case key is not consulted.
                if (binding.extractor != null) {
                    if (binding.extractor.hasValue(jsonObject)) {
                        final Object value = binding.extractor.readValue(jsonObject, binding.fieldType);
                        binding.field.set(targetEntity, value);
                    }
                } else {
                    final JsonElement value = jsonObject.get(binding.jsonKey);
                    if (value != null) {
                        // Without a reader, Gson converts the value to the field's raw class and
                        // it is written straight into the field, even if a setter exists.
                        Object fieldValue = context.deserialize(value, binding.fieldType);
                        binding.field.set(targetEntity, fieldValue);
                    }
                }
            }

            for (FieldBinding binding : relationFields) {
                final JsonElement value = jsonObject.get(binding.jsonKey);
                if (value != null) {
                    if (binding.setter != null) {
                        // The setter path uses the generic type of the setter's first parameter,
                        // so a List parameter keeps its element type.
                        Object fieldValue = context.deserialize(value, binding.setterParamType);
                        binding.setter.invoke(targetEntity, fieldValue);
                    } else {
                        Object fieldValue = context.deserialize(value, binding.genericType);
                        binding.field.set(targetEntity, fieldValue);
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return targetEntity;
    }

    private Method setterFor(final String fieldName) {
        // Builds set plus the capitalised field name, e.g. subject gives setSubject, and returns
        // the first public method with that name, inherited ones included, whatever its parameter
        // count.
        final String setterName = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
        for (Method method : entityClass.getMethods()) {
            if (method.getName().equals(setterName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Holds one field's reflective data, JSON key, setter and reader, built once in the
     * constructor and reused on every read.
     */
    private static final class FieldBinding {
        final String fieldName;
        final Class fieldType;
        final Type genericType;
        final String jsonKey;
        final Method setter;
        final Type setterParamType;
        final Field field;
        final FieldReader extractor;

        FieldBinding(final Field field, final FieldReader extractor, final Method setter) {
            this.field = field;
            this.fieldName = field.getName();
            this.fieldType = field.getType();
            this.genericType = field.getGenericType();
            this.jsonKey = toSnake(fieldName);
            this.setter = setter;
            this.setterParamType = setter != null ? setter.getGenericParameterTypes()[0] : null;
            this.extractor = extractor;
        }

        /**
         * Inserts an underscore before each uppercase letter and lowercases it, e.g. audioGenreId
         * becomes audio_genre_id; a leading capital would give a leading underscore.
         */
        private static String toSnake(final String s) {
            final StringBuilder sb = new StringBuilder(s.length() + 3);
            for (int i = 0; i < s.length(); i++) {
                if (Character.isUpperCase(s.charAt(i))) {
                    sb.append("_");
                    sb.append(Character.toLowerCase(s.charAt(i)));
                } else {
                    sb.append(s.charAt(i));
                }
            }
            return sb.toString();
        }
    }

    /**
     * Una interfaz que permite saber obtener el valor si se necsita una tecnica mas elaborada que el mapeo simple
     */
    public interface FieldReader<K> {
        String getKey();

        boolean hasValue(JsonObject json);

        K readValue(JsonObject json, Class<K> clazz);
    }

    /**
     * Reads a value one level down: present when the JSON has the path member, read from path then
     * type, so key type, path properties and type type reads properties.type.
     */
    public static final class FieldMapping implements FieldReader {
        private final String key;
        private final String path;
        private final String type;

        public FieldMapping(String key, String path, String type) {
            this.key = key;
            this.path = path;
            this.type = type;
        }

        @Override
        public final String getKey() {
            return key;
        }

        @Override
        public final boolean hasValue(JsonObject json) {
            return json.has(path);
        }

        @Override
        public final Object readValue(JsonObject json, Class clazz) {
            // Converts by the target class; String, Integer or int, Boolean, Double, Float and
            // Long are handled, and any other class throws IllegalArgumentException, which
            // deserializeEntity turns into a null result.
            final JsonElement node = json.getAsJsonObject(path).get(type);
            if (clazz.equals(String.class)) {
                return node.getAsString();
            } else if (clazz.equals(Integer.class) || clazz.equals(int.class)) {
                return node.getAsInt();
            } else if (clazz.equals(Boolean.class)) {
                return node.getAsBoolean();
            } else if (clazz.equals(Double.class)) {
                return node.getAsDouble();
            } else if (clazz.equals(Float.class)) {
                return node.getAsFloat();
            } else if (clazz.equals(Long.class)) {
                return node.getAsLong();
            } else {
                throw new IllegalArgumentException("What is this class:" + clazz);
            }
        }
    }
}

/*
 * Reads a ContentRole through the reflective entity mapping of its base class and then sets its
 * commonId to 1, with both Gson entry points routed through the same helper so either path yields
 * the same result.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.DaoSession;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class ContentRoleDeserializer extends DaoDeserializer<ContentRole> {
    public ContentRoleDeserializer(final DaoSession session) {
        super(ContentRole.class, session);
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return readContentRole(json, typeOfT, context);
    }

    @Override
    public ContentRole deserializeEntity(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return readContentRole(json, typeOfT, context);
    }

    private ContentRole readContentRole(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The base returns null when any field binding fails, and the check below passes that null
        // through unchanged.
        final ContentRole role = super.deserializeEntity(json, typeOfT, context);
        if (role != null) {
            role.setCommonId(1L);
        }
        return role;
    }
}

package com.zero.iad.core.utils;

import com.google.gson.Gson;

/**
 * Maps beans to and from JSON by their fields, nested beans (such as the @TranssionObject field
 * CacheAdItem.ad), lists of beans and enums (by name) included. Static fields are skipped and
 * null fields are left out.
 */
public class JsonHelper {
    /**
     * One Gson instance is shared by all calls. Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    /**
     * @throws com.google.gson.JsonParseException when json does not fit cls
     */
    public static <T> T parseJsonStrToObject(String json, Class<T> cls) {
        // A null or empty json string gives null, not an exception.
        return GSON.fromJson(json, cls);
    }

    public static String parseObjectToJsonStr(Object object) {
        return GSON.toJson(object);
    }
}

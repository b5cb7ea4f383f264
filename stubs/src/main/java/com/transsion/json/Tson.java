// Stand-in for the outside library class com.transsion.json.Tson, written from this library's callers.
package com.transsion.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.transsion.json.annotations.TserializedName;

import java.lang.reflect.Field;

/**
 * JSON mapping on Gson: fields are read and written directly (no setters are called), nested
 * beans and List&lt;Bean&gt; fields work, null fields are left out, and a field's key is its
 * {@link TserializedName} name when present, else its Java name.
 */
public class Tson {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    TserializedName name = f.getAnnotation(TserializedName.class);
                    return name != null ? name.name() : f.getName();
                }
            })
            .disableHtmlEscaping()
            .create();

    /**
     * Returns null for null, empty or blank input. Malformed JSON throws
     * com.google.gson.JsonSyntaxException (a RuntimeException).
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return GSON.fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}

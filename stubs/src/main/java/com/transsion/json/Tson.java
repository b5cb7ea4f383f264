// Stand-in for the outside library class com.transsion.json.Tson, written from this library's callers.
package com.transsion.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.transsion.json.annotations.TserializedName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * JSON mapping on Gson: nested beans and List&lt;Bean&gt; fields work, null fields are left out,
 * and a field's key is its {@link TserializedName} name when present, else its Java name. A bean
 * read from JSON gets each value that the JSON holds through the field's setter where it has one,
 * in declaration order, as the library's beans expect (MediaConfig.setConfigUpdateTime stores the
 * value, NativeBean.AssetsBean's setters derive the asset type).
 */
public class Tson {
    private static final FieldNamingStrategy NAMES = new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            TserializedName name = f.getAnnotation(TserializedName.class);
            return name != null ? name.name() : f.getName();
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(NAMES)
            .registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
                    Class<?> raw = type.getRawType();
                    if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.getName().startsWith("java.")) {
                        return null;
                    }
                    final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                    return new TypeAdapter<T>() {
                        @Override
                        public void write(JsonWriter out, T value) throws IOException {
                            delegate.write(out, value);
                        }

                        @Override
                        public T read(JsonReader in) throws IOException {
                            JsonElement json = gson.getAdapter(JsonElement.class).read(in);
                            T value = delegate.fromJsonTree(json);
                            if (value != null && json.isJsonObject()) {
                                callSetters(value, json.getAsJsonObject());
                            }
                            return value;
                        }
                    };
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

    private static void callSetters(Object bean, JsonObject json) {
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(NAMES.translateName(field))) {
                continue;
            }
            String name = field.getName();
            try {
                Method setter = bean.getClass().getMethod(
                        "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1), field.getType());
                field.setAccessible(true);
                setter.invoke(bean, field.get(bean));
            } catch (NoSuchMethodException noSetter) {
                // the field keeps the value read from the JSON
            } catch (Exception e) {
                throw new IllegalStateException("setter of " + name + " failed", e);
            }
        }
    }
}

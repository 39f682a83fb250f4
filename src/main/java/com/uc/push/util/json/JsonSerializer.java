package com.uc.push.util.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Maps the {@link JsonName} fields of a class to and from a JSON object. Keys missing from the
 * JSON leave the field at its default.
 */
public final class JsonSerializer {

    private JsonSerializer() {
    }

    /**
     * @throws IllegalArgumentException if the text is not a JSON object or the class can't be made
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            throw new IllegalArgumentException("no json for " + clazz.getSimpleName());
        }
        try {
            JSONObject obj = new JSONObject(json);
            T result = clazz.newInstance();
            for (Field field : clazz.getFields()) {
                JsonName name = field.getAnnotation(JsonName.class);
                if (name == null || !obj.has(name.value())) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(result, obj.getInt(name.value()));
                } else if (type == long.class) {
                    field.setLong(result, obj.getLong(name.value()));
                } else if (type == boolean.class) {
                    field.setBoolean(result, obj.getBoolean(name.value()));
                } else {
                    field.set(result, obj.getString(name.value()));
                }
            }
            return result;
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't read " + clazz.getSimpleName() + " from " + json, e);
        }
    }

    public static String toString(Object obj) {
        JSONObject json = new JSONObject();
        for (Field field : obj.getClass().getFields()) {
            JsonName name = field.getAnnotation(JsonName.class);
            if (name == null) {
                continue;
            }
            try {
                json.put(name.value(), field.get(obj));
            } catch (JSONException | IllegalAccessException ignored) {
            }
        }
        return json.toString();
    }
}

package com.uc.channelsdk.base.util.json;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * JSON codec for the request models: each field goes by its {@link JsonName}, or by its own name.
 */
public final class JsonUtils {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field field) {
                    JsonName name = field.getAnnotation(JsonName.class);
                    return name != null ? name.value() : field.getName();
                }
            })
            .create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toString(Object object) {
        return GSON.toJson(object);
    }
}

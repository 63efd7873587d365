/*
 * Wraps a single static ObjectMapper that every call reuses, for writing objects as JSON and for
 * reading JSON into a class or a generic type.
 */
package com.sysavio.mfvppackaging.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON conversion through one shared ObjectMapper. Bad JSON throws IOException.
 */
public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtils() {}

    public static String toJsonString(Object object) throws IOException {
        return MAPPER.writeValueAsString(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }

    /**
     * Takes a TypeReference so a generic target such as a list of beans keeps its element type,
     * which a plain Class object cannot carry.
     */
    public static <T> T jsonToList(String json, TypeReference<T> typeReference) throws IOException {
        return MAPPER.readValue(json, typeReference);
    }
}

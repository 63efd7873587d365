/*
 * Converts objects to JSON text and back through a single static ObjectMapper that all calls
 * share. The private constructor keeps the class from being instantiated.
 */
package com.sysavio.workflow.device.mkio.utility;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON conversion through one shared ObjectMapper. Bad JSON throws IOException.
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonUtil() {}

    public static String objectToJson(Object object) throws IOException {
        return MAPPER.writeValueAsString(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }
}

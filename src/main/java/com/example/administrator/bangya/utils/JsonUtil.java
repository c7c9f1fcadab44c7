package com.example.administrator.bangya.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** JSON to objects and back, through Gson; bad input gives null. */
public class JsonUtil {
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T parser(String json, Class<T> cls) {
        if (json == null) return null;
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }

    /** A JSON array as a list: strings as strings, anything else as an element whose toString is its JSON. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> parserToList(String json) {
        if (json == null) return null;
        try {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    list.add(e.getAsString());
                } else {
                    list.add(gson.fromJson(e, Json.class));
                }
            }
            return (List<T>) list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON value that prints as JSON. */
    private static class Json extends LinkedHashMap<String, Object> {
        @Override
        public String toString() {
            return gson.toJson(this);
        }
    }
}

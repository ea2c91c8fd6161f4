package com.brarato.base.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * The object's JSON fields as a map (through Gson); empty for null.
     */
    public static Map<String, Object> objectToMap(Object obj) {
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(gson.toJson(obj), new TypeToken<Map<String, Object>>() {
        }.getType());
        return map == null ? new HashMap<>() : map;
    }
}

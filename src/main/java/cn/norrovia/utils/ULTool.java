package cn.norrovia.utils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class ULTool {
    /**
     * The key's string value, or defaultValue where json is null or the key is missing or not a
     * string.
     */
    public static String GetJsonVal(JsonObject json, String key, String defaultValue) {
        JsonValue value = json == null ? null : json.get(key);
        return value != null && value.isString() ? value.asString() : defaultValue;
    }
}

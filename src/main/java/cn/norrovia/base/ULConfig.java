package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * The config that the game handed to NorroViaManager.init.
 */
public class ULConfig {
    static JsonObject configJsonObject = new JsonObject();

    public static JsonObject getConfigJsonObject() {
        return configJsonObject;
    }
}

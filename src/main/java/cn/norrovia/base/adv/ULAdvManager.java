/*
 * Keeps a process-wide registry of ad objects keyed by advKey, plus a failure count per key. It
 * turns ad lifecycle events into messages for the game through NorroViaManager.dispatchMsgToMc. Ad
 * objects register themselves from their constructor, so getAdvObject finds each one as soon as it
 * is built. A later object with the same key replaces the earlier one. Each lifecycle message
 * carries the object's name, advertiser, type and current failure count, plus the request or show
 * data the game passed in.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

import cn.norrovia.base.NorroViaManager;

/**
 * Keeps the ad objects by advKey and sends their lifecycle to the game.
 */
public class ULAdvManager {
    /**
     * These names are matched against each config entry's "type" string, so renaming a constant
     * changes which entries get an ad object.
     */
    public enum typeExp {
        banner, inter
    }

    public enum oldTypeExp {
        interstitial
    }

    private static final Map<String, ULAdvObjectBase> advObjects = new HashMap<>();
    /**
     * Counts only grow; nothing here clears them, so a key's count covers every failure for the
     * life of the process.
     */
    private static final Map<String, Integer> advFailCounts = new HashMap<>();

    static void addAdvObject(ULAdvObjectBase advObject) {
        advObjects.put(advObject.getAdvKey(), advObject);
    }

    public static ULAdvObjectBase getAdvObject(String advKey) {
        return advObjects.get(advKey);
    }

    public static void addAdvFailCount(String advKey) {
        // A key's first failure stores 1, because a missing entry reads as 0.
        advFailCounts.put(advKey, getAdvFailCount(advKey) + 1);
    }

    private static int getAdvFailCount(String advKey) {
        Integer count = advFailCounts.get(advKey);
        return count == null ? 0 : count;
    }

    private static void dispatchLifeCycle(String event, String advKey, String msg, JsonObject extra, JsonObject request) {
        // advKey must already be registered: an unknown key gives null here, and the getAdvName
        // call below then throws.
        ULAdvObjectBase advObject = advObjects.get(advKey);
        // The "data" field is always present and is Json.NULL when no request was given. "extra"
        // is added only when it is non-null.
        JsonObject data = new JsonObject()
                .add("advKey", advKey)
                .add("advName", advObject.getAdvName())
                .add("advertiser", advObject.getStatisticsAdvertiser())
                .add("type", advObject.getStatisticsType())
                .add("failCount", getAdvFailCount(advKey))
                .add("msg", msg)
                .add("data", request == null ? Json.NULL : request);
        if (extra != null)
            data.add("extra", extra);
        NorroViaManager.dispatchMsgToMc(event, data);
    }

    public static void onAdvObjectLifeCycleRequest(String advKey) {
        dispatchLifeCycle("advRequest", advKey, "request adv", null, null);
    }

    public static void onAdvObjectLifeCycleShow(String advKey, String msg, JsonObject extra, JsonObject showData) {
        dispatchLifeCycle("advShow", advKey, msg, extra, showData);
    }

    public static void onAdvObjectLifeCycleClick(String advKey, String msg, JsonObject extra, JsonObject showData) {
        dispatchLifeCycle("advClick", advKey, msg, extra, showData);
    }

    public static void onAdvObjectLifeCycleClose(String advKey, JsonObject showData) {
        dispatchLifeCycle("advClose", advKey, "close adv", null, showData);
    }

    public static void onAdvObjectLifeCycleSkip(String advKey, String msg, JsonObject request) {
        dispatchLifeCycle("advSkip", advKey, msg, null, request);
    }

    public static void responseCloseAdvResult(JsonValue request, int code, String msg) {
        NorroViaManager.dispatchMsgToMc("closeAdvResult", new JsonObject()
                .add("code", code)
                .add("msg", msg)
                .add("data", request));
    }

    public static void pauseSound() {
        NorroViaManager.dispatchMsgToMc("pauseSound", new JsonObject());
    }

    public static void resumeSound() {
        NorroViaManager.dispatchMsgToMc("resumeSound", new JsonObject());
    }
}

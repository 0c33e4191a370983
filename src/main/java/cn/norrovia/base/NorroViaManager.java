/*
 * Entry point the game calls once. init stores the game's activity, its message listener and the
 * config, then starts the Xiaomi ad module, which reads that config. dispatchMsgToMc forwards each
 * SDK message to the stored listener.
 */
package cn.norrovia.base;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

import cn.norrovia.module.sdk.ULAdvXiaomi;

/**
 * The SDK's start and its link to the game.
 */
public class NorroViaManager {
    /**
     * The game's end of the message channel.
     */
    public interface McListener {
        void onMessage(String event, JsonObject data);
    }

    private static Activity gameActivity;
    private static McListener mcListener;

    /**
     * The config must be stored before onInitModule runs, because the ad objects read ULConfig in
     * their constructors. A second call replaces the activity, the listener and the config.
     */
    public static void init(Activity gameActivity, JsonObject config, McListener mcListener) {
        NorroViaManager.gameActivity = gameActivity;
        NorroViaManager.mcListener = mcListener;
        ULConfig.configJsonObject = config;
        new ULAdvXiaomi().onInitModule();
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    public static void dispatchMsgToMc(String event, JsonObject data) {
        // Messages sent before init, or with a null listener, are dropped without notice.
        if (mcListener != null)
            mcListener.onMessage(event, data);
    }
}

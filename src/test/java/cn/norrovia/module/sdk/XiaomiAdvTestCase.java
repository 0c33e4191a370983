package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.norrovia.base.NorroViaManager;

/**
 * Starts the SDK as a game does and records every message it sends the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XiaomiAdvTestCase {
    static final String CONFIG = "{\"screen_orientation\": \"portrait\", \"xiaomi_app_id\": \"2882303761500000001\","
            + " \"adv\": {\"banner_main\": {\"type\": \"banner\", \"arg\": \"banner-tag-1\"},"
            + " \"inter_main\": {\"type\": \"inter\", \"arg\": \"inter-tag-1\"}}}";

    Activity activity;
    final List<String> events = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // Each test is a new game process: the banners' shared overlay belongs to its one activity.
        Field bannerRoot = ULAdvXiaomiBanner.class.getDeclaredField("bannerRoot");
        bannerRoot.setAccessible(true);
        bannerRoot.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    void init(String config) {
        NorroViaManager.init(activity, Json.parse(config).asObject(), (event, data) -> {
            events.add(event);
            messages.add(data);
        });
    }

    /** The data of the last message sent under event. */
    JsonObject last(String event) {
        int index = events.lastIndexOf(event);
        return index < 0 ? null : messages.get(index);
    }

    int count(String event) {
        return (int) events.stream().filter(event::equals).count();
    }

    /** The overlay that the banners share, the last view added to the activity's content. */
    ViewGroup bannerOverlay() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }
}

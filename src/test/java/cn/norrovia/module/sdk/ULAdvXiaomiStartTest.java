/*
 * Tests of module start: which config entries become ad objects, what the banner loads at init,
 * and how an empty app id affects later shows.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;

import cn.norrovia.base.adv.ULAdvManager;

public class ULAdvXiaomiStartTest extends XiaomiAdvTestCase {
    @Test
    public void initStartsTheSdkAndLoadsTheConfiguredBanner() {
        init(CONFIG);
        // Banners load at init, so the first container already holds an ad view.
        ViewGroup container = (ViewGroup) bannerOverlay().getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertTrue(ULAdvManager.getAdvObject("inter_main") instanceof ULAdvXiaomiInter);
    }

    @Test
    public void emptyAppIdSkipsEveryShow() {
        // With an empty app id, both banner and interstitial skip each show, and nothing is
        // requested or shown.
        init(CONFIG.replace("2882303761500000001", ""));
        JsonObject request = new JsonObject().add("scene", "home");
        ULAdvManager.getAdvObject("banner_main").showAdv(request);
        assertEquals("banner_main", last("eventShowXiaomiAdvCallBack").get("advKey").asString());
        assertEquals(request, last("advSkip").get("data"));
        ULAdvManager.getAdvObject("inter_main").showAdv(request);
        assertEquals("inter_main", last("advSkip").get("advKey").asString());
        assertEquals(0, count("advShow") + count("advRequest"));
    }

    @Test
    public void entriesOfUnknownTypeAreLeftOutAndAMissingArgIsEmpty() {
        // "video" is neither banner nor inter, so it gets no object. The banner without "arg" gets
        // "" and loads no ad view.
        init("{\"xiaomi_app_id\": \"1\", \"adv\": {\"banner_main\": {\"type\": \"banner\"},"
                + " \"video_main\": {\"type\": \"video\", \"arg\": \"video-tag-1\"}}}");
        assertNull(ULAdvManager.getAdvObject("video_main"));
        assertEquals("", ULAdvManager.getAdvObject("banner_main").getArg());
        assertEquals(0, ((ViewGroup) bannerOverlay().getChildAt(0)).getChildCount());
    }
}

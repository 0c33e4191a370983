/*
 * Robolectric tests of the interstitial ad object. Each showAdv loads an ad and shows it in a
 * full-screen dialog. The tests click inside the latest shown dialog and check the order of the
 * messages the game receives. The ad text shows the orientation taken from the config's
 * "screen_orientation": portrait gives vertical, landscape gives horizontal.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

public class ULAdvXiaomiInterTest extends XiaomiAdvTestCase {
    private final JsonObject request = new JsonObject().add("scene", "level_end");

    private ULAdvObjectBase inter() {
        return ULAdvManager.getAdvObject("inter_main");
    }

    /** The ad view in the shown dialog: its text, then its Close button. */
    private ViewGroup adView(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String adText() {
        return ((TextView) adView(ShadowDialog.getLatestDialog()).getChildAt(0)).getText().toString();
    }

    @Test
    public void showLoadsAndShowsTheAdAndPausesTheGameSound() {
        init(CONFIG);
        inter().showAdv(request);
        // Init sends nothing for interstitials. showAdv then gives advRequest, advShow and
        // pauseSound, in that order.
        assertEquals(Arrays.asList("advRequest", "advShow", "pauseSound"), events);
        assertEquals(request, last("advShow").get("data"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ad inter-tag-1 vertical", adText());
        init(CONFIG.replace("portrait", "landscape"));
        inter().showAdv(request);
        assertEquals("Ad inter-tag-1 horizontal", adText());
    }

    @Test
    public void clicksCountOnceAndCloseResumesTheSound() {
        init(CONFIG);
        inter().showAdv(request);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two clicks on one shown ad count once.
        adView(dialog).performClick();
        adView(dialog).performClick();
        assertEquals(1, count("advClick"));
        // Close dismisses the dialog and sends resumeSound before advClose.
        adView(dialog).getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("resumeSound", "advClose"), events.subList(events.size() - 2, events.size()));
        assertEquals(request, last("advClose").get("data"));
    }

    @Test
    public void loadAndRenderFailuresSkipTheShow() {
        // The renamed key with an emptied tag makes the load fail. advSkip then carries failCount
        // 1, so the failure is counted before the skip is sent.
        init(CONFIG.replace("inter_main", "inter_no_tag").replace("inter-tag-1", ""));
        ULAdvManager.getAdvObject("inter_no_tag").showAdv(request);
        assertEquals(1, last("advSkip").get("failCount").asInt());
        assertEquals(request, last("advSkip").get("data"));
        init(CONFIG);
        // Finishing the activity makes the render fail, and that also ends in advSkip with no
        // advShow.
        activity.finish();
        inter().showAdv(request);
        assertTrue(last("eventShowXiaomiAdvCallBack").get("msg").asString().contains("activity is finishing"));
        assertEquals(request, last("advSkip").get("data"));
        assertEquals(0, count("advShow"));
    }

    @Test
    public void disposeDestroysEveryLoadedAd() {
        init(CONFIG);
        inter().showAdv(request);
        Dialog first = ShadowDialog.getLatestDialog();
        // Each showAdv loads a separate ad, so two dialogs exist, and dispose must dismiss both.
        inter().showAdv(request);
        Dialog second = ShadowDialog.getLatestDialog();
        inter().onDisposeModule();
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }
}

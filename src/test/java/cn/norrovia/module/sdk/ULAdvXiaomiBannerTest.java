/*
 * Robolectric tests of the banner ad object, driven through config, showAdv, closeAdv and
 * onDisposeModule. They check the views the banner puts into the activity and the messages the
 * game receives. All banners share one overlay, added last to the activity's content, and each
 * banner has its own container inside it. Reloads after a failed load are timed by advancing the
 * main looper with idleFor.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eclipsesource.json.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;

public class ULAdvXiaomiBannerTest extends XiaomiAdvTestCase {
    /**
     * This same object is expected back as "data" in advShow, advClose and advSkip.
     */
    private final JsonObject request = new JsonObject().add("scene", "home");

    private ULAdvObjectBase banner() {
        return ULAdvManager.getAdvObject("banner_main");
    }

    private ViewGroup container() {
        ViewGroup overlay = bannerOverlay();
        // This is the overlay's last child, so with two banners it is the container added last.
        return (ViewGroup) overlay.getChildAt(overlay.getChildCount() - 1);
    }

    @Test
    public void preloadPutsEveryBannerInvisibleAtTheBottomOfOneOverlay() {
        // The replace adds banner_second ahead of banner_main in "adv". Two banner objects must
        // then share one overlay that holds two containers.
        init(CONFIG.replace("\"adv\": {", "\"adv\": {\"banner_second\": {\"type\": \"banner\", \"arg\": \"banner-tag-2\"}, "));
        ViewGroup overlay = bannerOverlay();
        assertEquals(2, overlay.getChildCount());
        ViewGroup container = container();
        // The banner is preloaded but hidden until showAdv; its one child is the loaded ad view.
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        int[] rules = ((RelativeLayout.LayoutParams) container.getLayoutParams()).getRules();
        // Both rules must be RelativeLayout.TRUE, which pins the container to the bottom centre of
        // the overlay.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
    }

    @Test
    public void showMakesTheBannerVisible() {
        init(CONFIG);
        banner().showAdv(request);
        assertEquals(View.VISIBLE, container().getVisibility());
        assertEquals(request, last("advShow").get("data"));
        // The shared overlay is not reset here. A new activity and a second init must still give a
        // visible banner inside the new activity's content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(CONFIG);
        banner().showAdv(request);
        assertEquals(View.VISIBLE, container().getVisibility());
    }

    @Test
    public void clicksCountOncePerShow() {
        init(CONFIG);
        banner().showAdv(request);
        View adView = container().getChildAt(0);
        // Two clicks during one show count once. After another showAdv, the next click counts
        // again, giving 2.
        adView.performClick();
        adView.performClick();
        assertEquals(1, count("advClick"));
        banner().showAdv(request);
        adView.performClick();
        assertEquals(2, count("advClick"));
    }

    @Test
    public void closeByTheGameHidesTheSameBannerForTheNextShow() {
        init(CONFIG);
        banner().showAdv(request);
        View adView = container().getChildAt(0);
        JsonObject closeRequest = new JsonObject().add("reason", "level");
        // closeAdv from the game hides the container and sends advClose once. It answers
        // closeAdvResult with code 1 and the close request as data.
        banner().closeAdv(closeRequest);
        assertEquals(View.INVISIBLE, container().getVisibility());
        assertEquals(1, count("advClose"));
        assertEquals(1, last("closeAdvResult").get("code").asInt());
        assertEquals(closeRequest, last("closeAdvResult").get("data"));
        banner().showAdv(request);
        assertEquals(View.VISIBLE, container().getVisibility());
        // assertSame shows that the next show reuses the loaded ad view and does not load again.
        assertSame(adView, container().getChildAt(0));
    }

    @Test
    public void closeInTheAdRemovesItAndLoadsAnother() {
        init(CONFIG);
        banner().showAdv(request);
        ViewGroup oldContainer = container();
        ((ViewGroup) oldContainer.getChildAt(0)).getChildAt(1).performClick();
        // The ad's own Close button is child 1 of the ad view. Pressing it detaches the whole
        // container, and a new hidden container with a fresh ad takes its place, keeping the
        // overlay at one child.
        assertNull(oldContainer.getParent());
        assertEquals(1, bannerOverlay().getChildCount());
        assertNotSame(oldContainer, container());
        assertEquals(1, container().getChildCount());
        assertEquals(View.INVISIBLE, container().getVisibility());
        assertEquals(request, last("advClose").get("data"));
    }

    @Test
    public void loadFailureHidesItReloadsLaterAndSkipsTheShow() {
        // An empty arg makes the load fail at once, with "tag id is empty" in the error, and
        // leaves an empty hidden container.
        init(CONFIG.replace("banner-tag-1", ""));
        assertEquals(View.INVISIBLE, container().getVisibility());
        assertEquals(0, container().getChildCount());
        ViewGroup failed = container();
        // Nothing changes after 9 s. By 10 s the retry has run and swapped in a new container,
        // while the overlay still holds one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertSame(failed, container());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(failed, container());
        assertEquals(1, bannerOverlay().getChildCount());
        // Showing after a failed load reports the error through eventShowXiaomiAdvCallBack and
        // advSkip, and sends no advShow.
        banner().showAdv(request);
        assertTrue(last("eventShowXiaomiAdvCallBack").get("msg").asString().contains("tag id is empty"));
        assertEquals(request, last("advSkip").get("data"));
        assertEquals(0, count("advShow"));
        // After dispose, showAdv must not add a container again. The second dispose and the 10 s
        // idle let any queued retry run after dispose without throwing.
        banner().onDisposeModule();
        banner().showAdv(request);
        assertEquals(1, bannerOverlay().getChildCount());
        banner().onDisposeModule();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void disposeRemovesTheBanner() {
        init(CONFIG);
        ViewGroup container = container();
        View adView = container.getChildAt(0);
        banner().onDisposeModule();
        // Dispose detaches both the container and the ad view, and leaves the overlay empty.
        assertNull(container.getParent());
        assertNull(adView.getParent());
        assertEquals(0, bannerOverlay().getChildCount());
    }
}

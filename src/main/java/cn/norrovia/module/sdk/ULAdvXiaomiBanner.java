/*
 * Shows a Xiaomi mediation banner at the bottom centre of a full-screen overlay laid over the game
 * activity. initAdv runs once, and only after the init state is true and an activity exists; it
 * builds the shared overlay, the MMAdBanner and one listener, then preloads. loadAdv puts a fresh,
 * invisible container on the overlay and calls loadAndShow, so the SDK renders into a view that
 * stays hidden until showAdv reveals it. The listener drives preLoadState (1 on load, 3 on error),
 * and showAdv reads it to decide between skipping, retrying and showing. closeAdv only hides the
 * container, while an SDK dismiss removes it and starts a new preload.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;

public class ULAdvXiaomiBanner extends ULAdvObjectBase {
    private final static String TAG = ULAdvXiaomiBanner.class.getSimpleName();
    private MMAdConfig adConfig;
    private MMAdBanner.BannerAdInteractionListener interactionListener;
    private FrameLayout bannerContainer;
    private MMAdBanner mmAdBanner;
    /**
     * Cleared on every showAdv, so only the first click of each showing reaches ULAdvManager.
     */
    private boolean clicked = false;

    /**
     * Static, so every banner instance shares one overlay, and the field holds the activity it was
     * built on until initAdv replaces it.
     */
    private static RelativeLayout bannerRoot = null;

    public ULAdvXiaomiBanner(String advKey) {
        // The third argument joins the class name and key, e.g. advKey "b1" gives
        // "ULAdvXiaomiBanner_b1".
        super(advKey, ULAdvManager.typeExp.banner.name(), String.format("%s%s%s", ULAdvXiaomiBanner.class.getSimpleName(), "_", advKey));
        setStatisticsAdvertiser("ULXiaomiAdv");
    }

    @Override
    protected void initAdv() {
        final Activity activity = NorroViaManager.getGameActivity();
        // Returning here leaves isInit false, so a later receiveSetVersion or receiveInitState
        // call can retry once an activity exists.
        if (activity == null)
            return;
        if (!initState)
            return;
        if (isInit)
            return;
        // Set before any work is done, so repeated calls from receiveSetVersion and
        // receiveInitState never build a second MMAdBanner.
        isInit = true;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", getArg()));
        // Full-screen overlay added on top of the activity content. Later instances in the same
        // activity reuse it; a new game activity gets its own.
        if (null == bannerRoot || bannerRoot.getContext() != activity) {
            bannerRoot = new RelativeLayout(activity);
            RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(bannerRoot, rootViewParams);
        }
        mmAdBanner = new MMAdBanner(activity, getArg());
        // onCreate is called straight after construction, before loadAdv can reach loadAndShow.
        mmAdBanner.onCreate();
        interactionListener = new MMAdBanner.BannerAdInteractionListener() {
            @Override
            public void onAdShow() {
                ULLog.i(TAG, "onAdShow");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShow", getArg()));
            }

            @Override
            public void onAdClicked() {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClicked", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onAdDismissed() {
                ULLog.i(TAG, "onAdDismissed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdDismissed", getArg()));
                // The steps run in this order: the container is taken off screen, the opened flag
                // is cleared, a fresh container and load are prepared, and only then is the close
                // reported.
                removeBanner();
                setOpened(false);
                preLoadAdv();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
            }

            @Override
            public void onAdLoad() {
                ULLog.i(TAG, "onAdLoad");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdLoad", getArg()));
                // State 1 passes both the 2 and 3 checks in showAdv, so the next showAdv reveals
                // this banner.
                setPreLoadState(1);
            }

            @Override
            public void onError(MMAdError error) {
                String text = error.toString();
                ULLog.e(TAG, "onError:" + text);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onError", getArg(), text));
                onLoadFailMsg = text;
                // An error while the banner is open leaves its state alone; otherwise the state
                // becomes 3, the container is hidden and a reload is started.
                if (!isOpened()) {
                    setPreLoadState(3);
                    hideBanner();
                    reLoadAdv();
                }
            }
        };
        preLoadAdv();
    }

    /**
     * Requires bannerRoot, which only initAdv creates. The new container is invisible, so whatever
     * loadAndShow renders stays hidden until showBanner.
     */
    private void addContainerToRoot(Context context) {
        // The previous load's container, failed or already removed, goes first.
        if (bannerContainer != null)
            bannerRoot.removeView(bannerContainer);
        bannerContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.setVisibility(View.INVISIBLE);
        bannerRoot.addView(bannerContainer, bannerLayoutParams);
    }

    private void hideBanner() {
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.INVISIBLE);
    }

    private void showBanner() {
        // Raises the overlay above any views added to the content after it.
        bannerRoot.bringToFront();
        // Assumes loadAdv has already set bannerContainer.
        bannerContainer.setVisibility(View.VISIBLE);
        setOpened(true);
        ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
    }

    /**
     * The removal is posted to the UI thread, so bannerContainer is nulled later and code running
     * right after this call may still see the old container.
     */
    private void removeBanner() {
        Activity activity = NorroViaManager.getGameActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    // The child views are cleared before the container is detached from its
                    // parent.
                    bannerContainer.removeAllViews();
                    bannerContainer.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                    if (parent != null) {
                        parent.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }
            }
        });
    }

    @Override
    protected void loadAdv() {
        // A reload still pending at onDisposeModule finds no banner.
        if (null == mmAdBanner)
            return;
        Activity activity = NorroViaManager.getGameActivity();
        addContainerToRoot(activity);
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Size values handed to the SDK: a 640x320 image and a 360x54 view.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 360;
        adConfig.viewHeight = 54;
        adConfig.setBannerContainer(bannerContainer);
        adConfig.setBannerActivity(activity);
        // The SDK shows the ad into the hidden container; the container's visibility alone decides
        // what the player sees.
        mmAdBanner.loadAndShow(adConfig, interactionListener);
    }

    @Override
    public void onInitModule() {

    }

    @Override
    public void onDisposeModule() {
        // removeBanner comes first, then destroy; the null mmAdBanner makes any later loadAdv
        // return at once.
        removeBanner();
        if (null != mmAdBanner) {
            mmAdBanner.destroy();
            mmAdBanner = null;
            interactionListener = null;
        }
    }

    @Override
    public String getMainClassName() {
        return ULAdvXiaomi.class.getSimpleName();
    }

    @Override
    protected void receiveMainActivityCreate() {

    }

    @Override
    public String onJsonRpcCall(String jsonStr) {
        return null;
    }

    @Override
    public String onJsonAPI(String jsonStr) {
        return null;
    }

    @Override
    public JsonObject onResultChannelInfo(JsonObject info) {
        return null;
    }

    @Override
    protected void receiveSetVersion() {
        // Guarded by the checks in initAdv, so calling it from here and from receiveInitState
        // builds the banner only once.
        initAdv();
    }

    @Override
    public void receiveInitState(boolean state) {
        this.initState = state;
        if (state) {
            initAdv();
        }
    }

    @Override
    public void showAdv(JsonObject jsonConfig) {
        // Checked in order: not initialised, still loading (2), failed (3). Each of these skips
        // the show; only any other state reveals the banner.
        if (!isInit) {
            String text = "sdk初始化失败或未初始化";
            ULLog.e(TAG, text);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", text);
            advSkip(jsonConfig, "adv not init");
            return;
        }
        if (preLoadState == 2) {
            String text = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG, text);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", "adv is loading");
            advSkip(jsonConfig, "adv is loading");
            return;
        }
        if (preLoadState == 3) {
            String text = "广告未加载就绪,直接跳过当前广告展示";
            ULLog.e(TAG, text);
            dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", onLoadFailMsg);
            advSkip(jsonConfig, onLoadFailMsg);
            // If the banner and container still exist, only a new preload is needed; otherwise
            // isInit is cleared so initAdv's guard lets it rebuild everything.
            if (null != mmAdBanner && null != bannerContainer) {
                preLoadAdv();
            } else {
                isInit = false;
                initAdv();
            }
            return;
        }
        // The show data is stored before showBanner because its show event, and later click and
        // close events, read it.
        setShowData(jsonConfig);
        clicked = false;
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        showBanner();
    }

    @Override
    public void closeAdv(JsonValue jsonConfig) {
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "closeAdv", getArg()));
        // Only hides the container, so the loaded ad stays in place for the next showAdv.
        hideBanner();
        setOpened(false);
        ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), jsonConfig.asObject());
        ULAdvManager.responseCloseAdvResult(jsonConfig, 1, "close adv");
    }
}

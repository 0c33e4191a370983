/*
 * Loads and shows a Xiaomi full-screen interstitial on demand: nothing is preloaded, initAdv only
 * marks the state as loaded, and each showAdv builds a new loader, config and pair of listeners
 * and then loads. The load callback shows the ad at once, and the interaction listener reports
 * show, click and close to ULAdvManager and pauses and resumes sound around the ad. Each loaded ad
 * is tracked in historyAd and gets onDestroy when it closes, fails to render or the module is
 * disposed. closeAdv is empty; closing only happens through onAdClosed.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.ULAdvRecord;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class ULAdvXiaomiInter extends ULAdvObjectBase {
    private final static String TAG = ULAdvXiaomiInter.class.getSimpleName();

    private MMAdFullScreenInterstitial mmAdFullScreenInterstitial;
    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener adListener;
    private MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener interactionListener;
    /**
     * Every loaded ad is kept here until it ends or onDisposeModule, so that each one gets onDestroy.
     */
    private List<MMFullScreenInterstitialAd> historyAd = new ArrayList<>();
    private MMAdConfig adConfig;

    public ULAdvXiaomiInter(String advKey) {
        // The third argument joins the class name and key, e.g. advKey "i1" gives
        // "ULAdvXiaomiInter_i1".
        super(advKey, ULAdvManager.typeExp.inter.name(), String.format("%s%s%s", ULAdvXiaomiInter.class.getSimpleName(), "_", advKey));
        setStatisticsAdvertiser("ULXiaomiAdv");
        setStatisticsType(ULAdvManager.oldTypeExp.interstitial.name());
    }

    @Override
    protected void initAdv() {
        // The state is set to 1 with no load behind it, because the real load only happens inside
        // showAdv.
        setPreLoadState(1);
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    public String getMainClassName() {
        return ULAdvXiaomi.class.getSimpleName();
    }

    @Override
    public void onInitModule() {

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
        initAdv();
    }

    @Override
    public void receiveInitState(boolean state) {
        this.initState = state;
        if (state) {
            initAdv();
        }
    }

    /**
     * Cleared on every showAdv, so only the first click of each ad is reported.
     */
    private boolean clicked = false;

    @Override
    public void showAdv(JsonObject jsonConfig) {
        Activity activity = NorroViaManager.getGameActivity();
        // With no activity the call returns after logging, with no skip or fail event sent.
        if (null == activity) {
            ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", "主activity未创建，无法展示插屏广告", getArg()));
            String text = "主activity未创建，无法展示插屏广告";
            ULLog.e(TAG, text);
            return;
        }
        if (!initState) {
            String text = "sdk未初始化，或初始化失败";
            ULLog.e(TAG, text);
            ULAdvManager.onAdvObjectLifeCycleSkip(getAdvKey(), text, jsonConfig);
            return;
        }
        // The request event is sent before any load starts, once the activity and init checks have
        // passed.
        ULAdvManager.onAdvObjectLifeCycleRequest(getAdvKey());
        ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "showAdv", getArg()));
        clicked = false;
        setShowData(jsonConfig);
        // A new loader on every call. Their ads stay in historyAd until they end.
        mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity, getArg());
        mmAdFullScreenInterstitial.onCreate();
        adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.setInsertActivity(activity);
        // Reads "screen_orientation" from the config, defaulting to "portrait"; any other value,
        // e.g. "landscape", gives horizontal video.
        if (ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "screen_orientation", "portrait").equals("portrait")) {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_VERTICAL; // 视频方向
        } else {
            adConfig.videoOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL; // 视频方向
        }

        // Both listeners are rebuilt and replace the fields on every call. This callback reads the
        // interactionListener field when it runs, so it uses whichever listener was assigned last.
        adListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                ULLog.i(TAG, "onFullScreenInterstitialAdLoaded");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onFullScreenInterstitialAdLoaded", getArg()));
                // The contains check keeps an ad from being listed twice, so it gets onDestroy
                // only once.
                if (!historyAd.contains(ad)) {
                    historyAd.add(ad);
                }
                ad.setInteractionListener(interactionListener);
                // Shown as soon as it loads, on whatever game activity is current at that moment.
                ad.showAd(NorroViaManager.getGameActivity());
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                String text = error.toString();
                ULLog.e(TAG, "onFullScreenInterstitialAdLoadError:" + text);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onFullScreenInterstitialAdLoadError", getArg(), text));
                onLoadFailMsg = text;
                // A load error counts as a failure for this key and skips the stored show data; no
                // ad exists yet, so nothing is destroyed.
                ULAdvManager.addAdvFailCount(getAdvKey());
                advSkip(getShowData(), text);
            }
        };

        interactionListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(final MMFullScreenInterstitialAd ad) {
                ULLog.i(TAG, "onAdShown:");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdShown", getArg()));
                ULAdvManager.onAdvObjectLifeCycleShow(getAdvKey(), "show adv success", null, getShowData());
                // The opened flag and paused sound last until onAdClosed clears the flag and
                // resumes sound.
                setOpened(true);
                ULAdvManager.pauseSound();
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                ULLog.i(TAG, "onAdClicked");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClicked", getArg()));
                if (!clicked) {
                    clicked = true;
                    ULAdvManager.onAdvObjectLifeCycleClick(getAdvKey(), "click adv", null, getShowData());
                }
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                ULLog.i(TAG, "onAdVideoComplete");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdVideoComplete", getArg()));
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                // 广告被关闭
                ULLog.i(TAG, "onAdClosed");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdClosed", getArg()));
                setOpened(false);
                ULAdvManager.resumeSound();
                ULAdvManager.onAdvObjectLifeCycleClose(getAdvKey(), getShowData());
                // The ad is dropped from the list before onDestroy, so onDisposeModule never
                // destroys it a second time.
                historyAd.remove(ad);
                ad.onDestroy();
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                ULLog.i(TAG, "onAdVideoSkipped");
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onAdVideoSkipped", getArg()));
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                // 广告渲染失败
                String text = "渲染失败:code=" + code + ";msg=" + msg;
                ULLog.e(TAG, "onAdRenderFail:" + text);
                ULAdvRecord.getInstance().upDateAdvRecord(ULAdvRecord.getInstance().getRecordFormat(TAG, "initAdv", "onVideoAdFailed", getArg(), text));
                onLoadFailMsg = text;
                // A render failure clears the opened flag, sends the failure to the game, skips
                // the show and then releases the ad.
                setOpened(false);
                dispatchFailMsgToMc("eventShowXiaomiAdvCallBack", text);
                advSkip(getShowData(), text);
                historyAd.remove(ad);
                ad.onDestroy();
            }
        };
        mmAdFullScreenInterstitial.load(adConfig, adListener);
    }

    @Override
    public void closeAdv(JsonValue jsonConfig) {

    }

    @Override
    public void onDisposeModule() {
        // Destroys every ad still tracked and empties the list; the last loader itself is left as
        // it is.
        for (MMFullScreenInterstitialAd ad : historyAd) {
            ad.onDestroy();
        }
        historyAd.clear();
    }
}

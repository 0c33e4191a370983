/*
 * Shared state and plumbing for each ad object. The constructor reads its "arg" string from the
 * entry under its advKey in the config's "adv" object, then registers the object with
 * ULAdvManager, so the config must be loaded first. Subclasses implement initing, loading, showing
 * and closing. preLoadAdv marks the state as loading before it calls loadAdv, and reLoadAdv
 * schedules that same step on the main thread. Lifecycle and failure messages reach the game
 * through ULAdvManager or NorroViaManager.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULTool;

/**
 * Base of every ad object: its key, its arg from the config's "adv" entry, its load state and its
 * messages to the game.
 */
public abstract class ULAdvObjectBase {
    /**
     * Delay before a failed load is tried again.
     */
    private static final long RELOAD_DELAY_MILLIS = 10000;

    private final String advKey;
    private final String advName;
    private final String arg;
    /**
     * The advertiser and type are sent as "advertiser" and "type" in every lifecycle message. The
     * advertiser stays empty until a subclass sets it, and the type starts as the advType passed
     * in.
     */
    private String statisticsAdvertiser = "";
    private String statisticsType;
    private JsonObject showData = new JsonObject();
    private boolean opened = false;

    protected boolean initState = false;
    protected boolean isInit = false;
    /**
     * 0 none, 1 ready, 2 loading, 3 failed.
     */
    protected int preLoadState = 0;
    protected String onLoadFailMsg = "";

    public ULAdvObjectBase(String advKey, String advType, String advName) {
        this.advKey = advKey;
        this.advName = advName;
        this.statisticsType = advType;
        JsonValue advConfig = ULConfig.getConfigJsonObject().get("adv");
        // A missing or non-object "adv", or a missing or non-object entry, leaves arg as "". For
        // example, {"banner_main": {"type": "banner"}} gives arg "".
        JsonValue advItem = advConfig != null && advConfig.isObject() ? advConfig.asObject().get(advKey) : null;
        this.arg = ULTool.GetJsonVal(advItem != null && advItem.isObject() ? advItem.asObject() : null, "arg", "");
        // Registering here makes each object findable by key once it is built. An object built
        // later under the same key replaces the earlier one.
        ULAdvManager.addAdvObject(this);
    }

    public String getAdvKey() {
        return advKey;
    }

    public String getAdvName() {
        return advName;
    }

    public String getArg() {
        return arg;
    }

    public JsonObject getShowData() {
        return showData;
    }

    public void setShowData(JsonObject showData) {
        this.showData = showData;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setPreLoadState(int preLoadState) {
        this.preLoadState = preLoadState;
    }

    public String getStatisticsAdvertiser() {
        return statisticsAdvertiser;
    }

    public void setStatisticsAdvertiser(String statisticsAdvertiser) {
        this.statisticsAdvertiser = statisticsAdvertiser;
    }

    public String getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(String statisticsType) {
        this.statisticsType = statisticsType;
    }

    protected void preLoadAdv() {
        // State 2 is set before loadAdv, so a load that completes or fails inside loadAdv can
        // still overwrite it.
        preLoadState = 2;
        loadAdv();
    }

    /**
     * Loads again after a failed load, never at once: a load can fail within its own call.
     */
    protected void reLoadAdv() {
        // Each call posts its own delayed task on a new main-looper Handler. The tests rely on the
        // new load arriving after 9 s and by 10 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preLoadAdv();
            }
        }, RELOAD_DELAY_MILLIS);
    }

    protected void advSkip(JsonObject request, String msg) {
        ULAdvManager.onAdvObjectLifeCycleSkip(advKey, msg, request);
    }

    /**
     * Sends only advKey and msg, unlike the lifecycle messages, which also carry the name, type
     * and failure count.
     */
    protected void dispatchFailMsgToMc(String event, String msg) {
        NorroViaManager.dispatchMsgToMc(event, new JsonObject().add("advKey", advKey).add("msg", msg));
    }

    protected abstract void initAdv();

    protected abstract void loadAdv();

    public abstract void showAdv(JsonObject jsonConfig);

    public abstract void closeAdv(JsonValue jsonConfig);

    /**
     * ULAdvXiaomi calls this on every object it built, with the SDK start result, true or false.
     */
    public abstract void receiveInitState(boolean state);

    protected abstract void receiveSetVersion();

    protected abstract void receiveMainActivityCreate();

    public abstract void onInitModule();

    public abstract void onDisposeModule();

    public abstract String getMainClassName();

    public abstract String onJsonRpcCall(String jsonStr);

    public abstract String onJsonAPI(String jsonStr);

    public abstract JsonObject onResultChannelInfo(JsonObject info);
}

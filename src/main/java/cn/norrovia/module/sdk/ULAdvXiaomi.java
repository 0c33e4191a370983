/*
 * Starts the Xiaomi ad module. It walks the config's "adv" object and builds a banner or
 * interstitial ad object for each entry whose "type" is "banner" or "inter". It then starts
 * MiMoNewSdk with the "xiaomi_app_id" string and passes the success or failure to all the objects
 * it built. Entries of any other type, and entries that are not objects, get no ad object.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.sdk.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The Xiaomi module's main class: creates one ad object per entry of the config's "adv", then
 * starts Xiaomi's SDK and hands its result to every one of them.
 */
public class ULAdvXiaomi {
    private final static String TAG = ULAdvXiaomi.class.getSimpleName();

    public void onInitModule() {
        // The init listener below reads this list, so it must be filled before MiMoNewSdk.init is
        // called.
        final List<ULAdvObjectBase> advObjects = new ArrayList<>();
        JsonValue advConfig = ULConfig.getConfigJsonObject().get("adv");
        if (advConfig != null && advConfig.isObject()) {
            for (JsonObject.Member member : advConfig.asObject()) {
                // A non-object entry gives null, which GetJsonVal turns into type "", so it
                // matches neither branch.
                JsonObject advItem = member.getValue().isObject() ? member.getValue().asObject() : null;
                String type = ULTool.GetJsonVal(advItem, "type", "");
                if (ULAdvManager.typeExp.banner.name().equals(type)) {
                    advObjects.add(new ULAdvXiaomiBanner(member.getName()));
                } else if (ULAdvManager.typeExp.inter.name().equals(type)) {
                    advObjects.add(new ULAdvXiaomiInter(member.getName()));
                }
            }
        }
        // A missing or non-string id becomes "". The start test shows that with "", every later
        // show is skipped.
        String appId = ULTool.GetJsonVal(ULConfig.getConfigJsonObject(), "xiaomi_app_id", "");
        MiMoNewSdk.init(NorroViaManager.getGameActivity(), appId, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                ULLog.i(TAG, "init onSuccess");
                for (ULAdvObjectBase advObject : advObjects) {
                    advObject.receiveInitState(true);
                }
            }

            @Override
            public void onFailed(int code) {
                // On failure, every object gets false, and the code is only logged.
                ULLog.e(TAG, "init onFailed:" + code);
                for (ULAdvObjectBase advObject : advObjects) {
                    advObject.receiveInitState(false);
                }
            }
        });
    }
}

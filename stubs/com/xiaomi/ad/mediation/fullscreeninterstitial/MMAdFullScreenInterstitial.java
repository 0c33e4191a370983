// Stand-in for Xiaomi's ad mediation SDK, an ad service that can't be had here.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * load answers at once, failing only on an empty tag, where the real SDK fetches from its service.
 */
public class MMAdFullScreenInterstitial {
    public static final int ERROR_NO_TAG_ID = -2;

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    private final String tagId;

    public MMAdFullScreenInterstitial(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        if (tagId == null || tagId.isEmpty()) {
            listener.onFullScreenInterstitialAdLoadError(new MMAdError(ERROR_NO_TAG_ID, "tag id is empty"));
        } else {
            listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(tagId, config.videoOrientation));
        }
    }
}

// Stand-in for Xiaomi's ad mediation SDK, an ad service that can't be had here.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAdView;

public class MMFullScreenInterstitialAd {
    public static final int ERROR_RENDER = -3;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    private final String tagId;
    private final int videoOrientation;
    private FullScreenInterstitialAdInteractionListener interactionListener;
    private Dialog dialog;

    MMFullScreenInterstitialAd(String tagId, int videoOrientation) {
        this.tagId = tagId;
        this.videoOrientation = videoOrientation;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Shows a full-screen dialog with a plain ad view; only its Close button ends it.
     */
    public void showAd(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            interactionListener.onAdRenderFail(this, ERROR_RENDER, "activity is finishing");
            return;
        }
        final MMFullScreenInterstitialAd ad = this;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        String orientation = videoOrientation == MMAdConfig.Orientation.ORIENTATION_HORIZONTAL ? "horizontal" : "vertical";
        dialog.setContentView(StandInAdView.create(activity, Color.rgb(0x5F, 0x1E, 0x3A), "Ad " + tagId + " " + orientation,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        interactionListener.onAdClicked(ad);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        interactionListener.onAdClosed(ad);
                    }
                }));
        dialog.show();
        interactionListener.onAdShown(this);
    }

    public void onDestroy() {
        if (dialog != null)
            dialog.dismiss();
    }
}

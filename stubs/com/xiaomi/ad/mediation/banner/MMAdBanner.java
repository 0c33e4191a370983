// Stand-in for Xiaomi's ad mediation SDK, an ad service that can't be had here.
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAdView;

public class MMAdBanner {
    public static final int ERROR_NO_TAG_ID = -2;

    public interface BannerAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoad();

        void onError(MMAdError error);
    }

    private final Context context;
    private final String tagId;
    private View adView;

    public MMAdBanner(Context context, String tagId) {
        this.context = context;
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    /**
     * Puts a plain ad view, viewWidth x viewHeight dp, into the config's container.
     */
    public void loadAndShow(MMAdConfig config, final BannerAdInteractionListener listener) {
        if (tagId == null || tagId.isEmpty()) {
            listener.onError(new MMAdError(ERROR_NO_TAG_ID, "tag id is empty"));
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        adView = StandInAdView.create(context, Color.rgb(0x1E, 0x3A, 0x5F), "Ad " + tagId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdDismissed();
                    }
                });
        config.getBannerContainer().addView(adView, new ViewGroup.LayoutParams(
                Math.round(config.viewWidth * density), Math.round(config.viewHeight * density)));
        listener.onAdLoad();
        listener.onAdShow();
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null)
            ((ViewGroup) adView.getParent()).removeView(adView);
        adView = null;
    }
}

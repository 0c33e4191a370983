// Stand-in for Xiaomi's ad mediation SDK, an ad service that can't be had here.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * The stand-in draws in the container's and the showing activity's own context, so it keeps
 * neither activity.
 */
public class MMAdConfig {
    public static class Orientation {
        public static final int ORIENTATION_VERTICAL = 1;
        public static final int ORIENTATION_HORIZONTAL = 2;
    }

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int videoOrientation = Orientation.ORIENTATION_VERTICAL;
    private ViewGroup bannerContainer;

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    public void setBannerContainer(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public void setBannerActivity(Activity bannerActivity) {
    }

    public void setInsertActivity(Activity insertActivity) {
    }
}

package com.talvavia.whatsmessage;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it has the members the app calls and
 * shows no ad. The banner slot stays empty.
 */
public class AdAdmob {

    public AdAdmob(Activity activity) {
    }

    public void BannerAd(RelativeLayout banner, Activity activity) {
    }

    public static void FullscreenAd_Counter(Activity activity) {
    }
}

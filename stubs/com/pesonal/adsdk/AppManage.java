/*
 * Stand-in for the ad SDK com.pesonal.adsdk, which can't be had here. It shows no ads: an
 * interstitial calls its callback at once, a native ad leaves its container empty, and the
 * more-app lists hold only what is added to them (the real SDK fills them and the links from its
 * server).
 */
package com.pesonal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AppManage {
    public static String ADMOB_I1 = "admob_i1";
    public static String FACEBOOK_I1 = "facebook_i1";
    public static String ADMOB_N1 = "admob_n1";
    public static String FACEBOOK_N1 = "facebook_n1";
    public static int app_mainClickCntSwAd = 0;
    public static String app_privacyPolicyLink = "";
    public static String app_accountLink = "";

    private static AppManage instance;
    private final List<MoreApp_Data> splashMoreApps = new ArrayList<>();
    private final List<MoreApp_Data> exitMoreApps = new ArrayList<>();

    public interface MyCallback {
        void callbackCall();
    }

    public static synchronized AppManage getInstance(Context context) {
        if (instance == null) {
            instance = new AppManage();
        }
        return instance;
    }

    public void loadInterstitialAd(Activity activity, String admobId, String facebookId) {
    }

    public void showInterstitialAd(Activity activity, MyCallback callback, String tag, int clickCount) {
        callback.callbackCall();
    }

    public void showNative(View container, String admobId, String facebookId) {
    }

    public List<MoreApp_Data> get_SPLASHMoreAppData() {
        return splashMoreApps;
    }

    public List<MoreApp_Data> get_EXITMoreAppData() {
        return exitMoreApps;
    }
}

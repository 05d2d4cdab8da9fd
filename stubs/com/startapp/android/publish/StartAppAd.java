// Stand-in for the StartApp ad SDK's ads (the SDK is not served): loads and shows no ad.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {
    public StartAppAd(Context context) {}

    public static void showSplash(Activity activity, Bundle savedInstanceState) {}

    /**
     * This stub always returns false because it never loads an ad; the StartApp SDK's showAd
     * returns true when it does show one.
     */
    public boolean showAd() {
        return false;
    }

    public void loadAd() {}

    public void onBackPressed() {}
}

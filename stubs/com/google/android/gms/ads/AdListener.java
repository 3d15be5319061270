// Stand-in for the Mobile Ads SDK (not served): the one callback the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}

// Stand-in for the ad service's listener (not rebuilt here): no ad is shown, so none is closed.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}

// Stand-in for Google Mobile Ads' AdListener (not served): the callbacks an InterstitialAd would
// report; since no ad is ever loaded or shown by the stand-ins, none is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}

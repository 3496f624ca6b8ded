// Stand-in for the ad service (Google Mobile Ads): an ad request, which carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    /** The answer to every request: the service has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

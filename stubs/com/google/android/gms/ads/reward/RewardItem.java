// Stand-in for the ad service (Google Mobile Ads): a reward, which is never given here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}

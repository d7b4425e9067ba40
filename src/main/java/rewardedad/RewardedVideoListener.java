/*
 * Callbacks for a rewarded ad's loading, showing, completion and reward; load failures carry an
 * int reason.
 */
package rewardedad;

public interface RewardedVideoListener {

    void onVideoStarted();

    void onRewardedVideoCompleted();

    void onReward(RewardItem reward);

    void onAdOpened();

    void onAdImpression();

    void onAdClosed();

    void onAdFailedToLoad(int reason);

    void onAdLoaded();
}

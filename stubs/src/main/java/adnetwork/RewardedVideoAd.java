// Stand-in for the rewarded-video ad network, which is not rebuilt here: a loaded video is
// "watched to the end" when shown, and a shown video is used up.
package adnetwork;

public class RewardedVideoAd {
    public interface Listener {
        void onFinished(boolean rewarded);
    }

    private boolean loaded = false;

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Listener listener) {
        boolean rewarded = loaded;
        loaded = false;
        listener.onFinished(rewarded);
    }
}

package ads;

/** Callbacks of an ad view; subclasses override what they need. */
public abstract class AdListener {

    /**
     * Starts false; nothing in this class sets it except setShown.
     */
    private boolean shown;

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

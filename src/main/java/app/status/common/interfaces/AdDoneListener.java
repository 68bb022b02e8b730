package app.status.common.interfaces;

/** Runs the action that waited for an ad ("like", "download", ...) once the ad flow ends. */
public interface AdDoneListener {

    /**
     * action names which waiting action to run, so implementers switch on that string.
     */
    void onAdDone(String action);
}

/*
 * Single-method callback that reports a yes-or-no consent decision.
 */
package app.status.common.interfaces;

public interface ConsentListener {

    void onConsent(boolean consent);
}

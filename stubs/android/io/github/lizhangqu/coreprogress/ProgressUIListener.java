// Stand-in for coreprogress's ProgressUIListener (not served by any registry): hears, on the main
// thread, that a request body started, advanced and finished being written.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class ProgressUIListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Bytes written, total bytes, written fraction 0..1, bytes per second
    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }

    public void onUIProgressStart(long totalBytes) {
    }

    void postStart(long totalBytes) {
        mainHandler.post(() -> onUIProgressStart(totalBytes));
    }

    void postChanged(long numBytes, long totalBytes, float percent, float speed) {
        mainHandler.post(() -> onUIProgressChanged(numBytes, totalBytes, percent, speed));
    }

    void postFinish() {
        mainHandler.post(this::onUIProgressFinish);
    }
}

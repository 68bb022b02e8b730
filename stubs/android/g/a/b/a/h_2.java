// Stand-in for coreprogress's ProgressUIListener (not served by any registry): hears, on the main
// thread, that a request body started, advanced and finished being written.
package g.a.b.a;

import android.os.Handler;
import android.os.Looper;

public abstract class h_2 {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // onUIProgressChanged(bytes written, total bytes, written fraction 0..1, bytes per second)
    public abstract void f(long numBytes, long totalBytes, float percent, float speed);

    // onUIProgressFinish()
    public void g() {
    }

    // onUIProgressStart(total bytes)
    public void h(long totalBytes) {
    }

    void postStart(long totalBytes) {
        mainHandler.post(() -> h(totalBytes));
    }

    void postChanged(long numBytes, long totalBytes, float percent, float speed) {
        mainHandler.post(() -> f(numBytes, totalBytes, percent, speed));
    }

    void postFinish() {
        mainHandler.post(this::g);
    }
}

// Stand-in for coreprogress's ProgressHelper (not served by any registry): wraps an OkHttp request
// body so that the bytes written are reported to a listener on the main thread.
package io.github.lizhangqu.coreprogress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    public static RequestBody withProgress(RequestBody body, ProgressUIListener listener) {
        return new ProgressRequestBody(body, listener);
    }

    private static class ProgressRequestBody extends RequestBody {
        // Progress is reported at most this often, besides the last bytes.
        private static final long REFRESH_MS = 100;

        private final RequestBody body;
        private final ProgressUIListener listener;

        ProgressRequestBody(RequestBody body, ProgressUIListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            listener.postStart(total);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= REFRESH_MS || written == total) {
                        lastReport = now;
                        float percent = total > 0 ? (float) written / total : 0f;
                        float speed = written * 1000f / Math.max(1, now - start);
                        listener.postChanged(written, total, percent, speed);
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
            listener.postFinish();
        }
    }
}

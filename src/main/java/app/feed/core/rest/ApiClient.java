package app.feed.core.rest;

import android.os.Handler;
import android.os.Looper;

import com.evvetro.status_app.util.AdState;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The Retrofit for the API at AdState.apiUrl; callbacks run on the main looper. */
public class ApiClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    /** Built again when AdState.apiUrl has changed since the last call (tests point it at their own server). */
    public static synchronized Retrofit getClient() {
        // Compared by value, and AdState.apiUrl must be set before the first call. Retrofit
        // requires it to end with "/".
        if (retrofit == null || !AdState.apiUrl.equals(baseUrl)) {
            baseUrl = AdState.apiUrl;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getInstance() {
        return getClient();
    }
}

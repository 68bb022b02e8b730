package app.feed.core.rest;

import static org.junit.Assert.assertEquals;

import com.evvetro.status_app.util.AdState;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.feed.core.response.LanguageResponse;
import app.feed.item.LanguageItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        AdState.apiUrl = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signedRequestIsAnsweredAndParsed() throws Exception {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(RuntimeEnvironment.getApplication()));
        params.addProperty("lang_ids", "2");
        params.addProperty("method_name", "get_language");
        LanguageResponse[] answer = new LanguageResponse[1];
        ApiClient.getClient().create(ApiService.class).getLanguage(RequestSigner.base64Encode(params.toString()))
                .enqueue(new Callback<LanguageResponse>() {
                    @Override
                    public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                        answer[0] = response.body();
                    }

                    @Override
                    public void onFailure(Call<LanguageResponse> call, Throwable t) {
                    }
                });
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("1", answer[0].getStatus());
        List<LanguageItem> languages = answer[0].getLanguageList();
        assertEquals(3, languages.size());
        for (LanguageItem language : languages) {
            assertEquals(language.getLanguageId().equals("2") ? "true" : "false", language.getSelected());
        }
    }
}

package com.evvetro.status_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evvetro.status_app.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * Starts the app as a device would (README): the backend replacement on its default port, then
 * the launcher screen for a new user and again for a returning one, following the screens the app
 * opens. Prints the texts of each screen and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 8090 matches AdState's default apiUrl, so the app needs no redirect.
        ApiServer server = ApiServer.start(8090);
        try {
            // Shown before returningUser(), so this is the new user's first screen.
            show("1-welcome", Robolectric.buildActivity(WelcomeActivity.class).setup().get());
            AppTestSupport.returningUser();
            // The launch itself is what matters: the loop starts from the screen it opens.
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The loop stops when a screen starts no further screen.
            for (int step = 2; (screen = AppTestSupport.launchNext()) != null; step++) {
                // An effectively final copy, so the lambda can use it.
                Activity shown = screen;
                // Waits until the screen has more than three texts or has started the next screen,
                // whichever comes first.
                AppTestSupport.waitFor(() -> AppTestSupport.texts(shown).size() > 3
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
                show(step + "-" + screen.getClass().getSimpleName(), screen);
            }
        } finally {
            server.stop();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + AppTestSupport.texts(activity));
        // The decor view must already be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // The path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("   saved " + out);
    }
}

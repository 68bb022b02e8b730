/*
 * Drives the welcome slides to the language dialog and checks both ways out of it: ticking
 * languages then confirming, or skipping. Each test builds a fresh WelcomeActivity through
 * openLanguageDialog and acts on the dialog it returns. It then reads the language_ids preference
 * and the activity launched next, which must be SplashScreen in both cases.
 */
package com.evvetro.status_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.AppTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: the language choice after the last welcome slide. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLanguageJobTest extends AppTestSupport {

    /** Pages to the last slide and takes its next control, which opens the language dialog. */
    private Dialog openLanguageDialog() {
        // setup() runs the activity through its start-up states, so its views exist and can be
        // clicked at once.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Two taps on the image arrow reach the last slide, and the text control there opens the
        // dialog, so the tap count must match the number of slides.
        welcome.findViewById(R.id.imageView_next).performClick();
        welcome.findViewById(R.id.imageView_next).performClick();
        welcome.findViewById(R.id.textView_next).performClick();
        // Waiting for a bound language name makes sure the latest dialog is the language one and
        // that its rows exist before they are tapped.
        waitFor(() -> dialogTexts().contains("Hindi"));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tickingAndConfirmingStoresTheLanguagesAndGoesOn() throws Exception {
        Dialog dialog = openLanguageDialog();
        assertTrue(dialogTexts().containsAll(List.of("English", "Hindi", "Spanish", "Skip")));
        RecyclerView list = dialog.findViewById(R.id.recyclerView_language);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView).performClick();
        ((CheckBox) list.findViewHolderForAdapterPosition(2).itemView).performClick();
        // Confirm takes the place of the dialog's skip once a language is ticked.
        assertTrue(dialogTexts().contains("Continue"));
        assertFalse(dialogTexts().contains("Skip"));

        dialog.findViewById(R.id.button_language).performClick();
        // With adapter positions 1 and 2 ticked, the stored value is "2,3", comma-joined with no
        // spaces.
        assertEquals("2,3", prefs().getString("language_ids", null));
        assertTrue(launchNext() instanceof SplashScreen);
    }

    @Test
    public void skipGoesOnWithoutLanguages() throws Exception {
        openLanguageDialog().findViewById(R.id.textView_skip_language).performClick();
        // The default "" makes this pass whether skipping leaves the key unset or stores an empty
        // string.
        assertEquals("", prefs().getString("language_ids", ""));
        assertTrue(launchNext() instanceof SplashScreen);
    }
}

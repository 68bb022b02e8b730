/*
 * Runs the first-launch flow: a three-page swipeable intro, then a full-screen language picker,
 * then the splash screen. onCreate reads the saved welcome and language flags from AdManager to
 * decide whether to jump to the splash screen or open the picker, and it then builds the intro
 * pager. The picker's views are stored in fields that the server callback, the per-language click
 * listener and LanguageRemoveTask all read. selectedLanguages gathers ids both from the server's
 * preselected entries and from user taps. Confirming saves them as one comma-joined string and
 * then, depending on the source tag, closes the dialog, posts a page event or restarts at the
 * splash screen.
 */
package com.evvetro.status_app.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.VideoLucu.StatusVideoLucu.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.PageModel;
import com.evvetro.status_app.util.RequestSigner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.feed.core.adapter.LanguageAdapter;
import app.feed.core.callback.LanguageClickListener;
import app.feed.core.response.LanguageResponse;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity
        extends androidx.appcompat.app.AppCompatActivity {
    private ImageView closeImage;
    private ConstraintLayout languageLayout;
    private ConstraintLayout noDataLayout;
    private MaterialButton confirmButton;
    private RecyclerView languageRecycler;
    private ProgressBar progressBar;
    /**
     * Language ids chosen so far. A new list is made for each dialog; the server response and
     * checked taps add to it, and LanguageRemoveTask takes ids out of it.
     */
    private ArrayList<String> selectedLanguages;
    private LanguageClickListener languageListener;
    private LanguageAdapter languageAdapter;
    private MaterialTextView skipLanguageTextView;
    /**
     * Serves as the settings store (prefsEditor and flags), message display, network check and
     * banner loader for this screen.
     */
    private AdManager preferences;
    private ViewPager viewPager;
    private SlidePagerAdapter slidePagerAdapter;
    private ImageView nextImage;
    /**
     * Layout ids of the intro pages; the length sets both the page count and the last-page index
     * used by the controls.
     */
    private int[] slideLayouts;
    /**
     * Comma-joined ids built when confirm is pressed; it starts empty.
     */
    private String selectedLanguageIds = "";
    private MaterialTextView nextTextView;
    private MaterialTextView skipTextView;

    /**
     * Returns the pager position n steps ahead, so page 1 with n = 1 gives 2; callers compare the
     * result with slideLayouts.length themselves.
     */
    private int getNextIndex(int n) {
        return this.viewPager.getCurrentItem() + n;
    }

    /**
     * Asks the server for the language list and fills the dialog with it. The request body is the
     * RequestSigner object turned into JSON by Gson, plus the saved lang_ids and the method name,
     * sent base64-encoded. The callback runs later, so it uses the view fields as they stand when
     * the response arrives.
     */
    private void fetchLanguages(Dialog languageDialog, String source) {
        // The values 0, 4 and 8 passed to setVisibility throughout are View.VISIBLE, INVISIBLE and
        // GONE.
        this.progressBar.setVisibility(0);
        JsonObject requestParams = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        requestParams.addProperty("lang_ids", this.preferences.getLanguageIds());
        requestParams.addProperty("method_name", "get_language");
        ApiClient.getClient().create(ApiService.class).getLanguage(RequestSigner.base64Encode(requestParams.toString())).enqueue(new Callback<LanguageResponse>() {

            public void onFailure(Call<LanguageResponse> call, Throwable t) {
                // On a network or conversion failure, the spinner is hidden and the no-data panel
                // takes the place of the list.
                Log.e("fail", t.toString());
                progressBar.setVisibility(8);
                noDataLayout.setVisibility(0);
                preferences.showMessage(getResources().getString(R.string.failed_try_again));
            }

            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
                // A null body or a missing field throws here and lands in the catch, which shows
                // the retry message; the spinner is hidden after the try in both cases.
                try {
                    LanguageResponse svr = response.body();
                    // Only status "1" counts as success; any other status shows the server's
                    // message and leaves the list hidden.
                    if (svr.getStatus().equals("1")) {
                        // Entries the server marks "true" are preloaded into selectedLanguages.
                        // For example, three languages with only the second marked gives one id,
                        // so on the welcome screen confirm shows and skip hides.
                        for (int i = 0; i < svr.getLanguageList().size(); ++i) {
                            if (svr.getLanguageList().get(i).getSelected().equals("true")) {
                                selectedLanguages.add(svr.getLanguageList().get(i).getLanguageId());
                            }
                        }
                        // An empty list leaves the language layout hidden and shows no message.
                        if (svr.getLanguageList().size() != 0) {
                            if (source.equals("welcome")) {
                                if (selectedLanguages.size() == 0) {
                                    confirmButton.setVisibility(4);
                                    skipLanguageTextView.setVisibility(0);
                                } else {
                                    confirmButton.setVisibility(0);
                                    skipLanguageTextView.setVisibility(4);
                                }
                            } else {
                                confirmButton.setVisibility(0);
                            }
                            // Confirm clears the stored ids, joins selectedLanguages, writes and
                            // commits them, then acts according to source.
                            confirmButton.setOnClickListener(v -> {
                                preferences.prefsEditor.putString(preferences.languageIdsKey, "");
                                selectedLanguageIds = "";
                                for (int i = 0; i < selectedLanguages.size(); ++i) {
                                    // Builds a comma-joined list, for example ids "2" and "5"
                                    // become "2,5". The field is emptied first, so a second confirm
                                    // in the same activity does not append to the earlier text.
                                    if (i != 0) {
                                        selectedLanguageIds = selectedLanguageIds.concat(",");
                                    }
                                    selectedLanguageIds = selectedLanguageIds.concat(selectedLanguages.get(i));
                                }
                                preferences.prefsEditor.putString(preferences.languageIdsKey, selectedLanguageIds);
                                // commit writes synchronously, so the ids are saved before the
                                // dialog closes or the activity moves on.
                                preferences.prefsEditor.commit();
                                if (source.equals("setting")) {
                                    languageDialog.dismiss();
                                } else if (source.equals("menu")) {
                                    // The menu source also closes the dialog, then posts a
                                    // PageModel carrying the source on the shared event bus.
                                    languageDialog.dismiss();
                                    PageModel pageModel = new PageModel(source);
                                    EventBusHolder.getEventBus().post(pageModel);
                                } else {
                                    // Any other source ends at the splash screen; "welcome" is the
                                    // only source this activity passes.
                                    goToSplash();
                                }
                            });
                            // The adapter gets the full list and languageListener, which reports
                            // each tap back to this activity.
                            languageAdapter = new LanguageAdapter(WelcomeActivity.this, svr.getLanguageList(), languageListener);
                            languageRecycler.setAdapter(languageAdapter);
                            languageLayout.setVisibility(0);
                        }
                    } else {
                        preferences.showMessage(svr.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    preferences.showMessage(getResources().getString(R.string.failed_try_again));
                }
                progressBar.setVisibility(8);
            }
        });
    }

    /**
     * Clears both the welcome and language flags, opens SplashScreen with type "welcome" and
     * finishes, so pressing back does not return here.
     */
    private void goToSplash() {
        this.preferences.setWelcomeShown(false);
        this.preferences.setLanguageSelected(false);
        this.startActivity(new Intent(this, SplashScreen.class).putExtra("type", "welcome"));
        this.finish();
    }

    /**
     * Builds a full-screen, untitled dialog (feature 1 is no-title, and -1 is MATCH_PARENT) and
     * rebinds the picker's view fields to it. Only "welcome" is passed from this activity;
     * "setting" and "menu" swap the skip text for a close icon and change what confirm does.
     */
    private void showLanguageDialog(String source) {
        Dialog languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(1);
        languageDialog.setCancelable(true);
        languageDialog.setContentView(R.layout.custom_lang_willdev);
        languageDialog.getWindow().setLayout(-1, -1);
        this.languageLayout = (ConstraintLayout) languageDialog.findViewById(R.id.con_main_language);
        this.noDataLayout = (ConstraintLayout) languageDialog.findViewById(R.id.con_noDataFound);
        this.progressBar = (ProgressBar) languageDialog.findViewById(R.id.progressBar_language);
        this.closeImage = (ImageView) languageDialog.findViewById(R.id.imageView_close_language);
        this.skipLanguageTextView = (MaterialTextView) languageDialog.findViewById(R.id.textView_skip_language);
        this.confirmButton = (MaterialButton) languageDialog.findViewById(R.id.button_language);
        this.languageRecycler = (RecyclerView) languageDialog.findViewById(R.id.recyclerView_language);
        // In the welcome flow, when the language flag is false, this jumps straight to the splash
        // screen, and the dialog is not shown.
        if (!this.preferences.isLanguageSelected()) {
            if (source.equals("welcome")) {
                this.goToSplash();
                return;
            }
        }
        // A new list for each dialog keeps an earlier dialog's ids from carrying over; the server
        // response then adds its preselected ids.
        this.selectedLanguages = new ArrayList();
        // Called on each language tap with the id, view, position and checked state. Checking adds
        // the id and, on welcome, shows confirm in place of skip. Unchecking hands the removal to
        // LanguageRemoveTask, whose post step updates the buttons.
        this.languageListener = (string, view, n, bl) -> {
            if (bl) {
                this.selectedLanguages.add(string);
                if (source.equals("welcome")) {
                    if (this.selectedLanguages.size() == 0) {
                        this.confirmButton.setVisibility(8);
                        this.skipLanguageTextView.setVisibility(0);
                    } else {
                        this.confirmButton.setVisibility(0);
                        this.skipLanguageTextView.setVisibility(8);
                    }
                }
            } else {
                new LanguageRemoveTask().execute(string);
            }
        };
        // Everything starts hidden until the response decides what to show.
        this.languageLayout.setVisibility(8);
        this.progressBar.setVisibility(8);
        this.confirmButton.setVisibility(8);
        LinearLayout bannerLayout = (LinearLayout) languageDialog.findViewById(R.id.linearLayout_language);
        this.preferences.loadBanner(bannerLayout);
        // The welcome flow gets the skip link and no close icon, while settings and menu get the
        // close icon instead.
        if (!source.equals("setting") && !source.equals("menu")) {
            this.skipLanguageTextView.setVisibility(0);
            this.closeImage.setVisibility(4);
        } else {
            this.skipLanguageTextView.setVisibility(4);
            this.closeImage.setVisibility(0);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.languageRecycler.setLayoutManager(linearLayoutManager);
        this.languageRecycler.setNestedScrollingEnabled(false);
        this.skipLanguageTextView.setOnClickListener(v -> this.goToSplash());
        this.closeImage.setOnClickListener(v -> languageDialog.dismiss());
        // Without a network the dialog still opens, empty, along with a connection message.
        if (this.preferences.isNetworkAvailable()) {
            this.fetchLanguages(languageDialog, source);
        } else {
            this.preferences.showMessage(this.getResources().getString(R.string.internet_connection));
        }
        languageDialog.show();
    }

    /**
     * Wraps the base context with ViewPump, so view inflation in this activity passes through its
     * interceptors.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the StartApp splash ad before any screen is shown.
        StartAppAd.disableSplash();
        this.preferences = new AdManager(this);
        this.preferences.applyRtlDirection();
        // Only when the welcome flag is false: if the language flag is also false, go straight to
        // the splash screen; otherwise open the picker over the intro. Execution continues to
        // setContentView below in both cases, even after finish.
        if (!this.preferences.isWelcomeShown()) {
            if (!this.preferences.isLanguageSelected()) {
                this.startActivity(new Intent(this, SplashScreen.class));
                this.finish();
            } else {
                this.showLanguageDialog("welcome");
            }
        }
        this.setContentView(R.layout.willdev_activity_welcome);
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.skipTextView = (MaterialTextView) findViewById(R.id.textView_skip);
        this.nextTextView = (MaterialTextView) findViewById(R.id.textView_next);
        this.nextImage = (ImageView) findViewById(R.id.imageView_next);
        // The text button is meant only for the last page; the arrow image serves the other pages.
        this.nextTextView.setVisibility(8);
        this.slideLayouts = new int[]{R.layout.welcome_slide_one_willdev, R.layout.welcome_slide_two_willdev, R.layout.welcome_slide_three_willdev};
        this.slidePagerAdapter = new SlidePagerAdapter();
        this.viewPager.setAdapter(this.slidePagerAdapter);
        // pageChangeListener is set by a field initialiser, so it already exists when it is
        // registered here.
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.skipTextView.setOnClickListener(v -> this.goToSplash());
        // Both next controls move one page forward. Past the last page (index 2 + 1 = 3, which is
        // not below 3) they open the language picker instead.
        this.nextTextView.setOnClickListener(v -> {
            int current = this.getNextIndex(1);
            if (current < this.slideLayouts.length) {
                this.viewPager.setCurrentItem(current);
            } else {
                this.showLanguageDialog("welcome");
            }
        });
        this.nextImage.setOnClickListener(v -> {
            int current = this.getNextIndex(1);
            if (current < this.slideLayouts.length) {
                this.viewPager.setCurrentItem(current);
            } else {
                this.showLanguageDialog("welcome");
            }
        });
    }

    /**
     * Swaps the controls on the last page: there skip and the arrow disappear and the text button
     * appears, and pages 0 and 1 get the reverse.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            if (position == slideLayouts.length - 1) {
                skipTextView.setVisibility(8);
                nextImage.setVisibility(8);
                nextTextView.setVisibility(0);
            } else {
                skipTextView.setVisibility(0);
                nextImage.setVisibility(0);
                nextTextView.setVisibility(8);
            }
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Removes an unchecked id from selectedLanguages off the main thread. Then, on the main
     * thread, it shows confirm or skip depending on whether any ids remain.
     */
    @SuppressLint(value = {"StaticFieldLeak"})
    class LanguageRemoveTask
            extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String ... strings) {
            // Compares each entry with the id passed to execute and removes matches by index.
            for (int j = 0; j < selectedLanguages.size(); ++j) {
                if (!selectedLanguages.get(j).equals(strings[0])) continue;
                selectedLanguages.remove(j);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // Unlike the welcome-only check in the click listener, this update runs for every
            // source.
            if (selectedLanguages.size() == 0) {
                confirmButton.setVisibility(4);
                skipLanguageTextView.setVisibility(0);
            } else {
                confirmButton.setVisibility(0);
                skipLanguageTextView.setVisibility(8);
            }
        }
    }

    /**
     * Supplies one inflated page for each entry in slideLayouts and uses the view itself as that
     * page's key object.
     */
    public class SlidePagerAdapter
            extends PagerAdapter {
        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the view itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand, because the pager expects
            // instantiateItem to add the view and return its key.
            this.inflater = (LayoutInflater) WelcomeActivity.this.getSystemService("layout_inflater");
            View view = this.inflater.inflate(WelcomeActivity.this.slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view returned by instantiateItem, so the cast gets back the same page
            // to detach when the pager drops it.
            View view = (View) object;
            container.removeView(view);
        }
    }
}

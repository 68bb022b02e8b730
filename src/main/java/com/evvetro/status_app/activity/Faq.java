/*
 * Supplies AboutUs with the FAQ title resource and the FAQ text from AdState.appSettings whenever
 * AboutUs asks for them.
 */
package com.evvetro.status_app.activity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdState;

/** The FAQ HTML of the app settings. */
public class Faq extends AboutUs {

    @Override
    protected int getPageTitle() {
        return R.string.settings_faq;
    }

    @Override
    protected String getPageText() {
        return AdState.appSettings.getFaq();
    }
}

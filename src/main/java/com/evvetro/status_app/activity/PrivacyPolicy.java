package com.evvetro.status_app.activity;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdState;

/** The privacy-policy HTML of the app settings. */
public class PrivacyPolicy extends AboutUs {

    @Override
    protected int getPageTitle() {
        return R.string.settings_privacy_policy;
    }

    @Override
    protected String getPageText() {
        return AdState.appSettings.getPrivacyPolicy();
    }
}

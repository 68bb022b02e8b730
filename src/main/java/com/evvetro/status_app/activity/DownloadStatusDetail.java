package com.evvetro.status_app.activity;

import com.evvetro.status_app.util.AdState;

import java.io.File;
import java.util.List;

/** StatusDetail for the downloaded images (AdState.downloadedImages), at the "position" extra. */
public class DownloadStatusDetail extends StatusDetail {

    /**
     * Returns the shared list itself, so the position extra indexes its current contents.
     */
    @Override
    protected List<File> images() {
        return AdState.downloadedImages;
    }
}

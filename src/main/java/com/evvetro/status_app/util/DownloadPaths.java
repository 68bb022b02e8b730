package com.evvetro.status_app.util;

/**
 * The download folders as MyDownloadFragment reads them: the same folders AdManager.downloadStatus
 * writes to (AdState), each ending with a separator.
 */
public class DownloadPaths {

    /**
     * The value is read from AdState once, when this class loads. A later change to AdState's
     * paths does not reach it, which is why tests set both.
     */
    public static String videoPath = AdState.downloadVideoPath;
    public static String imagePath = AdState.downloadImagePath;
}

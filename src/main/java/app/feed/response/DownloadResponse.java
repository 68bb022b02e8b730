/*
 * Adds the post's download total, as text, to the envelope; both getter spellings return it.
 */
package app.feed.response;

import com.google.gson.annotations.SerializedName;

public class DownloadResponse extends ApiResponse {

    @SerializedName("total_downloads")
    private String totalDownloads;

    public String getTotalDownloads() { return totalDownloads; }
    public String getTotalDownload() { return totalDownloads; }
}

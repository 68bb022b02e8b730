/*
 * Holds one status post as Gson decodes it and is the base that FeedItem and Status extend, so
 * every key here is read the same way in each. Counts and flags stay as the strings the API sends.
 * The boolean readers compare against the exact text "true", and the boolean setters write back
 * through String.valueOf, so the two stay in step. Only the like count, view count, like state,
 * favourite state and follow state can be changed in place. Implementing Serializable lets a whole
 * item pass through Java serialization, as Android extras accept.
 */
package app.feed.item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One status as the API sends it. One field per key; the callers' different getter
 * and setter spellings of a value all read or write that one field.
 */
public class StatusItem implements Serializable {

    @SerializedName("post_id")
    private String id;
    @SerializedName("status_type")
    private String statusType;
    @SerializedName("status_title")
    private String statusTitle;
    @SerializedName("status_image")
    private String statusImage;
    @SerializedName("status_thumbnail")
    private String statusThumbnail;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("status_layout")
    private String statusLayout;
    @SerializedName("cat_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("total_likes")
    private String totalLikes;
    @SerializedName("total_views")
    private String totalViews;
    @SerializedName("total_downloads")
    private String totalDownloads;
    @SerializedName("total_comments")
    private String totalComments;
    /**
     * Holds the text "true" when liked; null or any other text, including "1" or "TRUE", makes
     * isLiked false.
     */
    @SerializedName("is_liked")
    private String isLiked;
    @SerializedName("is_favourite")
    private String isFavourite;
    @SerializedName("is_following")
    private String isFollowing;
    /**
     * Quote background and font are returned as sent; getBackgroundColor and getFontName give the
     * same two values.
     */
    @SerializedName("quote_bg")
    private String quoteBackground;
    @SerializedName("quote_font")
    private String quoteFont;
    @SerializedName("watermark_image")
    private String watermarkImage;
    /**
     * Watermark on/off is kept as text; no boolean reader interprets it here.
     */
    @SerializedName("watermark_on_off")
    private String watermarkOnOff;

    public String getId() { return id; }
    public String getPostId() { return id; }

    public String getStatusType() { return statusType; }
    public String getType() { return statusType; }

    public String getStatusTitle() { return statusTitle; }
    public String getTitle() { return statusTitle; }
    public String getText() { return statusTitle; }
    public String getQuoteText() { return statusTitle; }
    public String getQuote() { return statusTitle; }

    public String getStatusImage() { return statusImage; }
    public String getImageUrl() { return statusImage; }
    public String getMediaUrl() { return statusImage; }

    public String getStatusThumbnail() { return statusThumbnail; }
    public String getThumbnail() { return statusThumbnail; }

    public String getVideoUrl() { return videoUrl; }
    public String getVideoPath() { return videoUrl; }

    public String getStatusLayout() { return statusLayout; }
    public String getLayoutType() { return statusLayout; }

    public String getCategoryId() { return categoryId; }

    public String getCategoryName() { return categoryName; }

    public String getUserId() { return userId; }
    public String getOwnerId() { return userId; }

    public String getUserName() { return userName; }

    public String getUserImage() { return userImage; }
    public String getAvatarUrl() { return userImage; }

    public String getTotalLikes() { return totalLikes; }
    public String getLikes() { return totalLikes; }
    /**
     * Takes the count as text, e.g. setTotalLikes("13") for a post that showed "12"; nothing here
     * parses or checks it.
     */
    public void setTotalLikes(String totalLikes) { this.totalLikes = totalLikes; }
    public void setLikeCount(String totalLikes) { this.totalLikes = totalLikes; }

    public String getTotalViews() { return totalViews; }
    public String getViewCount() { return totalViews; }
    public String getViews() { return totalViews; }
    public void setTotalViews(String totalViews) { this.totalViews = totalViews; }
    public void setViewCount(String totalViews) { this.totalViews = totalViews; }

    public String getTotalDownloads() { return totalDownloads; }
    public String getDownloads() { return totalDownloads; }

    public String getTotalComments() { return totalComments; }
    public String getComments() { return totalComments; }

    public String getAlreadyLiked() { return isLiked; }
    /**
     * Calling equals on the constant means a null field reads as false instead of throwing.
     */
    public boolean isLiked() { return "true".equals(isLiked); }
    /**
     * Stores the text unchanged; only "true" will later read as liked.
     */
    public void setAlreadyLiked(String isLiked) { this.isLiked = isLiked; }
    /**
     * String.valueOf writes "true" or "false", exactly the text isLiked tests for, so
     * setAlreadyLiked(true) followed by isLiked() returns true.
     */
    public void setAlreadyLiked(boolean isLiked) { this.isLiked = String.valueOf(isLiked); }
    public void setLiked(boolean isLiked) { this.isLiked = String.valueOf(isLiked); }

    public String getIsFavourite() { return isFavourite; }
    public String getAlreadyFavourite() { return isFavourite; }
    /**
     * Favourite state has no boolean reader or setter: it is stored and returned as raw text.
     */
    public void setAlreadyFavourite(String isFavourite) { this.isFavourite = isFavourite; }
    public void setFavourite(String isFavourite) { this.isFavourite = isFavourite; }

    public String getAlreadyFollowing() { return isFollowing; }
    public boolean isFollowed() { return "true".equals(isFollowing); }
    /**
     * Writes "true" or "false", which isFollowed reads back; getAlreadyFollowing returns the same
     * text.
     */
    public void setFollowed(boolean isFollowing) { this.isFollowing = String.valueOf(isFollowing); }

    public String getQuoteBackground() { return quoteBackground; }
    public String getBackgroundColor() { return quoteBackground; }

    public String getQuoteFont() { return quoteFont; }
    public String getFontName() { return quoteFont; }

    public String getWatermarkImage() { return watermarkImage; }

    public String getWatermarkOnOff() { return watermarkOnOff; }
}

package app.feed.core.rest;

import app.data.remote.model.StatusResponse;
import app.feed.core.model.HistoryResponse;
import app.feed.core.response.LanguageResponse;
import app.feed.core.response.RelatedStatusesResponse;
import app.feed.detail.Status;
import app.feed.response.ActionResponse;
import app.feed.response.CategoryListResponse;
import app.feed.response.CommentListResponse;
import app.feed.response.CommentResponse;
import app.feed.response.DownloadResponse;
import app.feed.response.FollowResponse;
import app.feed.response.LikeResponse;
import app.feed.response.SliderResponse;
import app.feed.response.StatusDetails;
import app.feed.response.RewardPointsResponse;
import app.feed.response.SpinResponse;
import app.feed.response.StatusListResponse;
import app.feed.response.UserListResponse;
import app.status.api.model.UserProfileResponse;
import app.status.common.item.FavouriteResponse;
import app.status.core.model.AppSettingsResponse;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend API. Every call posts one form field, data: the Base64 of the signed JSON request,
 * whose method_name picks the server method. Several names below are the callers' different
 * spellings of the same server method.
 */
public interface ApiService {

    /** app_settings */
    @FormUrlEncoded
    @POST(".")
    Call<AppSettingsResponse> getAppSettings(@Field("data") String data);

    /** get_language */
    @FormUrlEncoded
    @POST(".")
    Call<LanguageResponse> getLanguage(@Field("data") String data);

    /** spinnerList (the home slider) */
    @FormUrlEncoded
    @POST(".")
    Call<SliderResponse> getSliderList(@Field("data") String data);

    /** home_cat_list */
    @FormUrlEncoded
    @POST(".")
    Call<CategoryListResponse> getHomeCategories(@Field("data") String data);

    /** home */
    @FormUrlEncoded
    @POST(".")
    Call<StatusListResponse> getHomeStatus(@Field("data") String data);

    /** The pagers: the method_name the list was opened with (home, get_favourite_status, user_status_list, ...). */
    @FormUrlEncoded
    @POST(".")
    Call<StatusListResponse> getStatusList(@Field("data") String data);

    /** As getStatusList. */
    @FormUrlEncoded
    @POST(".")
    Call<StatusListResponse> getStatuses(@Field("data") String data);

    /** single_status */
    @FormUrlEncoded
    @POST(".")
    Call<Status> getSingleStatus(@Field("data") String data);

    /** related_status */
    @FormUrlEncoded
    @POST(".")
    Call<RelatedStatusesResponse> relatedStatus(@Field("data") String data);

    /** get_favourite_status */
    @FormUrlEncoded
    @POST(".")
    Call<RelatedStatusesResponse> getFavouriteStatus(@Field("data") String data);

    /** status_favourite */
    @FormUrlEncoded
    @POST(".")
    Call<FavouriteResponse> favouriteStatus(@Field("data") String data);

    /** user_status_like */
    @FormUrlEncoded
    @POST(".")
    Call<LikeResponse> userStatusLike(@Field("data") String data);

    /** user_status_like */
    @FormUrlEncoded
    @POST(".")
    Call<LikeResponse> likeStatus(@Field("data") String data);

    /** user_follow */
    @FormUrlEncoded
    @POST(".")
    Call<FollowResponse> userFollow(@Field("data") String data);

    /** user_follow */
    @FormUrlEncoded
    @POST(".")
    Call<FollowResponse> followUser(@Field("data") String data);

    /** single_status_download */
    @FormUrlEncoded
    @POST(".")
    Call<DownloadResponse> singleStatusDownload(@Field("data") String data);

    /** single_status_download */
    @FormUrlEncoded
    @POST(".")
    Call<DownloadResponse> statusDownload(@Field("data") String data);

    /** single_status_download */
    @FormUrlEncoded
    @POST(".")
    Call<DownloadResponse> countDownload(@Field("data") String data);

    /** single_status_view_count */
    @FormUrlEncoded
    @POST(".")
    Call<ActionResponse> recordView(@Field("data") String data);

    /** single_status_view_count */
    @FormUrlEncoded
    @POST(".")
    Call<ActionResponse> statusViewCount(@Field("data") String data);

    /** single_status_view_count */
    @FormUrlEncoded
    @POST(".")
    Call<ActionResponse> countView(@Field("data") String data);

    /** status_report */
    @FormUrlEncoded
    @POST(".")
    Call<ActionResponse> reportStatus(@Field("data") String data);

    /** other_data */
    @FormUrlEncoded
    @POST(".")
    Call<StatusDetails> getStatusDetails(@Field("data") String data);

    /** get_all_comments */
    @FormUrlEncoded
    @POST(".")
    Call<CommentListResponse> getComments(@Field("data") String data);

    /** add_status_comment */
    @FormUrlEncoded
    @POST(".")
    Call<CommentResponse> addComment(@Field("data") String data);

    /** user_profile or other_user_profile */
    @FormUrlEncoded
    @POST(".")
    Call<UserProfileResponse> userProfile(@Field("data") String data);

    /** user_profile */
    @FormUrlEncoded
    @POST(".")
    Call<UserProfileResponse> getUserProfile(@Field("data") String data);

    /** profile_status */
    @FormUrlEncoded
    @POST(".")
    Call<StatusResponse> getProfileStatus(@Field("data") String data);

    /** user_redeem_points_history */
    @FormUrlEncoded
    @POST(".")
    Call<HistoryResponse> getRedeemHistory(@Field("data") String data);

    /** user_login, user_profile */
    @FormUrlEncoded
    @POST(".")
    Call<UserProfileResponse> userLogin(@Field("data") String data);

    /** user_change_password, user_delete_account, user_contact_us, user_redeem_request, user_account_verification */
    @FormUrlEncoded
    @POST(".")
    Call<ActionResponse> userAction(@Field("data") String data);

    /** user_spin_info, user_spin */
    @FormUrlEncoded
    @POST(".")
    Call<SpinResponse> userSpin(@Field("data") String data);

    /** user_reward_points */
    @FormUrlEncoded
    @POST(".")
    Call<RewardPointsResponse> rewardPoints(@Field("data") String data);

    /** cat_list */
    @FormUrlEncoded
    @POST(".")
    Call<CategoryListResponse> getCategories(@Field("data") String data);

    /** user_following_list, user_follower_list, search_user */
    @FormUrlEncoded
    @POST(".")
    Call<UserListResponse> getUserList(@Field("data") String data);

    /** user_profile_update; the user_image part may be null */
    @Multipart
    @POST(".")
    Call<UserProfileResponse> updateProfile(@Part("data") RequestBody data, @Part MultipartBody.Part userImage);

    /** user_image_upload (image_local), user_account_verification (document) */
    @Multipart
    @POST(".")
    Call<ActionResponse> uploadFile(@Part("data") RequestBody data, @Part MultipartBody.Part file);
}

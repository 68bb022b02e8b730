/*
 * Lists a status's comments page by page and lets a logged-in user add one. loadComments fetches
 * get_all_comments for the current page into the shared comments list. The scroll listener raises
 * page and calls it again until an empty page sets reachedEnd. addComment sends
 * add_status_comment, puts the new comment at the top of the same list and posts a CommentEvent to
 * the event bus. commentAdapter stays null until the list first has rows, and that null check also
 * decides between the full-screen spinner and the adapter's loading row.
 */
package com.evvetro.status_app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.VideoLucu.StatusVideoLucu.R;
import com.evvetro.status_app.util.AdManager;
import com.evvetro.status_app.util.CommentEvent;
import com.evvetro.status_app.util.EndlessLinearScrollListener;
import com.evvetro.status_app.util.EventBusHolder;
import com.evvetro.status_app.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapter.CommentAdapter;
import app.feed.core.rest.ApiClient;
import app.feed.core.rest.ApiService;
import app.feed.item.Comment;
import app.feed.response.CommentListResponse;
import app.feed.response.CommentResponse;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comments of one status (extras postId and type): get_all_comments paged, and a box to add
 * one with add_status_comment. It uses the same layout as the viewers' comment dialogs.
 */
public class CommentsActivity extends AppCompatActivity {

    /**
     * Both values come from the intent extras and go into every request.
     */
    private String postId, type;
    private AdManager session;
    /**
     * Null until the first page with rows or the first posted comment. Several branches test it to
     * tell the first load from later ones.
     */
    private CommentAdapter commentAdapter;
    /**
     * The adapter is given this same list, so later addAll and add(0, ...) calls change what it
     * shows once it is notified.
     */
    private final List<Comment> comments = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View noDataView;
    private EditText commentInput;
    /**
     * One-based page of get_all_comments; it is raised before each load-more request.
     */
    private int page = 1;
    /**
     * Becomes true once an empty page comes back after the adapter exists; further scrolls then
     * only hide the loading row.
     */
    private boolean reachedEnd = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_willdev);
        // The layout is sized for the viewers' bottom dialog; here it fills the screen.
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        session = new AdManager(this);
        postId = getIntent().getStringExtra("postId");
        type = getIntent().getStringExtra("type");

        noDataView = findViewById(R.id.con_noDataFound);
        progressBar = findViewById(R.id.progressbar_comment);
        commentInput = findViewById(R.id.editText_comment);
        recyclerView = findViewById(R.id.recyclerView_comment);
        ImageView closeImage = findViewById(R.id.imageView_close_comment);
        ImageView sendImage = findViewById(R.id.ivSend);
        ImageView userImage = findViewById(R.id.imageView_comment);
        ((TextView) noDataView.findViewById(R.id.tvNothingToShow)).setText(getString(R.string.first_comment));
        noDataView.setVisibility(View.GONE);

        if (session.isLoggedIn()) {
            // For a guest, or when the stored URL is empty, the layout's default image stays;
            // Glide shows the avatar placeholder while loading.
            String imageUrl = session.prefs.getString(session.userImageKey, "");
            if (!imageUrl.equals("")) {
                com.bumptech.glide.Glide.with(this).load(imageUrl).placeholder(R.drawable.ic_user_avatar).into(userImage);
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessLinearScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int p, int totalItemsCount) {
                // While more pages may exist, the next page is requested after one second. Once
                // reachedEnd is true, no request is made and only the loading row is hidden.
                if (!reachedEnd) {
                    new Handler().postDelayed(() -> {
                        page++;
                        loadComments();
                    }, 1000);
                } else {
                    commentAdapter.hideLoading();
                }
            }
        });

        closeImage.setOnClickListener(v -> finish());
        sendImage.setOnClickListener(v -> {
            // Guests are sent to Login instead of posting, and the typed text stays in the box.
            if (!session.isLoggedIn()) {
                AdManager.adsTestMode = true;
                startActivity(new Intent(CommentsActivity.this, Login.class));
                return;
            }
            commentInput.setError(null);
            String text = commentInput.getText().toString().trim();
            // Whitespace-only text counts as empty and gets an inline error instead of a request.
            if (text.isEmpty()) {
                commentInput.requestFocus();
                commentInput.setError(getString(R.string.please_enter_comment));
            } else if (session.isNetworkAvailable()) {
                // The keyboard closes only on this branch; an empty or offline attempt leaves it
                // open.
                commentInput.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                addComment(text);
            } else {
                session.showMessage(getString(R.string.internet_connection));
            }
        });

        loadComments();
    }

    private void loadComments() {
        if (!session.isNetworkAvailable()) {
            progressBar.setVisibility(View.GONE);
            session.showMessage(getString(R.string.internet_connection));
            return;
        }
        // The full-screen spinner shows only for the first load; later pages rely on the adapter's
        // loading row.
        if (commentAdapter == null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("post_id", postId);
        // Guests are sent as user id "0", so the list loads without a login.
        params.addProperty("user_id", session.isLoggedIn() ? session.getProfileId() : "0");
        params.addProperty("type", type);
        params.addProperty("page", page);
        params.addProperty("method_name", "get_all_comments");
        ApiClient.getClient().create(ApiService.class).getComments(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<CommentListResponse>() {
            @Override
            public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
                try {
                    CommentListResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        // An empty page means two things. On the first load, with no adapter yet,
                        // it leads to the no-data view below; later it marks the end. For example,
                        // page 1 with rows creates the adapter, and an empty page 2 sets
                        // reachedEnd and hides the loading row.
                        if (body.getCommentList().size() == 0) {
                            if (commentAdapter != null) {
                                commentAdapter.hideLoading();
                                reachedEnd = true;
                            }
                        } else {
                            comments.addAll(body.getCommentList());
                        }
                        // On the first successful load, rows create the adapter and an empty list
                        // shows the no-data view; after that the shared list is only re-notified.
                        if (commentAdapter == null) {
                            if (comments.size() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                commentAdapter = new CommentAdapter(CommentsActivity.this, comments);
                                recyclerView.setAdapter(commentAdapter);
                            }
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else if (body.getStatus().equals("2")) {
                        session.logout(body.getMessage());
                    } else {
                        // Any other status shows the no-data view along with the server message,
                        // even when earlier pages are already listed.
                        noDataView.setVisibility(View.VISIBLE);
                        session.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    session.showMessage(getString(R.string.failed_try_again));
                }
                // This runs after both the handled case and the caught case, so the spinner is
                // hidden after every reply, as it is in onFailure.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<CommentListResponse> call, Throwable t) {
                Log.e("fail", t.toString());
                progressBar.setVisibility(View.GONE);
                session.showMessage(getString(R.string.failed_try_again));
            }
        });
    }

    /**
     * Sends the comment under the stored user id. On success the reply's fields build the new row,
     * and the input is cleared only then.
     */
    private void addComment(String text) {
        JsonObject params = (JsonObject) new Gson().toJsonTree(new RequestSigner(this));
        params.addProperty("user_id", session.getProfileId());
        params.addProperty("post_id", postId);
        params.addProperty("type", type);
        params.addProperty("comment_text", text);
        params.addProperty("method_name", "add_status_comment");
        ApiClient.getClient().create(ApiService.class).addComment(RequestSigner.base64Encode(params.toString())).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                try {
                    CommentResponse body = response.body();
                    if (body.getStatus().equals("1")) {
                        if (body.getSuccess().equals("1")) {
                            noDataView.setVisibility(View.GONE);
                            commentInput.setText("");
                            // The comment is inserted at index 0 so the newest one heads the list,
                            // matching scrollToPosition(0) below. postId is the local one; the
                            // other fields come from the reply.
                            comments.add(0, new Comment(body.getCommentId(), body.getUserId(), body.getUserName(),
                                    body.getUserImage(), postId, body.getCommentText(), body.getCommentDate(),
                                    body.getCommentTime()));
                            // Posts the new total and the comment's fields, with action "add", to
                            // the shared event bus for its subscribers.
                            EventBusHolder.getEventBus().post(new CommentEvent(body.getTotalComments(), "",
                                    body.getCommentId(), body.getUserId(), body.getUserName(), body.getUserImage(),
                                    body.getPostId(), body.getCommentText(), body.getCommentDate(),
                                    body.getCommentTime(), body.getStatusType(), "add"));
                            // The adapter may still be null when the first load found no comments;
                            // in that case the first posted comment creates it.
                            if (commentAdapter == null) {
                                commentAdapter = new CommentAdapter(CommentsActivity.this, comments);
                                recyclerView.setAdapter(commentAdapter);
                            } else {
                                commentAdapter.notifyDataSetChanged();
                            }
                            recyclerView.scrollToPosition(0);
                        } else {
                            session.showMessage(body.getMessage());
                        }
                    } else if (body.getStatus().equals("2")) {
                        session.logout(body.getMessage());
                    } else {
                        session.showMessage(body.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    session.showMessage(getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                // A transport failure leaves the typed text in the box, since it is cleared only
                // on success.
                Log.e("fail", t.toString());
                session.showMessage(getString(R.string.failed_try_again));
            }
        });
    }
}

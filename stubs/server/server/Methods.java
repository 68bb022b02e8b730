// Replaces the app's backend for local runs and tests: the envelope rules and every API method (API.md sections 1-4).
package server;

import static server.Store.num;
import static server.Store.row;
import static server.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

class Methods {

    static final String[] LIST_KEYS = {"status_list", "comment_list", "category_list", "slider_list", "language_list", "data", "user_list", "redeem_list"};
    static final String[] AD_FLAGS = {"video_like_ad", "image_like_ad", "gif_like_ad", "quote_like_ad", "video_download_ad", "image_download_ad", "gif_download_ad"};
    // Not user_profile: SettingsFragment asks it for a guest too (user_id "") and draws the guest
    // header with its Login action only from a success answer, which is then an empty user.
    static final Set<String> LOCKED = Set.of("get_favourite_status", "status_favourite", "user_status_like", "user_follow",
            "single_status_download", "single_status_view_count", "status_report", "add_status_comment",
            "profile_status", "user_redeem_points_history", "user_video_upload", "user_change_password", "user_delete_account",
            "user_spin_info", "user_spin", "user_reward_points", "user_redeem_request", "user_account_verification",
            "user_profile_update", "user_image_upload");
    static final String DEFAULT_FONT = "default.ttf";

    private final Store db;
    private final Random random = new Random();

    Methods(Store db) {
        this.db = db;
    }

    /** Answers one decoded request; always a full envelope with every list key. */
    JsonObject call(ApiServer.Req r) {
        JsonObject out = new JsonObject();
        out.addProperty("status", "1");
        done(out, "1", "Success");
        for (String k : LIST_KEYS) out.add(k, new JsonArray());
        String key = db.setting("sign_key").isEmpty() ? "SIGNING_KEY_PLACEHOLDER" : db.setting("sign_key");
        String m = r.s("method_name");
        if (!r.s("sign").equalsIgnoreCase(md5(key + r.s("salt")))) return error(out, "0", "Invalid request");
        String actor = m.equals("user_follow") ? r.s("follower_id") : r.s("user_id");
        boolean guest = actor.isEmpty() || actor.equals("0") || m.equals("user_login");
        if (!guest && db.find("users", "user_id", actor) == null) {
            return error(out, "2", "Your account is no longer available. Please log in again.");
        }
        r.viewer = guest ? "" : actor;
        if (guest && LOCKED.contains(m)) return done(out, "0", "Please log in first");
        try {
            if (!dispatch(m, r, out)) return error(out, "0", "Unknown method");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return error(out, "0", "Server error: " + e);
        }
        return out;
    }

    private boolean dispatch(String m, ApiServer.Req r, JsonObject out) {
        switch (m) {
            case "app_settings" -> appSettings(out);
            case "get_language" -> languages(r, out);
            case "spinnerList" -> sliders(r, out);
            case "home_cat_list" -> categories(r, out, true);
            case "cat_list" -> categories(r, out, false);
            case "home" -> statusList(r, out, statuses(st -> active(st) && inLangs(st, r.s("lang_ids"))));
            case "single_status" -> singleStatus(r, out);
            case "related_status" -> statusList(r, out, statuses(st -> active(st) && inLangs(st, r.s("lang_ids"))
                    && (r.s("cat_id").isEmpty() || s(st, "cat_id").equals(r.s("cat_id"))) && !s(st, "post_id").equals(r.s("post_id"))));
            case "cat_status_list" -> statusList(r, out, r.s("cat_id").isEmpty() ? List.of()
                    : statuses(st -> active(st) && inLangs(st, r.s("lang_ids")) && s(st, "cat_id").equals(r.s("cat_id"))));
            case "search_status" -> searchStatus(r, out);
            case "get_favourite_status" -> favourites(r, out);
            case "user_status_list" -> userStatusList(r, out);
            case "status_favourite" -> toggleFavourite(r, out);
            case "user_status_like" -> toggleLike(r, out);
            case "user_follow" -> toggleFollow(r, out);
            case "single_status_download" -> download(r, out);
            case "single_status_view_count" -> view(r, out);
            case "status_report" -> report(r, out);
            case "other_data" -> otherData(r, out);
            case "get_all_comments" -> comments(r, out);
            case "add_status_comment" -> addComment(r, out);
            case "user_profile" -> merge(out, user(db.find("users", "user_id", r.viewer), r, true));
            case "other_user_profile" -> otherProfile(r, out);
            case "profile_status" -> profileStatus(r, out);
            case "user_redeem_points_history" -> redeemHistory(r, out);
            case "user_video_upload", "user_image_upload" -> upload(m, r, out);
            case "user_login" -> login(r, out);
            case "user_change_password" -> changePassword(r, out);
            case "user_delete_account" -> deleteAccount(r, out);
            case "user_contact_us" -> contact(r, out);
            case "user_spin_info" -> spinInfo(r, out);
            case "user_spin" -> spin(r, out);
            case "user_reward_points" -> rewardPoints(r, out);
            case "user_redeem_request" -> redeemRequest(r, out);
            case "user_account_verification" -> verification(r, out);
            case "user_following_list", "user_follower_list" -> followList(m, r, out);
            case "search_user" -> searchUser(r, out);
            case "user_profile_update" -> profileUpdate(r, out);
            default -> {
                return false;
            }
        }
        return true;
    }

    // ---- envelope and rendering helpers ----

    private static JsonObject done(JsonObject out, String success, String message) {
        out.addProperty("success", success);
        out.addProperty("message", message);
        out.addProperty("msg", message);
        return out;
    }

    private static JsonObject error(JsonObject out, String status, String message) {
        out.addProperty("status", status);
        return done(out, "0", message);
    }

    private static void merge(JsonObject out, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
    }

    private void adFlags(JsonObject out) {
        for (String k : AD_FLAGS) out.addProperty(k, db.setting(k).isEmpty() ? "false" : db.setting(k));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String url(ApiServer.Req r, String file) {
        return file.isEmpty() || file.startsWith("http") ? file : "http://" + r.host + "/media/" + file;
    }

    private static String flag(boolean b) {
        return b ? "true" : "false";
    }

    private <T> List<T> page(ApiServer.Req r, List<T> all) {
        int size = num(db.setting("page_size")) > 0 ? (int) num(db.setting("page_size")) : 10;
        int p = (int) Math.max(1, num(r.s("page")));
        int from = (p - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private boolean follows(String follower, String user) {
        return !follower.isEmpty() && db.find("follows", "follower_id", follower, "user_id", user) != null;
    }

    private static boolean active(JsonObject st) {
        return !s(st, "active").equals("false");
    }

    private static boolean inLangs(JsonObject st, String langIds) {
        if (langIds.trim().isEmpty()) return true;
        List<String> wanted = Arrays.asList(langIds.replace(" ", "").split(","));
        for (String id : s(st, "lang_ids").replace(" ", "").split(",")) if (wanted.contains(id)) return true;
        return false;
    }

    /** Matching statuses, newest first. */
    private List<JsonObject> statuses(Predicate<JsonObject> filter) {
        List<JsonObject> list = db.rows("statuses", filter);
        list.sort(Comparator.comparing((JsonObject o) -> s(o, "created")).thenComparing(o -> num(s(o, "post_id"))).reversed());
        return list;
    }

    private void statusList(ApiServer.Req r, JsonObject out, List<JsonObject> all) {
        JsonArray list = new JsonArray();
        for (JsonObject st : page(r, all)) list.add(status(st, r));
        out.add("status_list", list);
    }

    /** A status item (section 2.1) with its computed counts, names and viewer flags. */
    private JsonObject status(JsonObject st, ApiServer.Req r) {
        String id = s(st, "post_id"), owner = s(st, "user_id");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"post_id", "status_type", "status_title", "status_layout", "cat_id", "user_id", "quote_bg", "quote_font", "watermark_on_off"}) {
            o.addProperty(k, s(st, k));
        }
        for (String k : new String[]{"status_image", "status_thumbnail", "video_url", "watermark_image"}) o.addProperty(k, url(r, s(st, k)));
        if (s(o, "status_layout").isEmpty()) o.addProperty("status_layout", "Portrait");
        if (s(o, "quote_bg").isEmpty()) o.addProperty("quote_bg", "#000000");
        if (s(o, "quote_font").isEmpty()) o.addProperty("quote_font", DEFAULT_FONT);
        if (s(o, "watermark_on_off").isEmpty()) o.addProperty("watermark_on_off", "false");
        o.addProperty("category_name", s(db.find("categories", "cat_id", s(st, "cat_id")), "category_name"));
        JsonObject u = db.find("users", "user_id", owner);
        o.addProperty("user_name", s(u, "user_name"));
        o.addProperty("user_image", url(r, s(u, "user_image")));
        o.addProperty("total_likes", String.valueOf(num(s(st, "base_likes")) + db.count("likes", "post_id", id)));
        o.addProperty("total_views", String.valueOf(num(s(st, "base_views")) + db.count("views", "post_id", id)));
        o.addProperty("total_downloads", String.valueOf(num(s(st, "base_downloads")) + db.count("downloads", "post_id", id)));
        o.addProperty("total_comments", String.valueOf(db.count("comments", "post_id", id)));
        o.addProperty("is_liked", flag(db.find("likes", "user_id", r.viewer, "post_id", id) != null));
        o.addProperty("is_favourite", flag(db.find("favourites", "user_id", r.viewer, "post_id", id) != null));
        o.addProperty("is_following", flag(follows(r.viewer, owner)));
        return o;
    }

    /** A user (section 2.2); own adds the private keys, a list row keeps only its six keys. */
    private JsonObject user(JsonObject u, ApiServer.Req r, boolean own) {
        String id = s(u, "user_id");
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("user_name", s(u, "user_name"));
        o.addProperty("user_image", url(r, s(u, "user_image")));
        o.addProperty("is_verified", flag(s(u, "verification_status").equals("1")));
        o.addProperty("total_followers", String.valueOf(db.count("follows", "user_id", id)));
        o.addProperty("total_following", String.valueOf(db.count("follows", "follower_id", id)));
        o.addProperty("total_video", String.valueOf(db.count("statuses", "user_id", id)));
        o.addProperty("user_youtube_url", s(u, "user_youtube_url"));
        o.addProperty("user_instagram_url", s(u, "user_instagram_url"));
        o.addProperty("is_following", flag(!own && follows(r.viewer, id)));
        if (own) {
            for (String k : new String[]{"user_email", "user_phone", "login_type", "reference_code"}) o.addProperty(k, s(u, k));
            o.addProperty("total_points", String.valueOf(points(id)));
        }
        return o;
    }

    private JsonObject userRow(JsonObject u, ApiServer.Req r) {
        JsonObject full = user(u, r, false), o = new JsonObject();
        for (String k : new String[]{"user_id", "user_name", "user_image", "is_verified", "total_followers", "is_following"}) o.add(k, full.get(k));
        return o;
    }

    private JsonObject comment(JsonObject c, ApiServer.Req r) {
        JsonObject o = c.deepCopy();
        JsonObject u = db.find("users", "user_id", s(c, "user_id"));
        o.addProperty("user_name", s(u, "user_name"));
        o.addProperty("user_image", url(r, s(u, "user_image")));
        return o;
    }

    // ---- points ----

    /** Unredeemed points of a user. */
    private long points(String userId) {
        long sum = 0;
        for (JsonObject p : db.rows("points", p -> s(p, "user_id").equals(userId) && s(p, "redeem_id").isEmpty())) sum += num(s(p, "points"));
        return sum;
    }

    /** Adds a point row; value null = the points_list value of the activity. */
    private void award(String userId, String type, String value) {
        JsonObject rule = null;
        if (db.settings().has("points_list")) {
            for (JsonElement e : db.settings().getAsJsonArray("points_list")) {
                if (s(e.getAsJsonObject(), "activity_type").equals(type)) rule = e.getAsJsonObject();
            }
        }
        db.add("points", "point_id", row("user_id", userId, "activity_type", type,
                "activity_title", rule == null ? type : s(rule, "activity_title"), "points", value != null ? value : String.valueOf(num(s(rule, "points"))),
                "date", Store.now("yyyy-MM-dd"), "time", Store.now("HH:mm"), "redeem_id", ""));
    }

    // ---- section 3 ----

    private void appSettings(JsonObject out) {
        for (Map.Entry<String, JsonElement> e : db.settings().entrySet()) {
            if (!e.getKey().equals("sign_key")) out.add(e.getKey(), e.getValue().deepCopy());
        }
        done(out, "1", "Settings");
    }

    private void languages(ApiServer.Req r, JsonObject out) {
        List<String> ids = Arrays.asList(r.s("lang_ids").replace(" ", "").split(","));
        JsonArray list = new JsonArray();
        for (JsonObject l : db.rows("languages")) {
            list.add(row("language_id", s(l, "language_id"), "language_name", s(l, "language_name"), "selected", flag(ids.contains(s(l, "language_id")))));
        }
        out.add("language_list", list);
    }

    private void sliders(ApiServer.Req r, JsonObject out) {
        JsonArray list = new JsonArray();
        for (JsonObject sl : db.rows("sliders")) {
            list.add(row("slider_id", s(sl, "slider_id"), "slider_title", s(sl, "slider_title"), "slider_image", url(r, s(sl, "slider_image")),
                    "cat_id", s(sl, "cat_id"), "category_name", s(db.find("categories", "cat_id", s(sl, "cat_id")), "category_name")));
        }
        out.add("slider_list", list);
    }

    private void categories(ApiServer.Req r, JsonObject out, boolean home) {
        JsonArray list = new JsonArray();
        for (JsonObject c : db.rows("categories")) {
            if (home && list.size() == 8) break;
            list.add(row("cat_id", s(c, "cat_id"), "category_name", s(c, "category_name"), "category_image", url(r, s(c, "category_image"))));
        }
        if (home) list.add(row("cat_id", "0", "category_name", "All", "category_image", ""));
        out.add("category_list", list);
    }

    private void singleStatus(ApiServer.Req r, JsonObject out) {
        JsonObject st = db.find("statuses", "post_id", r.s("status_id"));
        if (st == null) {
            done(out, "0", "Status not found");
            return;
        }
        merge(out, status(st, r));
        adFlags(out);
    }

    private void searchStatus(ApiServer.Req r, JsonObject out) {
        String q = r.s("search_text").trim().toLowerCase();
        statusList(r, out, q.isEmpty() ? List.of() : statuses(st -> active(st) && inLangs(st, r.s("lang_ids"))
                && (s(st, "status_title") + "\n" + s(st, "tags") + "\n" + s(db.find("categories", "cat_id", s(st, "cat_id")), "category_name")).toLowerCase().contains(q)));
    }

    private void favourites(ApiServer.Req r, JsonObject out) {
        List<JsonObject> favs = db.rows("favourites", f -> s(f, "user_id").equals(r.viewer));
        Collections.reverse(favs); // later rows were added later
        favs.sort(Comparator.comparing((JsonObject f) -> s(f, "time")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : favs) {
            JsonObject st = db.find("statuses", "post_id", s(f, "post_id"));
            if (st != null && active(st)) list.add(st);
        }
        statusList(r, out, list);
    }

    private void userStatusList(ApiServer.Req r, JsonObject out) {
        String owner = !r.s("other_user_id").isEmpty() ? r.s("other_user_id") : r.s("login_user").equals("true") ? r.viewer : "";
        statusList(r, out, owner.isEmpty() ? List.of()
                : statuses(st -> s(st, "user_id").equals(owner) && (active(st) || owner.equals(r.viewer))));
    }

    /** The status named by post_id, or null after answering "Status not found". */
    private JsonObject post(ApiServer.Req r, JsonObject out) {
        JsonObject st = db.find("statuses", "post_id", r.s("post_id"));
        if (st == null) done(out, "0", "Status not found");
        return st;
    }

    private static JsonObject pair(ApiServer.Req r) {
        return row("user_id", r.viewer, "post_id", r.s("post_id"), "time", Store.now("yyyy-MM-dd HH:mm:ss"));
    }

    private void toggleFavourite(ApiServer.Req r, JsonObject out) {
        if (post(r, out) == null) return;
        JsonObject f = db.find("favourites", "user_id", r.viewer, "post_id", r.s("post_id"));
        if (f != null) db.remove("favourites", x -> x == f);
        else db.add("favourites", null, pair(r));
        out.addProperty("is_favourite", flag(f == null));
        done(out, "1", f == null ? "Added to favourites" : "Removed from favourites");
    }

    private void toggleLike(ApiServer.Req r, JsonObject out) {
        JsonObject st = post(r, out);
        if (st == null) return;
        JsonObject l = db.find("likes", "user_id", r.viewer, "post_id", r.s("post_id"));
        if (l != null) db.remove("likes", x -> x == l);
        else db.add("likes", null, pair(r));
        out.addProperty("like_status", l == null ? "1" : "0");
        out.addProperty("total_likes", s(status(st, r), "total_likes"));
        done(out, "1", l == null ? "Liked" : "Like removed");
    }

    private void toggleFollow(ApiServer.Req r, JsonObject out) {
        String target = r.s("user_id");
        out.addProperty("follow_status", follows(r.viewer, target) ? "1" : "0");
        if (target.equals(r.viewer) || db.find("users", "user_id", target) == null) {
            done(out, "0", target.equals(r.viewer) ? "You cannot follow yourself" : "User not found");
            return;
        }
        JsonObject f = db.find("follows", "follower_id", r.viewer, "user_id", target);
        if (f != null) db.remove("follows", x -> x == f);
        else db.add("follows", null, row("follower_id", r.viewer, "user_id", target));
        out.addProperty("follow_status", f == null ? "1" : "0");
        done(out, "1", f == null ? "Following" : "Unfollowed");
    }

    private void download(ApiServer.Req r, JsonObject out) {
        JsonObject st = post(r, out);
        if (st == null) return;
        if (db.find("downloads", "user_id", r.viewer, "post_id", r.s("post_id")) == null) db.add("downloads", null, pair(r));
        out.addProperty("total_downloads", s(status(st, r), "total_downloads"));
        done(out, "1", "Download counted");
    }

    private void view(ApiServer.Req r, JsonObject out) {
        JsonObject st = post(r, out);
        if (st == null) return;
        if (db.find("views", "user_id", r.viewer, "post_id", r.s("post_id")) == null) {
            db.add("views", null, pair(r));
            String owner = s(st, "user_id");
            if (!owner.equals(r.viewer) && db.find("users", "user_id", owner) != null) award(owner, "view", null);
        }
        done(out, "1", "View counted");
    }

    private void report(ApiServer.Req r, JsonObject out) {
        if (post(r, out) == null) return;
        JsonObject rep = pair(r);
        rep.addProperty("report_type", r.s("report_type"));
        rep.addProperty("report_text", r.s("report_text"));
        db.add("reports", null, rep);
        done(out, "1", "Report sent");
    }

    private void otherData(ApiServer.Req r, JsonObject out) {
        JsonObject st = db.find("statuses", "post_id", r.s("id"));
        String creator = r.s("creator_id").isEmpty() ? s(st, "user_id") : r.s("creator_id");
        out.addProperty("is_liked", flag(db.find("likes", "user_id", r.viewer, "post_id", r.s("id")) != null));
        out.addProperty("is_following", flag(follows(r.viewer, creator)));
        adFlags(out);
    }

    private void comments(ApiServer.Req r, JsonObject out) {
        List<JsonObject> all = db.rows("comments", c -> s(c, "post_id").equals(r.s("post_id")));
        all.sort(Comparator.comparing((JsonObject c) -> s(c, "comment_date") + " " + s(c, "comment_time"))
                .thenComparing(c -> num(s(c, "comment_id"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : page(r, all)) list.add(comment(c, r));
        out.add("comment_list", list);
    }

    private void addComment(ApiServer.Req r, JsonObject out) {
        JsonObject st = post(r, out);
        if (st == null) return;
        if (r.s("comment_text").trim().isEmpty()) {
            done(out, "0", "Please write a comment");
            return;
        }
        JsonObject c = db.add("comments", "comment_id", row("user_id", r.viewer, "post_id", r.s("post_id"),
                "comment_text", r.s("comment_text").trim(), "comment_date", Store.now("yyyy-MM-dd"), "comment_time", Store.now("HH:mm")));
        merge(out, comment(c, r));
        out.addProperty("status_type", s(st, "status_type"));
        out.addProperty("total_comments", String.valueOf(db.count("comments", "post_id", r.s("post_id"))));
        done(out, "1", "Comment added");
    }

    private void otherProfile(ApiServer.Req r, JsonObject out) {
        JsonObject u = db.find("users", "user_id", r.s("other_user_id"));
        if (u == null) {
            done(out, "0", "User not found");
            return;
        }
        merge(out, user(u, r, false));
    }

    private void profileStatus(ApiServer.Req r, JsonObject out) {
        JsonObject u = db.find("users", "user_id", r.viewer);
        out.addProperty("verification_status", s(u, "verification_status").isEmpty() ? "3" : s(u, "verification_status"));
        out.addProperty("user_name", s(u, "user_name"));
    }

    private void redeemHistory(ApiServer.Req r, JsonObject out) {
        String id = r.s("redeem_id");
        if (id.isEmpty() || db.find("redeems", "redeem_id", id, "user_id", r.viewer) == null) return;
        List<JsonObject> rows = db.rows("points", p -> s(p, "user_id").equals(r.viewer) && s(p, "redeem_id").equals(id));
        rows.sort(Comparator.comparing((JsonObject p) -> s(p, "date") + " " + s(p, "time")).thenComparing(p -> num(s(p, "point_id"))));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        out.add("data", list);
    }

    /** user_video_upload and user_image_upload: a new active status of the acting user. */
    private void upload(String m, ApiServer.Req r, JsonObject out) {
        JsonObject st = row("user_id", r.viewer, "cat_id", r.s("cat_id"), "lang_ids", r.s("lang_ids"), "status_layout", "Portrait",
                "status_image", "", "status_thumbnail", "", "video_url", "", "quote_bg", "#000000", "quote_font", DEFAULT_FONT,
                "watermark_image", "", "watermark_on_off", "false", "active", "true", "created", Store.now("yyyy-MM-dd HH:mm:ss"),
                "base_views", "0", "base_likes", "0", "base_downloads", "0");
        List<String[]> files = new ArrayList<>(); // {part, key}
        if (m.equals("user_video_upload")) {
            st.addProperty("status_type", "video");
            st.addProperty("status_title", r.s("video_title"));
            st.addProperty("tags", r.s("video_tags"));
            if (!r.s("video_layout").isEmpty()) st.addProperty("status_layout", r.s("video_layout"));
            files.add(new String[]{"video_thumbnail", "status_image"});
            files.add(new String[]{"video_local", "video_url"});
        } else {
            st.addProperty("status_type", r.s("status_type").equals("gif") ? "gif" : "image");
            st.addProperty("status_title", r.s("image_title"));
            st.addProperty("tags", r.s("image_tags"));
            files.add(new String[]{"image_local", "status_image"});
        }
        for (String[] f : files) {
            if (r.files.get(f[0]) == null || r.files.get(f[0]).bytes.length == 0) {
                done(out, "0", "Missing file: " + f[0]);
                return;
            }
        }
        db.add("statuses", "post_id", st);
        for (String[] f : files) st.addProperty(f[1], save(r, f[0], s(st, "post_id")));
        st.addProperty("status_thumbnail", s(st, "status_image"));
        award(r.viewer, "upload", null);
        out.addProperty("post_id", s(st, "post_id"));
        done(out, "1", "Uploaded");
    }

    /** Keeps an uploaded part in memory; returns its media name "uploads/..." */
    private String save(ApiServer.Req r, String part, String postId) {
        ApiServer.Upload up = r.files.get(part);
        String fn = up.filename == null ? "" : up.filename;
        String ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "")
                : part.equals("video_local") ? ".mp4" : ".jpg";
        JsonObject row = db.add("uploads", "upload_id", row("user_id", r.viewer, "post_id", postId, "original_name", fn));
        String name = "f" + s(row, "upload_id") + "_" + part + ext;
        row.addProperty("file_name", name);
        db.files.put(name, up.bytes);
        return "uploads/" + name;
    }

    // ---- section 4 ----

    /** Email and password (the app's login_type "normal"). */
    private void login(ApiServer.Req r, JsonObject out) {
        String email = r.s("user_email").trim();
        JsonObject u = null;
        for (JsonObject x : db.rows("users")) {
            if (s(x, "user_email").equalsIgnoreCase(email) && !email.isEmpty() && !s(x, "user_password").isEmpty()
                    && s(x, "user_password").equals(r.s("user_password"))) u = x;
        }
        if (u == null) {
            done(out, "0", "Wrong email or password");
            return;
        }
        merge(out, user(u, r, true));
        done(out, "1", "Login successful");
    }

    private JsonObject byEmail(String email) {
        for (JsonObject x : db.rows("users")) if (!email.isEmpty() && s(x, "user_email").equalsIgnoreCase(email.trim())) return x;
        return null;
    }

    private void changePassword(ApiServer.Req r, JsonObject out) {
        JsonObject u = db.find("users", "user_id", r.viewer);
        if (!s(u, "login_type").equals("normal") && !s(u, "login_type").isEmpty()) {
            done(out, "0", "This account signs in with " + s(u, "login_type"));
        } else if (!s(u, "user_password").equals(r.s("old_password"))) {
            done(out, "0", "Old password is wrong");
        } else if (r.s("new_password").isEmpty()) {
            done(out, "0", "Please enter a new password");
        } else {
            u.addProperty("user_password", r.s("new_password"));
            done(out, "1", "Password changed");
        }
    }

    private void deleteAccount(ApiServer.Req r, JsonObject out) {
        String id = r.viewer;
        List<String> posts = new ArrayList<>();
        for (JsonObject st : db.rows("statuses", st -> s(st, "user_id").equals(id))) posts.add(s(st, "post_id"));
        Predicate<JsonObject> mine = o -> s(o, "user_id").equals(id) || posts.contains(s(o, "post_id"));
        db.remove("users", u -> s(u, "user_id").equals(id));
        db.remove("statuses", st -> s(st, "user_id").equals(id));
        for (String t : new String[]{"comments", "likes", "favourites", "downloads", "views"}) db.remove(t, mine);
        db.remove("follows", f -> s(f, "user_id").equals(id) || s(f, "follower_id").equals(id));
        for (String t : new String[]{"points", "redeems", "spins"}) db.remove(t, o -> s(o, "user_id").equals(id));
        done(out, "1", "Account deleted");
    }

    private void contact(ApiServer.Req r, JsonObject out) {
        if (r.s("contact_message").trim().isEmpty()) {
            done(out, "0", "Please write a message");
            return;
        }
        db.add("contacts", "contact_id", row("user_id", r.viewer, "user_name", r.s("user_name"), "user_email", r.s("user_email"),
                "contact_subject", r.s("contact_subject"), "contact_message", r.s("contact_message"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        done(out, "1", "Message sent");
    }

    private long spinsLeft(String userId) {
        JsonObject today = db.find("spins", "user_id", userId, "date", Store.now("yyyy-MM-dd"));
        return Math.max(0, num(db.setting("spin_daily_limit")) - num(s(today, "count")));
    }

    private void spinInfo(ApiServer.Req r, JsonObject out) {
        out.addProperty("spins_left", String.valueOf(spinsLeft(r.viewer)));
        out.addProperty("total_points", String.valueOf(points(r.viewer)));
    }

    private void spin(ApiServer.Req r, JsonObject out) {
        JsonArray values = db.settings().has("spin_values") ? db.settings().getAsJsonArray("spin_values") : new JsonArray();
        if (spinsLeft(r.viewer) <= 0 || values.isEmpty()) {
            out.addProperty("spin_index", "0");
            out.addProperty("won_points", "0");
            spinInfo(r, out);
            done(out, "0", "No spins left today");
            return;
        }
        int index = random.nextInt(values.size());
        String won = String.valueOf(num(values.get(index).getAsString()));
        JsonObject today = db.find("spins", "user_id", r.viewer, "date", Store.now("yyyy-MM-dd"));
        if (today == null) today = db.add("spins", null, row("user_id", r.viewer, "date", Store.now("yyyy-MM-dd"), "count", "0"));
        today.addProperty("count", String.valueOf(num(s(today, "count")) + 1));
        award(r.viewer, "spin", won);
        out.addProperty("spin_index", String.valueOf(index));
        out.addProperty("won_points", won);
        spinInfo(r, out);
        done(out, "1", "You won " + won + " points");
    }

    private void rewardPoints(ApiServer.Req r, JsonObject out) {
        out.addProperty("total_points", String.valueOf(points(r.viewer)));
        for (String k : new String[]{"min_redeem_points", "point_value", "currency"}) out.addProperty(k, db.setting(k));
        out.add("payment_modes", db.settings().has("payment_modes") ? db.settings().get("payment_modes").deepCopy() : new JsonArray());
        List<JsonObject> rows = db.rows("redeems", x -> s(x, "user_id").equals(r.viewer));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "request_date")).thenComparing(x -> num(s(x, "redeem_id"))).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        out.add("redeem_list", list);
    }

    private void redeemRequest(ApiServer.Req r, JsonObject out) {
        long total = points(r.viewer);
        if (total < num(db.setting("min_redeem_points"))) {
            done(out, "0", "You need at least " + db.setting("min_redeem_points") + " points to redeem");
            return;
        }
        String amount = new BigDecimal(total).multiply(new BigDecimal(db.setting("point_value").isEmpty() ? "0" : db.setting("point_value"))).toPlainString();
        JsonObject red = db.add("redeems", "redeem_id", row("user_id", r.viewer, "redeem_points", String.valueOf(total), "redeem_amount", amount,
                "payment_mode", r.s("payment_mode"), "payment_detail", r.s("payment_detail"), "redeem_status", "pending", "request_date", Store.now("yyyy-MM-dd")));
        for (JsonObject p : db.rows("points", p -> s(p, "user_id").equals(r.viewer) && s(p, "redeem_id").isEmpty())) {
            p.addProperty("redeem_id", s(red, "redeem_id"));
        }
        done(out, "1", "Redeem request sent");
    }

    private void verification(ApiServer.Req r, JsonObject out) {
        JsonObject u = db.find("users", "user_id", r.viewer);
        JsonObject req = row("full_name", r.s("full_name"), "user_message", r.s("user_message"), "document",
                r.files.containsKey("document") ? save(r, "document", "") : "", "date", Store.now("yyyy-MM-dd"));
        u.add("verification", req);
        u.addProperty("verification_status", db.setting("auto_verify").equals("true") ? "1" : "0");
        done(out, "1", "Verification request sent");
    }

    private void followList(String m, ApiServer.Req r, JsonObject out) {
        String of = r.s("other_user_id").isEmpty() ? r.viewer : r.s("other_user_id");
        boolean following = m.equals("user_following_list");
        if (db.find("users", "user_id", of) == null) {
            done(out, "0", "User not found");
            return;
        }
        List<JsonObject> rows = db.rows("follows", f -> s(f, following ? "follower_id" : "user_id").equals(of));
        Collections.reverse(rows); // newest first
        JsonArray list = new JsonArray();
        for (JsonObject f : page(r, rows)) {
            JsonObject u = db.find("users", "user_id", s(f, following ? "user_id" : "follower_id"));
            if (u != null) list.add(userRow(u, r));
        }
        out.add("user_list", list);
    }

    private void searchUser(ApiServer.Req r, JsonObject out) {
        String q = r.s("search_text").trim().toLowerCase();
        JsonArray list = new JsonArray();
        if (!q.isEmpty()) {
            for (JsonObject u : page(r, db.rows("users", u -> s(u, "user_name").toLowerCase().contains(q)))) list.add(userRow(u, r));
        }
        out.add("user_list", list);
    }

    private void profileUpdate(ApiServer.Req r, JsonObject out) {
        JsonObject u = db.find("users", "user_id", r.viewer);
        String email = r.s("user_email").trim();
        JsonObject other = byEmail(email);
        if (other != null && other != u) {
            done(out, "0", "Email already used by another account");
            return;
        }
        if (!r.s("user_name").trim().isEmpty()) u.addProperty("user_name", r.s("user_name").trim());
        if (!email.isEmpty()) u.addProperty("user_email", email);
        for (String k : new String[]{"user_phone", "user_youtube_url", "user_instagram_url"}) if (r.f.containsKey(k)) u.addProperty(k, r.s(k));
        if (r.s("remove_image").equals("true")) u.addProperty("user_image", "");
        if (r.files.containsKey("user_image") && r.files.get("user_image").bytes.length > 0) u.addProperty("user_image", save(r, "user_image", ""));
        merge(out, user(u, r, true));
        done(out, "1", "Profile updated");
    }
}

package app.feed.response;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope every reply carries. message and msg hold the same text; the other
 * getters are the callers' other spellings of these keys.
 */
public class ApiResponse {

    /**
     * status and success stay strings and are compared as text. Each of the four fields is null
     * when its key is absent.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    @SerializedName("msg")
    private String msg;

    public String getStatus() { return status; }

    public String getSuccess() { return success; }
    public String getResultCode() { return success; }

    public String getMessage() { return message; }
    /**
     * Returns message whatever the outcome, not only on failure.
     */
    public String getErrorMessage() { return message; }

    public String getMsg() { return msg; }
    /**
     * Reads msg, not message.
     */
    public String getResultMessage() { return msg; }
}

package app.feed.response;

/** A reply that is only the envelope. */
public class ActionResponse extends ApiResponse {
}

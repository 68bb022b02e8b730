package app.feed.listener;

/**
 * One callback covers every share target; the implementer switches on the string.
 */
public interface ShareHandler {

    /** target: "whatsapp", "facebook", "instagram" or "twitter". */
    void share(String target);
}

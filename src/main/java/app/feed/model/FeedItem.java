package app.feed.model;

import app.feed.item.StatusItem;

/** A row of the related-statuses feed; FeedAdapter reads its id and type and loads the rest. */
public class FeedItem extends StatusItem {
}

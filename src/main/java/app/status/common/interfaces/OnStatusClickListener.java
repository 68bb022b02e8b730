package app.status.common.interfaces;

/**
 * A tap on a status (or slider/category) row, with the values the host needs to open it; slider
 * and category rows pass their category name and image where a status passes its URLs.
 */
public interface OnStatusClickListener {

    /**
     * Arguments are positional strings; keep this order when adding another row kind.
     */
    void onClick(int page, int position, String videoUrl, String imageUrl, String type,
                 String id, String categoryId);
}

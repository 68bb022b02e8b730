package app.status.common.interfaces;

/** A tap on a status (or slider/category) row, with the values the host needs to open it. */
public interface OnStatusClickListener {

    void onClick(int page, int position, String subCategoryId, String categoryId, String type,
                 String id, String planId);
}

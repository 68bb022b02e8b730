/*
 * Triggers paging for a RecyclerView with a LinearLayoutManager. Each scroll compares the last
 * visible position with the item count and calls onLoadMore once the end comes within the
 * threshold. It then waits until the count grows before it asks again. If the count shrinks,
 * paging restarts.
 */
package com.evvetro.status_app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessLinearScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 1;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPageIndex = 1;
    private LinearLayoutManager layoutManager;

    public abstract void onLoadMore(int page, int totalItemsCount);

    public EndlessLinearScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // A smaller count means the list was replaced. currentPage goes back to 1, so the next
        // request asks for page 2.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        // The count growing past the last recorded total ends the pending load.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 10 items and the last visible position 9, 10 <= 9 + 1 holds, so page 1 is requested
        // first because currentPage starts at 0.
        if (!loading && (totalItemCount <= (lastVisibleItemPosition + visibleThreshold))) {
            onLoadMore(++currentPage, totalItemCount);
            loading = true;
        }
    }
}

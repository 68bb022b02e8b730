/*
 * Works like the linear version but for a StaggeredGridLayoutManager. It asks the layout manager
 * for each span's last visible position and uses the greatest of them. It then calls onLoadMore
 * with the next page number when that position comes within one item of the end. Loading stays
 * blocked until the item count grows, and a shrinking count resets the page.
 */
package com.evvetro.status_app.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessStaggeredScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 1;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPageIndex = 1;
    private StaggeredGridLayoutManager layoutManager;

    public abstract void onLoadMore(int page, int totalItemsCount);

    public EndlessStaggeredScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // One entry is returned per span.
        int[] lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null);
        int totalItemCount = layoutManager.getItemCount();
        // the last visible position of the whole grid is the greatest over the spans
        int lastVisible = lastVisibleItemPositions[0];
        // With span positions [7, 9], lastVisible becomes 9.
        for (int position : lastVisibleItemPositions) {
            lastVisible = Math.max(lastVisible, position);
        }

        if (totalItemCount < this.previousTotal) {
            this.currentPage = this.startingPageIndex;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // With 10 items and lastVisible 9, the check passes and onLoadMore gets ++currentPage with
        // 10.
        if (!loading && (totalItemCount <= (lastVisible + visibleThreshold))) {
            onLoadMore(++currentPage, totalItemCount);
            loading = true;
        }
    }
}

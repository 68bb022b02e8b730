/*
 * Makes a RecyclerView page like a pager. A PagerSnapHelper attached with the view settles each
 * fling on one item. When scrolling stops, the snapped item's position is reported to
 * pageChangeListener along with whether it is the last item. The scroll and layout overrides only
 * delegate to LinearLayoutManager.
 */
package com.evvetro.status_app.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    // GLOBAL VARIABLES //


    private RecyclerView recyclerView;
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener;
    private PagerSnapHelper snapHelper;
    private OnViewPagerListener pageChangeListener;

    // GLOBAL VARIABLES //

    protected ViewPagerLayoutManager() {
        // The one-argument LinearLayoutManager constructor gives a vertical layout that is not
        // reversed. The constructor is protected, so only subclasses or classes in this package
        // can create one.
        super(null);
        snapHelper = new PagerSnapHelper();
        // nothing to do as pages attach or detach; the listener only has to be there
        childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        };
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView, so it is attached here rather than in the
        // constructor.
        snapHelper.attachToRecyclerView(view);
        recyclerView = view;
        // The view is kept so the listener stays registered on it.
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: // view is idle
                // Finds the item the snap helper centres on. A null result, such as on an empty
                // list, means nothing is reported.
                View view = snapHelper.findSnapView(this);
                if (view == null) {
                    return; // ignore
                }
                int position = getPosition(view);
                if (pageChangeListener != null) {
                    // A report is made only when one child is laid out, meaning the page has fully
                    // settled. With 5 items, settling on position 4 calls onPageSelected(4, true).
                    if (getChildCount() == 1) {
                        pageChangeListener.onPageSelected(position, position == getItemCount() - 1);
                    }
                }
                break;
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}

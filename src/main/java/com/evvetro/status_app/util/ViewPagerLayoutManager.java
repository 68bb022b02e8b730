package com.evvetro.status_app.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j_2;

import f.h.a.d.g_2;

public class ViewPagerLayoutManager extends LinearLayoutManager {

    // GLOBAL VARIABLES //


    private RecyclerView recyclerView;
    private RecyclerView.r scrollListener;
    private j_2 snapHelper;
    private g_2 pageChangeListener;

    // GLOBAL VARIABLES //

    protected ViewPagerLayoutManager() {
        super(null);
    }

    @Override
    public void G0(RecyclerView view) {
        super.G0(view);
        snapHelper.b(view);
        recyclerView = view;
        recyclerView.j(scrollListener);
    }

    @Override
    public void X0(RecyclerView.w recycler, RecyclerView.b0 state) {
        super.X0(recycler, state);
    }

    @Override
    public void e1(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: // view is idle
                View view = snapHelper.f(this);
                if (view == null) {
                    return; // ignore
                }
                int position = h0(view);
                if (pageChangeListener != null) {
                    if (J() == LinearLayoutManager.VERTICAL) {
                        pageChangeListener.a(position, position == Y() - 1);
                    }
                }
                break;
        }
    }

    @Override
    public int w1(int dx, RecyclerView.w recycler, RecyclerView.b0 state) {
        return super.w1(dx, recycler, state);
    }

    @Override
    public int y1(int dy, RecyclerView.w recycler, RecyclerView.b0 state) {
        return super.y1(dy, recycler, state);
    }
}

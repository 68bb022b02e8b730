/*
 * Callback a pager calls on each selected page, saying whether it is the last one.
 */
package com.evvetro.status_app.util;

public interface OnViewPagerListener {
    void onPageSelected(int position, boolean isLastItem);
}

package com.lorrorio;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a list laid out by a LinearLayoutManager. When the last visible row comes
 * within a few rows of the end, onLoadMore is called once; it is called again only after the list
 * has grown, or after resetState.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold = 5;
    private LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // A shorter list than before means it was replaced, so paging starts over.
        if (totalItemCount < previousTotalItemCount) {
            resetState();
        }
        // The list grew, so the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    /**
     * Forgets the pages loaded so far, for a list that is loaded again from its start.
     */
    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }
}

package com.ixdavel.ife.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a list of items (view type 1, created by subclasses), followed by a footer
 * row (view type 2) with a spinner while a LoadMoreListener is set. Binding a row within
 * loadMoreThreshold rows of the end asks the listener for more, once per setItems.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface LoadMoreListener {
        void loadMore();
    }

    protected final Activity activity;
    public final List<T> items = new ArrayList<>();
    /**
     * Read by setItems, so it must be set before the items it applies to.
     */
    public LoadMoreListener loadMoreListener;
    public int loadMoreThreshold;
    protected boolean hasFooter;
    private boolean loadMoreRequested;

    public BaseRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        hasFooter = loadMoreListener != null;
        loadMoreRequested = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 1 : 2;
    }

    /**
     * Creates the footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        progressBar.setIndeterminate(true);
        progressBar.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(progressBar) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (loadMoreListener != null && !loadMoreRequested && position >= items.size() - loadMoreThreshold) {
            loadMoreRequested = true;
            loadMoreListener.loadMore();
        }
    }
}

package mdq.com.msurvey.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its LoadMoreListener for the next page once, when the user scrolls down
 * to the last row while auto-load is on. notifyMoreFinish ends that load.
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private LoadMoreListener loadMoreListener;
    private boolean autoLoadMore = true;
    private boolean loadingMore = false;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && autoLoadMore && !loadingMore && loadMoreListener != null
                && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Ends the running load; auto-load stays on only while there is more to load.
     */
    public void notifyMoreFinish(boolean hasMore) {
        setAutoLoadMoreEnable(hasMore);
        loadingMore = false;
    }

    public void switchLayoutManager(LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}

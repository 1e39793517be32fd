/*
 * Tracks page numbers for paged loading. Each scroll event that shows the last item asks for the
 * page after the last item count seen. While the count has not grown, it asks for the same page
 * again. Subclasses do the loading in onLoadMore.
 */
package lib.music.app.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Calls onLoadMore whenever a scroll shows the end of a non-empty list.
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    /**
     * page starts at 1, the page loaded before any scroll.
     */
    private int page = 1, lastTotal = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total > 0 && layoutManager.findLastVisibleItemPosition() == total - 1) {
            // Example: page 1 gives 5 items, and a scroll to the end makes page 2 and calls
            // onLoadMore(2, 5). Another scroll before page 2 arrives calls onLoadMore(2, 5) again,
            // so repeats reach the subclass.
            if (total > lastTotal) {
                lastTotal = total;
                page++;
            }
            onLoadMore(page, total);
        }
    }
}

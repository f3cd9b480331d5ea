// Stands in for RecyclerView v7's LinearLayoutManager: the direction a RecyclerView lines its items up in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;
    boolean reverse;
    RecyclerView recycler;

    public LinearLayoutManager(Context context) {
    }

    /** setOrientation */
    public void a(int orientation) {
        this.orientation = orientation;
        if (recycler != null) {
            recycler.bind();
        }
    }

    /** setReverseLayout */
    public void a(boolean reverse) {
        this.reverse = reverse;
        if (recycler != null) {
            recycler.bind();
        }
    }

    /** findFirstVisibleItemPosition */
    public int h() {
        return recycler == null ? -1 : recycler.firstVisible();
    }
}

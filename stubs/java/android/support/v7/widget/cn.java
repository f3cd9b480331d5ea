// Stands in for RecyclerView v7's OnScrollListener (obfuscated name).
package android.support.v7.widget;

public abstract class cn {
    /** onScrollStateChanged */
    public void a(RecyclerView recyclerView, int newState) {
    }

    /** onScrolled */
    public void a(RecyclerView recyclerView, int dx, int dy) {
    }
}

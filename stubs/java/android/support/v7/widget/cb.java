// Stands in for RecyclerView v7's Adapter (obfuscated name): makes and binds the item views of a RecyclerView.
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class cb<VH extends cy> {
    RecyclerView recycler;

    /** onCreateViewHolder */
    public abstract VH a(ViewGroup parent, int viewType);

    /** onBindViewHolder */
    public abstract void a(VH holder, int position);

    /** getItemCount */
    public abstract int a();

    /** notifyDataSetChanged */
    public void c() {
        if (recycler != null) {
            recycler.dataChanged(this);
        }
    }
}

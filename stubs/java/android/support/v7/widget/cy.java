// Stands in for RecyclerView v7's ViewHolder (obfuscated name): holds one item's view.
package android.support.v7.widget;

import android.view.View;

public abstract class cy {
    public final View itemView;

    public cy(View itemView) {
        this.itemView = itemView;
    }
}

// Stands in for the support library's SwipeRefreshLayout under its obfuscated name.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

public class bl extends SwipeRefreshLayout {
    public bl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

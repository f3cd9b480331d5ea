// Stands in for the support library's MenuItemCompat: the framework MenuItem holds its action view.
package android.support.v4.view;

import android.view.MenuItem;

public class MenuItemCompat {

    public static android.view.View getActionView(MenuItem item) {
        return item.getActionView();
    }
}

// Stands in for the support library's SlidingPaneLayout.SimplePanelSlideListener (obfuscated name).
package android.support.v4.widget;

import android.view.View;

public class bg {
    /** onPanelOpened */
    public void a(View panel) {
    }

    /** onPanelClosed */
    public void b(View panel) {
    }
}

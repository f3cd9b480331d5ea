package com.alnolia.magreader.ui.details;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.model.MainMenuItem;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.account.AccountTest;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user's steps in the shop screens, for the shop job tests. */
public final class Shop {

    private Shop() {
    }

    /** Launches the app as Android does, in a new process, and returns the main screen. */
    public static MainActivity start() throws Exception {
        Host.newProcess();
        Host.launch();
        return (MainActivity) Host.next();
    }

    /** Taps a drawer entry: the row that shows it. */
    public static void drawer(MainActivity main, MainMenuItem item) throws Exception {
        ListView list = main.findViewById(R.id.list_menu);
        int position = list.getHeaderViewsCount();
        while (list.getAdapter().getItem(position) != item) {
            position++;
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Host.settle();
    }

    /** Signs in with the shipped account through My Magazines and the login dialog (ends on My Magazines). */
    public static void signIn(MainActivity main) throws Exception {
        AccountTest.signIn(main, "reader@example.org", "readerpass1");
    }

    public static void click(View view) throws Exception {
        view.performClick();
        Host.settle();
    }

    /** A finger's tap on the middle of the view, scrolled into sight first. */
    public static void tap(View view) throws Exception {
        drag(view, 0, 0);
    }

    /** A finger put down on the middle of the view, moved by dx, dy in ten steps and lifted; given to its window. */
    public static void drag(View view, float dx, float dy) throws Exception {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Host.settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= (dx == 0 && dy == 0 ? 0 : 10); step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        Host.settle();
    }

    /** The view of the screen (fragment) that shows. */
    public static View view(MainActivity main) {
        return ((MasterFragment) main.f().a(main.getCurrentRequest().getTag())).fragmentView;
    }

    /** The toolbar's title and count. */
    public static List<String> toolbar(MainActivity main) {
        return List.of(((TextView) main.findViewById(R.id.toolbar_title)).getText().toString(),
                ((TextView) main.findViewById(R.id.toolbar_num_items)).getText().toString());
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The covers showing under root (their image loaded), by issue SKU, in layout order. */
    public static Map<String, MagazineFrame> covers(View root) {
        Map<String, MagazineFrame> covers = new LinkedHashMap<>();
        for (MagazineFrame frame : views(root, MagazineFrame.class)) {
            if (frame.isImageLoaded()) {
                covers.put(ReflectionHelpers.<Magazine>getField(frame, "magazine").getMagazineIssueSKU(), frame);
            }
        }
        return covers;
    }
}

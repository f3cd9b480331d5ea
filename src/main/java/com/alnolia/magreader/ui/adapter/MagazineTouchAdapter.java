/*
 * Turns touch events on magazine frames into open and long-press actions for a
 * MagazineActionListener. onTouch finds the touched frame, which is either the view itself or the
 * frame held by a list child's IssueViewHolder tag. It records the down point and opens the
 * magazine on a quick release without movement. Each event is then fed to an optional
 * GestureDetector whose LongPressListener reads touchedView and moved, which onTouch sets before
 * feeding the event. The item methods report an empty list, so subclasses supply the items.
 */
package com.alnolia.magreader.ui.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.MagazinesShelf;
import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.List;

/**
 * Base adapter that handles the touches on magazine frames: a tap opens the magazine and a
 * long press is reported to the listener.
 */
public class MagazineTouchAdapter extends BaseAdapter implements View.OnTouchListener {
  protected List<Magazine> magazines;
  protected MagazineActionListener host;
  private GestureDetector gestureDetector;

  /**
   * Package-private so LongPressListener can read them. moved resets on every down event and stays
   * set until the next one.
   */
  View touchedView;
  boolean moved;
  private final MotionEvent.PointerCoords downCoords = new MotionEvent.PointerCoords();
  private long lastEventTime;

  /**
   * Scratch buffers shared by all instances and reused on every hit test.
   */
  private static final Rect tmpRect = new Rect();
  private static final int[] location = new int[2];

  public MagazineTouchAdapter(List<Magazine> mags, MagazineActionListener listener, boolean enableDrawers) {
    magazines = mags;
    host = listener;
    if (enableDrawers) {
      // A detector exists only when drawers are enabled and the host is one of these two types;
      // otherwise long presses are never detected.
      if (host instanceof android.support.v4.app.m) {
        gestureDetector = new GestureDetector(((android.support.v4.app.m) host).l(), new LongPressListener(this));
      } else if (host instanceof MagazinesShelf) {
        gestureDetector = new GestureDetector(((MagazinesShelf) host).getContext(), new LongPressListener(this));
      }
    }
  }

  public void setMagazines(List<Magazine> mags) {
    this.magazines = mags;
  }

  public List<Magazine> getMagazines() {
    return magazines;
  }

  private static boolean isTouchInside(MotionEvent event, View view) {
    // Compares in screen coordinates: the view's on-screen box against the event's raw point.
    view.getLocationOnScreen(location);
    int left = location[0];
    int right = left + view.getWidth();
    int top = location[1];
    int bottom = top + view.getHeight();

    tmpRect.set(left, top, right, bottom);
    return tmpRect.contains((int) event.getRawX(), (int) event.getRawY());
  }

  private View findTouchedChild(MotionEvent event, AlnoliaHVListView list) {
    // The first child whose box holds the point is returned.
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);

      if (isTouchInside(event, child)) {
        return child;
      }
    }

    return null;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean consumed = false;
    View view = null;

    if (v instanceof MagazineFrame) {
      view = v;
    } else if (v instanceof AlnoliaHVListView) {
      View child = findTouchedChild(event, (AlnoliaHVListView) v);

      if (child != null) {
        Object tag = child.getTag();

        if (tag instanceof IssueViewHolder) {
          view = ((IssueViewHolder) tag).frame;
        }
      }
    }

    if (view != null) {
      final int action = event.getActionMasked();
      final boolean released = action == MotionEvent.ACTION_UP;
      final boolean pressed = action == MotionEvent.ACTION_DOWN;

      // The same event may be delivered more than once; handle it only once
      if (event.getEventTime() != lastEventTime) {
        lastEventTime = event.getEventTime();
      } else {
        return false;
      }

      if (released || pressed) {
        if (pressed) {
          moved = false;
          downCoords.x = event.getRawX();
          downCoords.y = event.getRawY();
        } else if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
          trackMovement(event);

          if (!moved) {
            if (((MagazineFrame) view).isImageLoaded()) {
              openMagazine(view);
            }
          }
        }
        // Down and up events count as consumed even when nothing opens.
        consumed = true;
      }

      // Runs for every event, so a drag past the threshold before release marks the touch as
      // moved.
      trackMovement(event);
      touchedView = view;

      if (gestureDetector != null) {
        consumed |= gestureDetector.onTouchEvent(event);
      }
    }

    return consumed;
  }

  /** Marks the touch as moved once it left 2% of the screen diagonal or was cancelled. */
  void trackMovement(MotionEvent event) {
    if (!moved) {
      Point screenSize = CommonUtils.getScreenSize();
      float dragDistance = (float) Math.sqrt(Math.pow(event.getRawX() - downCoords.x, 2) + Math.pow(event.getRawY() - downCoords.y, 2));
      // The threshold is 2% of the screen diagonal; for a 1080 x 1920 screen the diagonal is about
      // 2202.9 px, giving about 44 px.
      double maxDistance = (float) Math.sqrt(Math.pow(screenSize.x, 2) + Math.pow(screenSize.y, 2)) * 0.02;

      if (dragDistance > maxDistance) {
        moved = true;
      }

      if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
        moved = true;
      }
    }
  }

  public void openMagazine(View view) {


    // The tag is cast to an Integer index into magazines, so a tag of another type throws. An
    // index at or past the list size is ignored.
    if (host != null && view.getTag() != null) {

      int index = (Integer)view.getTag();
      if (index < magazines.size()) {
        Magazine magazine = magazines.get(index);

        if (view instanceof MagazineFrame) {
          if (magazine != null) {
            host.onMagazineOpened(magazine, (MagazineFrame)view);
          }
        }
      }
    }
  }

  public void onMagazineLongPress(View view) {
    if (host != null && view.getTag() != null) {

      int index = (Integer) view.getTag();
      if (index < magazines.size()) {
        Magazine magazine = magazines.get(index);

        if (magazine != null) {
          Vibrator vibrator = null;
          if (host instanceof android.support.v4.app.m) {
            vibrator = (Vibrator) ((android.support.v4.app.m) host).l().getSystemService(Context.VIBRATOR_SERVICE);
          } else if (host instanceof MagazinesShelf) {
            vibrator = (Vibrator) ((MagazinesShelf) host).getContext().getSystemService(Context.VIBRATOR_SERVICE);
          }

          if (vibrator != null) {
            // Vibrates for 50 ms when a vibrator was found; the press is still reported without
            // one.
            vibrator.vibrate(50);
          }

          if (view instanceof MagazineFrame) {
            // The long press is reported through onMagazineClosed, and only for MagazineFrame
            // views.
            host.onMagazineClosed(magazine, (MagazineFrame) view);
          }
        }
      }
    }
  }

  @Override
  public int getCount() {
    // Reports no items; subclasses override the item methods.
    return 0;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    return null;
  }
}

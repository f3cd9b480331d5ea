package com.alnolia.magreader.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.List;

/**
 * The horizontal strip of one magazine's issues in a library group row. Each item is a wrapper
 * tagged with an IssueViewHolder; touches arrive through the strip's OnTouchListener.
 */
public class LibraryIssueAdapter extends MagazineTouchAdapter {
  private final float visibleCount;

  /**
   * visibleCount is the number of covers that fit the screen width, e.g. 3.5.
   */
  public LibraryIssueAdapter(List<Magazine> mags, MagazineActionListener listener, boolean enableDrawers, float visibleCount) {
    super(mags, listener, enableDrawers);
    this.visibleCount = visibleCount;
  }

  @Override
  public int getCount() {
    return magazines != null ? magazines.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return magazines.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    IssueViewHolder holder;
    if (convertView == null) {
      // The size is fixed here, because the strip measures item 0 unconstrained for its height.
      int width = (int) (CommonUtils.getScreenSize().x / visibleCount);
      holder = new IssueViewHolder();
      holder.frame = new MagazineFrame(parent.getContext());
      holder.frame.init();
      holder.frame.setFrameSize(width, (int) (width / CommonUtils.getCoverScale()), false);
      convertView = new FrameLayout(parent.getContext());
      ((FrameLayout) convertView).addView(holder.frame);
      convertView.setTag(holder);
    } else {
      holder = (IssueViewHolder) convertView.getTag();
    }
    holder.frame.setRelativeIndex(position);
    holder.frame.bind(magazines.get(position));
    return convertView;
  }
}

package com.alnolia.magreader.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.components.ListState;
import com.alnolia.magreader.ui.list.MagazineActionListener;

import java.util.List;

/**
 * Uniform grid: every row is a container row of columnCount frames.
 */
public class ContainerRowAdapter extends BaseMagazineAdapter {

  public ContainerRowAdapter(Context context, List<Magazine> magazines, MagazineActionListener listener) {
    super(context, magazines, listener, false);
  }

  @Override
  protected void buildRow(LinearLayout row, int code, int startIndex) {
    RowHolder holder = new RowHolder();
    holder.setPosition(code);
    row.setTag(holder);

    for (int column = 0; column < columnCount; column++) {
      MagazineFrame frame = createFrame(startIndex + column, null, false);
      holder.getFrames().add(frame);
      row.addView(frame);
    }
  }

  @Override
  protected void bindRowView(View row, int code, int startIndex) {
    for (MagazineFrame frame : ((RowHolder) row.getTag()).getFrames()) {
      bindFrame(frame, null, startIndex++);
    }
  }

  /**
   * Rows are always rebuilt from the first magazine; the last row may have empty slots.
   */
  @Override
  public void layoutRows(int sectionId, int sectionKey, List<ListState> rows) {
    boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    columnCount = context.getResources().getInteger(isLandscape ? R.integer.default_num_columns_landscape : R.integer.default_num_columns_portrait);
    this.sectionId = sectionId;
    this.sectionKey = sectionKey;

    rows.clear();
    for (int count = 0; count < magazines.size(); count += columnCount) {
      ListState state = new ListState();
      state.count = count;
      state.lastVisible = columnCount;
      state.firstVisible = RowType.CONTAINER.getCode();
      rows.add(state);
    }
    this.rows = rows;
  }
}

package com.alnolia.magreader.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.components.ListState;
import com.alnolia.magreader.ui.list.MagazineActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MagazineColumnAdapter.
 * Extends {@link BaseMagazineAdapter} and provides the views for each row in the list, built in
 * {@link MagazineColumnAdapter#buildRow(LinearLayout, int, int)} and bound in
 * {@link MagazineColumnAdapter#bindRowView(View, int, int)}.
 */
public class MagazineColumnAdapter extends BaseMagazineAdapter {

  /** The index of the first magazine of each laid out row. */
  private final List<Integer> rowStarts = new ArrayList<Integer>();

  /**
   * Instantiates a new magazine column adapter.
   *
   * @param context the context
   * @param mags the mags
   * @param listener the listener notified about actions on the magazines
   * @param enableDrawers passed on to {@link BaseMagazineAdapter}
   */
  public MagazineColumnAdapter(Context context, List<Magazine> mags, MagazineActionListener listener, boolean enableDrawers) {
    super(context, mags, listener, enableDrawers);
  }

  /**
   * Sets whether all magazines can be marked for deletion and clears their deletion state.
   *
   * @param b whether the magazines can be marked for deletion
   */
  public void setAllMarkableForDeletion(boolean b) {
    for (Magazine m : magazines) {
      m.setMarkableForDeletion(b);
      m.setDeletionState(false);
    }
  }

  /**
   * Count items before row.
   *
   * @param rowIndex
   *          - The index of the row.
   * @return the index of the first magazine in the row, or 0 for an unknown row.
   */
  @Override
  public int countItemsBefore(int rowIndex) {
    // Rows not laid out yet start at 0.
    return (rowIndex < rowStarts.size()) ? rowStarts.get(rowIndex) : 0;
  }

  @Override
  protected void buildRow(LinearLayout row, int rowIndex, int startPos) {
    RowHolder holder = new RowHolder();
    holder.setPosition(rowIndex);
    row.setTag(holder);

    // Only CONTAINER rows get frames; other row types stay empty.
    if(RowType.fromCode(rowIndex).equals(RowType.CONTAINER)) {
      if (rowIndex == 0) {
        for (int column = 0; column < columnCount; ++column) {
          MagazineFrame frame = createFrame(startPos + column, null, false);
          holder.getFrames().add(frame);
          row.addView(frame);
        }
      } else {
        // Frames are split around the one created with true: for row 2 with 5 columns, appendRows
        // gets 1 before it and 2 after it.
        int startAt = appendRows(row, null, startPos, rowIndex - 1);

        MagazineFrame frame = createFrame(startAt, null, true);
        holder.getFrames().add(frame);
        row.addView(frame);

        appendRows(row, null, startAt + 1, columnCount - rowIndex - 1);
      }
    }
  }

  @Override
  protected void bindRowView(View row, int rowIndex, int startPos) {
    RowHolder holder = (RowHolder)row.getTag();

    if(RowType.fromCode(rowIndex) == RowType.CONTAINER) {
      for (MagazineFrame frame : holder.getFrames()) {
        // Frames take consecutive magazine indices from startPos, in the order buildRow added
        // them.
        bindFrame(frame, null, startPos);
        ++startPos;
      }
    }
  }

  /**
   * Splits the magazines into rows, keeping the rows already laid out for the same section.
   *
   * {@inheritDoc}
   */
  @Override
  public void layoutRows(int sectionId, int sectionKey, List<ListState> rows) {
    int pos;

    // For the same section the last row, which may be partial, is dropped and rebuilt; rows and
    // rowStarts always shrink together.
    if(sectionId == this.sectionId && sectionKey == this.sectionKey) {
      if(rows.size() > 0) {
        rows.remove(rows.size() - 1);
        rowStarts.remove(rowStarts.size() - 1);
      }

      // Find the first row that no longer fits the magazines
      int row = 0;
      pos = 0;
      // Adds row widths until a row ends past the magazine count; rows after that one are
      // discarded below.
      while (row < rows.size()) {
        pos += getRowColumns(row);

        if(pos > magazines.size()) {
          break;
        }
        row++;
      }

      if(pos > magazines.size()) {
        pos -= getRowColumns(row);
        while (rows.size() > row) {
          rows.remove(rows.size() - 1);
          rowStarts.remove(rowStarts.size() - 1);
        }
      }
    } else {
      rows.clear();
      rowStarts.clear();
      pos = 0;
    }

    // Re-read on every layout, so a rotation picks up the other column count.
    boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

    if(isLandscape){
        columnCount = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_columns_landscape);
    }else{
        columnCount = MagReaderApplication.getAppContext().getResources().getInteger(R.integer.default_num_columns_portrait);
    }

    // Save parameters
    this.sectionId = sectionId;
    this.sectionKey = sectionKey;

    boolean dirty = true;
    boolean scroll = true;

    // Continues the alternating pattern from the last kept row.
    if(rows.size() > 0) {
      ListState state = rows.get(rows.size() - 1);

      dirty = state.dirty;
      scroll = state.scrolling;
    }

    while(pos < magazines.size()) {
      ListState state = new ListState();

      state.count = pos;
      // Dirty rows take columnCount * 2 - 3 magazines and clean rows columnCount: with 4 columns,
      // 5 and then 4.
      int last = state.count + ((dirty) ? (columnCount * 2 - 4 + 1) : columnCount);
      int itemsInRow = Math.min(magazines.size(), last) - state.count;

      state.firstVisible = (dirty) ? ((scroll) ? 1 : columnCount - 1) : 0;
      state.lastVisible = itemsInRow;

      // dirty flips on every row and scroll on every second row, so dirty rows alternate between
      // scrolling and not. The flags stored on a row are the ones the next row starts from.
      dirty = !dirty;
      scroll = (dirty) ? !scroll : scroll;
      state.dirty = dirty;
      state.scrolling = scroll;
      pos += itemsInRow;

      rows.add(state);
      // The starting index is kept in step with rows for countItemsBefore.
      rowStarts.add(pos - itemsInRow);
    }

    // The caller's list is kept, not copied.
    this.rows = rows;
  }
}

package com.alnolia.magreader.ui.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.ui.list.MagazineActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Groups the magazines by their {@link Magazine#getMagazineId()} and shows one row per group,
 * each row holding a horizontally scrollable list of the group's issues.
 */
public class MagazineGroupAdapter extends BaseAdapter
    implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  /**
   * The groups of issues held by this {@link MagazineGroupAdapter}, one list per magazine id.
   */
  private ArrayList<ArrayList<Magazine>> groups = new ArrayList<ArrayList<Magazine>>();

  /**
   * Holds the groups of issues by their magazine id.
   *
   * <p>
   *   The {@link Magazine#getMagazineId()} of the issues is used as {@code Key}.
   * </p>
   */
  private HashMap<Long, ArrayList<Magazine>> groupsById = new HashMap<Long, ArrayList<Magazine>>();

  /**
   * Whether the adapter is in deletion mode; while it is, tapping a title does not open the group.
   */
  private boolean inDeletionMode;

  /**
   * Number of issues visible in a row, depending on the orientation.
   */
  private float visibleCount = MagReaderApplication.getAppContext().getResources().getConfiguration().orientation
      == Configuration.ORIENTATION_LANDSCAPE ? 5.5f : 3.5f;

  /**
   * Whether the adapter is used in shelf mode.
   */
  private boolean isShelfMode;

  /** The activity where these magazines are presented in. */
  private MasterFragmentActivity host;

  /** The magazine action listener handed to the issue rows. */
  private MagazineActionListener shelf;

  /**
   * Instantiates a new magazine group adapter.
   *
   * @param all_magazines the all_magazines
   * @param actionListener the action listener
   * @param is_shelf_mode the is_shelf_mode
   */
  public MagazineGroupAdapter(List<Magazine> all_magazines, MagazineActionListener actionListener, boolean is_shelf_mode, MasterFragmentActivity h) {
    host = h;
    isShelfMode = is_shelf_mode;

    setMagazines(all_magazines);
    shelf = actionListener;
  }

  /**
   * This method separates the {@link Magazine} issues inside {@link #groups} by their
   * {@link Magazine#getMagazineId()} so there will be separate rows for each type of
   * {@link Magazine}.
   *
   * @param all_magazines
   *          - The list of magazine to display in the screen.
   */
  public void setMagazines(List<Magazine> all_magazines) {
    // Both collections are cleared together so they always hold the same list objects; a second
    // call replaces every group rather than merging.
    groupsById.clear();
    groups.clear();
    // Issues with the same magazine id are collected in one group.
    for (Magazine m : all_magazines) {
      long magId = m.getMagazineId();
      if (groupsById.containsKey(magId)) {
        groupsById.get(magId).add(m);
      } else {
        ArrayList<Magazine> group = new ArrayList<Magazine>();
        group.add(m);
        groupsById.put(magId, group);
        // The same list goes into both collections, so later issues added through groupsById also
        // show up in groups. Rows follow the order in which each id is first met: ids 7, 3, 7 give
        // rows [7, 7] and [3].
        groups.add(group);
      }
    }
  }

  /**
   * Returns the row of the group for the id, or -1 if there is none. Lists are compared by
   * reference because both collections share the same instances.
   */
  public int indexOfGroup(long magazineId) {
    ArrayList<Magazine> magazine = groupsById.get(magazineId);
    int groupsCount = groups.size();
    for (int i = 0; i < groupsCount; ++i) {
      if (groups.get(i) == magazine) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sets the host.
   *
   * @param h the new host
   */
  public void setHost(MasterFragmentActivity h) {
    host = h;
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  @Override
  public int getCount() {
    return groups.size();
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  @Override
  public Object getItem(int position) {
    return groups.get(position);
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  @Override
  public long getItemId(int position) {
    ArrayList<Magazine> magazines = (ArrayList<Magazine>)getItem(position);
    // A group is only created together with its first issue, so get(0) always exists.
    return magazines.get(0).getMagazineId();
  }

  /* (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    GroupViewHolder h;
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.item_multi_magazines, parent, false);
      h = new GroupViewHolder();
      h.titleView = (AlnoliaTextView)convertView.findViewById(R.id.library_magazine_title);
      h.issuesList = (AlnoliaHVListView)convertView.findViewById(R.id.library_magazine_issues);
      h.issuesList.setScrollEnabled(true);
      convertView.setTag(h);
      // A newly inflated row gets its own LibraryIssueAdapter; recycled rows reuse it below.
      h.magazines = (ArrayList<Magazine>)getItem(position);
      LibraryIssueAdapter a = new LibraryIssueAdapter(h.magazines, shelf, true, visibleCount);
      h.rowAdapter = a;
      h.issuesList.setListAdapter(a);
      h.issuesList.setOnTouchListener(a);
      h.titleView.setOnClickListener(this);
    } else {
      h = (GroupViewHolder)convertView.getTag();

      h.magazines = (ArrayList<Magazine>)getItem(position);

      // Reference check: the list is swapped only when the recycled row showed another group;
      // otherwise the children are just laid out again.
      if (h.magazines != h.rowAdapter.getMagazines()) {
        h.rowAdapter.setMagazines(h.magazines);
        h.rowAdapter.notifyDataSetChanged();
        h.issuesList.resetLayout();
      } else {

        h.issuesList.relayoutChildren();
      }
    }

    h = (GroupViewHolder)convertView.getTag();

    String mag_title = h.magazines.get(0).getTitle();

    // Show the number of issues when they don't all fit in the row
    if (h.magazines.size() > Math.floor(visibleCount)){
      mag_title += String.format(" (%d)", h.magazines.size());
    }

    h.titleView.setText(mag_title);
    // Rewritten on every bind because recycled views change position; onClick uses it to find the
    // group.
    h.titleView.setTag(new Integer(position));
    h.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_next_item_dark, 0);

    return convertView;
  }

  /**
   * Sets the deletion mode.
   * While on, covers can be marked for deletion.
   * @param enable
   *        - The boolean value enable (for enabling deletion<true> or disabling<false>).
   */
  public void setDeletionMode(boolean enable) {

    // Deletion marks are cleared whether the mode is turned on or off, so no mark survives a mode
    // change.
    Iterator<ArrayList<Magazine>> iter = groups.iterator();

    while (iter.hasNext()) {
      ArrayList<Magazine> mags = iter.next();   // get the group list of magazines

      for (Magazine mag : mags) {
        mag.setMarkableForDeletion(enable); // impose the enable on each magazine inside the group with a certain Magazine ID
        mag.setDeletionState(false);
      }
    }

    inDeletionMode = enable;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // The parent must be a AlnoliaHVListView backed by a LibraryIssueAdapter, and item views
    // must carry an IssueViewHolder tag, or the casts throw.
    LibraryIssueAdapter a = (LibraryIssueAdapter)((AlnoliaHVListView)parent).getListAdapter();
    IssueViewHolder h = (IssueViewHolder)view.getTag();

    a.openMagazine(h.frame);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

    LibraryIssueAdapter a = (LibraryIssueAdapter)((AlnoliaHVListView)parent).getListAdapter();
    IssueViewHolder h = (IssueViewHolder)view.getTag();

    a.onMagazineLongPress(h.frame);

    // Returning true consumes the long press, so no item click follows it.
    return true;
  }

  @Override
  public void onClick(View v) {
    if (v instanceof AlnoliaTextView) {
      Object tag = v.getTag();

      if (tag instanceof Integer) {
        int index = ((Integer)tag).intValue();
        ArrayList<Magazine> mags = (ArrayList<Magazine>)getItem(index);

        if(!inDeletionMode) {
         MasterFragment f = host.showFragment(FragmentScreen.SINGLE_LIBRARY_MAG, false, false);
         Bundle args = new Bundle();
         // The group list itself is passed as the Serializable argument.
         args.putSerializable("single_magazine_list", mags);
         f.updateArguments(args);
        }
      }
    }
  }
}

package com.alnolia.magreader.ui.adapter;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;

import java.util.ArrayList;

/**
 * View holder of a row that shows the issues of a single magazine.
 */
public class GroupViewHolder {
  
  /** The magazine title view. */
  public AlnoliaTextView titleView;
  
  /** The issues list. 
   * 
   * <br>Horizontally scrollable list goes for each magazine. 
   */
  public AlnoliaHVListView issuesList;
  
  /** The list of magazines (which is the issues) inside a specified {@code magazine}. */
  public ArrayList<Magazine> magazines;
  
  /** The row adapter that provides the issues of the row. */
  public LibraryIssueAdapter rowAdapter;
}

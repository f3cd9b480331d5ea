package com.alnolia.magreader.ui.adapter;

import com.alnolia.magreader.ui.MagazineFrame;

/**
 * Tag of an issue item view; the frame's own tag holds its index.
 */
class IssueViewHolder {
  MagazineFrame frame;
}

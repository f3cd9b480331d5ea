package com.alnolia.magreader.ui.adapter;

import com.alnolia.magreader.ui.MagazineFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag of a container row: the row code it was built for and its frames in binding order.
 */
class RowHolder {
  private int position;
  private final List<MagazineFrame> frames = new ArrayList<MagazineFrame>();

  void setPosition(int position) {
    this.position = position;
  }

  int getPosition() {
    return position;
  }

  List<MagazineFrame> getFrames() {
    return frames;
  }
}

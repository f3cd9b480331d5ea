package com.alnolia.magreader.ui.adapter;

/**
 * Type of a list row, stored as its code in ListState.firstVisible. Container rows keep the
 * non-negative codes, which MagazineColumnAdapter uses for the position of its large frame.
 */
enum RowType {
  HEADER(-1), SEPARATOR(-2), CONTAINER(0);

  private final int code;

  RowType(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }

  static RowType fromCode(int code) {
    return code == HEADER.code ? HEADER : code == SEPARATOR.code ? SEPARATOR : CONTAINER;
  }
}

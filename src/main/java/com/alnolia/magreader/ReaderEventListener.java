/*
 * On each page change, stores the new page number in the session map under the issue's id, so the
 * map keeps the latest page per issue; oldPageNo and isAd are not read.
 */
package com.alnolia.magreader;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.listeners.PageChangeListener;

class ReaderEventListener implements PageChangeListener {
  final MagReaderApplication app;

  ReaderEventListener(MagReaderApplication app) { this.app =app; }

  @Override
  public void onPageChanged(int oldPageNo, int newPageNo, Issue issue, boolean isAd) {
    app.getSessionData().put(issue.getId(), newPageNo);
  }
}

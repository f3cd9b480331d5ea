/*
 * Callback that gets the values unpacked from each page-change broadcast.
 */
package com.dorvavo.magclonerreader.reader.listeners;

import com.dorvavo.magclonerreader.datamodel.Issue;

public interface PageChangeListener {

    void onPageChanged(int from, int to, Issue issue, boolean newIssue);
}

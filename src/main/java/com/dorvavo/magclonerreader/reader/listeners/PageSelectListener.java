/*
 * Callback that receives the index of a selected page.
 */
package com.dorvavo.magclonerreader.reader.listeners;

public interface PageSelectListener {

    void onPageSelected(int page);

}

/*
 * Called by the picker helpers when a picker view is shown or hidden.
 */
package com.dorvavo.magclonerreader.reader.listeners;

public interface VisibilityCallback {

    void onHide();

    void onShow();

}

package com.alnolia.magreader.ui.list;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;

/**
 * Callback for when a magazine has been opened or closed.
 */
public interface MagazineActionListener {
	/**
	 * Both calls pass the frame showing the magazine along with its model.
	 */
	void onMagazineOpened(Magazine magazine, MagazineFrame frame);
	void onMagazineClosed(Magazine magazine, MagazineFrame frame);
}

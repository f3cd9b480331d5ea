package com.alnolia.magreader.ui.list;

/**
 * Callback for progress updates.
 */
public interface ProgressListener {
	/**
	 * determinate says whether progressPercent reflects measured progress; the value is a long.
	 */
	void onProgressChanged(boolean determinate, long progressPercent);
}

/*
 * Magazine and frame of one issue selected for deletion.
 */
package com.alnolia.magreader.ui.details;

import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;

class SelectedIssue {
    public Magazine magazine;
    public MagazineFrame frame;
}

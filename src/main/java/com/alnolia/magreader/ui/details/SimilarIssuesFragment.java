/*
 * Works as the magazine search list, but opens a tapped magazine on the similar-issues buy screen.
 * It passes the magazine through updateArguments, which replaces that screen's arguments and
 * reloads it.
 */
package com.alnolia.magreader.ui.details;

import android.os.Bundle;

import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;

public class SimilarIssuesFragment extends MagazineSearchListFragment {

	@Override
	public void onMagazineOpened(Magazine magazine, MagazineFrame frame) {
		MasterFragment fragment = getParentActivity().showFragment(FragmentScreen.BUYMAGAZINE_SIMILARISSUES, false, false);
		Bundle bundle = new Bundle();
		bundle.putSerializable("magazine", magazine);
		fragment.updateArguments(bundle);
	}
}

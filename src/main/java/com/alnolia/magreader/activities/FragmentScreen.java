/*
 * Lists the screens MainActivity can show, pairing each fragment class name with a tag string, and
 * every tag here is distinct. BUYMAGAZINE, BUYMAGAZINE_BACKISSUES and BUYMAGAZINE_SIMILARISSUES
 * share MagazineDetailsFragment, so the same class can appear in three roles that only their tags
 * tell apart. MainActivity indexes a fixed array of these constants by menu position and compares
 * tag strings against getTag() to restore the menu highlight.
 */
package com.alnolia.magreader.activities;

import com.alnolia.magreader.ui.details.BackIssuesFragment;
import com.alnolia.magreader.ui.details.CategoriesFragment;
import com.alnolia.magreader.ui.details.HomeFragment;
import com.alnolia.magreader.ui.details.MagazineDetailsFragment;
import com.alnolia.magreader.ui.details.MagazineSearchListFragment;
import com.alnolia.magreader.ui.details.MyLibraryFragment;
import com.alnolia.magreader.ui.details.PreviewPicturesFragment;
import com.alnolia.magreader.ui.details.SettingsAboutFragment;
import com.alnolia.magreader.ui.details.SettingsHelpFragment;
import com.alnolia.magreader.ui.details.SettingsMyAccountFragment;
import com.alnolia.magreader.ui.details.ShopBrowseFragment;
import com.alnolia.magreader.ui.details.SimilarIssuesFragment;
import com.alnolia.magreader.ui.details.SingleMagazineFragment;

/**
 * Fragment definitions - class name and tag information.
 */
public enum FragmentScreen
{
    /**
     * MainActivity's screens array picks constants by name, not ordinal, so its menu positions do
     * not follow the order declared here.
     */
    HOME(HomeFragment.class.getName(), "HomeFragmentTag"),
    MYLIBRARY(MyLibraryFragment.class.getName(), "MyLibraryFragmentTag"),
    BACKISSUES(BackIssuesFragment.class.getName(), "BackIssuesFragmentTag"),
    /**
     * This constant and the next two name the same class; code that must tell them apart has to
     * compare constants or tags, never class names.
     */
    BUYMAGAZINE(MagazineDetailsFragment.class.getName(), "MagazineDetailsFragmentTag"),
    BUYMAGAZINE_BACKISSUES(MagazineDetailsFragment.class.getName(), "MagazineDetailsFromBackIssuesFragmentTag"),
    BUYMAGAZINE_SIMILARISSUES(MagazineDetailsFragment.class.getName(), "MagazineDetailsFromSimilarIssuesFragmentTag"),
    MAGAZINESEARCH(MagazineSearchListFragment.class.getName(), "MagazineSearchListFragmentTag"),
    MAGAZINESIMILARSEARCH(SimilarIssuesFragment.class.getName(), "MagazineSimilarSearchListFragmentTag"),
    SETTINGSABOUT(SettingsAboutFragment.class.getName(), "SettingsAboutFragmentTag"),
    SETTINGSHELP(SettingsHelpFragment.class.getName(), "SettingsHelpFragmentTag"),
    SETTINGSMYACCOUNT(SettingsMyAccountFragment.class.getName(), "SettingsMyAccountFragmentTag"),
    PREVIEWIMAGES(PreviewPicturesFragment.class.getName(), "PreviewImagesFragmentTag"),
    SHOPBROWSE(ShopBrowseFragment.class.getName(), "ShopBrowseFragmentTag"),
    SHOP(CategoriesFragment.class.getName(), "ShopFragmentTag"),
    SINGLE_LIBRARY_MAG(SingleMagazineFragment.class.getName(), "SingleLibraryMagazineFragmentTag");

    /**
     * Fully qualified name from Class.getName(), e.g.
     * com.alnolia.magreader.ui.details.HomeFragment for HOME.
     */
    private final String fragmentClassName;
    /**
     * MainActivity.selectSectionByTag compares this with String.equals and stops at the first
     * match, so a duplicated tag would highlight the wrong menu item.
     */
    private final String tag;

    FragmentScreen(String fragmentClassName, String tag)
    {
        this.fragmentClassName = fragmentClassName;
        this.tag = tag;
    }

    public String getFragmentClassName()
    {
        return fragmentClassName;
    }

    public String getTag()
    {
        return tag;
    }
}

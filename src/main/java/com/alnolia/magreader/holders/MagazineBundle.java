/*
 * Pairs a title with a magazine list; the caller's ArrayList is stored and returned as the same
 * object, so later changes through either reference show in both.
 */
package com.alnolia.magreader.holders;

import com.alnolia.magreader.model.Magazine;

import java.util.ArrayList;

/**
 * Associates a title with a list of magazines.
 */
public class MagazineBundle
{
    private final ArrayList<Magazine> magazines;
    private final String title;

    public MagazineBundle(final ArrayList<Magazine> list, final String title)
    {
        this.magazines = list;
        this.title = title;
    }

    public ArrayList<Magazine> getMagazines()
    {
        return magazines;
    }

    public String getTitle()
    {
        return title;
    }
}

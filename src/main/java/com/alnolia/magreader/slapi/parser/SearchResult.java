/*
 * Holds a total count and a list of magazines from a search.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;

import java.util.ArrayList;

public class SearchResult {
    public int total;
    public ArrayList<Magazine> magazines;
}

package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;

import java.util.HashMap;

/**
 * This stores a collection of magazines indexed by SKU which is convenient for
 * returning search results.
 */
public class ProductSearchResult {
    /**
     * Keyed by SKU; a later put for the same SKU replaces the earlier one.
     */
    public HashMap<String, Magazine> magazinesBySku = new HashMap<>();
}

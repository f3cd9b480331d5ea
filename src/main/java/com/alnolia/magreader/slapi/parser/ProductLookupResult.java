/*
 * Holds the output of ProductParser.parse: an optional single SKU and magazine, plus every parsed
 * magazine.
 */
package com.alnolia.magreader.slapi.parser;

import com.alnolia.magreader.model.Magazine;

import java.util.ArrayList;

/* This stores parsed JSON data */
public class ProductLookupResult {
    public String sku;
    public Magazine magazine;
    public ArrayList<Magazine> magazines;
}

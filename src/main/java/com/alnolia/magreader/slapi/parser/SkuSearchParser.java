package com.alnolia.magreader.slapi.parser;

/**
 * <p/>
 * Parser registered for the product SKU search endpoint
 */
public class SkuSearchParser extends ResponseParser {
}

package com.alnolia.magreader.slapi.model;

/**
 * entry of a collection. provides productId and sku for service calls
 */
public class CollectionEntry {
    /**
     * product id
     */
    public long productId = 0;
    /**
     * sku used for product calls
     */
    public String sku = null;
}

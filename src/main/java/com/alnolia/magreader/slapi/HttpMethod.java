package com.alnolia.magreader.slapi;

/**
 * <p/>
 * Common HTTP methods in an easier to read form
 */
public enum HttpMethod {
    /**
     * Used for standard user facing downloads of data
     */
    GET,
    /**
     * Used to update data
     */
    PUT,
    /**
     * Used to submit new information
     */
    POST,
    /**
     * used to delete / revoke data
     */
    DELETE
}

package com.dorvavo.magclonerreader.datamodel;

/**
 * One bookmarked page (zero-based) of an issue, read from the bookmarks table.
 */
public class Bookmark {

    public String magGuid;
    public String issueGuid;
    public int pageNumber;

    public Bookmark(String magGuid, String issueGuid, int pageNumber) {
        this.magGuid = magGuid;
        this.issueGuid = issueGuid;
        this.pageNumber = pageNumber;
    }
}

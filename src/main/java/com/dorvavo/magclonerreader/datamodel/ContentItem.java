package com.dorvavo.magclonerreader.datamodel;

/**
 * One row of an issue's table of contents, parsed by Gson from the contents response.
 * pageNumber is zero-based.
 */
public class ContentItem {

    public int pageNumber;
    public String title;
    public String description;
}

/*
 * Gson target for the contents response; entries holds one ContentItem per table-of-contents row,
 * in response order.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.ContentItem;

import java.util.ArrayList;

/**
 * Body of getissuecontents: {"cacheable":…,"entries":[{"pageNumber":…,"title":…,"description":…}]}.
 */
public class IssueContents extends CacheableResponse {

    public ArrayList<ContentItem> entries;
}

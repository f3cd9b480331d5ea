/*
 * Gson target for a title search; the hits are in searchTitle.searchIssues.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * Body of textsearch_title: {"searchTitle":{"searchIssues":[…]}}.
 */
public class SearchTitleResult extends CacheableResponse {

    public SearchTitle searchTitle;
}

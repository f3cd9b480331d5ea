package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * Body of textsearch_issue: {"searchIssue":{…}}; a null searchIssue means no results.
 */
public class SearchIssueResult extends CacheableResponse {

    public SearchIssue searchIssue;
}

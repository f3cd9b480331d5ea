/*
 * Gson target for an issue's hyperlinks response: hasPickers is the server's flag, and pickers
 * holds the parsed page areas.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import com.dorvavo.magclonerreader.datamodel.Picker;

import java.util.ArrayList;

/**
 * Body of getIssueHyperlinks_WithGuid: {"cacheable":…,"hasPickers":…,"pickers":[…]}.
 */
public class IssueContent extends CacheableResponse {

    public boolean hasPickers;
    public ArrayList<Picker> pickers;
}

/*
 * Gson target for the text-mode index; the articles list sits one level down, inside the data
 * object.
 */
package com.dorvavo.magclonerreader.datamodel.v5;

import java.util.ArrayList;

/**
 * Body of textmode/index: {"data":{"articles":[…]}}.
 */
public class TextModeResponse extends CacheableResponse {

    public Data data;

    public static class Data {
        public ArrayList<Article> articles;
    }
}

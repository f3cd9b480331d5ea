/*
 * Describes each remote API call the app can make as one constant, holding the path relative to
 * the API base, the HTTP method, whether it is a search call, and the parser class for its
 * response. Only the two magazine search constants set isSearch to true. The four person calls all
 * use PUT and carry no parser class.
 */
package com.alnolia.magreader.slapi;

import com.alnolia.magreader.slapi.parser.CollectionParser;
import com.alnolia.magreader.slapi.parser.LatestCollectionsParser;
import com.alnolia.magreader.slapi.parser.LibraryParser;
import com.alnolia.magreader.slapi.parser.SearchResultParser;
import com.alnolia.magreader.slapi.parser.SkuSearchParser;

/**
 * Enum to store endpoint data for api call parameters
 */
public enum ApiEndpoint {

    /**
     * These four share the "person" path and method and differ only by constant; their parserClass
     * is null, so no response parser is attached.
     */
    NECTAR_DELETE      (false, "person",    HttpMethod.PUT, null),
            NECTAR_UPDATE      (false, "person",    HttpMethod.PUT, null),
            COLLEAGUE          (false, "person",    HttpMethod.PUT, null),
            MARKETING          (false, "person",    HttpMethod.PUT, null),
    LIBRARY            (false, "me/library", HttpMethod.GET, LibraryParser.class),
            LATEST_COLLECTIONS (false, "collection", HttpMethod.GET, LatestCollectionsParser.class),
            COLLECTION         (false, "collection", HttpMethod.GET, CollectionParser.class),
            MAGAZINE_TEXT_SEARCH (true, "product/magazine/_search", HttpMethod.GET, SearchResultParser.class),
            MAGAZINE_SKU_SEARCH (true, "product/magazine/", HttpMethod.GET, SkuSearchParser.class);
    /**
     * True only for MAGAZINE_TEXT_SEARCH and MAGAZINE_SKU_SEARCH.
     */
    public final boolean isSearch;
    public final String path;
    public final HttpMethod httpMethod;
    /**
     * A Class object, not an instance, so nothing is constructed when the enum loads.
     */
    public final Class<?> parserClass;

    private ApiEndpoint(boolean isSearch, String path, HttpMethod httpMethod, Class<?> parserClass){
        this.isSearch = isSearch;
        this.path = path;
        this.httpMethod = httpMethod;
        this.parserClass = parserClass;
    }
}

package com.dorvavo.magclonerreader.datamodel.v5;

/**
 * Every API body is first read as this: when "cacheable" is true GsonRequest stores the body under
 * its URL.
 */
public class CacheableResponse {

    public boolean cacheable;
}

package com.alnolia.magreader.slapi;

/**
 * <p/>
 * Enumeration to encapsulate the different servers that the app can access
 */
public enum ServerEnvironment {

    /**
     * Production Server no username or password needed
     */
    PROD("https://api.ebooks.example", "v1", "", "", "", "","" ),

    /**
     * staging Server with test user credentials
     */
    STAGING("https://stg-api.backend.example/", "v1",
            "http://stg-rods1.backend.example:9200/",
            "user@mail.example", "YOUR_STAGING_PASSWORD","",""
    ),

    /**
     * uat Server but needs credentials
     */
    UAT("http://uat-api.backend.example/",
            "v1",
            "http://uat-rods1.backend.example:9200/", "",
            "", "YOUR_CLIENT_ID","YOUR_CLIENT_SECRET"
    );

    /**
     * An empty string marks a value this environment does not use; for example, PROD has no search
     * URL or credentials.
     */
    public final String baseUrl;
    public final String apiVersion;
    public final String searchUrl;
    public final String username;
    public final String password;
    public final String clientId;
    public final String clientSecret;

    /**
     * All seven arguments are strings bound by position, so a swapped pair compiles silently. The
     * parameter clientID feeds the field clientId.
     */
    ServerEnvironment(String baseUrl, String apiVersion, String searchUrl, String username, String password, String clientID, String clientSecret) {
        this.searchUrl = searchUrl;
        this.baseUrl = baseUrl;
        this.apiVersion = apiVersion;
        this.username = username;
        this.password = password;
        this.clientId = clientID;
        this.clientSecret = clientSecret;
    }

}

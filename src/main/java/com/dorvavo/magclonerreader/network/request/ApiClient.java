/*
 * Sends issue, search and text-mode requests through one shared Volley queue, and reads back issue
 * data saved from earlier responses. Issue data URLs come from IssueHyperlinksUrl plus the query
 * string from buildQueryString. GsonRequest saves cacheable responses under that same URL, which
 * is how fetchIssueDataSync and cacheIssueData find the stored JSON without a network call.
 * Asynchronous fetches use a Volley GsonRequest when the network is reachable and caching is
 * allowed, and a JsonFetchTask otherwise.
 */
package com.dorvavo.magclonerreader.network.request;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContent;
import com.dorvavo.magclonerreader.datamodel.v5.IssueContents;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssueResult;
import com.dorvavo.magclonerreader.datamodel.v5.TextModeResponse;
import com.dorvavo.magclonerreader.datamodel.v5.SearchTitleResult;
import com.dorvavo.magclonerreader.issues.AppFlavor;
import com.dorvavo.magclonerreader.issues.AppPreferences;
import com.dorvavo.magclonerreader.issues.DeviceHelper;
import com.dorvavo.magclonerreader.settings.SettingsProvider;
import com.dorvavo.magclonerreader.settings.UserSettings;
import com.dorvavo.magclonerreader.storage.file.IssueFileStore;

public class ApiClient extends ServiceUrlBuilder {

    private static ApiClient instance = null;

    /**
     * Lazily created single instance, which holds the application context derived from the first
     * caller's context.
     */
    public static ApiClient getAppSkuParam(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }

        return instance;
    }

    protected ApiClient(Context context) {
        super();
        // requestQueue and baseUrl are inherited fields, and every request method below adds to
        // this queue.
        requestQueue = Volley.newRequestQueue(context);

        if (AppFlavor.isSpecificTitle(context)) {
            // The host comes from the system property magreader.host, with a default used when the
            // property is unset.
            baseUrl = "https://" + System.getProperty("magreader.host", "api.example");
        } else {
            baseUrl = "https://" + System.getProperty("magreader.host", "api.example");
        }
    }

    public void fetchIssueContents(
            Context context,
            Issue issue,
            Response.Listener<IssueContents> issueListener,
            Response.ErrorListener errorListener,
            boolean allowCache) {

        String url = baseUrl + "/getissuecontents/getissuecontents?issueid=" + issue.getId() + buildQueryString(context);
        // The Volley path is taken only when caching is allowed and the device reports a network.
        // Otherwise JsonFetchTask handles the same URL.
        if (allowCache && DeviceHelper.isNetworkAvailable(context)) {
            requestQueue.add(new GsonRequest<>(
                    url,
                    IssueContents.class,
                    null,
                    issueListener,
                    errorListener, context, false));
        } else {
            new JsonFetchTask<>(
                    this, context, url, issueListener, IssueContents.class, errorListener).execute();
        }
    }

    public void fetchIssueData(
            Context context,
            Issue issue,
            Response.Listener<IssueContent> issueListener,
            Response.ErrorListener errorListener,
            boolean offline,
            boolean allowCache
    ) {

        UserSettings userSettings = SettingsProvider.load(context);
        String querystring = buildQueryString(context);
        String url = IssueHyperlinksUrl.buildIssueHyperlinksUrl(baseUrl, context, issue, offline, userSettings, querystring);

        // In a proofing app or in developer mode, allowCache is treated as true, so the Volley
        // path then depends only on network availability. This path also passes shortRetryPolicy
        // instead of GsonRequest's default retries.
        if ((AppFlavor.isProofingApp(context) || AppPreferences.isDeveloperMode(context) ? true : allowCache) && DeviceHelper.isNetworkAvailable(context)) {
            requestQueue.add(new GsonRequest<>(
                    url,
                    IssueContent.class,
                    null,
                    issueListener,
                    errorListener, context, false, shortRetryPolicy));
        } else {
            new JsonFetchTask<>(
                    this, context, url, issueListener, IssueContent.class, errorListener).execute();
        }

    }

    public IssueContent fetchIssueDataSync(
            Context context,
            Issue issue,
            boolean offline) {

        UserSettings userSettings = SettingsProvider.load(context);

        IssueContent issueFromNetwork = null;
        String jsonString = "";
        try {
            String querystring = buildQueryString(context);
            // The URL must be built from the same arguments as the request that saved the data,
            // since it is the key given to IssueFileStore.
            String url = IssueHyperlinksUrl.buildIssueHyperlinksUrl(baseUrl, context, issue, offline, userSettings, querystring);
            jsonString = IssueFileStore.loadString(context, url);
            issueFromNetwork = new com.google.gson.Gson().fromJson(jsonString, IssueContent.class);
        } catch (Exception e) {
            // Any failure, such as a missing entry or bad JSON, is printed and leaves the result
            // null, so callers must check for null.
            e.printStackTrace();
        }

        return issueFromNetwork;
    }

    public void cacheIssueData(
            Context context,
            Issue issue,
            boolean offline) {

        UserSettings userSettings = SettingsProvider.load(context);
        String querystring = buildQueryString(context);
        String url = IssueHyperlinksUrl.buildIssueHyperlinksUrl(baseUrl, context, issue, offline, userSettings, querystring);

        // Removes the stored response for this URL, so the next fetchIssueDataSync with the same
        // arguments finds nothing.
        IssueFileStore.deleteString(context, url);
    }

    public void searchIssueText(Context context, String searchText,
                                int issueId,
                                Response.Listener<SearchIssueResult> listener, Response.ErrorListener errorListener) {

        // With no context, the error listener is called with a null error and nothing is queued,
        // so listeners must accept a null VolleyError.
        if (context == null) {
            errorListener.onErrorResponse(null);
        } else {
            // The search text is URI-encoded, while the issue id and query string are appended as
            // they are.
            String url = "http://" + System.getProperty("magreader.host", "search.example") + "/textsearch_issue.ashx?chars=" + Uri.encode(searchText) + "&issue=" + issueId + buildQueryString(context);

            requestQueue.add(new GsonRequest<>(url,
                    SearchIssueResult.class,
                    null,
                    listener, errorListener, context, false));
        }

    }

    public void searchIssueTitle(Context context, String searchText, String searchTitleIds,
                                 Response.Listener<SearchTitleResult> listener, Response.ErrorListener errorListener) {

        if (context == null) {
            errorListener.onErrorResponse(null);
        } else {
            // searchTitleIds is appended as given, without encoding.
            String url = "http://" + System.getProperty("magreader.host", "search.example") + "/textsearch_title.ashx?chars=" + Uri.encode(searchText) + "&title=" + searchTitleIds + buildQueryString(context);

            requestQueue.add(new GsonRequest<>(url,
                    SearchTitleResult.class,
                    null,
                    listener, errorListener, context, false));
        }

    }

    public void fetchTextMode(Context context, int articleID, Response.Listener<TextModeResponse> listener, Response.ErrorListener errorListener) {

        // Unlike the other calls, this one appends no query string from buildQueryString.
        String url = baseUrl + "/textmode/index/" + articleID;

        requestQueue.add(new GsonRequest<>(url,
                TextModeResponse.class,
                null,
                listener, errorListener, context, false));
    }

}

/*
 * Builds the issue hyperlinks request URL from a base URL, the issue and title guids, and fixed
 * query flags.
 */
package com.dorvavo.magclonerreader.network.request;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.settings.UserSettings;

public class IssueHyperlinksUrl {
	public static String buildIssueHyperlinksUrl(String baseUrl, Context appContext, Issue issue, boolean customBuild, UserSettings userSettings, String params) {
		StringBuilder builder = new StringBuilder();

		// params is appended raw, so it must begin with "&": "&x=1" yields
		// "...removeOverlays=true&x=1".
		builder.append(baseUrl)
				.append("/getIssueHyperlinks/getIssueHyperlinks_WithGuid")
				.append("?issueguid=")
				.append(issue.getGuid())
				.append("&titleguid=")
				.append(issue.getTitleGuid())
				.append("&custombuild=")
				.append(customBuild)
				.append("&removeOverlays=")
				.append(true)
				.append(params);


		return builder.toString();
	}
}

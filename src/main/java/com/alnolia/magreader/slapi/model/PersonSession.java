/*
 * Holds a signed-in person's access and refresh tokens with their expiry dates. dump logs the
 * session with both tokens masked and leaves out country. updateFromRefreshedSession copies a
 * refreshed session onto this one.
 */
package com.alnolia.magreader.slapi.model;

import com.alnolia.magreader.model.ModelObject;
import com.alnolia.magreader.util.Logger;

import java.util.Date;

public class PersonSession extends ModelObject {

    private static final String TAG = "PersonSession";

    public long personId;
    public String accessToken;
    public Date accessTokenexpirationDate;
    public Date refreshTokenExpirationDate;
    public String tokenType;
    public String refreshToken;
    public String country;

    @Override
    public void dump() {
        Logger.logMessage(TAG, "PersonSession:");
        Logger.logMessage(TAG, "  personId=" + personId);
        // tokens are masked so they never end up in the log
        Logger.logMessage(TAG, "  accessToken=" + (accessToken != null ? "***" : null));
        Logger.logMessage(TAG, "  accessTokenexpirationDate=" + accessTokenexpirationDate);
        Logger.logMessage(TAG, "  refreshTokenExpirationDate=" + refreshTokenExpirationDate);
        Logger.logMessage(TAG, "  tokenType=" + tokenType);
        Logger.logMessage(TAG, "  refreshToken=" + (refreshToken != null ? "***" : null));
    }

    /**
     * Copies every field except personId, so the session keeps its owner while taking the new
     * tokens, dates and country. Fields that are null in refreshedSession become null here.
     */
    public void updateFromRefreshedSession(PersonSession refreshedSession) {
        this.accessToken = refreshedSession.accessToken;
        this.accessTokenexpirationDate = refreshedSession.accessTokenexpirationDate;
        this.refreshTokenExpirationDate = refreshedSession.refreshTokenExpirationDate;
        this.tokenType = refreshedSession.tokenType;
        this.refreshToken = refreshedSession.refreshToken;
        this.country = refreshedSession.country;
    }
}

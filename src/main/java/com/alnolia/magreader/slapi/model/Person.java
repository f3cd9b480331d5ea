/*
 * Holds a user's account, Nectar and colleague-card details. dump logs most fields one per line,
 * leaves out password, country and isNectarLinked, and masks each Nectar access token.
 */
package com.alnolia.magreader.slapi.model;

import com.alnolia.magreader.model.ModelObject;
import com.alnolia.magreader.util.Logger;

import java.util.Date;

public class Person extends ModelObject {

    private static final String TAG = "Person";
    public long id;
    public String firstName;
    public String lastName;
    public String displayName;
    /**
     * dump does not write this field.
     */
    public String password;
    public String email;
    public String country;
    public int authLevel;
    public Date registrationTime;
    public boolean deleted;
    public Date deletedTime;
    public long anobiiId;
    public long nectarBalance;
    public String nectarCard;
    public boolean isNectarLinked;
    public boolean marketing;
    public String colleagueCard;
    public int colleagueDiscountPercent;
    public NectarArtifact[] nectarArtifacts;

    @Override
    public void dump() {
        Logger.logMessage(TAG, "Person:");

        Logger.logMessage(TAG, "  id=" + id);
        Logger.logMessage(TAG, "  firstName=" + firstName);
        Logger.logMessage(TAG, "  lastName=" + lastName);
        Logger.logMessage(TAG, "  displayName=" + displayName);
        Logger.logMessage(TAG, "  email=" + email);
        Logger.logMessage(TAG, "  authLevel=" + authLevel);
        Logger.logMessage(TAG, "  registrationTime=" + registrationTime);
        Logger.logMessage(TAG, "  deleted=" + deleted);
        Logger.logMessage(TAG, "  deletedTime=" + deletedTime);
        Logger.logMessage(TAG, "  anobiiId=" + anobiiId);
        Logger.logMessage(TAG, "  nectarBalance=" + nectarBalance);
        Logger.logMessage(TAG, "  nectarCard=" + nectarCard);
        Logger.logMessage(TAG, "  marketing=" + marketing);
        Logger.logMessage(TAG, "  colleagueCard=" + colleagueCard);
        Logger.logMessage(TAG, "  colleagueDiscountPercent=" + colleagueDiscountPercent);

        Logger.logMessage(TAG, "  Nectar Artifacts:");
        // A null array logs "null"; otherwise each element gets one line with its index.
        if (nectarArtifacts != null) {
            int i = 0;
            // Each line shows *** for a set token and null when the element or its token is null,
            // e.g. [0]accessToken=*** then [1]accessToken=null.
            for (NectarArtifact artifact : nectarArtifacts) {
                // tokens are masked so they never end up in the log
                Logger.logMessage(TAG, "    [" + i + "]accessToken=" + (artifact != null && artifact.accessToken != null ? "***" : null));
                // Counted for every element, null ones included, so printed indexes match array
                // positions.
                i++;
            }
        } else {
            Logger.logMessage(TAG, "    null");
        }
    }
}

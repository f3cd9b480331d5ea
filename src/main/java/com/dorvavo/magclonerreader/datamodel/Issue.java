package com.dorvavo.magclonerreader.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvavo.magclonerreader.issues.IssueFiles;

/**
 * The reader's view of one issue. Its files live under <storage base>/<title guid>/<issue guid>/
 * (IssueFiles.getIssueDirectory) and its pages are fetched from <base url>/high/ (ImageDownloader).
 * Two issues are equal when their ids are.
 */
public class Issue implements Parcelable {

    private int id;
    private int titleId;
    private int pageCount;
    private String name;
    private String issueGuid;
    private String titleGuid;
    private String magazineName;
    private String baseUrl;
    private String description;
    private boolean customEdition;
    private boolean customEditionOnly;
    private boolean rightToLeft;
    private boolean retina;
    private boolean preview;
    private boolean searchable = true;
    private boolean pickers;

    /**
     * Factory used by the shop's Magazine: baseUrl is the issue's folder on the file server,
     * <host>/<title guid>/<issue guid>.
     */
    public static Issue create(int id, String name, String issueGuid, String titleGuid, int pageCount,
                          String baseUrl, boolean customEdition, boolean customEditionOnly,
                          boolean rightToLeft) {
        Issue issue = new Issue();
        issue.id = id;
        issue.name = name;
        issue.issueGuid = issueGuid;
        issue.titleGuid = titleGuid;
        issue.pageCount = pageCount;
        issue.baseUrl = baseUrl;
        issue.customEdition = customEdition;
        issue.customEditionOnly = customEditionOnly;
        issue.rightToLeft = rightToLeft;
        return issue;
    }

    /**
     * Sets the magazine (title) name, which stays null until set.
     */
    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public int getId() {
        return id;
    }

    public int getIssueId() {
        return id;
    }

    public int getTitle() {
        return titleId;
    }

    public int getMagazineId() {
        return titleId;
    }

    public int getAnalyticsCategory() {
        return titleId;
    }

    public int getTrackingCategory() {
        return titleId;
    }

    public int getAnalyticsLabel() {
        return id;
    }

    public int getTrackingLabel() {
        return id;
    }

    public String getGuid() {
        return issueGuid;
    }

    /**
     * Title guid: the first folder level of the issue on disk and on the file server.
     */
    public String getTitleGuid() {
        return titleGuid;
    }

    /**
     * The issue name, a date such as "October 2014"; the legacy folder was named after it.
     */
    public String getName() {
        return name;
    }

    public String getIssueName() {
        return name;
    }

    public String getIssueTitle() {
        return name;
    }

    public String getIssueDate() {
        return name;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getMagazineTitle() {
        return magazineName;
    }

    public String getDescription() {
        return description;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Pages, thumbnails and page files all use the plain zero-based page index, so these
     * mappings are the identity; right-to-left display is left to the views.
     */
    public int getPage(int index) {
        return index;
    }

    public int getPageNumber(int position) {
        return position;
    }

    public int getThumbnailPosition(int page) {
        return page;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The URL ImageDownloader.downloadPage fetches for this page: base url, "/high/", "/", file.
     */
    public String getPageImageUrl(int page) {
        return baseUrl + "/high/" + "/" + IssueFiles.getPageFileName(page);
    }

    public String getPageName(int page) {
        return getPageImageUrl(page);
    }

    public String getImageUrl(int page) {
        return getPageImageUrl(page);
    }

    public String getCoverUrl() {
        return getPageImageUrl(0);
    }

    public String getBinFileUrl() {
        return baseUrl + "/custom/magazine.bin";
    }

    /**
     * The issue's path on the file server, without the host.
     */
    public String getRemotePath() {
        return titleGuid + "/" + issueGuid;
    }

    public boolean hasCustomEdition() {
        return customEdition;
    }

    public boolean isCustomEditionOnly() {
        return customEditionOnly;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public boolean isReversed() {
        return rightToLeft;
    }

    public boolean isRetina() {
        return retina;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public boolean hasPickers() {
        return pickers;
    }

    /**
     * Set from the issue's hyperlinks data when a download reads it: true when it carries pickers.
     */
    public void setHasPickers(boolean pickers) {
        this.pickers = pickers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Issue && ((Issue) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(titleId);
        dest.writeInt(pageCount);
        dest.writeString(name);
        dest.writeString(issueGuid);
        dest.writeString(titleGuid);
        dest.writeString(magazineName);
        dest.writeString(baseUrl);
        dest.writeString(description);
        dest.writeBooleanArray(new boolean[]{customEdition, customEditionOnly, rightToLeft, retina,
                preview, searchable, pickers});
    }

    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel in) {
            Issue issue = new Issue();
            issue.id = in.readInt();
            issue.titleId = in.readInt();
            issue.pageCount = in.readInt();
            issue.name = in.readString();
            issue.issueGuid = in.readString();
            issue.titleGuid = in.readString();
            issue.magazineName = in.readString();
            issue.baseUrl = in.readString();
            issue.description = in.readString();
            boolean[] flags = new boolean[7];
            in.readBooleanArray(flags);
            issue.customEdition = flags[0];
            issue.customEditionOnly = flags[1];
            issue.rightToLeft = flags[2];
            issue.retina = flags[3];
            issue.preview = flags[4];
            issue.searchable = flags[5];
            issue.pickers = flags[6];
            return issue;
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };
}

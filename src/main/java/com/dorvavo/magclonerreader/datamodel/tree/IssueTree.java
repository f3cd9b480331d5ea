/*
 * Holds one Issue with its content laid out as section groups, each owning a list of sections,
 * plus a flag for whether the issue has been downloaded; two trees are equal when their issues are
 * equal.
 */
package com.dorvavo.magclonerreader.datamodel.tree;

import com.dorvavo.magclonerreader.datamodel.Issue;

import java.util.ArrayList;

public class IssueTree {


    private Issue issue;
    private ArrayList<SectionGroup> sections = new ArrayList<>();

    private boolean downloaded = false;


    public IssueTree(Issue issue){
        setIssue(issue);
    }


    /**
     * Counts sections across all groups rather than the groups themselves; groups holding 3 and 2
     * sections give 5.
     */
    public int countItems(){
        int count = 0;
        for(SectionGroup sectionGroup : getSections()){
            count += sectionGroup.getSections().size();
        }
        return count;
    }

    public ArrayList<SectionGroup> getSections() {
        return sections;
    }

    public void setSections(ArrayList<SectionGroup> sections) {
        this.sections = sections;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(Issue issue) {
        this.issue = issue;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof IssueTree) {
            try {
                IssueTree m = (IssueTree) o;
                // A null issue on this tree throws here, is caught below, and makes the trees
                // unequal.
                return getIssue().equals(m.getIssue());
            } catch (NullPointerException e) {}
        }

        return false;
    }

}

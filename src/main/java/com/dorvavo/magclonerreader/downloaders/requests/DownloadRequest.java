/*
 * One queued download: an id plus either a plain issue or a custom issue tree, and the pickers
 * passed in. The custom flag is set only by the second constructor.
 */
package com.dorvavo.magclonerreader.downloaders.requests;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;

import java.util.ArrayList;

public class DownloadRequest {
	
	public int requestId;
	public Issue issue;
	public IssueTree customIssue;
	public ArrayList<Picker> pickers;
	
	public boolean custom;
	
	public DownloadRequest(int requestId, Issue issue, ArrayList<Picker> pickers) {
		this.requestId = requestId;
		this.issue = issue;
		this.pickers = pickers;
	}
	
	public DownloadRequest(int requestId, IssueTree customIssue, ArrayList<Picker> pickers, boolean custom) {
		this.requestId = requestId;
		this.customIssue = customIssue;
		this.pickers = pickers;
		this.custom = custom;
	}

	/**
	 * Requests are equal when their ids match, whatever issue they carry. So lookups such as
	 * ArrayList.contains or remove find a request by id alone.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof DownloadRequest) {
			DownloadRequest other = (DownloadRequest) o;
			if(other.requestId == requestId) {
				return true;
			}
		}
		return false;
	}
}

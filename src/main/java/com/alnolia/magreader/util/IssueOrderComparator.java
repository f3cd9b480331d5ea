/*
 * Sorts Subscription objects by ascending issue count; compare casts both arguments, so any other
 * type throws ClassCastException.
 */
package com.alnolia.magreader.util;

import com.alnolia.magreader.model.Subscription;

import java.util.Comparator;

/**
 * Comparator that compares issue orders 
 */
public class IssueOrderComparator implements Comparator<Object>
{

	public int compare(Object obj1, Object obj2)
	{
		return compareIssues((Subscription)obj1, (Subscription)obj2);
	}

	public int compareIssues(Subscription sub1, Subscription sub2)
	{
		// Counts 3 and 5 give -2, placing sub1 first.
		return sub1.getIssueCount() - sub2.getIssueCount();
	}
	
	public static IssueOrderComparator create()
	{
		return new IssueOrderComparator();
	}
}

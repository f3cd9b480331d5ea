/*
 * Immutable triple of a long time with an int position and an int count; the constructor stores
 * them unchecked, so negatives or a position beyond count pass through unchanged.
 */
package com.alnolia.magreader.holders;

/**
 * Holds a tracked progress state: time, position and count.
 */
public class IssueProgress
{
    private final long time;
    private final int position;
    private final int count;

    public IssueProgress(final long time, final int position, final int count)
    {
        this.position = position;
        this.time = time;
        this.count = count;
    }

    public int getPosition()
    {
        return position;
    }

    public long getTime()
    {
        return time;
    }

    public int getCount()
    {
        return count;
    }
}

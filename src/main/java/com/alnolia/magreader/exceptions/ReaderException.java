package com.alnolia.magreader.exceptions;

/**
 * Exception raised for reader errors.
 */
public class ReaderException extends Exception
{
    /** Simple constructor
     * @param s the detail message
     */
    public ReaderException( String s )
    {
        // Carries only a message; no cause is chained.
        super( s );
    }
} // end ReaderException

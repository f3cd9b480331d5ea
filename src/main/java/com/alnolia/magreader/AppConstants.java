/*
 * Fixes the build to the production server and live payments, the UK locale, a default font and a
 * one-character currency string built from char code 163.
 */
package com.alnolia.magreader;

import com.alnolia.magreader.slapi.PaymentEnvironment;
import com.alnolia.magreader.slapi.ServerEnvironment;
import com.alnolia.magreader.util.FontFace;

import java.util.Locale;

/**
 * Class used to hold static app constants
 */
public class AppConstants {

    /**
     * These two together decide MagReaderApplication.isNonProduction; changing either one stops
     * every analytics send.
     */
    public static final ServerEnvironment environment = ServerEnvironment.PROD;
    public static final PaymentEnvironment serverMode = PaymentEnvironment.LIVE;

    public static final Locale locale = Locale.UK;
    public static final FontFace defaultFont = FontFace.MARYANN_REGULAR;
    public static final String poundSign = String.valueOf(Character.valueOf((char)163));
}

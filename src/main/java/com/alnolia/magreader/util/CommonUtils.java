/*
 * Static helpers shared across the app: resolving "@id" resource strings, a lazily decoded
 * placeholder cover, slash-date parsing, checking and starting issue downloads, screen size,
 * marking magazines as owned, an error dialog, comparing magazine lists, a seeded random source
 * and price formatting with a per-person discount. Most methods read application-wide singletons
 * from MagReaderApplication and PersonManager rather than taking them as arguments. The cover
 * bitmap and the Random are shared state, reached through synchronized methods.
 */
package com.alnolia.magreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.issues.IssueOpener;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaTextView;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Class that provides various common utilities.
 */
public class CommonUtils {

	private static final DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Seeded from the monotonic clock when the class loads; nextRandom is the synchronized access
	 * path.
	 */
	private static final Random random = new Random( getMonotonicMillis() );
	private static Bitmap noCoverBitmap;
	private static final List<JSONObject> jsonObjects = Collections.synchronizedList(new ArrayList<JSONObject>());
	private static final HashMap<String, SoftReference<List<Magazine>>> magazineListCache = new HashMap<String, SoftReference<List<Magazine>>>();
	private static final DateFormat localDateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	private static final DateFormat monthFormat = new SimpleDateFormat("MMM");

	public static String resolveResourceString(String arg) {
		if ( arg.startsWith("@") ) {
			try {
				int id = Integer.parseInt(arg.substring(1));
				return MagReaderApplication.getAppContext().getResources().getString(id);
			} catch( Exception e ){
			}
		}
		return arg;
	}

	/**
	 * Decodes the resource once; synchronized so concurrent first calls share one instance, which
	 * every later call returns.
	 */
	public static synchronized Bitmap getNoCoverBitmap(){
		if ( noCoverBitmap == null ){
			int targetWidth = (int)(600 / getCoverScale() );
			noCoverBitmap = BitmapFactory.decodeResource(MagReaderApplication.getAppContext().getResources(), R.drawable.nocover);
		}
		return noCoverBitmap;
	}
	
	public static float getCoverScale(){
		return 0.7058824F;
	}

	/**
	 * Returns defValue for a null string or for any text the slash-separated year/month/day
	 * pattern rejects.
	 */
	public static Date parseDate( String dateStr, Date defValue ){
		Date result = defValue;
		try {
			if ( dateStr != null ){
				result = dateFormat.parse( dateStr );
			}
		} catch( Exception e ){
		}
		return result;
	}
	
	/**
	 * True only while either downloader reports the magazine's issue in progress; any exception,
	 * such as a missing service or issue, gives false.
	 */
	public static boolean isIssueAvailable( Context context, Magazine magazine ){
		try {
			IssueDownloadService2 downloader = MagReaderApplication.getDownloadManager().getService();
			Issue issue = magazine.getReaderIssue();
			if ( downloader.getIssueDownloader().isDownloading( issue ) || downloader.getCustomIssueDownloader().isDownloadingIssue( issue.getId() ) ){
				return true;
			}
		} catch( Exception e ){
		}
		return false;
	}
	
	public static void startIssueDownload( Context context, Magazine magazine ){
		final Issue issue = magazine.getReaderIssue();
		int startPage = MagReaderApplication.getSessionData().get( (int)magazine.getMagazineIssueId() );
		magazine.startDownloadProgress();
		IssueOpener.openIssue( context, issue, MagReaderApplication.getDownloadManager().getService(), startPage, "" );
	}
	
	public static Point getScreenSize(){
		WindowManager wm = (WindowManager) MagReaderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Mutates the given list in place and returns that same list; null elements are skipped.
	 */
	public static ArrayList<Magazine> markMagazinesOwned( ArrayList<Magazine> magazines) {
		for ( Magazine newMag : magazines ){
			if ( newMag != null ) {
				newMag.resetNumOfIssues();
				newMag.enableNumOfIssuesPresentation(false);
				newMag.setIsOwned(true);
			}
		}
		return magazines;
	}
	
	public static void showErrorDialog( Activity context, final String message ){
		Logger.logMessage("CommonUtils", "Notifying error:" + message);
		// The message is logged even when no activity is given; the dialog closes on back or on a
		// touch outside it.
		if ( context != null ){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			LayoutInflater inflater = context.getLayoutInflater();
			View infoView = inflater.inflate(R.layout.fragment_dialog_notify_error, null);
			AlnoliaTextView infoText = (AlnoliaTextView)infoView.findViewById(R.id.info_message);
			infoText.setText(message);
			builder.setView(infoView)
			.setTitle(null)
			.setCancelable( true);
			final Dialog dialog = builder.create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	public static long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Checks run cheapest first: both null counts as equal, one null or unequal sizes as
	 * different, then summed issue counts, then the ";"-joined SKU strings. Order matters, so [A,
	 * B] against [B, A] gives "A;B;" versus "B;A;" and counts as different.
	 */
	public static boolean magazineListsDiffer(List<Magazine> newMagazines, List<Magazine> oldMagazines ){
		if ( newMagazines == null && oldMagazines == null ){
			return false;
		}
		if ( (newMagazines == null && oldMagazines != null) || (newMagazines != null && oldMagazines == null) ){
			return true;
		}
		
		if ( newMagazines.size() != oldMagazines.size() ){
			return true;
		}
		StringBuilder newSkus = new StringBuilder();
		int totalNewIssues = 0;
		for ( Magazine m : newMagazines ){
			newSkus.append(m.getMagazineIssueSKU());
			newSkus.append(";");
			totalNewIssues += m.getMagazineNumOfIssues();
		}
		StringBuilder oldSkus = new StringBuilder();
		int totalOldIssues = 0;
		for ( Magazine m : oldMagazines ){
			oldSkus.append( m.getMagazineIssueSKU());
			oldSkus.append(";");
			totalOldIssues += m.getMagazineNumOfIssues();
		}
		if( totalNewIssues!=totalOldIssues ){
			return true;
		}
		return !newSkus.toString().equals(oldSkus.toString());
	}

    /**
     * Based on System.nanoTime, so the value only measures intervals and bears no relation to
     * wall-clock time.
     */
    public static long getMonotonicMillis(){
        return TimeUnit.MILLISECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS );
    }
	
	public static synchronized int nextRandom(int limit){
		// A zero limit yields 0 instead of the exception Random.nextInt throws; a negative limit
		// still throws.
		return limit == 0 ? 0 : random.nextInt(limit);
	}
	
	/**
	 * The discount applies only for a logged-in person with a positive price and percentage; the
	 * result is the currency symbol followed by two decimals in the default locale.
	 */
	public static String formatPrice(Currency currency, float price ){
		double discountedPrice = price;
		if ( PersonManager.isLoggedIn() ){
			Person fred = PersonManager.getPerson();
			if ( discountedPrice > 0d && fred.colleagueDiscountPercent > 0 ){
				discountedPrice = applyColleagueDiscount(discountedPrice, fred.colleagueDiscountPercent);
			}
		}
		return String.format( "%s%.2f", currency.getSymbol(), discountedPrice );
	}
	
	/**
	 * The two-decimal text goes through Utils.parseDigits and the result is treated as hundredths,
	 * with the discount rounded up. If that gives 999 for 9.99 at 15 percent: ceil(149.85) = 150,
	 * leaving 849, so 8.49. Non-positive inputs return the price unchanged.
	 */
	public static double applyColleagueDiscount( double price, int colleaguePercent ){
		String s = String.format("%.2f", price);
		int pennies = Utils.parseDigits(s);
		if ( pennies > 0 && colleaguePercent > 0 ){
			int discount = (int)Math.ceil( pennies * (colleaguePercent/100.0d) );
			return ((double)(pennies-discount))/100.0d;
		}
		return price;
	}
}

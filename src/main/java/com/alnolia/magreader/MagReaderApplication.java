/*
 * Serves process-wide services through static getters, each built on first use, and sends
 * analytics hits from static helpers. Every helper checks isNonProduction first, then calls
 * initTracker, which builds or rebuilds the shared tracker for the current person id, then fills
 * an AnalyticsEvent, AnalyticsValueEvent, AnalyticsTransaction, AnalyticsItem or p object and
 * passes its result to the tracker, logging any exception instead of throwing. onCreate resets the
 * tracked id, stores the application context, sends OS and device events and hands a
 * ReaderEventListener to a new PageChangeEvents. sendScreenView records the title in screenName so
 * a rebuilt tracker receives it again.
 */
package com.alnolia.magreader;

import de.greenrobot.event.EventBus;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ByteArrayPool;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.o;
import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.q;
import com.google.android.gms.analytics.r;
import com.google.android.gms.analytics.s;
import com.dorvavo.magclonerreader.downloaders.DownloadManager;
import com.dorvavo.magclonerreader.downloaders.handlers.ProgressListener;
import com.dorvavo.magclonerreader.reader.listeners.PageChangeEvents;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.database.DBProducts;
import com.alnolia.magreader.helpers.IntMapStore;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.PaymentEnvironment;
import com.alnolia.magreader.slapi.ServerEnvironment;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.ImageLoader;
import com.alnolia.magreader.util.Encryptor;
import com.alnolia.magreader.util.LruBitmapCache;
import com.alnolia.magreader.util.Logger;
import com.alnolia.magreader.util.NetworkAdapter;
import com.alnolia.sharedlib.APIAdapter;
import com.alnolia.sharedlib.OSAdapter;

import java.io.File;

/**
 * Process-wide holder for lazily built singletons and analytics helpers. appContext is set in
 * onCreate, so getImageLoader and getVersionCode need onCreate to have run.
 */
public class MagReaderApplication extends Application {

  //Global static variables
  private static Context appContext;
  /**
   * Single tracker shared by all send helpers; only initTracker assigns it, while holding the
   * class lock.
   */
  private static s tracker;
  /**
   * Person id the current tracker was built for, 0 meaning nobody logged in; initTracker compares
   * it with getCurrentPersonId to decide on a rebuild.
   */
  private static long lastTrackedUserId;

  // Lazily created singletons (double-checked locking)
  private static volatile LibraryCache libraryCache;
  private static volatile DownloadManager downloadManager;
  /**
   * volatile lets the unlocked first null check in each getter see a fully built object; most
   * getters lock the class of the object they build, so building one singleton does not block
   * another.
   */
  private static volatile Encryptor encryptor = null;
  private static volatile ImageLoader imageLoader = null;
  private static volatile DBProducts database = null;
  private static volatile EventBus eventBus = null;
  private static volatile IntMapStore sessionData = null;
  private static volatile APIAdapter apiAdapter = null;
  /**
   * Last title set by sendScreenView, starting empty; initTracker hands it to each newly built
   * tracker.
   */
  private static volatile String screenName = "";
  /**
   * Holds the PageChangeEvents built in onCreate for as long as the application object lives.
   */
  private PageChangeEvents readerListener;

  /**
   * The second null check inside the lock stops two racing callers from building two buses; the
   * bus has subscriber-exception and no-subscriber logging turned off.
   */
  public static EventBus getEventBus() {
    if (eventBus == null) {
      synchronized (EventBus.class) {
        if (eventBus == null) {
          eventBus = EventBus.builder()
                           .logSubscriberExceptions(false)
                           .logNoSubscriberMessages(false)
                           .build();
        }
      }
    }
    return eventBus;
  }

  public static LibraryCache getLibraryCache() {
    if (libraryCache == null) {
      synchronized (LibraryCache.class) {
        if (libraryCache == null) {
          libraryCache = new LibraryCache();
        }
      }
    }
    return libraryCache;
  }

  /**
   * The manager is built once around a HandlerProvider whose listener is a NoOpProgressListener,
   * so its progress callbacks do nothing here.
   */
  public static DownloadManager getDownloadManager() {
    if (downloadManager == null) {
      synchronized (DownloadManager.class) {
        final ProgressListener listener = new NoOpProgressListener();
        if (downloadManager == null) {
          downloadManager = new DownloadManager(new HandlerProvider(listener));
        }
      }
    }
    return downloadManager;
  }

  /**
   * Starts a Volley queue with a disk cache in a "volley" folder under the cache dir, a
   * NetworkAdapter over HurlStack with a 262144-byte (256 KiB) byte-array pool, and 16 network
   * dispatcher threads.
   */
  public static RequestQueue createVolleyQueue(Context mContext) {
    // define cache folder
    File cacheDir = new File(mContext.getCacheDir(), "volley");
    NetworkAdapter mNetwork = new NetworkAdapter(new HurlStack(), new ByteArrayPool(262144));
    // Each call creates a new queue over the same folder; getImageLoader calls it only once.
    RequestQueue mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), mNetwork, 16);
    mRequestQueue.start();
    return mRequestQueue;
  }

  /**
   * Locks MagReaderApplication.class, the same monitor the static synchronized initTracker and
   * getApiAdapter take, so these calls wait on each other; the loader pairs the new queue with a
   * new LruBitmapCache.
   */
  public static ImageLoader getImageLoader() {
    if (imageLoader == null) {
      synchronized (MagReaderApplication.class) {
        if (imageLoader == null) {
          RequestQueue mVolleyQueue = createVolleyQueue(appContext);
          LruBitmapCache mImageCache = new LruBitmapCache();
          imageLoader = new ImageLoader(mVolleyQueue, mImageCache);
        }
      }
    }
    return imageLoader;
  }

  public static Context getAppContext() {
    return appContext;
  }

  /**
   * Same lookup as readVersionCode but on appContext; before onCreate appContext is null, the call
   * throws, and the "300000" default is returned.
   */
  private static String getVersionCode() {
    String version = "300000";
    try {
      version = Integer.toString(appContext.getPackageManager()
                                           .getPackageInfo(appContext.getPackageName(), 0).versionCode);
    }
    catch (Exception e) {
      //Don't worry about it
    }
    return version;
  }

  /**
   * Gives 0 when nobody is logged in, the person is null or the lookup throws, and 0 is also the
   * value initTracker treats as no user.
   */
  private static long getCurrentPersonId() {
    long personId = 0;
    try {
      if (PersonManager.isLoggedIn()) {
        Person person = PersonManager.getPerson();
        if (person != null) {
          personId = person.id;
        }
      }
    }
    catch (Exception ex) {
      Logger.logError("MagReaderApplication", "Error retrieveing user id ", ex);
    }
    return personId;
  }

  /**
   * False only when the environment is PROD and payments are LIVE, which is what AppConstants
   * sets, so the send helpers currently send.
   */
  public static boolean isNonProduction() {
    return !(AppConstants.environment.equals(ServerEnvironment.PROD)
             && AppConstants.serverMode.equals(PaymentEnvironment.LIVE));
  }

  /**
   * Synchronized so two concurrent sends cannot both see a stale tracker and build two;
   * getCurrentPersonId is called anew at each use below.
   */
  private static synchronized void initTracker(Context context) {
    Logger.logMessage("MagReaderApplication", "initTracker: lastUsedTrackingUserId=" + lastTrackedUserId + " - getCurrentPersonId()=" + getCurrentPersonId());
    // Rebuilds when there is no tracker or the person changed, e.g. a login moving the id from 0
    // to 42 builds a tracker tagged with &uid 42, and logging out brings the id back to 0 and
    // builds one without &uid.
    if (tracker == null || lastTrackedUserId != getCurrentPersonId()) {
      Logger.logMessage("MagReaderApplication", "Creating new tracker - Setting &uid to " + getCurrentPersonId());
      com.google.android.gms.analytics.j analytics = com.google.android.gms.analytics.j.a(context);
      analytics.a(isNonProduction());
      r mTracker = analytics.g();
      mTracker.a(0);
      analytics.a(mTracker);
      analytics.a(300);
      tracker = analytics.a("UA-00000000-0");
      tracker.a(true);
      lastTrackedUserId = getCurrentPersonId();
      if (lastTrackedUserId != 0) {
        tracker.a("&uid", Long.toString(lastTrackedUserId));
      }
      // A fresh tracker gets the last screen title recorded by sendScreenView, if there is one.
      if (!TextUtils.isEmpty(screenName)) {
        tracker.a(screenName);
      }
    }
  }

  /**
   * Joins the app_name string, a space and the version code, e.g. a name of Reader with code 310
   * gives "Reader 310"; the code is read through appContext, not the passed context.
   */
  public static String getAppNameWithVersion(Context context) {
    StringBuilder mystring = new StringBuilder(context.getString(R.string.app_name));
    mystring.append(" ");
    mystring.append(getVersionCode());
    return mystring.toString();
  }

  /**
   * Gives "ExampleAndroidReader/" plus the version code read through the passed context, e.g.
   * "ExampleAndroidReader/310", or ".../300000" if the lookup fails.
   */
  public static String getUserAgent(Context context) {
    StringBuilder mystring = new StringBuilder("ExampleAndroidReader");
    mystring.append("/");
    mystring.append(MagReaderApplication.readVersionCode(context));
    return mystring.toString();
  }

  /**
   * Logic to read the version code for this package
   *
   * @return - A string holding the version code, or "300000" if it can't be read
   */
  public static String readVersionCode(Context context) {
    String version = "300000";
    try {
      version = Integer.toString(context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), 0).versionCode);
    }
    catch (Exception e) {
      //Don't worry about it
    }
    return version;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    lastTrackedUserId = 0;
    // Must come before the analytics calls below, which pass getAppContext() on to initTracker and
    // to the string lookups.
    appContext = getApplicationContext();
    OSAdapter.setApplicationContext(appContext);
    // Sends the SDK level as the event value, with its text as the label.
    sendEventValueByResId(getAppContext(), R.string.ga_category_application, R.string.ga_action_application_os_version, Build.VERSION.SDK_INT);
    // Uses the model when set; only if it is empty and both brand and manufacturer are non-empty
    // is "brand manufacturer" sent, otherwise no device event goes out.
    if (!TextUtils.isEmpty(Build.MODEL)) {
      sendEventByResId(getAppContext(), R.string.ga_category_application, R.string.ga_action_application_device_brand, Build.MODEL);
    }
    else if (!TextUtils.isEmpty(Build.BRAND) && !TextUtils.isEmpty(Build.MANUFACTURER)) {
      sendEventByResId(getAppContext(), R.string.ga_category_application, R.string.ga_action_application_device_brand, Build.BRAND + " " + Build.MANUFACTURER);
    }
    // ReaderEventListener writes each new page into getSessionData, keyed by issue id.
    readerListener = new PageChangeEvents(this, new ReaderEventListener(MagReaderApplication.this));
  }


  /**
   * A synchronized method rather than double-checked locking, so every call takes the class lock;
   * the adapter gets the "PROD" environment once, when first built.
   */
  public static synchronized APIAdapter getApiAdapter() {
    if (apiAdapter == null) {
      apiAdapter = new APIAdapter();
      apiAdapter.setAppEnvironment("PROD");
    }
    return apiAdapter;
  }

  /**
   * Map that ReaderEventListener fills with the latest page number per issue id.
   */
  public static IntMapStore getSessionData() {
    if (sessionData == null) {
      synchronized (IntMapStore.class) {
        if (sessionData == null) {
          sessionData = new IntMapStore();
        }
      }
    }
    return sessionData;
  }

  @Override
  public void onLowMemory() {
    // Any exception from showing the low-memory dialog is swallowed so super.onLowMemory still
    // runs.
    try {
      MainActivity.getInstance().showLowMemoryDialog();
    }
    catch (Exception ex) {
    }
    super.onLowMemory();
  }

  /**
   * Helper method to track user interactions within the app.
   */
  public static void sendEvent(Context context, String eventCategory, String eventAction, String eventLabel) {

    // Nothing is sent outside production; inside, any exception is logged so analytics failures
    // never reach the caller.
    if (!isNonProduction()) {
      try {
        initTracker(context);

        // AnalyticsEvent overrides toString, so the log line below reads "[category] action
        // [label]" built from the raw arguments.
        m mEventBuilder = new AnalyticsEvent(eventCategory, eventAction, eventLabel);
        mEventBuilder.a(eventCategory);
        mEventBuilder.b(eventAction);

        // A null or empty label is left off the hit.
        if (!TextUtils.isEmpty(eventLabel)) {
          mEventBuilder.c(eventLabel);
        }
        Logger.logMessage("MagReaderApplication", "GA Event: " + mEventBuilder.toString());
        tracker.a(mEventBuilder.a());
      }
      catch (Exception ex) {
        Logger.logError("MagReaderApplication", "Failed to send GA data ", ex);
      }
    }
  }

  public static void sendEventValue(Context context, String eventCategory, String eventAction, long eventValue) {

    if (!isNonProduction()) {
      try {
        initTracker(context);
        // The value is also turned into its decimal text, e.g. 21 becomes "21", which is passed as
        // the label and shown in the log line.
        String eventLabel = String.valueOf(eventValue);

        m mEventBuilder = new AnalyticsValueEvent(eventCategory, eventAction, eventLabel);
        mEventBuilder.a(eventCategory);
        mEventBuilder.b(eventAction);
        mEventBuilder.a(eventValue);
        mEventBuilder.c(eventLabel);

        Logger.logMessage("MagReaderApplication", "GA Event: " + mEventBuilder.toString());
        tracker.a(mEventBuilder.a());
      }
      catch (Exception ex) {
        Logger.logError("MagReaderApplication", "Failed to send GA data ", ex);
      }
    }
  }

  /**
   * Helper method to track user interactions with screens within the app.
   */
  public static void sendScreenView(Context context, String title) {
    if (!isNonProduction() && !TextUtils.isEmpty(title)) {
      // Any title starting with the search_title_prefix string becomes "Search", so each query
      // does not count as a separate screen.
      if (title.startsWith(context.getString(R.string.search_title_prefix))) {
        title = "Search";
      }

      String eventCategory = context.getString(R.string.ga_category_screen);
      String eventAction = context.getString(R.string.ga_action_showscreen);

      try {
        initTracker(context);
        // Set screen name to track.
        if (!TextUtils.isEmpty(title)) {
          tracker.a(title);
          // Remembered so initTracker can hand the title to a tracker rebuilt after a person
          // change.
          screenName = title;
        }

        p screenViewBuilder = new p();
        tracker.a(screenViewBuilder.a());
      }
      catch (Exception ex) {
        Logger.logError("MagReaderApplication", "Failed to send GA data ", ex);
      }
      // Also sends a plain event in the screen category with the show-screen action and the title
      // as label; this runs even when the screen-view step threw.
      sendEvent(context, eventCategory, eventAction, title);
    }
  }

  /**
   * Resolves the two string resources only in production; sendEvent then checks the mode again.
   */
  public static void sendEventByResId(Context context, int eventCategory, int eventAction, String eventLabelString) {
    if (!isNonProduction()) {
      sendEvent(context, context.getString(eventCategory), context.getString(eventAction), eventLabelString);
    }
  }

  public static void sendEventValueByResId(Context context, int eventCategory, int eventAction, long eventValue) {
    // Resolves the strings in every mode; the production check happens inside sendEventValue.
    sendEventValue(context, context.getString(eventCategory), context.getString(eventAction), eventValue);
  }

  /**
   * Sends a transaction and its single item to analytics; the price is given in pence.
   *
   * @param context
   */
  public static void sendTransaction(Context context, int transactionId, String productDescription, int costInPooc, String currencyDescription, String currencySymbol) {
    if (!isNonProduction()) {
      try {
        initTracker(context);
        // transactionId is a string resource id whose text only labels the logged builders; the
        // transaction and item ids sent are productDescription.
        String transId = context.getString(transactionId);

        //Create  Transaction
        q transBuilder = new AnalyticsTransaction(transId, costInPooc / 100.0, currencyDescription, currencySymbol, productDescription);
        transBuilder.a(productDescription);
        // The strings "Android Bookshop" and "GBP" and the two 0.00 amounts are fixed, whatever
        // currency arguments came in.
        transBuilder.b("Android Bookshop");

        transBuilder.a(costInPooc / 100.0);
        transBuilder.b(0.00);
        transBuilder.c(0.00);
        transBuilder.c("GBP");

        //BUild item
        o itemBuilder = new AnalyticsItem(transId, costInPooc / 100.0, currencyDescription, currencySymbol, productDescription);

        itemBuilder.a(productDescription);
        itemBuilder.b(currencyDescription);
        // String.valueOf leaves a non-null symbol unchanged and turns null into the text "null".
        itemBuilder.c(String.valueOf(currencySymbol));
        itemBuilder.a(costInPooc / 100.0);
        // Passes 1L, matching the one item sent with each transaction.
        itemBuilder.a(1L);
        itemBuilder.d("GBP");

        Logger.logMessage("MagReaderApplication", "GA Transaction: " + transBuilder.toString());
        Logger.logMessage("MagReaderApplication", "GA Item: " + itemBuilder.toString());
        // The transaction hit goes out before its item hit.
        tracker.a(transBuilder.a());
        tracker.a(itemBuilder.a());
      }
      catch (Exception ex) {
        Logger.logError("MagReaderApplication", "Failed to send GA data", ex);
      }
    }
  }
}

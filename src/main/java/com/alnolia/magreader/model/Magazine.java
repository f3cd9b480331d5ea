/*
 * Holds one magazine issue's catalogue data, filled from a magazine JSON object and one of its
 * issue objects by one of two loaders. Each loader sets fields, rebuilds the subscription list and
 * checks required fields, zeroing the issue id on failure. The issue id, guids, url and page count
 * then feed getReaderIssue, which lazily builds and caches a reader Issue. startDownloadProgress
 * polls that Issue's downloaded file count every second and posts IssueProgress events. A magazine
 * can also group further issues through resetNumOfIssues, addIssue and getIssue.
 */
package com.alnolia.magreader.model;

import android.text.TextUtils;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.holders.IssueProgress;
import com.alnolia.magreader.util.CommonUtils;
import com.alnolia.magreader.util.IssueOrderComparator;
import com.alnolia.magreader.util.Logger;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Model class for Magazines
 */
public class Magazine extends ModelObject implements Serializable {
    private static final long serialVersionUID = -3865782871094085892L;
    private static final String TAG = "Magazine";

    /**
     * Only the new-JSON loader fills the preview lists; when no low-res array is given, the
     * low-res list becomes a copy of this one. The getters return these lists directly, so callers
     * share and can modify them.
     */
    private final ArrayList<String> previewImageUrls;
    private final ArrayList<String> previewImageUrlsLowRes;
    /**
     * Cleared and refilled by each loader, then sorted with IssueOrderComparator.
     */
    private final ArrayList<Subscription> availableSubscriptions;
    /**
     * Further issues grouped under this one; magazineNumOfIssues counts them plus this magazine
     * itself once resetNumOfIssues has run.
     */
    private final ArrayList<Magazine> magazineIssues;

    /**
     * Transient, so it is not serialized; it is non-null only while polling runs and is read and
     * written only inside the synchronized start and stop methods.
     */
    private transient ScheduledExecutorService downloadProgressTimer;
    /**
     * Reader Issue cached by getReaderIssue. Being transient, it is null after deserialization and
     * is rebuilt on the next call; the copy constructor shares the same reference.
     */
    private transient Issue magazineIssue;

    // Magazine data
    private long magazineId;
    private String magazineIssueSKU;
    private String magazineTitle;
    private String magazineGuid;
    private String magazineDescr;
    private String magazineIssueDisplayTitle;
    private float magazinePrice;
    /**
     * Both loaders set this to the UK currency, so prices are always pounds unless setPrice is
     * called directly.
     */
    private Currency magazineCurrency;
    private String magazineImageUrl;
    private String magazineImageUrlLowRes;
    /**
     * Only the new-JSON loader sets this; it stays 0 when the issue has no nectar_selling_price
     * key.
     */
    private long magazineNectarPointsPurchase;
    private String magazineCategory;
    private int magazineIssuesPerYear;
    private boolean isMarkableForDeletion;
    private boolean deletionState;

    // Magazine issue data
    long magazineIssueId;
    private String magazineIssueTitle;
    private String magazineIssueGuid;
    private String magazineIssueDescr;
    private Date magazineExitDate;
    /**
     * Total used by download polling to decide completion; a load only succeeds when this is above
     * 0.
     */
    int magazineNumOfPages;
    private String magazineIssueUrl;

    /**
     * A new object starts at 0; resetNumOfIssues sets it to 1 for this magazine itself, and each
     * addIssue adds 1.
     */
    private int magazineNumOfIssues;
    private boolean magazineShowNumOfIssues;
    /**
     * Raw flag that both loaders clear; the isOwned() getter also requires the SKU to be present
     * in LibraryCache.
     */
    private boolean isOwned;

    /**
     * Constructor
     */
    public Magazine() {
        // Lists start empty and ids start at 0, so getReaderIssue uses its fixed literal values
        // until a load sets a non-zero issue id.
        magazineIssues = new ArrayList<>();
        previewImageUrls = new ArrayList<>();
        previewImageUrlsLowRes = new ArrayList<>();
        availableSubscriptions = new ArrayList<>();
    }

    /**
     * Copy constructor
     *
     * @param item
     *            Object to copy from
     */
    public Magazine(Magazine item) {
        // Scalars and references are copied one by one. The four lists become new ArrayLists
        // holding the same elements, so adding to the copy's lists leaves the original's
        // unchanged. The cached Issue is shared, while the timer is not copied and starts null.
        magazineIssueSKU = item.magazineIssueSKU;
        magazineId = item.magazineId;
        magazineImageUrl = item.magazineImageUrl;
        magazineImageUrlLowRes = item.magazineImageUrlLowRes;
        magazineTitle = item.magazineTitle;
        magazineIssueTitle = item.magazineIssueTitle;
        magazineExitDate = item.magazineExitDate;
        magazinePrice = item.magazinePrice;
        magazineCurrency = item.magazineCurrency;
        magazineDescr = item.magazineDescr;
        magazineIssueDescr = item.magazineIssueDescr;
        magazineIssueId = item.magazineIssueId;
        magazineNumOfIssues = item.magazineNumOfIssues;
        magazineShowNumOfIssues = item.magazineShowNumOfIssues;
        magazineNectarPointsPurchase = item.magazineNectarPointsPurchase;
        magazineGuid = item.magazineGuid;
        magazineIssueGuid = item.magazineIssueGuid;
        magazineIssueUrl = item.magazineIssueUrl;
        magazineIssue = item.magazineIssue;
        magazineNumOfPages = item.magazineNumOfPages;
        magazineIssues = new ArrayList<>(item.magazineIssues);
        previewImageUrls = new ArrayList<>(item.previewImageUrls);
        previewImageUrlsLowRes = new ArrayList<>(item.previewImageUrlsLowRes);
        availableSubscriptions = new ArrayList<>(item.availableSubscriptions);
        magazineIssuesPerYear = item.magazineIssuesPerYear;
        magazineIssueDisplayTitle = item.magazineIssueDisplayTitle;
        magazineCategory = item.magazineCategory;
        // The two deletion flags are reset rather than copied, so a copy never inherits a pending
        // deletion.
        isMarkableForDeletion = false;
        deletionState = false;
        isOwned = item.isOwned;
    }

    public boolean getDeletionState() {
        return deletionState;
    }

    public void setDeletionState(boolean deletionState) {
        this.deletionState = deletionState;
    }

    public void setMarkableForDeletion(boolean value) {
        isMarkableForDeletion = value;
    }

    public boolean isMarkableForDeletion() {
        return isMarkableForDeletion;
    }

    /**
     * Parse the magazine JSON in old way
     *
     * @param magJsonObject object to parse from
     *
     * @param issueJsonObject issue object to parse from
     *
     * @return result of parsing
     */
    public boolean loadMagazineFromJSON(JSONObject magJsonObject, JSONObject issueJsonObject) {
        // Cleared by a bad image URL, by any JSON exception caught below, or by the final
        // required-field check.
        boolean success = true;

        try {
            // Ownership is never carried over from a previous load; callers set it afterwards via
            // setIsOwned.
            isOwned = false;

            // magazine object
            magazineTitle = magJsonObject.getString("title");
            magazineDescr = magJsonObject.getString("description");
            magazineGuid = magJsonObject
                    .getString("guid");
            // A missing key makes getString or getInt throw, which the outer catch turns into a
            // false result. Fields assigned before the failing key keep their new values.
            magazineId = magJsonObject.getInt("id");

            magazineIssueDescr = issueJsonObject
                    .getString("description");
            Date exitDate = null;
            // priceGBP is read as a double and narrowed to float.
            setPrice((float) issueJsonObject
                    .getDouble("priceGBP"), Currency
                    .getInstance(Locale.UK));
            // A date that CommonUtils.parseDate cannot parse is only logged and stored as a null
            // exit date; it does not fail the load.
            exitDate = CommonUtils.parseDate(issueJsonObject
                    .getString("onSaleDate"), null);
            if (exitDate == null) {
                Logger.logMessage(TAG, "Unable to parse date:"
                        + issueJsonObject.getString("onSaleDate"));
            }
            setExitDate(exitDate);
            magazineNumOfPages = issueJsonObject.getInt("numberOfPages");
            magazineIssueUrl = issueJsonObject.getString("url");
            magazineIssueId = issueJsonObject.getInt("remote_id");
            magazineIssueTitle = issueJsonObject.getString("title");
            magazineIssueSKU = issueJsonObject
                    .getString("sku");

            // extract the GUID from URL
            for (String alphaNum : magazineIssueUrl.split("/")) {
                if ((!TextUtils.isEmpty(alphaNum)) && (alphaNum.length() > 5)) {
                    magazineIssueGuid = alphaNum;
                }
            }

            // This loader clears the high-res preview list but never refills it; the low-res list
            // and the low-res image URL are left as they were.
            previewImageUrls.clear();

            try {
                // Building a URL checks that the string is well formed. On failure, only success
                // is cleared and parsing goes on, so subscriptions are still loaded.
                magazineImageUrl = new URL(
                        issueJsonObject.getString("imageName"))
                        .toString();
            } catch (Exception e) {
                Logger.logError(TAG, "Error while creating image urls", e);
                Logger.logMessage(TAG, "Failed issue json" + issueJsonObject.toString());
                success = false;
            }

            availableSubscriptions.clear();

            // The subscriptions array is required; without it the whole load fails.
            JSONArray subscriptionArray = magJsonObject.getJSONArray("subscriptions");

            for (int i = 0; i < subscriptionArray.length(); i++) {

                JSONObject subscriptionObject = getObj(subscriptionArray, i);

                String subscriptionSKU = subscriptionObject.getString("sku");
                long subscriptionId = subscriptionObject.getLong("id");

                // isNull is true both for a missing key and for a JSON null, so either counts as
                // 0.
                int numOfIssues = (subscriptionObject.isNull("numberOfIssues")) ? 0
                        : subscriptionObject.getInt("numberOfIssues");
                int numOfMonths = (subscriptionObject.isNull("numberOfMonths")) ? 0
                        : subscriptionObject.getInt("numberOfMonths");
                int numOfDays = (subscriptionObject.isNull("numberOfDays")) ? 0
                        : subscriptionObject.getInt("numberOfDays");
                float price = (float) subscriptionObject.getDouble("priceGBP");

                // An entry is kept when any period is positive. For example, 0 issues, 12 months
                // and 0 days is kept, while all zeros is dropped. This format has no nectar price,
                // so 0 is passed.
                if ((numOfIssues > 0) || (numOfMonths > 0) || (numOfDays > 0)) {
                    Subscription subscription = new Subscription(
                            subscriptionSKU,
                            subscriptionId,
                            numOfIssues,
                            numOfMonths,
                            numOfDays,
                            price,
                            0);

                    availableSubscriptions.add(subscription);
                }
            }

            Collections.sort(availableSubscriptions, IssueOrderComparator.create());

            if (success) {
                // Required fields must be non-empty and the ids non-zero; this only runs if the
                // image URL succeeded.
                success = !TextUtils.isEmpty(magazineImageUrl)
                        && !TextUtils.isEmpty(magazineGuid)
                        && !TextUtils.isEmpty(magazineIssueSKU)
                        && (magazineIssueId != 0)
                        && (magazineId != 0) && !TextUtils.isEmpty(magazineIssueGuid)
                        && !TextUtils.isEmpty(magazineIssueUrl)
                        && (magazineNumOfPages > 0);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Failed parsing json", e);
            Logger.logMessage(TAG, "Failed issue json" + issueJsonObject.toString());
            Logger.logMessage(TAG, "Failed magazine json" + magJsonObject.toString());
            success = false;
        }

        // A zero issue id marks a failed load. getReaderIssue, if it has not cached an Issue yet,
        // then builds one from fixed literals instead of this object's fields.
        if (!success) {
            magazineIssueId = 0;
        }

        return success;
    }

    /**
     * Parse the magazine JSON in new way
     *
     * @param magJsonObject object to parse from
     *
     * @param issueJsonObject issue object to parse from
     *
     * @return result of parsing
     */
    public boolean loadMagazineFromNewJSON(JSONObject magJsonObject, JSONObject issueJsonObject) {
        boolean success = true;

        try {
            isOwned = false;

            // magazine object
            magazineTitle = magJsonObject.getString("title");
            // This format takes the short description and has no magazine guid key; magazineGuid
            // is derived from the URL further down.
            magazineDescr = magJsonObject.getString("description_short");
            magazineId = magJsonObject.getInt("id");

            magazineIssueDescr = issueJsonObject
                    .getString("description");
            magazineIssuesPerYear = magJsonObject.getInt("issues_per_year");

            // Reset before reading so a previous load's title cannot survive. A missing or empty
            // title becomes a single space.
            magazineIssueDisplayTitle = null;

            if(issueJsonObject.has("display_title")) {
                magazineIssueDisplayTitle = issueJsonObject.getString("display_title");
            }

            if(TextUtils.isEmpty(magazineIssueDisplayTitle)) {
                magazineIssueDisplayTitle = " ";
            }

            // A missing selling_status counts as "". Any status other than ZERO_PRICE parses
            // selling_price as a string, so "2.99" gives 2.99f. Text that is not a number makes
            // parseDouble throw into the outer catch.
            String sellingStatus = issueJsonObject.has("selling_status")
                    ? issueJsonObject.getString("selling_status") : "";

            if (sellingStatus.equals("ZERO_PRICE")) {
                setPrice(0.0f, Currency.getInstance(Locale.UK));
            } else {
                setPrice((float) Double.parseDouble(issueJsonObject.getString("selling_price")),
                        Currency.getInstance(Locale.UK));
            }

            // publication_date is in seconds, and Date needs milliseconds. The long multiplication
            // avoids int overflow: 1,500,000,000 s becomes 1,500,000,000,000 ms.
            long exitTimeStampSec = issueJsonObject.getLong("publication_date");
            Date exitDate = new Date(exitTimeStampSec * 1000);

            if (exitDate == null) {
                Logger.logMessage(TAG, "Unable to parse date:"
                        + issueJsonObject.getString("onSaleDate"));
            }
            setExitDate(exitDate);
            magazineNumOfPages = issueJsonObject.getInt("pages");
            magazineIssueUrl = issueJsonObject.getString("url");
            magazineIssueId = issueJsonObject.getInt("remote_id");
            magazineIssueTitle = issueJsonObject.getString("title");
            magazineIssueSKU = issueJsonObject
                    .getString("sku");

            // magazine nectar price
            magazineNectarPointsPurchase = 0;
            if (issueJsonObject.has("nectar_selling_price")) {
                magazineNectarPointsPurchase = issueJsonObject.getLong("nectar_selling_price");
            }

            previewImageUrls.clear();
            // preview_pages is required; if it is missing, getJSONArray throws and the load fails.
            JSONArray previewImagesArray = issueJsonObject.getJSONArray("preview_pages");
            for (int i = 0; i < previewImagesArray.length(); i++) {
                previewImageUrls.add(previewImagesArray.getString(i));
            }

            previewImageUrlsLowRes.clear();
            if(issueJsonObject.has("preview_pages_lowres")) {
                JSONArray previewImagesArrayLowRes = issueJsonObject.getJSONArray("preview_pages_lowres");
                for (int i = 0; i < previewImagesArrayLowRes.length(); i++) {
                    previewImageUrlsLowRes.add(previewImagesArrayLowRes.getString(i));
                }
            } else {
                previewImageUrlsLowRes.addAll(previewImageUrls);
            }

            // extract the GUID from URL
            for (String alphaNum : magazineIssueUrl.split("/")) {
                if ((!TextUtils.isEmpty(alphaNum)) && (alphaNum.length() > 5)) {
                    magazineGuid = magazineIssueGuid;
                    magazineIssueGuid = alphaNum;
                }
            }

            try {
                magazineImageUrl = new URL(
                        issueJsonObject.getString("image_name"))
                        .toString();
            } catch (Exception e) {
                Logger.logError(TAG, "Error while creating image urls", e);
                Logger.logMessage(TAG, "Failed issue json" + issueJsonObject.toString());
                success = false;
            }

            // This runs after image_name is read. If there are no low-res previews, the fallback
            // is the cover image of this issue.
            if(previewImageUrlsLowRes.size() > 0) {
                magazineImageUrlLowRes = previewImageUrlsLowRes.get(0);
            } else {
                magazineImageUrlLowRes = magazineImageUrl;
            }

            availableSubscriptions.clear();
            JSONArray subscriptionArray = magJsonObject.getJSONArray("subscriptions");

            // Records SKUs already taken so that only the first entry per SKU is considered; only
            // the keys matter.
            HashMap<String, String> fixedHashMap = new HashMap<>();

            // The category is reset, then the first bics entry is scanned from level_10 down to
            // level_0, so the deepest non-empty level wins. For example, level_2 "Motoring" and
            // level_3 "Cars" give "Cars". Keys that exist but are all empty leave "".
            magazineCategory = "";
            if (issueJsonObject.has("bics")) {
                JSONArray bicsArray = issueJsonObject.getJSONArray("bics");
                if(bicsArray.length() > 0){
                    JSONObject bicsObj = bicsArray.getJSONObject(0);
                    for(int levelIt = 10; levelIt >= 0; --levelIt){
                        String key = "level_" + String.valueOf(levelIt);
                        if(bicsObj.has(key)) {
                            magazineCategory = bicsObj.getString(key);
                            if(!TextUtils.isEmpty(magazineCategory)) {
                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < subscriptionArray.length(); i++) {

                JSONObject subscriptionObject = getObj(subscriptionArray, i);

                String subscriptionSKU = subscriptionObject.getString("sku");
                long subscriptionId = subscriptionObject.getLong("id");
                // credits is required; getInt throws for a missing key and fails the whole load.
                int numOfIssues = subscriptionObject.getInt("credits");

                boolean isRecurring = subscriptionObject.optBoolean("is_recurring", false);

                // Recurring entries are skipped before their SKU is recorded, so they never hide a
                // later non-recurring entry with the same SKU.
                if(isRecurring) {
                    continue;
                }

                // This duplicate check runs before the credits check, so an entry with zero
                // credits still claims its SKU and hides later entries that share it.
                if(fixedHashMap.containsKey(subscriptionSKU)) {
                    continue;
                }

                fixedHashMap.put(subscriptionSKU, subscriptionSKU);

                // The price is selling_price parsed from a string, else the first entry of prices
                // with VAT included, else 0 when prices is empty.
                float price = 0.0f;
                if(subscriptionObject.has("selling_price")) {
                    price = (float) Double.parseDouble(subscriptionObject.getString("selling_price"));
                } else {
                    JSONArray pricesArray = subscriptionObject.getJSONArray("prices");
                    if(pricesArray.length() > 0) {
                        JSONObject priceObject = pricesArray.getJSONObject(0);
                        price = (float) priceObject.getDouble("sales_price_inc_vat");
                    }
                }

                int nectarPrice = 0;
                if(subscriptionObject.has("nectar_selling_price")) {
                    nectarPrice = subscriptionObject.getInt("nectar_selling_price");
                }

                // Only entries with positive credits are kept; months and days are always 0 in
                // this format.
                if (numOfIssues > 0) {
                    Subscription subscription = new Subscription(
                            subscriptionSKU,
                            subscriptionId,
                            numOfIssues,
                            0,
                            0,
                            price,
                            nectarPrice);

                    availableSubscriptions.add(subscription);
                }
            }

            Collections.sort(availableSubscriptions, IssueOrderComparator.create());

            if (success) {
                success = !TextUtils.isEmpty(magazineImageUrl)
                        && !TextUtils.isEmpty(magazineGuid)
                        && !TextUtils.isEmpty(magazineIssueSKU)
                        && (magazineIssueId != 0)
                        && (magazineId != 0) && !TextUtils.isEmpty(magazineIssueGuid)
                        && !TextUtils.isEmpty(magazineIssueUrl)
                        && (magazineNumOfPages > 0);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "Failed parsing json", e);
            Logger.logMessage(TAG, "Failed issue json" + issueJsonObject.toString());
            Logger.logMessage(TAG, "Failed magazine json" + magJsonObject.toString());
            success = false;
        }

        if (!success) {
            magazineIssueId = 0;
        }

        return success;
    }

    public String getMagazineCategory() {
        return magazineCategory;
    }

    public void setPrice(float price, Currency currency) {
        magazinePrice = price;
        magazineCurrency = currency;
    }

    /**
     * Returns the live sorted list, not a copy.
     */
    public List<Subscription> getSubscriptions() {
        return availableSubscriptions;
    }

    public List<String> getPreviewImages() {
        return previewImageUrls;
    }

    public List<String> getPreviewImagesLowRes() {
        return previewImageUrlsLowRes;
    }

    public String getMagazineIssueUrl() {
        return magazineIssueUrl;
    }

    public void setMagazineIssueUrl(String value) {
        magazineIssueUrl = value;
    }

    /**
     * Begin periodically fetching download progress, stop after complete
     */
    public synchronized void startDownloadProgress() {
        // Only one timer runs at a time, so repeated calls while polling do nothing. After a stop,
        // a new call starts a fresh timer.
        if (downloadProgressTimer == null) {
            // Repeat every 1 second
            downloadProgressTimer = Executors.newSingleThreadScheduledExecutor();
            // The first run is immediate, and each later run starts one second after the previous
            // run finishes.
            downloadProgressTimer.scheduleWithFixedDelay(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Polling only continues while some subscriber listens for
                            // IssueProgress. Otherwise it stops and must be started again later.
                            if (MagReaderApplication.getEventBus().hasSubscriberForEvent(IssueProgress.class)) {
                                // Obtain current progress
                                int progress = com.dorvavo.magclonerreader.issues.IssueFiles.getDownloadedFileCount(MagReaderApplication.getAppContext(), getReaderIssue());

                                // Broadcast progress change
                                IssueProgress issueProgress = new IssueProgress(magazineIssueId, progress, magazineNumOfPages);
                                MagReaderApplication.getEventBus().post(issueProgress);

                                // Cancel if completed
                                if (progress >= magazineNumOfPages) {
                                    // Called on the executor's thread. shutdown lets this run
                                    // finish and blocks later runs. The method is synchronized on
                                    // this Magazine, so it waits for a concurrent start or
                                    // getReaderIssue.
                                    stopDownloadProgress();
                                }
                            }
                            else {
                                stopDownloadProgress();
                            }
                        }
                    },
                    0,
                    1,
                    TimeUnit.SECONDS);
        }
    }

    /**
     * Obtain cached instance of a relevant reader Issue
     *
     * @return Issue model
     */
    public synchronized Issue getReaderIssue() {
        // Built once and then reused, so later setters such as setIssueGuid do not change the
        // cached Issue.
        if (magazineIssue == null) {
            // An issue id of 0 (a new object or a failed load) yields an Issue built from fixed
            // literal values rather than this object's fields.
            if(magazineIssueId == 0) {
                magazineIssue = Issue.create(
                        1,
                        "October 2014",
                        "14a23639-ab44-44b5-9c43-e7e736bd31e7",
                        "ea0340c5-89ee-4c7d-b77c-800b53e4d1ca",
                        116,
                        "http://magazines.magazineclonercdn.com/ea0340c5-89ee-4c7d-b77c-800b53e4d1ca/14a23639-ab44-44b5-9c43-e7e736bd31e7",
                        false,
                        false,
                        false);
            } else {
                // The long issue id is narrowed to int for Issue.create.
                magazineIssue = Issue.create(
                        (int) magazineIssueId,
                        magazineIssueTitle,
                        magazineIssueGuid,
                        magazineGuid,
                        magazineNumOfPages,
                        magazineIssueUrl,
                        false,
                        false,
                        false);
                // Only this branch sets the magazine name on the Issue.
                magazineIssue.setMagazineName(magazineTitle);
            }
        }
        return magazineIssue;
    }

    /**
     * Stop fetching download progress
     */
    public synchronized void stopDownloadProgress() {
        // Safe to call when nothing is running; the null check makes repeated calls do nothing.
        if (downloadProgressTimer != null) {
            downloadProgressTimer.shutdown();
            downloadProgressTimer = null;
        }
    }

    public long getMagazineIssueId() {
        return magazineIssueId;
    }

    public void setMagazineIssueId(long value) {
        magazineIssueId = value;
    }

    public long getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(long value) {
        magazineId = value;
    }

    public long getMagazineNectarPointsPurchase() {
        return magazineNectarPointsPurchase;
    }

    public String getMagazineIssueSKU() {
        return magazineIssueSKU;
    }

    public void setMagazineIssueSKU(String value) {
        magazineIssueSKU = value;
    }

    public void setIsOwned(boolean owned) {
        this.isOwned = owned;
    }

    public boolean isOwned() {
        // Ownership needs both the flag and a LibraryCache hit for this issue's SKU, passed as a
        // one-element list.
        String sku = magazineIssueSKU;
        ArrayList<String> skusArrayList = new ArrayList<>();
        skusArrayList.add(sku);
        return isOwned && LibraryCache.containsAnyIssueSku(skusArrayList);
    }

    public void enableNumOfIssuesPresentation(boolean value) {
        magazineShowNumOfIssues = value;
    }

    public boolean shouldShowNumOfIssues() {
        // For example, after resetNumOfIssues and one addIssue the count is 2, so this returns the
        // flag.
        return magazineShowNumOfIssues && (magazineNumOfIssues > 1);
    }

    public int getMagazineNumOfIssues() {
        return magazineNumOfIssues;
    }

    public void resetNumOfIssues() {
        // The count starts at 1 for this magazine itself, so it stays one ahead of the list size.
        magazineNumOfIssues = 1;
        magazineIssues.clear();
    }

    public void addIssue(Magazine issue) {
        ++magazineNumOfIssues;
        magazineIssues.add(issue);
    }

    public Magazine getIssue(int index) {
        Magazine mag;

        // An index past the stored issues returns a fresh copy of this magazine: with 2 stored,
        // index 2 gives new Magazine(this). A negative index makes ArrayList.get throw.
        if (index < magazineIssues.size()) {
            mag = magazineIssues.get(index);
        } else {
            mag = new Magazine(this);
        }

        return mag;
    }

    public String getMagazineDescr() {
        // Null and the literal text "null" both give an empty string; getTitle, getIssueTitle and
        // getIssueDescr apply the same rule.
        String descr = "";
        if (magazineDescr != null && !magazineDescr.equals("null")) {
            descr = magazineDescr;
        }
        return descr;
    }

    public void setMagazineDescr(String value) {
        magazineDescr = value;
    }

    public String getIssueDisplayTitle() {
        return magazineIssueDisplayTitle;
    }

    public String getTitle() {
        String descr = "";
        if (magazineTitle != null && !magazineTitle.equals("null")) {
            descr = magazineTitle;
        }
        return descr;
    }

    public void setTitle(String value) {
        magazineTitle = value;
    }

    public String getIssueTitle() {
        String descr = "";
        if (magazineIssueTitle != null && !magazineIssueTitle.equals("null")) {
            descr = magazineIssueTitle;
        }
        return descr;
    }
    
    public void setIssueTitle(String value) {
        magazineIssueTitle = value;
    }

    public String getIssueGuid() {
        return magazineIssueGuid;
    }

    public void setIssueGuid(String value) {
        magazineIssueGuid = value;
    }

    public String getMagazineGuid() {
        return magazineGuid;
    }

    public void setMagazineGuid(String value) {
        magazineGuid = value;
    }

    public String getIssueDescr() {
        String descr = "";
        if (magazineIssueDescr != null && !magazineIssueDescr.equals("null")) {
            descr = magazineIssueDescr;
        }
        return descr;
    }

    public void setIssueDescr(String value) {
        magazineIssueDescr = value;
    }

    public Date getExitDate() {
        return magazineExitDate;
    }

    public void setExitDate(Date value) {
        magazineExitDate = value;
    }

    public int getMagazineNumOfPages() {
        return magazineNumOfPages;
    }

    public void setMagazineNumOfPages(int value) {
        magazineNumOfPages = value;
    }

    public float getPrice() {
        return magazinePrice;
    }

    public Currency getCurrency() {
        return magazineCurrency;
    }

    public String getImageUrl() {
        return magazineImageUrl;
    }

    public String getImageUrlLowRes() {
        return magazineImageUrlLowRes;
    }

    public void setImageUrl(String value) {
        magazineImageUrl = value;
    }

    /**
     * Debug function to dump some data
     */
    @Override
    public void dump() {
        // Logs only the cover image URL.
        Logger.logMessage(TAG, "Magazine:");
        Logger.logMessage(TAG, "    URL:" + magazineImageUrl);
    }
}

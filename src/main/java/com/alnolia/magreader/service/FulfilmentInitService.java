/*
 * Prepares a purchase on a worker thread. It creates a basket for the requested skus through the
 * API adapter, then, for a paid basket, asks the payment endpoint for the shopper's stored
 * recurring cards. Results collect in instance fields and in the static
 * FeatureFlags.fulfilmentInitRunning flag. broadcastResult clears that flag, so a failure in
 * initBasket makes loadRecurringDetails return at once, and onHandleIntent broadcasts success only
 * when no failure was sent. Each broadcast carries the basket fields under the same extra keys
 * that the checkout service reads.
 */
package com.alnolia.magreader.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.exceptions.ReaderException;
import com.alnolia.magreader.helpers.FeatureFlags;
import com.alnolia.magreader.helpers.LibraryCache;
import com.alnolia.magreader.model.AdyenListRecurringResult;
import com.alnolia.magreader.slapi.NetworkHelper;
import com.alnolia.magreader.util.DateManager;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class FulfilmentInitService extends IntentService {

	/**
	 * Fixed messages for listeners; broadcastResult may swap checkoutFailedMessage for
	 * alreadyPurchasedMessage.
	 */
	private static String checkoutFailedMessage = "Checkout was not initialised";
	private static String alreadyPurchasedMessage = "This item was already purchased";
	private static String priceValidationFailedMessage = "Failed to validate price/person";
	private static String paymentRequestFailedMessage = "Payment request failed";
	private static String bookUnavailableMessage = "Book currently not available";

	private ArrayList<String> skus;
	private String recurringCardsJson;

	private int amountValue;
	private int rrp;
	private String reference;
	private String shopperEmail;
	private String shopperReference;
	private String recurringContract;
	private String merchantReturnData;
	private String skinCode;
	private long personId;
	private int attemptCount = 0;
	private Date startTime;
	/**
	 * Holds -1 until onHandleIntent reads the id that onStartCommand stored in the intent.
	 */
	private int startId = -1;
	

	public FulfilmentInitService() {
		super("com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			intent.putExtra("fulfilment_start_id", startId);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The same instance handles queued intents one after another, so the shopper, amount and
		// card fields are reset to keep values from an earlier request out of this broadcast.
		rrp = 0;
		startId = intent.getIntExtra("fulfilment_start_id", -1);
		amountValue = 0;
		shopperEmail = null;
		shopperReference = null;
		recurringContract = null;
		skinCode = null;
		merchantReturnData = null;
		recurringCardsJson = null;
		FeatureFlags.fulfilmentInitRunning = true;
		startTime = DateManager.getNow();
		
		skus = intent.getStringArrayListExtra("sku");
		// A missing list becomes empty so that size checks and the loop work; the empty list is
		// still sent to createBasket.
		if (skus == null) {
			// make sure an array exists at least
			skus = new ArrayList<String>();
		}
		logMessage("--------------------------- FULFILMENT INIT START ---------------------------");
		logMessage("received skus=" + skus.toString());

		// The order matters: loadRecurringDetails needs the recurringContract and shopperReference
		// that initBasket fills in.
		initBasket();
		loadRecurringDetails();

		if (FeatureFlags.fulfilmentInitRunning) {
			broadcastResult(true, 0, null);
		}

	}

	/**
	 * Posts a body such as {"currency":"GBP","country":"GB","sku":["A","B"]} to createBasket and
	 * copies the reference, person id, price and shopper digest from the payload. It broadcasts a
	 * failure for a bad status, an empty response or an exception.
	 */
	private void initBasket() {
		try {
			JSONObject json = new JSONObject();
			// create the basket
			json.put("currency", "GBP");
			json.put("country", "GB");

			JSONArray skuArray = new JSONArray();

			for (int i = 0; i < skus.size(); i++) {
				skuArray.put(skus.get(i));
			}
			json.put("sku", skuArray);

			// api call to make
			String jsonString = json.toString();
			com.alnolia.sharedlib.SharedAPIListener inputString = null;
			String response = MagReaderApplication.getApiAdapter().createBasket(jsonString,true,inputString);
			Logger.logMessage("com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT", "received json:" +response);
			// A null or empty response is treated as no connection and reported with code 0.
			if ( !TextUtils.isEmpty(response)) {
				JSONObject createBasketResponse = new JSONObject(response);

				// Defaults to 200 when the response has no data.code.
				int status = 200;
				// API success or fail?
				JSONObject downloadPayload = new JSONObject();
				String refrence = null;
				if (createBasketResponse.has("data")) {
					JSONObject jsonData = createBasketResponse.getJSONObject("data");
					if (jsonData.has("code")) {
						status = jsonData.getInt("code");
					}
				}
				if (createBasketResponse.has("payload")) {
					downloadPayload = createBasketResponse.getJSONObject("payload");
					if (downloadPayload.has("reference")) {
						refrence = downloadPayload.getString("reference");
					}
				}

				// Success needs a status from 200 to 399 and a non-empty reference, so a 302 that
				// carries a reference is accepted.
				if(status >= 200 && status < 400 && !TextUtils.isEmpty(refrence)){
                    // getJSONObject and getLong throw if person or its id is missing, which the
                    // catch below reports as checkoutFailedMessage with code 0.
                    final JSONObject person = downloadPayload.getJSONObject("person");
                    this.reference = refrence;
                    this.personId = person.getLong("id");
                    int finalSalePrice = downloadPayload.getInt("final_sale_price");
					// The digest is read only when the price is above 0 or no skus were sent. For
					// example, a price of 0 with one sku leaves amountValue 0 and the digest
					// fields null, so loadRecurringDetails returns early.
					if (finalSalePrice > 0 || skus.size() == 0) {
						amountValue = finalSalePrice;
						final JSONObject digest = downloadPayload.getJSONObject("digest");
						this.shopperEmail = digest.getString("shopperEmail");
						this.shopperReference = digest.getString("shopperReference");
						this.recurringContract = digest.getString("recurringContract");
						this.skinCode = digest.getString("skinCode");
						this.merchantReturnData = digest.getString("merchantReturnData");
					}
				}else if(status == 403){
					logMessage("FulfillmentInitService failed: downloadReference [" + status + "]");
					broadcastResult(false, status, bookUnavailableMessage);
				}else {
					// precise error logging
					logMessage("FulfillmentInitService failed: downloadReference [" + status + "]");
					// generic error message
					broadcastResult(false, status, checkoutFailedMessage);
				}
			} else {
				// precise error logging
				logMessage("FulfillmentInitService failed: downloadReference [no connection]");
				// generic error message
				broadcastResult(false, 0, checkoutFailedMessage);
			}
		} catch (Exception e) {
			logError("Failed to initBasket in FulfilmentInitService", e);
			broadcastResult(false, 0, checkoutFailedMessage);
		}
	}

	/**
	 * Fetches the shopper's stored cards and keeps them as a JSON string for the broadcast. It
	 * does nothing after a failure or when initBasket set no contract or shopper reference.
	 */
	private void loadRecurringDetails() {

		if (FeatureFlags.fulfilmentInitRunning == false) {
			return;
		}
		// no shopper reference therefore no cards registered
		if (recurringContract == null || shopperReference == null) {
			return;
		}

		try {
			StringBuilder dataToPost = new StringBuilder();
			// compose data to post
			dataToPost.append("action=Recurring.listRecurringDetails&");
			dataToPost.append("recurringDetailsRequest.merchantAccount=" + NetworkHelper.urlEncode(AppConstants.serverMode.merchantAccount)+ "&");
			dataToPost.append("recurringDetailsRequest.recurring.contract="+ NetworkHelper.urlEncode(recurringContract) + "&");
			dataToPost.append("recurringDetailsRequest.shopperEmail="+ NetworkHelper.urlEncode(shopperEmail) + "&");
			dataToPost.append("recurringDetailsRequest.shopperReference="+ NetworkHelper.urlEncode(shopperReference));

			// Uses the same endpoint and basic auth as the payment request.
			HttpsURLConnection connection = (HttpsURLConnection) NetworkHelper.openConnection(AppConstants.serverMode.endpointUrl,MagReaderApplication.getUserAgent(this));
			connection = (HttpsURLConnection) NetworkHelper.addBasicAuth(connection, AppConstants.serverMode.apiUsername, AppConstants.serverMode.apiPassword);
			connection = (HttpsURLConnection) NetworkHelper.writePostData(connection, dataToPost.toString().getBytes());
			connection.connect();
			int responseCode = connection.getResponseCode();
			String res = NetworkHelper.readResponse(connection, 0);
			AdyenListRecurringResult recurringResult = null;
			try {
				recurringResult = new AdyenListRecurringResult(res);
				recurringResult.dump();
				Gson gson = new Gson();
				// Gson serialises the parsed recurringCards list, and the result is sent as
				// recurring_cards_json.
				recurringCardsJson = gson.toJson(recurringResult.recurringCards);
				logMessage("recurringCardsJson="+recurringCardsJson);
			} catch (ReaderException e) {
				logError("AdyenListRecurringResult object creation failed. Service exiting", e);
				broadcastResult(false, responseCode, paymentRequestFailedMessage);
			}
		} catch (Exception e) {
			broadcastResult(false, 0, paymentRequestFailedMessage);
		}
	}

	/**
	 * Single exit for every outcome. It clears the running flag, adjusts the message for
	 * already-owned items, and broadcasts all basket fields, even on failure, with whatever values
	 * they held when the failure happened.
	 */
	private void broadcastResult(boolean success, int responseCode, String errorMessage) {
		FeatureFlags.fulfilmentInitRunning = false;

		logMessage("Sending com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT local broadcast intent...");
		Intent intent = new Intent("com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT");
		intent.putExtra("success", success);
		intent.putExtra("response_code", responseCode);

		// Only checkoutFailedMessage is replaced, and only when skus is non-empty and
		// LibraryCache.containsAnyIssueSku(skus) is true; the 403 and payment-request messages
		// keep their text.
		if (success == false && checkoutFailedMessage.equals(errorMessage) && skus.size() > 0
				&& LibraryCache.containsAnyIssueSku(skus)) {
			// already purchased
			errorMessage = alreadyPurchasedMessage;
		}

		intent.putExtra("message", errorMessage);

		intent.putStringArrayListExtra("sku", skus);
		intent.putExtra("amount_value", amountValue);
		intent.putExtra("rrp", rrp);
		intent.putExtra("reference", reference);
		intent.putExtra("recurring_contract", recurringContract);
		intent.putExtra("shopper_email", shopperEmail);
		intent.putExtra("shopper_reference", shopperReference);
		intent.putExtra("skin_code", skinCode);
		intent.putExtra("merchant_return_data", merchantReturnData);
		intent.putExtra("recurring_cards_json", recurringCardsJson);

		// Broadcast whatever the result and
		// whoever is receiving will be notified and handle the error.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		logMessage("Intent=" + intent.getExtras().toString());
		logMessage("--------------------------- FULFILMENT INIT END ---------------------------");
		// stopSelf(startId) stops the service only when startId is the most recent start request,
		// so an intent that arrived meanwhile still runs.
		stopSelf(startId);

	}
	
	private void logMessage(String message) {
		Logger.logMessage(this, message);
	}

	private void logError(String message, Exception e) {
		Logger.logError(this, message, e);
	}
}

/*
 * Runs the last step of a purchase on a worker thread. It reads the basket, shopper and card
 * values from the start intent. When the basket is paid and not bought with points, it charges the
 * card through the payment endpoint, then reports the outcome to the basket API and to local
 * listeners. The steps share the instance fields filled in onHandleIntent and the static
 * FeatureFlags.fulfilmentCheckoutRunning flag. broadcastResult clears that flag, so once any step
 * has broadcast a failure the later steps return without work, and the success broadcast goes out
 * only if the flag is still set at the end.
 */
package com.alnolia.magreader.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.a.a.a_2;
import com.a.a.c;
import com.a.a.d;
import com.alnolia.magreader.AppConstants;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.exceptions.ReaderException;
import com.alnolia.magreader.helpers.FeatureFlags;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.model.AdyenPayment;
import com.alnolia.magreader.model.AdyenPaymentResult;
import com.alnolia.magreader.model.PaymentErrorMessages;
import com.alnolia.magreader.slapi.NetworkHelper;
import com.alnolia.magreader.slapi.RequestSigner;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.util.Logger;

import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class FulfilmentCheckoutService extends IntentService {

    /**
     * Generic text sent to listeners for most failures; the detailed cause goes only to the log.
     */
    private static String paymentFailedMessage = "Payment was not processed successfully";

    private boolean isNectar;
    private String reference;
    private long personId;
    private ArrayList<String> skus;
    private String title;
    private int amountValue;
    private AdyenPaymentResult paymentResponse;
    private String merchantReturnData;
    private String skinCode;
    private String shopperEmail;
    private String shopperReference;
    private String recurringContract;
    private String recurringDetailReference;
    private String cardNumber;
    private String cardHolderName;
    private String cardExpiryMonth;
    private String cardExpiryYear;
    private String cardCvc;
    private int attemptCount = 0;
    private Date startTime;

    public FulfilmentCheckoutService() {
        super("com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any work so that makePayment and completeCheckout proceed; only
        // broadcastResult clears it.
        FeatureFlags.fulfilmentCheckoutRunning = true;
        startTime = new Date(System.currentTimeMillis());

        // The person id is only used when building the failure message for a payment that was not
        // authorised.
        personId = PersonManager.getPerson().id;
        skus = intent.getStringArrayListExtra("sku");
        title = intent.getStringExtra("title");
        // A missing extra gives -1, which the check before makePayment treats like a free basket,
        // so no charge is attempted.
        amountValue = intent.getIntExtra("amount_value", -1);
        isNectar = intent.getBooleanExtra("is_nectar", false);
        reference = intent.getStringExtra("reference");
        recurringContract = intent.getStringExtra("recurring_contract");
        shopperEmail = intent.getStringExtra("shopper_email");
        shopperReference = intent.getStringExtra("shopper_reference");
        skinCode = intent.getStringExtra("skin_code");
        merchantReturnData = intent.getStringExtra("merchant_return_data");
        recurringDetailReference = intent.getStringExtra("recurring_detail_reference");
        cardNumber = intent.getStringExtra("card.number");
        cardHolderName = intent.getStringExtra("card.holderName");
        cardExpiryMonth = intent.getStringExtra("card.expiryMonth");
        cardExpiryYear = intent.getStringExtra("card.expiryYear");
        cardCvc = intent.getStringExtra("card.cvc");

        logMessage("--------------------------- FULFILMENT CHECKOUT START ---------------------------");
        logMessage("skuList=" + skus);
        logMessage("title=" + title);
        logMessage("amountValue=" + amountValue);
        logMessage("isNectar=" + isNectar);
        logMessage("reference=" + reference);
        logMessage("recurringContract=" + recurringContract);
        logMessage("shopperEmail=" + shopperEmail);
        logMessage("shopperReference=" + shopperReference);
        logMessage("skinCode=" + skinCode);
        logMessage("merchantReturnData=" + merchantReturnData);
        logMessage("recurringDetailReference=" + recurringDetailReference);
        // card number and cvc are never written to the log
        logMessage("cardNumber=" + (cardNumber != null ? "****" : null));
        logMessage("cardHolderName=" + cardHolderName);
        logMessage("cardExpiryMonth=" + cardExpiryMonth);
        logMessage("cardExpiryYear=" + cardExpiryYear);
        logMessage("cardCvc=" + (cardCvc != null ? "***" : null));

        // Strips one leading zero after logging, so the log shows the value as received: "07"
        // becomes "7", "12" is unchanged, and "00" becomes "0".
        if(cardExpiryMonth != null && cardExpiryMonth.startsWith("0")) {
            cardExpiryMonth = cardExpiryMonth.substring(1);
        }

        // A charge is made only for a paid basket not bought with points: amountValue 499 with
        // isNectar false pays first, while amountValue 0 or isNectar true goes straight to
        // completeCheckout.
        if (isNectar == false && amountValue > 0) {
            makePayment();
        }
        // Called even after a failed payment, but then it returns at once because the failure
        // broadcast has cleared the flag.
        completeCheckout();

        // The flag is still set only when neither step broadcast a failure, so success is reported
        // at most once from here.
        if (FeatureFlags.fulfilmentCheckoutRunning) {
            broadcastResult(true, 0, null);
        }
    }

    /**
     * Sends the payment request and interprets the result. It broadcasts only on failure; on an
     * authorised result it leaves the flag set and stores paymentResponse for completeCheckout.
     */
    private void makePayment() {
        // Returns when a failure has already been broadcast for this run.
        if (FeatureFlags.fulfilmentCheckoutRunning == false) {
            return;
        }
        c cardBuilder = new c(startTime);
        a_2 card = cardBuilder.a(cardNumber).c(cardCvc).d(cardExpiryMonth).e(cardExpiryYear)
                .b(cardHolderName).a();

        // the card json holds the full card details, so only its creation is logged
        Logger.logMessage("com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT", "Card json: [hidden]");

        // Stays empty only if the next block throws, and that path returns before the value is
        // used.
        String encodedCardDetails = "";
        try {
            d encryptor = new d(AppConstants.serverMode.publicKey);
            encodedCardDetails = encryptor.a(card.toString());
        } catch (Exception e) {
            // No request has been made yet, so the failure carries response code 0.
            logError("Encryption failed", e);
            broadcastResult(false, 0, paymentFailedMessage);
            return;
        }

        AdyenPayment payment = null;
        try {
            // The currency is fixed to GBP, and the encrypted card string is passed in as
            // encodedCardDetails.
            payment = new AdyenPayment(AppConstants.serverMode.merchantAccount, "GBP", amountValue, reference,
                    recurringContract, encodedCardDetails, shopperEmail, shopperReference);
            // Set only when the intent carried a recurring_detail_reference; otherwise the payment
            // is built without one.
            if (recurringDetailReference != null) {
                payment.setSelectedRecurringDetailReference(recurringDetailReference);
            }

        } catch (ReaderException e) {
            // paymentRequest was not created
            logError("AdyenPayment object creation failed. Service exiting", e);
            broadcastResult(false, 0, paymentFailedMessage);
            return;
        }

        try {
            // The request goes to the configured endpoint with basic auth, and its POST body is
            // the bytes of payment.toString().
            HttpsURLConnection connection = (HttpsURLConnection) NetworkHelper.openConnection(AppConstants.serverMode.endpointUrl,
                    MagReaderApplication.getUserAgent(this));
            connection = (HttpsURLConnection) NetworkHelper.addBasicAuth(connection, AppConstants.serverMode.apiUsername,
                    AppConstants.serverMode.apiPassword);
            connection = (HttpsURLConnection) NetworkHelper.writePostData(connection, payment.toString().getBytes());
            connection.connect();
            // The HTTP code is read before the body and passed along in the failure broadcasts
            // below.
            int responseCode = connection.getResponseCode();
            Logger.logConnection(connection, "PAYMENT");
            logMessage("responseCode=" + responseCode);
            String res = NetworkHelper.readResponse(connection, 0);
            logMessage("res=" + res);
            Logger.logTag(res, "payment");

            // Reset so that a parse failure leaves no result from an earlier value behind.
            paymentResponse = null;
            try {
                paymentResponse = new AdyenPaymentResult(res);
                paymentResponse.dump();
                // Compared ignoring case. An authorised result only sends an analytics event, so
                // the flag stays set and completeCheckout runs next; any other result code
                // broadcasts a failure with the HTTP code and a message from PaymentErrorMessages.
                if (paymentResponse.resultCode.equalsIgnoreCase("Authorised")) {
                    MagReaderApplication.sendEventByResId(MagReaderApplication.getAppContext(),
                            R.string.ga_category_event,
                            R.string.ga_action_event_payment_adyen_authorised, skus.get(0));
                } else {
                    MagReaderApplication.sendEventByResId(MagReaderApplication.getAppContext(),
                            R.string.ga_category_event,
                            R.string.ga_action_event_payment_adyen_not_authorised, skus.get(0));
                    broadcastResult(false, responseCode,
                            PaymentErrorMessages.buildFailureMessage(this, personId, paymentResponse));
                }

            } catch (Exception e) {
                // Covers a response that cannot be parsed and any other exception in this block;
                // the HTTP code is still reported.
                logError("Failed to create PaymentResult: " + res, e);
                broadcastResult(false, responseCode, paymentFailedMessage);
            }
        } catch (Exception e) {
            // network connection failure or bad response
            logError("Failed to complete payment request", e);
            // Network or connection failures reach here and report code 0.
            broadcastResult(false, 0, paymentFailedMessage);
        }
    }

    /**
     * Sends the completed basket to the API through completeBasket, reads the status from its data
     * block, and for a points purchase stores the new balance on the person. It returns early when
     * a failure was already broadcast.
     */
    private void completeCheckout() {
        if (FeatureFlags.fulfilmentCheckoutRunning == false) {
            return;
        }
        try {
            JSONObject json = new JSONObject();

            // only add the payment block if the total basket value >0
            if (isNectar == false && amountValue > 0) {
                // the merchant signature is built from these params
                String authResult = paymentResponse.resultCode.toUpperCase(AppConstants.locale);
                String resPspRef = paymentResponse.pspReference;
                String md5PspRef = resPspRef;
                String md5MerchantRef = reference;
                String md5SkinCode = skinCode;
                String md5MerchantRetData = merchantReturnData;

                // work out a signature to use as a request validator
                String toEncode = authResult + md5PspRef + md5MerchantRef + md5SkinCode
                        + md5MerchantRetData;
                // The fields are joined with no separators in this order, e.g. "AUTHORISED" +
                // pspReference + reference + skinCode + merchantReturnData, and that single string
                // is passed to RequestSigner.hmacSha1Base64.
                String merchantSig = RequestSigner.hmacSha1Base64(toEncode);

                json.put("authResult", authResult);
                json.put("pspReference", paymentResponse.pspReference);
                json.put("merchantReference", reference);
                json.put("skinCode", skinCode);
                json.put("merchantReturnData", merchantReturnData);
                json.put("merchantSig", merchantSig);
                json.put("basket_succeeded", paymentResponse.resultCode.equalsIgnoreCase("Authorised"));
            } else {
                // this is a free item, or an item bought with nectar points
                json.put("basket_succeeded", true);
            }

            // These fields are sent for every basket, paid or not.
            json.put("is_nectar", isNectar);
            json.put("_fromWebsite", true);
            json.put("basket_id", reference);

            // "NECTAR" for a points purchase, "MOBILE" for everything else.
            json.put("payment_provider", isNectar ? "NECTAR" :"MOBILE");

            String jsonString = json.toString();
            com.alnolia.sharedlib.SharedAPIListener inputJSON = null;
            String response = MagReaderApplication.getApiAdapter().completeBasket(jsonString,true,inputJSON);
            JSONObject jsonObject = new JSONObject(response);
            String errorMessage = "";
            // Defaults to 200, so a response with no data block or no code counts as success; the
            // message is only logged.
            int status = 200;
            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                if (jsonData.has("code")) {
                    status = jsonData.getInt("code");
                }

                if (jsonData.has("message")) {
                    errorMessage = jsonData.getString("message");
                }
            }
            // API success or fail?
            if (status >= 200 && status < 300) {
                if (jsonObject.has("payload")) {
                    // For a points purchase the payload must hold new_nectar_balance. If it is
                    // missing, getLong throws and the catch below reports a failure with code 0.
                    if (isNectar == true) {

                        JSONObject payload = jsonObject.getJSONObject("payload");
                        // NECTAR

                        Person person = PersonManager.getPerson();
                        long nectarBalance;
                        nectarBalance = payload.getLong("new_nectar_balance");
                        person.nectarBalance = nectarBalance;
                        // Saves the updated person so the new balance is kept.
                        PersonManager.setPerson(this, person);
                    }
                }

            }
            else {
                // precise error logging
                logMessage("FulfillmentService failed: getCheckout [" + status + "] error="
                        + errorMessage);
                // generic error message
                broadcastResult(false, status, paymentFailedMessage);
            }
        } catch (Exception e) {
            // Any exception, including a response that is not valid JSON, becomes a failure with
            // code 0.
            logError("Failed to getCheckout in AdyenPayment", e);
            broadcastResult(false, 0, paymentFailedMessage);
        }
    }

    /**
     * Single exit for every outcome. It clears the running flag first so that pending steps stop,
     * sends analytics events, and posts the local broadcast. It reads skus.get(0), so it expects
     * at least one sku.
     */
    private void broadcastResult(boolean success, int responseCode, String errorMessage) {
        FeatureFlags.fulfilmentCheckoutRunning = false;

        // google analytics event
        if (success) {
            // Picks the points or the regular success action for the analytics event.
            int resId = isNectar ? R.string.ga_action_event_payment_nectar_success
                    : R.string.ga_action_event_payment_success;

            MagReaderApplication.sendEventByResId(MagReaderApplication.getAppContext(),
                    R.string.ga_category_event, resId, skus.get(0));

            // analytics tracking transaction
            MagReaderApplication.sendTransaction(MagReaderApplication.getAppContext(),
                    R.string.ga_category_event, reference, amountValue, title, skus.get(0));
        } else {
            // Failure events are split the same way, by isNectar.
            MagReaderApplication.sendEventByResId(this, R.string.ga_category_event,
                    isNectar ? R.string.ga_action_event_payment_nectar_failed
                            : R.string.ga_action_event_payment_failed, skus.get(0));
        }

        logMessage("Sending com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT local broadcast intent...");
        // Listeners get success, response_code (0 when no HTTP code applies) and message (null on
        // success).
        Intent intent = new Intent("com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT");
        intent.putExtra("success", success);
        intent.putExtra("response_code", responseCode);
        intent.putExtra("message", errorMessage);

        // Broadcast whatever the result and
        // whoever is receiving will be notified and handle the error.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        logMessage("--------------------------- FULFILMENT CHECKOUT END ---------------------------");
        // Stops the service without a start id once the result has been sent.
        stopSelf();

    }

    private void logMessage(String message) {
        Logger.logMessage(this, message);
    }

    private void logError(String message, Exception e) {
        Logger.logError(this, message, e);
    }
}

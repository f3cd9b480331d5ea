// Stand-in for Adyen's payment gateway (pal/adapter/httppost): lists no stored cards and refuses every authorisation.
package com.alnolia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers the form-encoded actions the app posts: Recurring.listRecurringDetails with an empty
 * list, Payment.authorise with resultCode Refused. Only test code sets {@link #paid}; then
 * authorisations are Authorised and remembered, so the store can check the basket they paid.
 */
public class PaymentGateway implements HttpHandler {

    /** Test-only switch: authorise payments. Nothing else sets it; it starts refused. */
    public static volatile boolean paid;

    private static final AtomicLong pspReferences = new AtomicLong(8815000000000000L);
    private static final Map<String, String> authorisations = new ConcurrentHashMap<>();

    /** True if the gateway authorised this pspReference for this merchant reference and amount. */
    static boolean authorised(String pspReference, String reference, long amount) {
        return (reference + ":" + amount).equals(authorisations.get(pspReference));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = ReaderServer.query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String answer = "";
        if ("Payment.authorise".equals(form.get("action"))) {
            String psp = String.valueOf(pspReferences.incrementAndGet());
            if (paid) {
                authorisations.put(psp, form.get("paymentRequest.reference") + ":" + form.get("paymentRequest.amount.value"));
                answer = "paymentResult.pspReference=" + psp + "&paymentResult.resultCode=Authorised&paymentResult.authCode=" + psp.substring(10);
            } else {
                answer = "paymentResult.pspReference=" + psp + "&paymentResult.resultCode=Refused&paymentResult.refusalReason=Refused";
            }
        } else if (!"Recurring.listRecurringDetails".equals(form.get("action"))) {
            ReaderServer.send(exchange, 422, "text/plain", "errorCode=000&message=Unknown+action".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReaderServer.send(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
    }
}

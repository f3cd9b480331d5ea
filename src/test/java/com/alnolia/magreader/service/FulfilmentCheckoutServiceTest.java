package com.alnolia.magreader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.slapi.model.CollectionEntry;
import com.alnolia.magreader.slapi.parser.LibraryParser;
import com.alnolia.standin.PaymentGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A card purchase: FulfilmentInitService opens the basket, FulfilmentCheckoutService pays and completes it. */
@RunWith(RobolectricTestRunner.class)
public class FulfilmentCheckoutServiceTest {

    /** Pays for GM-2402 with a new card, as the purchase dialog does with the options the init service sent. */
    private static Intent buy() throws Exception {
        ArrayList<String> skus = new ArrayList<>(List.of("GM-2402"));
        Intent options = Host.serviceResult(new Intent(Host.app(), FulfilmentInitService.class)
                .putStringArrayListExtra("sku", skus), "com.alnolia.magreader.service.SERVICE_FULFILMENT_INIT");
        assertTrue(options.getBooleanExtra("success", false));
        assertEquals(299, options.getIntExtra("amount_value", 0));
        Intent pay = new Intent(Host.app(), FulfilmentCheckoutService.class).putExtras(options)
                .putExtra("title", "Garden Monthly February 2024").putExtra("is_nectar", false)
                .putExtra("card.number", "4111111111111111").putExtra("card.holderName", "Ann Reader")
                .putExtra("card.expiryMonth", "08").putExtra("card.expiryYear", "2030").putExtra("card.cvc", "737");
        return Host.serviceResult(pay, "com.alnolia.magreader.service.SERVICE_FULFILMENT_CHECKOUT");
    }

    private static List<String> library() {
        List<String> skus = new ArrayList<>();
        for (CollectionEntry entry : new LibraryParser().parse(MagReaderApplication.getApiAdapter()
                .loadLibrary("{\"product_type\":\"magazine\",\"force_refresh\":true}", true, null)).getEntries()) {
            skus.add(entry.sku);
        }
        return skus;
    }

    @Test
    public void refusedPaymentAddsNothingAndAPaidOneAddsTheIssue() throws Exception {
        assertTrue(LoginServiceTest.login("reader@example.org", "readerpass1").getBooleanExtra("success", false));
        assertEquals(List.of("GM-2401"), library());

        Intent refused = buy();
        assertFalse(refused.getBooleanExtra("success", true));
        assertTrue(refused.getStringExtra("message"), refused.getStringExtra("message").contains("not authorised"));
        assertEquals(List.of("GM-2401"), library());

        PaymentGateway.paid = true;
        try {
            assertTrue(buy().getBooleanExtra("success", false));
        } finally {
            PaymentGateway.paid = false;
        }
        assertTrue(library().contains("GM-2402"));
    }
}

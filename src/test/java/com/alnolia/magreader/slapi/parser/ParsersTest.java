package com.alnolia.magreader.slapi.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.LatestCollections;
import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.sharedlib.APIAdapter;
import com.alnolia.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The store's answers to the shop's catalogue calls, parsed into magazines and collections. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    private static List<String> skus(List<Magazine> magazines) {
        List<String> skus = new ArrayList<>();
        for (Magazine magazine : magazines) {
            skus.add(magazine.getMagazineIssueSKU());
        }
        return skus;
    }

    @Test
    public void catalogueAnswersParseIntoMagazinesAndCollections() throws Exception {
        StandIns.start();
        APIAdapter api = MagReaderApplication.getApiAdapter();

        // back issues, as BackIssuesFetcher asks for them
        ProductLookupResult product = new ProductParser().parse(
                api.loadProduct("{\"sku\":[\"GM-2402\"],\"include_back_issues\":true}", true, null));
        assertEquals(List.of("GM-2402", "GM-2403", "GM-2401"), skus(product.magazines));
        assertEquals("Garden Monthly", product.magazines.get(0).getTitle());
        assertEquals(1, product.magazines.get(0).getSubscriptions().size());

        // a genre search, as MagazineSearchTask sends it
        SearchResult found = new SearchResultParser().parse(api.searchProducts(
                "{\"type\":\"magazine\",\"limit\":50,\"offset\":0,\"filter_fields\":{\"genre\":\"RUNNING\"}}", true, null));
        assertEquals(3, found.total);
        assertEquals(List.of("TR-2403", "TR-2402", "TR-2401"), skus(found.magazines));

        // the home screen's collections; each then loads its magazines through its own listener
        LatestCollections latest = new LatestCollectionsParser().parse(api.loadCollections(
                "{\"product_type\":\"magazine\",\"limit\":999,\"offset\":0}", true, null), 10);
        assertEquals(3, latest.collections.size());
        MagazineCollection first = latest.collections.get(0);
        assertEquals("New this month", first.getTitle());
        assertTrue(Host.waitFor(() -> first.getIssues().size() == 3));
        assertEquals(List.of("GM-2403", "TR-2403", "KT-2402"), skus(first.getIssues()));
    }
}

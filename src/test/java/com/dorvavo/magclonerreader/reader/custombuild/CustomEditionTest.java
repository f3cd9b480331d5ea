package com.dorvavo.magclonerreader.reader.custombuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.activities.MainActivity;
import com.alnolia.magreader.slapi.parser.ProductParser;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.issues.IssueOpener;
import com.dorvavo.magclonerreader.reader.picker.OverlayPickerView;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/** The custom gallery edition of GM-2401 on a tablet: its pages and picker media download, then show page by page with the pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h960dp-large-port")
public class CustomEditionTest {

    /** The app's state goes with the test, as with a process. */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    @Test
    public void galleryEditionDownloadsAndShowsPageByPage() throws Exception {
        MainActivity main = PickersTest.signedIn();
        IssueDownloadService2 service = MagReaderApplication.getDownloadManager().getService();
        Issue shop = new ProductParser().parse(MagReaderApplication.getApiAdapter()
                .loadProduct("{\"sku\":[\"GM-2401\"]}", true, null)).magazine.getReaderIssue();
        Issue issue = Issue.create(shop.getId(), shop.getName(), shop.getGuid(), shop.getTitleGuid(), shop.getPageCount(), shop.getBaseUrl(), true, false, false);

        // the edition picker offers the custom edition, whose download shows in its dialog
        IssueOpener.openIssue(main, issue, service, 0, "");
        Host.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        CustomDownloadDialog download = (CustomDownloadDialog) PickersTest.over(main);
        assertTrue(Host.waitFor(() -> !service.getCustomIssueDownloader().isDownloadingIssue(issue.getId())));
        Host.settle();
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.customDownloadDialogPagesProgress)).getProgress());
        assertEquals("100%", ((TextView) download.findViewById(R.id.customDownloadDialogPagesProgressText)).getText().toString());
        // the pickers' video and audio come with it
        String folder = IssueFiles.getIssueDirectory(main, issue);
        assertTrue(Host.waitFor(() -> new File(folder, "video/pruning.bin").length() > 0 && new File(folder, "audio/birdsong.bin").length() > 0));
        assertNotNull(((ImageView) download.findViewById(R.id.customDownloadDialogImage)).getDrawable());
        PickersTest.back(download, main);

        // opened again, the downloaded edition shows its sections page by page
        IssueOpener.openIssue(main, issue, service, 0, "");
        Host.settle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ReadMagazineCustom reader = (ReadMagazineCustom) PickersTest.over(main);
        assertEquals(2, reader.viewPager.getAdapter().getCount());
        assertEquals("{0=2, 1=1}", sections(reader).toString());

        // the first section shows its pickers: the link opens its web page
        CustomPageView first = PickersTest.views(reader.getWindow().getDecorView(), CustomPageView.class).get(0);
        for (OverlayPickerView picker : PickersTest.views(first, OverlayPickerView.class)) {
            if (picker.getPicker().type == 1) {
                picker.performClick();
            }
        }
        assertEquals("https://example.org/roses", shadowOf(Host.app()).getNextStartedActivity().getDataString());

        // a page link that names no page number leaves the page as it is
        Picker contents = new Picker();
        contents.type = 2;
        contents.text = "Contents";
        reader.onPickerReady(contents, contents.id, first);
        assertEquals(0, reader.viewPager.getCurrentItem());
    }

    /** The sections shown on each page, each as wide as the page and showing its downloaded image. */
    private static Map<Integer, Integer> sections(ReadMagazineCustom reader) {
        Map<Integer, Integer> counts = new TreeMap<>();
        for (CustomPageView page : PickersTest.views(reader.getWindow().getDecorView(), CustomPageView.class)) {
            // a column of sections, each a frame of its image under its pickers
            ViewGroup column = (ViewGroup) page.getChildAt(0);
            for (int i = 0; i < column.getChildCount(); i++) {
                ImageView image = (ImageView) ((ViewGroup) column.getChildAt(i)).getChildAt(0);
                assertTrue(image.getDrawable() instanceof BitmapDrawable);
                assertEquals(page.getWidth(), image.getWidth());
            }
            counts.put(page.pageIndex, column.getChildCount());
        }
        return counts;
    }
}

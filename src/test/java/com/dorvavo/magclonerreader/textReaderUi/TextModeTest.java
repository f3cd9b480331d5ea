/*
 * Checks text mode in Robolectric. Opening an issue stores its articles, and the reader's
 * text-mode item opens TextReaderActivity, which shows the current page's article as HTML in a
 * WebView. The helpers read state back from the DAO, the WebView and the settings dialog. The test
 * then changes the size, theme and font, goes back, and opens a second article to check that the
 * settings stay.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.alnolia.magreader.Host;
import com.alnolia.magreader.R;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.reader.ReadMagazine;
import com.dorvavo.magclonerreader.reader.picker.PickersTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** Text mode: the issue's articles, kept in ArticleDao, open from the reader's menu as text with the chosen settings. */
@RunWith(RobolectricTestRunner.class)
public class TextModeTest {

    /** The app's state goes with the test, as with a process. */
    @After
    public void newProcess() {
        Host.newProcess();
    }

    /**
     * Opens a fresh ArticleDao on each call and closes it after reading, so each poll in waitFor
     * sees the rows stored so far for issue 5001.
     */
    private static List<Article> stored(ReadMagazine reader) {
        ArticleDao dao = new ArticleDao(reader).open();
        List<Article> articles = dao.getArticles(5001);
        dao.close();
        return articles;
    }

    /**
     * Joins the text zoom with the HTML last loaded into the first WebView, for example "100
     * <html>...", so one assertion checks the size, colours, font and article together.
     */
    private static String shown(TextReaderActivity text) {
        WebView web = PickersTest.views(text.getWindow().getDecorView(), WebView.class).get(0);
        return web.getSettings().getTextZoom() + " " + Shadow.<ShadowWebView>extract(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Clicks each radio button whose label matches exactly; a label with no button clicks nothing.
     */
    private static void choose(AlertDialog dialog, String label) {
        for (RadioButton button : PickersTest.views(dialog.getWindow().getDecorView(), RadioButton.class)) {
            if (button.getText().toString().equals(label)) {
                button.performClick();
            }
        }
    }

    @Test
    public void pageArticleOpensAsTextWithTheChosenSizeThemeAndFont() throws Exception {
        ReadMagazine reader = PickersTest.openIssue(false);
        // Articles are stored after the issue opens, so this polls until all three are present.
        assertTrue(Host.waitFor(() -> stored(reader).size() == 3));
        assertEquals("Seed catalogues", stored(reader).get(1).title);
        assertEquals(2, stored(reader).get(1).pageFrom);
        assertTrue(shadowOf(reader).getOptionsMenu().findItem(R.id.menu_textmode).isVisible());

        shadowOf(reader).clickMenuItem(R.id.menu_textmode);
        TextReaderActivity text = (TextReaderActivity) PickersTest.over(reader);
        assertEquals("100 <html><body style=\"background:#FFFFFF;color:#000000;font-family:sans-serif\">"
                + "<h2>Winter planting</h2>Winter planting. Bare-root roses and fruit trees go in while the soil is workable."
                + "</body></html>", shown(text));

        shadowOf(text).clickMenuItem(1);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        choose(settings, "XL");
        choose(settings, "Sepia");
        choose(settings, "Serif");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // XL, Sepia and Serif give text zoom 150, the sepia colours and the serif font; the
        // message argument prints what was actually shown.
        assertTrue(shown(text), shown(text).startsWith("150 <html><body style=\"background:#F4ECD8;color:#5B4636;font-family:serif\"><h2>Winter planting</h2>"));

        // back in the reader on the article's page; the settings stay for the next article
        PickersTest.back(text, reader);
        assertEquals(0, shadowOf(text).getResultIntent().getIntExtra("page", -1));
        assertEquals(0, reader.getViewPager().getCurrentItem());
        // At pager index 2, text mode opens that page's article, Frost care, with the chosen
        // settings kept.
        reader.getViewPager().setCurrentItem(2);
        Host.settle();
        shadowOf(reader).clickMenuItem(R.id.menu_textmode);
        assertTrue(shown((TextReaderActivity) PickersTest.over(reader)).startsWith("150 <html><body style=\"background:#F4ECD8;color:#5B4636;font-family:serif\"><h2>Frost care</h2>"));
    }
}

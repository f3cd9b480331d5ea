package com.dorvavo.magclonerreader.textReaderUi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvavo.magclonerreader.activities.BaseActivity;
import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.dorvavo.magclonerreader.issues.AppPreferences;

import java.util.ArrayList;

/**
 * Shows the given articles as text, with the reader's chosen text size, colours and font. Going
 * back returns the first article's page to the issue reader (result 1, "page").
 */
public class TextReaderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int[] TEXT_SIZES = {75, 90, 100, 125, 150};
    private static final String[][] THEMES = {{"#FFFFFF", "#000000"}, {"#000000", "#FFFFFF"}, {"#F4ECD8", "#5B4636"}};
    private static final String[] FONTS = {"sans-serif", "serif"};
    private static final String[] SETTINGS = {"trtextsize", "trtheme", "trfont"};
    private static final String[][] LABELS = {{"XS", "S", "M", "L", "XL"}, {"White", "Black", "Sepia"}, {"Sans serif", "Serif"}};
    private static final int[] DEFAULTS = {2, 0, 0};

    private WebView webView;
    private ArrayList<Article> articles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articles = getIntent().getParcelableArrayListExtra("article");
        webView = new WebView(this);
        setContentView(webView);
        showArticles();
        if (articles != null && articles.size() > 0) {
            // Articles count pages from 1, the reader from 0
            setResult(1, new Intent().putExtra("page", articles.get(0).pageFrom - 1));
        }
    }

    private int setting(int which) {
        return AppPreferences.getPreferences(this).getInt(SETTINGS[which], DEFAULTS[which]);
    }

    private void showArticles() {
        String[] theme = THEMES[setting(1)];
        StringBuilder html = new StringBuilder("<html><body style=\"background:" + theme[0] + ";color:" + theme[1]
                + ";font-family:" + FONTS[setting(2)] + "\">");
        if (articles != null) {
            for (Article article : articles) {
                if (article.title != null) {
                    html.append("<h2>").append(TextUtils.htmlEncode(article.title)).append("</h2>");
                }
                if (article.body != null) {
                    html.append(article.body);
                }
            }
        }
        html.append("</body></html>");
        webView.getSettings().setTextZoom(TEXT_SIZES[setting(0)]);
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, "Text settings");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            showSettings();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row each for text size, theme and font; a choice applies at once and is kept.
     */
    private void showSettings() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int which = 0; which < SETTINGS.length; which++) {
            RadioGroup group = new RadioGroup(this);
            group.setOrientation(RadioGroup.HORIZONTAL);
            group.setTag(which);
            for (int i = 0; i < LABELS[which].length; i++) {
                RadioButton button = new RadioButton(this);
                button.setId(i + 1);
                button.setText(LABELS[which][i]);
                group.addView(button);
            }
            group.check(setting(which) + 1);
            group.setOnCheckedChangeListener(this);
            layout.addView(group);
        }
        new AlertDialog.Builder(this).setView(layout).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences.Editor editor = AppPreferences.getEditor(this);
        editor.putInt(SETTINGS[(Integer) group.getTag()], checkedId - 1);
        editor.apply();
        showArticles();
    }
}

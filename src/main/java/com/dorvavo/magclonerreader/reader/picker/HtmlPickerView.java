package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.issues.IssueFiles;
import com.dorvavo.magclonerreader.reader.picker.helpers.RevealablePicker;

import java.io.File;

/**
 * HTML content of a picker: the copy unzipped with the issue (html/<picker id>/index.html), or
 * else the picker's URL.
 */
public class HtmlPickerView extends WebView implements RevealablePicker {

    private ListView listView;

    public HtmlPickerView(Context context) {
        super(context);
    }

    public void setup(Picker picker, Issue issue) {
        getSettings().setJavaScriptEnabled(true);
        File index = new File(IssueFiles.getIssueDirectory(getContext(), issue) + "/html/" + picker.id + "/index.html");
        loadUrl(index.exists() ? "file://" + index.getAbsolutePath() : picker.url);
    }

    /**
     * While the content is touched, the list it sits in does not scroll.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onRevealed() {
        onResume();
    }

    @Override
    public void onHidden() {
        onPause();
    }
}

/*
 * Header row with a status-coloured icon beside two stacked text lines, filled on demand from
 * network and account state. refreshState colours the icon by connectivity, fills the name and
 * status lines from the current person, and registers a global layout listener. onGlobalLayout
 * then sets the icon's width equal to its laid-out height once that height is positive, and
 * unregisters itself.
 */
package com.alnolia.magreader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnolia.magreader.R;
import com.alnolia.magreader.helpers.NetworkUtils;
import com.alnolia.magreader.helpers.PersonManager;
import com.alnolia.magreader.slapi.model.Person;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.util.Logger;

public class MenuHeaderView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private ImageView iconView;
    private AlnoliaTextView nameText;
    private AlnoliaTextView statusText;

    public MenuHeaderView(Context context) {
        super(context);
        iconView = new ImageView(context);
        // The icon takes the parent's height but only its content width; onGlobalLayout later
        // makes it square.
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameText = new AlnoliaTextView(context);
        statusText = new AlnoliaTextView(context);
        texts.addView(nameText);
        texts.addView(statusText);
        addView(texts);
    }

    public void refreshState() {
        final boolean isConnected = NetworkUtils.isConnected(getContext());
        final boolean loggedIn = PersonManager.isLoggedIn();
        final Person user = PersonManager.getPerson();

        Logger.logMessage("MenuHeader", "**** refreshState isConnected=" + isConnected +
                " isLoggedIn=" + loggedIn + " person=" + user);

        Resources resources = getResources();

        //Make the icon square - this is set on firstLayout.
        iconView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        //First up, the background colour of the icon
        iconView.setBackgroundColor(resources.getColor(isConnected ? R.color.online : R.color.offline));

        // With a person known, the name line shows the full name. The status line appears only
        // when not logged in. It reads not-logged-in when connected and offline otherwise.
        if (user != null)
        {
            nameText.setText(PersonManager.getFullName());

            if (loggedIn) {
                statusText.setVisibility(GONE);
            } else {
                statusText.setVisibility(VISIBLE);
                statusText.setTextColor(resources.getColor(R.color.offline));
                statusText.setText(isConnected ? R.string.account_not_logged_in : R.string.account_offline);
            }
        } else {
            // With no person, the status line is hidden. The name line prompts for login when
            // connected, or shows offline.
            statusText.setVisibility(GONE);
            nameText.setText(isConnected ? R.string.account_login : R.string.account_offline);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        //Before the image is "set" width/height are zero and resize keeps the layout empty...
        //Make it a square after we know width/height!
        final int h = iconView.getHeight();
        Logger.logMessage("MenuHeader", "**** onGlobalLayout " + h);

        // A zero height means layout has not sized the icon yet, so the listener stays registered
        // until a later pass.
        if (h > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(h, h);
            iconView.setLayoutParams(lp);

            // Use backward compatible version
            if (Build.VERSION.SDK_INT < 16) {
                // Before API 16 only this older removal name exists; the NewApi suppression covers
                // the newer call below.
                iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}

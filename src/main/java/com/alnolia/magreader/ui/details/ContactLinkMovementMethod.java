/*
 * Link movement method for the help screen's contact text that opens tapped links itself through
 * an ACTION_VIEW intent instead of letting the span handle the click. One shared instance is used,
 * and the context for starting activities is a static field replaced on every getInstance call.
 */
package com.alnolia.magreader.ui.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ContactLinkMovementMethod extends LinkMovementMethod {

	private static Context appContext;
	private static ContactLinkMovementMethod instance = new ContactLinkMovementMethod();

	/** get text movement method 
	 * 
	 * @param context 
	 * @return MovementMethod
	 */
	public static MovementMethod getInstance(Context context) {
		appContext = context;
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts the touch point into layout coordinates by removing the padding and adding
			// the scroll. Example: a tap at x 120 with 20 px left padding and no scroll becomes x
			// 100.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			URLSpan[] urlSpans = buffer.getSpans(off, off, URLSpan.class);
			// Matching is by substring anywhere in the URL; returning false for any tapped link
			// keeps super from running the span's own click.
			if (urlSpans.length != 0) {
				String url = urlSpans[0].getURL();

				// Make sure all URLs are launched by an intent explicitly,
				// instead of the URLSpan handling the click.
				if (url.contains("https") | url.contains("tel") | url.contains("mailto") | url.contains("http")
						| url.contains("https") | url.contains("www")) {

					appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}

				return false;
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}
}

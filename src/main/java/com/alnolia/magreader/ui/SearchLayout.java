/*
 * Search bar that sits just above its own top edge until opened, then slides down to y = 0 with
 * the keyboard and back up on hide. Measuring parks the closed bar at minus its measured height.
 * show and hide animate between that position and zero over 200 ms, and do nothing while
 * getAnimation returns an animation or when already in the target state. Submitting by button or
 * keyboard search action ignores empty text and toasts for one or two characters. Three or more
 * characters close the bar and pass the text to the listener.
 */
package com.alnolia.magreader.ui;

import android.content.Context;
import android.support.v4.app.p;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.components.AlnoliaButton;
import com.alnolia.magreader.ui.components.AlnoliaEditText;
import com.alnolia.magreader.util.Utils;

public class SearchLayout extends FrameLayout implements View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * Handed to the keyboard helpers in show and hide; set only by bind.
	 */
	private p fragmentManager;
	
	AlnoliaEditText searchText;
	private AlnoliaButton searchButton;
	
	private boolean isOpen;
	private int measuredHeight;
	private int measuredWidth;	
	private SearchListener listener;
	
	public SearchLayout(Context context) {
		this(context, null);
	}

	public SearchLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		try{
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.item_search_layout, this, true);
		searchText = (AlnoliaEditText) this.findViewById(R.id.search_text);
		searchText.setOnEditorActionListener(this);
        searchButton = (AlnoliaButton) this.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        searchText.setOnTouchListener(new SearchClearTouchListener(this));

        if (listener != null)
            searchText.setBackKeyListener(listener);

        isOpen = false;		
		}
		catch(Exception ex){
			// Layout setup failures are ignored
		}		
	}

    // Animates this layout into view and shows the keyboard
    public void show() {
        if (!isOpen && getAnimation()==null) {
            // Show the keyboard
            Utils.showKeyboard(fragmentManager);
            // Request focus
            searchText.requestFocus();
            isOpen = true;

            searchText.requestFocus();

            // Animate it open
            animate().y(0).setDuration(200).start();
        }
    }
	
	/**
	 * Stores the keyboard handle and submit listener. The back-key listener is attached only if
	 * the text field exists and the listener is non-null.
	 */
	public void bind(p fragmentManager, SearchListener listener) {
		this.fragmentManager = fragmentManager;
		this.listener = listener;

        if (searchText != null && listener != null)
            searchText.setBackKeyListener(listener);
	}

	/**
	 * Reports the open state rather than visibility, because the closed bar is VISIBLE but parked
	 * off-screen.
	 */
	@Override
	public boolean isShown() {
		return isOpen;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // While closed, each measure re-parks the bar at minus its height, e.g. a 120 px bar at y
        // = -120, and makes it visible there. While open, the position is left to the animation.
        if (measuredHeight > 0 && !isOpen) {
            setY(-measuredHeight);
            setVisibility(VISIBLE);
        }
    }

	@Override
	public void onClick(View v) {
		if (v.equals(searchButton)) submitSearch();
	}
	
	private void submitSearch() {
		String searchText = this.searchText.getText().toString();

        if (searchText == null || searchText.length() == 0) {
            return;
        }
		
		else if(searchText.length()>0 && searchText.length()<3)
		{
			// error
			Toast.makeText(getContext(), R.string.search_too_short, Toast.LENGTH_SHORT).show();
		}
		else {
            // just close the layout immediately
            hide();

			// hide runs first, so the keyboard is dismissed and the slide-up starts before the
			// listener handles the query.
			listener.onTextChanged(searchText);
		}
	}

	public void hide() {
		// Mirror of show: slides back up by the last measured height.
		if (isOpen && getAnimation()==null) {
			Utils.hideKeyboard(fragmentManager);
			isOpen = false;

            animate().y(-measuredHeight).setDuration(200).start();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action submits
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			submitSearch();
			return true;
		}
		// Returning false for other actions leaves them to the editor's default handling.
		return false;
	}
}

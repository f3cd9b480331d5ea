/*
 * Shows a titled row of magazine tiles: XML attributes configure it, and setMagazines() fills it.
 * The constructor inflates the layout and applies the custom res-auto attributes for title,
 * folding, scrolling, icon, panel colour and target screen. When folding is on, clicking the title
 * toggles the fold state. When folding is off, the click opens the target screen, or a magazine
 * search screen seeded with this shelf's title and its magazines or origin collection. The list
 * adapter receives this shelf as its MagazineActionListener, and open and close actions are
 * forwarded to the listener given to setListener(), if any.
 */
package com.alnolia.magreader.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.StyleableIds;
import com.alnolia.magreader.activities.FragmentScreen;
import com.alnolia.magreader.activities.MasterFragmentActivity;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.slapi.model.MagazineCollection;
import com.alnolia.magreader.ui.adapter.MagazineDrawerAdapter;
import com.alnolia.magreader.ui.components.AlnoliaButton;
import com.alnolia.magreader.ui.components.AlnoliaHVListView;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.details.MasterFragment;
import com.alnolia.magreader.ui.list.MagazineActionListener;
import com.alnolia.magreader.ui.list.SlideListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MagazinesShelf extends FrameLayout implements View.OnClickListener, MagazineActionListener {

	private AlnoliaHVListView magazineList;
	/**
	 * When true, clicking the title toggles folded instead of navigating.
	 */
	private boolean foldEnabled;
	private boolean fullHeight;
	private AlnoliaButton foldButton;
	private AlnoliaTextView titleView;
	/**
	 * In this class the fold state only switches the fold button's background.
	 */
	private boolean folded;
	@SuppressWarnings("unused")
	private int selectedIndex;
	private List<Magazine> magazines;
	private String title;
	private boolean scrollEnabled;
	private boolean titleIconEnabled;
	private View rootView;
	private FragmentScreen targetFragment;
	private MasterFragmentActivity fragmentHost;
	private MagazineActionListener listener;
	/**
	 * When set, the search screen receives this collection in place of the magazine list.
	 */
	private MagazineCollection originCollection;
	/**
	 * Read from force_full_height; when true, the shelf starts with one null placeholder magazine.
	 */
	private boolean forceFullHeight;
	/**
	 * Marks the shelf whose title click also sends the my-magazines screen event.
	 */
	private boolean libraryShelf = false;

	public MagazinesShelf(Context context) {
		this(context, null, 0);
	}

	/**
	 * Inflate the widget view and set the event listener of the control
	 */
	public MagazinesShelf(Context context, AttributeSet attrs, int flags) {
		super(context, attrs, flags);
		applyAttributes(attrs);
	}

	public MagazinesShelf(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void applyAttributes(AttributeSet attrs) {
		// Inflated with this view as root, so the shelf's children sit directly inside this
		// FrameLayout.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_magazines_shelf, this);
		// Title navigation needs the hosting activity; in any other context, title clicks do
		// nothing while folding is off.
		if(getContext() instanceof MasterFragmentActivity)
		{
			fragmentHost = (MasterFragmentActivity)getContext();
		}

		magazineList = (AlnoliaHVListView) rootView.findViewById(R.id.magazine_issues);
		final View topBar = rootView.findViewById(R.id.shelf_topbar);
		topBar.setVisibility(VISIBLE);
		titleView = (AlnoliaTextView) rootView.findViewById(R.id.shelf_title);
        titleView.setOnClickListener(this);
        
        
		foldButton = (AlnoliaButton) rootView.findViewById(R.id.drawer_icon);
		// Without attributes, as with the one-argument constructor, every flag keeps its false
		// default and the top bar stays visible.
		if (attrs != null) {
			String showTitleValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "show_title");
			// Boolean attributes are compared as literal strings, so only exactly false hides the
			// bar, and only exactly true enables the flags below.
			if (showTitleValue != null && showTitleValue.equals("false")) {
				topBar.setVisibility(GONE);
			}
			String attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "fold_enabled");
			foldEnabled = (attrValue != null && attrValue.equals("true"));
			attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "force_full_height");
			this.forceFullHeight = attrValue != null && attrValue.equals("true");
			folded = false;
			// The folded attribute is read only when folding is enabled.
			if (foldEnabled) {
				attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "folded");
				setFolded(attrValue != null && attrValue.equals("true"));
			}

			
			this.title  = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "title_text");
			if(title != null)
			{
				titleView.setText(CommonUtils.resolveResourceString(title));
			}
			
			attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "target_fragment");
			if(!TextUtils.isEmpty(attrValue))
			{
				// FragmentScreen.valueOf throws IllegalArgumentException for any name that is not
				// an enum constant.
				this.targetFragment = FragmentScreen.valueOf(attrValue);
			}

			attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "scroll_enabled");
			this.scrollEnabled = (attrValue != null && attrValue.equals("true"));
			magazineList.setScrollEnabled(this.scrollEnabled);

			attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "title_icon");
			this.titleIconEnabled = (attrValue != null && attrValue.equals("true"));
			ImageView image = (ImageView) rootView.findViewById(R.id.image_newsstand);
			image.setVisibility(titleIconEnabled?VISIBLE:GONE);
			
			int panelColour = Color.WHITE;
			attrValue = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "panel_background");
			// The attribute is looked up by name only to test whether it is present; the colour
			// comes from index 7 of the styled attribute array, defaults to white, and the array
			// is recycled after use.
			if(!TextUtils.isEmpty(attrValue))
			{
				TypedArray values = getContext().getTheme().obtainStyledAttributes(
				        attrs,
				        StyleableIds.com_alnolia_magreader_ui_MagazinesShelfMockUp,
				        0, 0);
				panelColour = values.getColor(7, panelColour);
				values.recycle();
			}
			
			View shelfContainer = rootView.findViewById(R.id.shelf_container);
			shelfContainer.setBackgroundColor(panelColour);

			// Seeds the list with a single null entry, without SKU comparison, before any real
			// magazines are set.
			if(forceFullHeight){
				List<Magazine> mags = new ArrayList<Magazine>();
				mags.add(null);
				setMagazines(mags, null, false, false);
			}

		}

	}

	public void setFolded(boolean folded) {
		this.folded = folded;
		updateFoldButton();
	}

	public void setIsLibraryShelf(boolean libraryShelf){
		this.libraryShelf = libraryShelf;
	}

	/**
	 * Shows the button only when folding is enabled, with the open icon when folded and the close
	 * icon when expanded.
	 */
	private void updateFoldButton() {
		if(foldEnabled)
		{
			if(folded){
				foldButton.setBackgroundResource(R.drawable.expander_open_holo_dark);				
			}else{
				foldButton.setBackgroundResource(R.drawable.expander_close_holo_dark);
			}
			foldButton.setVisibility(VISIBLE);
		}else{
			foldButton.setVisibility(GONE);
		}
	}

	public void setScrollEnabled(boolean enabled)
	{
		this.scrollEnabled = enabled;
		magazineList.setScrollEnabled(this.scrollEnabled);
	}
	
	public void setTitleIconEnabled(boolean enabled)
	{
		this.titleIconEnabled = enabled;
		ImageView image = (ImageView) rootView.findViewById(R.id.image_newsstand);
		image.setVisibility(titleIconEnabled?VISIBLE:GONE);
	}
	
	public void setFoldEnabled(boolean enabled) {
		this.foldEnabled = enabled;
		if(foldEnabled)
		{
			if(folded){
				foldButton.setBackgroundResource(R.drawable.expander_open_holo_dark);				
			}else{
				foldButton.setBackgroundResource(R.drawable.expander_close_holo_dark);
			}
			foldButton.setVisibility(VISIBLE);
		}else{
			foldButton.setVisibility(GONE);
		}
	}

	@Override
	public void onClick(View v) {
        if(foldEnabled)
        {
        	// Only the title toggles the fold; clicks on other views are ignored while folding is
        	// on.
        	if(v.equals(titleView))
        	{
        		folded = !folded;
        		updateFoldButton();
        	}
        }else{
			if (v.getId() == R.id.shelf_title && fragmentHost != null) {
				if (libraryShelf) {
					MagReaderApplication.sendEventValueByResId(fragmentHost, R.string.ga_category_screen, R.string.ga_action_screen_mymagazines, 0L);
				}
				if (targetFragment != null) {
					fragmentHost.showFragment(targetFragment, false, false);
				} else {
						// Copied into an ArrayList because putSerializable needs a Serializable
						// list and the field is typed as a plain List; a null list becomes an
						// empty one.
						ArrayList<Magazine> shelfMags = magazines != null ? new ArrayList<Magazine>(magazines) : new ArrayList<Magazine>();
						// The returned fragment receives its arguments after it is shown, through
						// updateArguments().
						MasterFragment fragment = fragmentHost.showFragment(FragmentScreen.MAGAZINESEARCH, false, false);
						Bundle args = new Bundle();
						args.putString("filter_title", title);
						args.putBoolean("enable_newsstand_icon", titleIconEnabled);
						// The collection takes precedence; the magazine list is sent only when no
						// collection is set.
						if(originCollection != null)
						{
							args.putSerializable("origin_collection", originCollection);
						}else{
							args.putSerializable("magazine_list", shelfMags);
						}
						fragment.updateArguments(args);
                    }
                }	
        }
		
	}

	/**
	 * Sets the magazines title. If the new title(str) is the same as the old,
	 * the title is not updated
	 *
	 * @param str
	 *            the new title
	 */
	public void setTitle(String str) {

		// Unlike the title_text attribute, this string is shown as given, without being resolved
		// as a resource.
		if (!TextUtils.equals(this.title, str)) {
			AlnoliaTextView t = (AlnoliaTextView) rootView.findViewById(R.id.shelf_title);
			t.setText(str);
			this.title = str;
		}

	}

	public AlnoliaHVListView getListView() {
		return magazineList;
	}

	public void setListener(MagazineActionListener listener) {
		this.listener = listener;

	}

	public boolean hasTitle() {
		// A null title and an empty title both count as none.
		return this.title != null && this.title.length() != 0;
	}
	
	/**
	 * Builds a key from the SKUs in order; for example, issues A and B plus a null entry give
	 * F;A;B;NULL;, while a null list gives an empty string and so differs from an empty list's F;.
	 */
	private String buildSkuKey(List<Magazine> mags)
	{
		StringBuilder builder = new StringBuilder();
		if(mags != null)
		{
			builder.append("F;");
			for(Magazine mag : mags)
			{
				if(mag != null)
				{
					builder.append(mag.getMagazineIssueSKU());
					builder.append(";");
				}else{
					builder.append("NULL;");
				}
			}
		}
		
		return builder.toString();
	}
	
	public void setOriginCollection(MagazineCollection origin)
	{
		this.originCollection = origin;
	}

	public void setMagazines(List<Magazine> magazines, SlideListener slideListener, boolean fullHeight, boolean cmpSkus) {
		// With cmpSkus, the adapter is rebuilt only when the SKUs or their order have changed;
		// without it, every call rebuilds the adapter.
		if(!cmpSkus || !buildSkuKey(this.magazines).equals(buildSkuKey(magazines)))
		{
			this.magazines = magazines;
			this.fullHeight = fullHeight;
			MagazineDrawerAdapter adapter = new MagazineDrawerAdapter(this.magazines, this, this.fullHeight);
			magazineList.setListAdapter(adapter);
			if (adapter.getCount() > 0) {
				this.selectedIndex = adapter.getFrameSpan();
			} else {
				this.selectedIndex = 0;
			}
		}

	}

	@Override
	public void onMagazineOpened(Magazine magazine, MagazineFrame frame) {
		if (this.listener != null) {
			this.listener.onMagazineOpened(magazine, frame);
		}
	}

	@Override
	public void onMagazineClosed(Magazine magazine, MagazineFrame frame) {
		if (this.listener != null) {
			this.listener.onMagazineClosed(magazine, frame);
		}
	}

}

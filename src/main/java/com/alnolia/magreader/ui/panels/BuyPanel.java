/*
 * Inflates a two-button purchase bar into this LinearLayout, sends button clicks to a
 * PurchaseListener, and slides the bar in or out. Construction inflates the layout and wires both
 * buttons to this view's onClick. onMeasure records the height that the slide animations are later
 * built with. setPanelVisibility starts an animation only when the requested state differs from
 * the tracked one, and setBuyButtonState changes the buy button's label and optional cart icon.
 */
package com.alnolia.magreader.ui.panels;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alnolia.magreader.R;
import com.alnolia.magreader.ui.animation.SlideBottomAnimation;
import com.alnolia.magreader.ui.animation.SlideDirection;
import com.alnolia.magreader.ui.components.AlnoliaButton;
import com.alnolia.magreader.ui.list.PurchaseListener;

/**
 * Slideable panel to show the options to buy an issue.
 */
public class BuyPanel extends LinearLayout implements View.OnClickListener {

	private SlideBottomAnimation slideInAnimation;
	private SlideBottomAnimation slideOutAnimation;

	private View panelView;
	private int measuredHeight;
	/**
	 * Starts true, so a first call of setPanelVisibility(true, ...) only creates the animations
	 * and starts none.
	 */
	private boolean visible;
	private PurchaseListener purchaseListener;

	public BuyPanel(Context context) {
		this(context, null);
	}

	public BuyPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BuyPanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Kept for the slide animations; it stays 0 until the first measure pass.
		measuredHeight = getMeasuredHeight();
	}

	private void initView() {
		panelView = LayoutInflater.from(getContext()).inflate(R.layout.item_buybuttons_panel, this);
		visible = true;

		setListener(R.id.prev_issues_button);
		setListener(R.id.buy_issue_button);
	}

	private void setListener(int buttonRef) {
		// Both ids must resolve to a AlnoliaButton in item_buybuttons_panel, or the cast or the
		// listener call fails here.
		AlnoliaButton button = (AlnoliaButton) panelView.findViewById(buttonRef);
		button.setOnClickListener(this);
	}

	public void setPurchaseListener(PurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Both animations are built once, on the first call, with the measuredHeight of that moment;
	 * later calls only change their duration, even when no animation starts. Example: while
	 * visible, setPanelVisibility(false, 300) sets visible to false and starts the slide-out with
	 * duration 300, and a repeat of that call starts nothing.
	 */
	public void setPanelVisibility(boolean showInfo, int duration) {
		if (slideInAnimation == null) {
			slideInAnimation = new SlideBottomAnimation(SlideDirection.SLIDE_IN, panelView, duration, measuredHeight, 1);
			slideOutAnimation = new SlideBottomAnimation(SlideDirection.SLIDE_OUT, panelView, duration, measuredHeight, 1);
		} else {
			slideInAnimation.setDuration(duration);
			slideOutAnimation.setDuration(duration);
		}

		if (visible != showInfo) {
			visible = showInfo;
			panelView.startAnimation(showInfo ? slideInAnimation : slideOutAnimation);
		}
	}

	public void setBuyButtonState(int buttonStringId, boolean showBasket) {

		if (null != panelView) {
			AlnoliaButton button = (AlnoliaButton) panelView.findViewById(R.id.buy_issue_button);
			button.setText(buttonStringId);

			if (showBasket) {
				// Below API 22 the theme-less getDrawable(int) is used, from 22 on the overload
				// taking a Theme, passed null here; in both cases the cart icon goes in the left
				// slot and the other slots are cleared.
				if (Build.VERSION.SDK_INT < 22)
					button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_cart), null, null, null);
				else
					button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_action_cart, null), null, null, null);
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			// Requests a redraw so the new label and icon show.
			button.invalidate();
		}
	}

	@Override
	public void onClick(View view) {
		// Clicks from any other view id, or arriving while no listener is set, are ignored.
		switch (view.getId()) {
			case R.id.prev_issues_button:
				if (null != purchaseListener) {
					purchaseListener.onPrevIssuesClicked();
				}
				break;

			case R.id.buy_issue_button:
				if (null != purchaseListener) {
					purchaseListener.onBuyIssueClicked();
				}
				break;
		}
	}

}

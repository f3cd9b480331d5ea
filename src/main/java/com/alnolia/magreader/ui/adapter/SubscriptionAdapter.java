package com.alnolia.magreader.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.model.Subscription;
import com.alnolia.magreader.ui.components.AlnoliaButton;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.IssueListener;
import com.alnolia.magreader.util.CommonUtils;

import java.util.List;

/**
 * One row per subscription of a magazine: its description and a buy button showing the price.
 * The button reports the subscription to the listener.
 */
public class SubscriptionAdapter extends BaseAdapter implements View.OnClickListener {
  private final List<Subscription> subscriptions;
  private final IssueListener listener;

  public SubscriptionAdapter(List<Subscription> subscriptions, Magazine magazine, IssueListener listener) {
    this.subscriptions = subscriptions;
    this.listener = listener;
  }

  @Override
  public int getCount() {
    return subscriptions.size();
  }

  @Override
  public Object getItem(int position) {
    return subscriptions.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Subscription subscription = subscriptions.get(position);
    LinearLayout row = new LinearLayout(parent.getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);

    AlnoliaTextView description = new AlnoliaTextView(parent.getContext());
    description.setText(subscription.getDescription());
    row.addView(description, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

    AlnoliaButton buy = (AlnoliaButton) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_subscription_button, row, false);
    buy.setText(CommonUtils.formatPrice(subscription.getCurrency(), subscription.getPrice()));
    buy.setTag(subscription);
    buy.setOnClickListener(this);
    row.addView(buy);
    return row;
  }

  @Override
  public void onClick(View v) {
    listener.onIssueSelected((Subscription) v.getTag());
  }
}

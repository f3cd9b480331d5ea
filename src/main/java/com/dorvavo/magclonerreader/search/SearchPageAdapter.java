/*
 * Grid adapter with one cell per SearchPage of a SearchIssue: page image, HTML snippet and page
 * number. Cells are reused through SearchPageHolder tags, and each holder's pending image request
 * is cancelled before the cell is rebound, so a late image cannot land on another page. Image URLs
 * come from the fragment's issue, so that issue must be set before the grid draws.
 */
package com.dorvavo.magclonerreader.search;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.datamodel.v5.SearchPage;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;

class SearchPageAdapter extends BaseAdapter {
    final SearchIssueFragment fragment;
    private LayoutInflater inflater;
    private SearchIssue searchIssue;
    private ImageLoader imageLoader;

    public SearchPageAdapter(SearchIssueFragment fragment, SearchIssue searchIssue) {
        this.fragment = fragment;
        this.searchIssue = searchIssue;
        inflater = LayoutInflater.from(fragment.l());
        imageLoader = ImageLoader.getInstance(fragment.l());
    }

    @Override
    public int getCount() {
        // A null searchIssue gives an empty grid; when it is set, its pages list must not be null.
        return (searchIssue != null) ? searchIssue.pages.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        SearchPage page = null;

        try {
            // An out-of-range position yields null, which SearchPageClickListener ignores.
            page = searchIssue.pages.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return page;

    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; clicks depend on position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchPageHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(LayoutIds.search_issue_page, parent, false);
            holder = new SearchPageHolder(this);
            holder.image = (ImageView) view.findViewById(ViewIds.image);
            holder.description = (TextView) view
                    .findViewById(ViewIds.description);
            holder.pageNumber = (TextView) view
                    .findViewById(ViewIds.search_page);
            view.setTag(holder);
        } else {
            holder = (SearchPageHolder) view.getTag();
        }

        // Cancelling first stops the previous page's image from arriving in this reused cell.
        if (holder.request != null) {
            holder.request.cancelRequest();
        }

        try {

            String url = fragment.issue.getPageImageUrl(searchIssue.pages.get(position).pageIndex);
            holder.request = imageLoader.loadImage(
                    url,
                    holder.image,
                    false);

            holder.description.setText(Html.fromHtml(searchIssue.pages.get(position).snippet));
            // pageIndex is zero-based and the label adds one, so pageIndex 0 shows as 1.
            holder.pageNumber.setText(String.valueOf(searchIssue.pages.get(position).pageIndex + 1));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return view;

    }

}

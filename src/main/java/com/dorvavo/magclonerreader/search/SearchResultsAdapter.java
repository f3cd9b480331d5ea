/*
 * Backs the search results list with a list of SearchIssue items, inflating one search_title_page
 * row per position and reusing recycled rows through a ResultViewHolder stored as the view's tag.
 * Each bind cancels the holder's previous image request, starts loading the issue's first image
 * URL, then fills the description and title. A null list counts as empty, getItem turns failures
 * into null, and a null lookup while binding clears the row.
 */
package com.dorvavo.magclonerreader.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.v5.SearchIssue;
import com.dorvavo.magclonerreader.downloaders.image2.ImageLoader;

import java.util.ArrayList;

class SearchResultsAdapter extends BaseAdapter
{
    final SearchTitleUi titleUi;
    private ArrayList<SearchIssue> items;
    private LayoutInflater inflater;
    private ImageLoader downloadManager;

    @Override
    public int getCount()
    {
        int i;
        if(items != null)
            i = items.size();
        else
            i = 0;
        return i;
    }

    @Override
    public Object getItem(int i)
    {
        // Any exception, including an index out of range or a null list, is printed and turned
        // into null.
        Object obj;
        try
        {
            obj = items.get(i);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View retView = null;
        ResultViewHolder holder;
        // With no row to recycle, a new one is inflated against the parent without attaching it,
        // and its three views are cached in a holder on its tag.
        if(view == null)
        {
            retView = inflater.inflate(LayoutIds.search_title_page, viewgroup, false);
            holder = new ResultViewHolder(this);
            holder.imageView = (ImageView)retView.findViewById(ViewIds.image);
            holder.descriptionView = (TextView)retView.findViewById(ViewIds.description);
            holder.titleView = (TextView)retView.findViewById(ViewIds.title);
            retView.setTag(holder);
        } else
        {
            holder = (ResultViewHolder)view.getTag();
            retView = view;
        }
        // Cancelling first keeps a recycled row's earlier image request from landing in the
        // imageView after the row shows a different result.
        if(holder.imageRequest != null)
            holder.imageRequest.cancelRequest();
        // Only NullPointerException is caught; an index past the list end still throws out of
        // getView.
        try
        {
            holder.imageRequest = downloadManager.loadImage(items.get(i).issue.getImageUrl(0), holder.imageView, false);
            holder.descriptionView.setText(items.get(i).issue.getDescription());
            holder.titleView.setText(items.get(i).title);
        }
        catch(NullPointerException nullpointerexception)
        {
            // If a lookup is null, the views are cleared so the recycled row's old content is not shown.
            nullpointerexception.printStackTrace();
            holder.imageView.setImageDrawable(null);
            holder.descriptionView.setText("");
            holder.titleView.setText("");
        }
        return retView;
    }

    /**
     * The list is kept by reference, not copied, so changes made to it later appear once the list
     * is redrawn.
     */
    public SearchResultsAdapter(SearchTitleUi searchtitleui, ArrayList arraylist, Context context)
    {
        super();
        titleUi = searchtitleui;
        items = arraylist;
        inflater = LayoutInflater.from(context);
        downloadManager = ImageLoader.getInstance(context);
    }
}

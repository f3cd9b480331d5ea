/*
 * Lists an issue's table of contents; each row shows the entry's page image in low resolution, its
 * title, description and page number. Rows are recycled through ContentsHolder tags. The image
 * loads through the shared ImageLoader, either from the cache or decoded in the background.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.ViewIds;
import com.dorvavo.magclonerreader.datamodel.ContentItem;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.util.ArrayList;

public class ContentsAdapter extends BaseAdapter {

    private ArrayList<ContentItem> items;
    private Context context;
    private Issue issue;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private File file;


    public ContentsAdapter(ArrayList<ContentItem> items, Context context, Issue issue) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        this.issue = issue;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ContentsHolder holder;
        if (convertView == null) {
            // Only a new row is inflated and has its four views looked up; reused rows read them
            // from the tag.
            convertView = inflater.inflate(LayoutIds.contents_row, parent, false);

            holder = new ContentsHolder(this);
            holder.image = (ImageView) convertView.findViewById(ViewIds.contentsImageView);
            holder.title = (TextView) convertView.findViewById(ViewIds.contentsTitleTextView);
            holder.description = (TextView) convertView.findViewById(ViewIds.contentsDescTextView);
            holder.pageNumber = (TextView) convertView.findViewById(ViewIds.contentsPageTextView);
            convertView.setTag(holder);
        } else
            holder = (ContentsHolder) convertView.getTag();

        // The path is the issue directory, then low/, then the file name of the entry's page,
        // rebuilt on each bind so a recycled row loads its new page.
        file = new File(IssueFiles.getIssueDirectory(context, issue) + "low/" + IssueFiles.getPageFileName(items.get(i).pageNumber));
        imageLoader.loadImage(file, holder.image);

        holder.title.setText(items.get(i).title);
        holder.description.setText(items.get(i).description);
        // Page numbers are stored from 0, so page 11 shows as 12.
        holder.pageNumber.setText(String.valueOf(items.get(i).pageNumber + 1));

        return convertView;
    }
}

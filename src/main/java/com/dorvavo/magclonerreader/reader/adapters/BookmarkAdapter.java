/*
 * Lists an issue's bookmarks as rows, each showing the bookmarked page's low-resolution image and
 * its page number. Rows are recycled through BookmarkHolder tags. Images load through the shared
 * ImageLoader, which shows cached bitmaps at once and decodes others in the background.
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
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.util.ArrayList;

public class BookmarkAdapter extends BaseAdapter {

    private ArrayList<Bookmark> items;
    private Context context;
    private Issue issue;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private File file;

    public BookmarkAdapter(ArrayList<Bookmark> items, Context context, Issue issue) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
        this.issue = issue;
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
        BookmarkHolder holder;
        if (convertView == null) {
            // A new row is inflated and its views looked up once; reused rows take them from the
            // tag.
            convertView = inflater.inflate(LayoutIds.bookmarks_row2, parent, false);

            holder = new BookmarkHolder(this);
            holder.image = (ImageView) convertView.findViewById(ViewIds.contentsImageView);
            holder.pageNumber = (TextView) convertView.findViewById(ViewIds.contentsPageTextView);
            convertView.setTag(holder);
        } else
            holder = (BookmarkHolder) convertView.getTag();

        // The image path is the issue directory plus low/ plus the page's file name, rebuilt on
        // every bind so a recycled row shows its new bookmark.
        file = new File(IssueFiles.getIssueDirectory(context, issue) + "low/" + IssueFiles.getPageFileName(items.get(i).pageNumber));
        imageLoader.loadImage(file, holder.image);
        // Stored page numbers start at 0, so page 0 shows as 1.
        holder.pageNumber.setText(String.valueOf(items.get(i).pageNumber + 1));

        return convertView;
    }
}

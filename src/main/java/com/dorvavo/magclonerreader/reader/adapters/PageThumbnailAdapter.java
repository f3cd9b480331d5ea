/*
 * Feeds a recycler list with one thumbnail per issue page. Each bind loads the page's
 * low-resolution image, shows or hides a bookmark marker, pads the pair sides and sets a click
 * listener. Bookmarked page numbers are read from the database at construction and again by
 * loadBookmarks. One layout size, taken from the first measured row, is shared by every row once
 * known.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.support.v7.widget.cb;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvavo.magclonerreader.DimenIds;
import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.database.BookmarkDao;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;
import java.util.ArrayList;

public class PageThumbnailAdapter extends cb<PageThumbnailHolder> {
    private Context context;
    private ImageLoader imageLoader;
    Issue issue;
    OnPageClickListener listener;
    private FrameLayout.LayoutParams layoutParams; // must be shared
    private ArrayList<Integer> pageNumbers;

    public PageThumbnailAdapter(Context context, Issue issue, OnPageClickListener listener) {
        this.context = context;
        this.issue = issue;
        this.listener = listener;

        // Bookmarks are read before the first bind, since bindHolder checks pageNumbers.
        loadBookmarks();
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public PageThumbnailHolder a(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void a(PageThumbnailHolder holder, int position) {
        bindHolder(holder, position);
    }

    private void applyLayoutParams(View root) {
        // The height comes from a dimension resource and the width from the first row measured
        // wider than 50 pixels; a row not yet measured leaves the params null for a later bind.
        if (layoutParams == null) {
            int width = root.getMeasuredWidth();
            if (width > 50) // default view initially return 0
                layoutParams = new FrameLayout.LayoutParams(width,
                        context.getResources().getDimensionPixelSize(DimenIds.readerThumbnailImageHeight));
        }
    }

    /**
     * Replaces the page list with the issue's bookmarks, opening the DAO for the read and closing
     * it afterwards; calling it again refreshes the markers.
     */
    public void loadBookmarks() {
        pageNumbers = new ArrayList<Integer>();
        BookmarkDao bookmarkDao = new BookmarkDao(context);
        bookmarkDao.open();
        ArrayList<Bookmark> bookmarks = bookmarkDao.getBookmarks(issue.getGuid());
        for (Bookmark bookmark : bookmarks) {
            pageNumbers.add(bookmark.pageNumber);
        }

        bookmarkDao.close();
    }

    public PageThumbnailHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.reader_gallery_image, null);
        return new PageThumbnailHolder(this, v);
    }

    public void bindHolder(PageThumbnailHolder holder, int position) {
        // The file is named by the issue's page number for this position, while the bookmark test
        // below uses the position itself.
        File file = new File(IssueFiles.getIssueDirectory(context, issue) + "low/" + IssueFiles.getPageFileName(issue.getPageNumber(position)));
        imageLoader.loadImage(file, holder.image);

        if (pageNumbers.contains(position)) {
            holder.bookmark.setVisibility(View.VISIBLE);
        } else {
            holder.bookmark.setVisibility(View.GONE);
        }

        holder.pageNumber.setText(String.valueOf(position + 1));
        // The number stays hidden until the shared size is set.
        holder.pageNumber.setVisibility(View.INVISIBLE);

        // Even positions get 15 pixels of right padding and odd ones 15 pixels of left padding,
        // adding a gap between positions 0 and 1, 2 and 3, and so on.
        if (position % 2 == 0) {
            holder.root.setPadding(0, 0, 15, 0);
        } else {
            holder.root.setPadding(15, 0, 0, 0);
        }

        holder.root.setOnClickListener(new PageThumbnailClickListener(this, position));

        if (layoutParams == null)
            applyLayoutParams(holder.root);

        // the shared size is only known once a frame has been measured
        if (layoutParams != null) {
            holder.root.setLayoutParams(layoutParams);
            holder.pageNumber.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int a() {
        return issue.getPageCount();
    }
}

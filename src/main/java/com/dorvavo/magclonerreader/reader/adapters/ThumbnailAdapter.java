/*
 * Lists an issue's sections as thumbnails, each showing the section's first page on top and its
 * second page, if any, below. Images come from the issue's custom/low folder through the shared
 * ImageLoader. A tap reports the section position to the listener.
 */
package com.dorvavo.magclonerreader.reader.adapters;

import android.content.Context;
import android.support.v7.widget.cb;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvavo.magclonerreader.LayoutIds;
import com.dorvavo.magclonerreader.datamodel.tree.IssueTree;
import com.dorvavo.magclonerreader.issues.IssueFiles;

import java.io.File;

public class ThumbnailAdapter extends cb<ThumbnailHolder> {
    /**
     * The top-level sections of this tree give the list items; each section's own sections give
     * its pages.
     */
    private IssueTree issueData;
    private File thumbnailFile;
    private ImageLoader imageLoader;
    OnThumbnailSelectListener listener;
    private Context context;

    public ThumbnailAdapter(Context context, IssueTree issueData, OnThumbnailSelectListener onThumbnailSelectListener) {
        this.context = context;
        this.issueData = issueData;
        listener = onThumbnailSelectListener;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public ThumbnailHolder a(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ThumbnailHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.custom_reader_thumbnail_image, null);
        return new ThumbnailHolder(this, v);
    }

    @Override
    public void a(ThumbnailHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ThumbnailHolder holder, int position) {
        try {
            // The path is the issue directory, then custom/low/, then the long file name of the
            // first subsection's index.
            thumbnailFile = new File(IssueFiles.getIssueDirectory(context, issueData.getIssue()) + "custom/low/" + IssueFiles.getLongPageFileName(issueData.getSections().get(position).getSections().get(0).getIndex()));
            imageLoader.loadImage(thumbnailFile, holder.topImage);

            // A second subsection fills the bottom image; with only one, the bottom image is
            // cleared.
            if (issueData.getSections().get(position).getSections().size() > 1) {
                thumbnailFile = new File(IssueFiles.getIssueDirectory(context, issueData.getIssue()) + "custom/low/" + IssueFiles.getLongPageFileName(issueData.getSections().get(position).getSections().get(1).getIndex()));
                imageLoader.loadImage(thumbnailFile, holder.bottomImage);
            } else {
                // prevent recycled images
                holder.bottomImage.setImageBitmap(null);
            }

        } catch (IndexOutOfBoundsException e) {
            // Reached when a position or section lacks an expected subsection; the trace is
            // printed and the click listener below is still set.
            e.printStackTrace();
        }


        holder.root.setOnClickListener(new ThumbnailClickListener(this, position));
    }

    @Override
    public int a() {
        // One item per top-level section.
        return issueData.getSections().size();
    }
}

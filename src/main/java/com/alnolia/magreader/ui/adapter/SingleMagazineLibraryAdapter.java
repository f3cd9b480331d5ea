/*
 * Lays out a single-magazine library list. It has a header row with the first magazine's
 * description, container rows of columnCount frames over the magazines, and, once back issues are
 * loaded, a separator followed by container rows for them. Frames carry one flat index: values
 * below magazines.size() address magazines, and values from backIssuesStart on address backIssues,
 * which bindFrame, getItem and openMagazine all decode the same way. The first layoutRows without
 * back issues starts a BackIssuesFetcher thread, which fills backIssues and posts a refresh.
 */
package com.alnolia.magreader.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alnolia.magreader.MagReaderApplication;
import com.alnolia.magreader.R;
import com.alnolia.magreader.model.Magazine;
import com.alnolia.magreader.ui.MagazineFrame;
import com.alnolia.magreader.ui.components.ListState;
import com.alnolia.magreader.ui.components.AlnoliaTextView;
import com.alnolia.magreader.ui.list.MagazineActionListener;

import java.util.List;

public class SingleMagazineLibraryAdapter extends BaseMagazineAdapter
{
	/**
	 * Written by BackIssuesFetcher from its worker thread; null or empty means no separator or
	 * back-issue rows are laid out.
	 */
	List<Magazine> backIssues;
	private int backIssuesStart;
	/**
	 * Set before the fetch thread starts, so this adapter starts at most one fetch, even if that
	 * fetch finds nothing.
	 */
	private boolean backIssuesRequested = false;

	//region Constructor
	public SingleMagazineLibraryAdapter(Context context, List<Magazine> magazines, MagazineActionListener listener)
	{
		super(context, magazines, listener, false);
	}
	//endregion

	//region BaseAdapter abstract method implementations
	@Override
	protected void buildRow(LinearLayout view, int position, int startIndex)
	{
		RowHolder holder = new RowHolder();

		holder.setPosition(position);
		view.setTag(holder);

		if (RowType.fromCode(position).equals(RowType.CONTAINER))
		{
			// Each frame takes the next flat index, so a row starting at startIndex covers
			// startIndex through startIndex + columnCount - 1.
			for (int i = 0; i < columnCount; i++, startIndex++)
			{
				MagazineFrame frame = createFrame(startIndex, null, false);

				holder.getFrames().add(frame);

				// With a null title, the frame is bound whenever its index resolves to a magazine
				// and hidden otherwise.
				bindFrame(frame, null, startIndex);
				view.addView(frame);
			}
		}
	}

	@Override
	protected View createRowView(ViewGroup parent, int position)
	{
		View view = null;
		RowType rowType = RowType.fromCode(position);

		if (rowType.equals(RowType.HEADER))
		{
			view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_singlemagazine_library_header, parent, false);
			AlnoliaTextView description = (AlnoliaTextView)view.findViewById(R.id.current_single_magazine_descr);
			// The header always describes the first magazine, so magazines must not be empty when
			// a header row is built.
			description.setText(magazines.get(0).getMagazineDescr());
		}
		else if (rowType.equals(RowType.SEPARATOR))
		{
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_singlemagazine_library_separator, parent, false);
		}
		// Returns null for CONTAINER rows.
		return view;
	}

	@Override
	protected void bindRowView(View view, int position, int startIndex)
	{
		RowHolder holder = (RowHolder)view.getTag();

		if (RowType.fromCode(position) == RowType.CONTAINER)
		{
			for (MagazineFrame frame : holder.getFrames())
			{
				// Recycled rows are rebound in place with consecutive indices from startIndex.
				bindFrame(frame, null, startIndex);
				startIndex += 1;
			}
		}
	}

	@Override
	public void layoutRows(final int sectionId, final int sectionKey, final List<ListState> rows)
	{
		int count = 0;

		// For the same section and key, rows are kept up to and including the first one whose
		// running column total from getRowColumns exceeds magazines.size(). Later rows, such as
		// earlier back-issue rows, are dropped and rebuilt below. A different section starts from
		// an empty list.
		if (sectionId == this.sectionId && sectionKey == this.sectionKey)
		{
			int index = 0;
			int size = rows.size();

			while (index < size)
			{
				count += getRowColumns(index);
				if ((count > magazines.size()))
				{
					break;
				}
				index++;
			}

			if (count > magazines.size())
			{
				int keep = index;

				while (rows.size() - 1 > keep)
				{
					rows.remove(rows.size() - 1);
				}
			}
		}
		else
		{
			rows.clear();
		}

		Resources resources = MagReaderApplication.getAppContext().getResources();
		// The column count always comes from the portrait resource.
		int columnCount = resources.getInteger(R.integer.default_num_columns_portrait);

		this.columnCount = columnCount;
		this.sectionId = sectionId;
		this.sectionKey = sectionKey;

		// A header is added only when the kept rows sum to zero columns, as on a fresh list.
		if (count == 0)
		{
			ListState state = createItem(0, 0, RowType.HEADER);
			rows.add(state);
		}

		// Each container row claims columnCount indices even when fewer magazines remain, so count
		// can pass magazines.size().
		while (count < magazines.size())
		{
			ListState state = createItem(count, columnCount, RowType.CONTAINER);
			count += state.lastVisible;
			rows.add(state);
		}

		if (backIssues != null && backIssues.size() > 0)
		{
			// we have backIssues to show!
			ListState state = createItem(count, 1, RowType.SEPARATOR);
			rows.add(state);
			count += 1;
			// E.g. 5 magazines in 2 columns give rows at 0, 2 and 4, and count reaches 6. The
			// separator takes index 6, so back issues start at 7; index 5 resolves to no magazine
			// and its frame is hidden.
			backIssuesStart = count;

			while ((count - backIssuesStart) < backIssues.size())
			{
				state = createItem(count, columnCount, RowType.CONTAINER);
				count += state.lastVisible;
				rows.add(state);
			}
		}
		else
		{
			// fetch back issues
			if (!backIssuesRequested)
			{
				// Reached only while no back issues are held, and the fetch starts at most once.
				fetchBackIssues();
			}
		}

		this.rows = rows;
	}


	private ListState createItem(int count, int visible, RowType rowType)
	{
		ListState state;
		state = new ListState();
		state.count = count;
		state.lastVisible = visible;
		// The row type code goes in firstVisible, the column count in lastVisible, and count holds
		// the row's first flat index.
		state.firstVisible = rowType.getCode();
		return state;
	}

	//endregion
	private void fetchBackIssues()
	{
		Magazine first = null;

		if (magazines.size() > 0)
		{
			first = magazines.get(0);
		}

		if (first != null)
		{
			backIssuesRequested = true;

			Runnable fetcher = new BackIssuesFetcher(this, first);
			new Thread(fetcher).start();
		}
	}

	@Override
	public Object getItem(int index)
	{
		Magazine magazine = null;

		if (magazines != null && rows != null)
		{
			ListState state = rows.get(index);

			if (state != null)
			{
				// Rows before backIssuesStart map to magazines by their first index; a row whose
				// index is past magazines.size() gives null.
				if (backIssues == null || backIssues.isEmpty() || state.count < backIssuesStart)
				{
					if (state.count < magazines.size())
					{
						magazine = magazines.get(state.count);
					}
				}
				else if (backIssues != null && state.count < backIssuesStart + backIssues.size())
				{
					magazine = backIssues.get(state.count - backIssuesStart);
				}
			}
		}

		return magazine;
	}

	//region MagazineActionListener implementation
	@Override
	public void openMagazine(View view)
	{
		if (listener != null && view.getTag() != null)
		{
			// The view's tag is read as the flat index used throughout this adapter.
			int magIndex = (Integer)view.getTag();
			if (magIndex < magazines.size())
			{
				Magazine magazine = magazines.get(magIndex);
				if (view instanceof MagazineFrame && magazine != null)
				{
					MagazineFrame frame = (MagazineFrame)view;
					listener.onMagazineOpened(magazine, frame);
				}
			}
			else if (backIssues != null && backIssues.size() > 0
					&& magIndex - backIssuesStart < backIssues.size())
			{
				Magazine magazine = backIssues.get(magIndex - backIssuesStart);
				if (view instanceof MagazineFrame && magazine != null)
				{
					MagazineFrame frame = (MagazineFrame)view;
					listener.onMagazineOpened(magazine, frame);
				}
			}
		}
	}
	//endregion

	@Override
	protected void bindFrame(MagazineFrame frame, String title, int index)
	{
		Magazine magazine = null;
		boolean shoulddBind = false;

		if (index < magazines.size())
		{
			magazine = magazines.get(index);
		}
		else if (backIssues != null && index >= backIssuesStart &&
				index < backIssuesStart + backIssues.size())
		{
			magazine = backIssues.get(index - backIssuesStart);
		}

		if (magazine != null)
		{
			if (!TextUtils.isEmpty(title))
			{
				// With a title, the frame is bound only when the title matches the magazine's
				// title.
				shoulddBind = magazine.getTitle().equals(title);
			}
			else
			{
				shoulddBind = true;
			}
		}

		if (shoulddBind)
		{
			frame.setRelativeIndex(index);
			frame.bind(magazine);
		}
		else
		{
			// Frames with no matching magazine are reset and hidden, e.g. the empty trailing slots
			// of the last magazine row.
			frame.reset();
			frame.setVisibility(View.INVISIBLE);
		}
	}
}

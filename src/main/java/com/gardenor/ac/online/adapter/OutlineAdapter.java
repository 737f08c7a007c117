/*
 * Feeds a ListView with one row per OutlineEntry in a fixed array, showing each title indented by
 * its level and its page number counted from one. Rows are inflated once and reused through
 * convertView, and the array is held by reference, so its length is the row count.
 */
package com.gardenor.ac.online.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenor.ac.online.outline.OutlineEntry;
import com.gardenor.dasheng.R;

public class OutlineAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final OutlineEntry[] outlines;

	public OutlineAdapter(LayoutInflater inflater, OutlineEntry[] items) {
		this.inflater = inflater;
		this.outlines = items;
	}

	public long getItemId(int position) {
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public int getCount() {
		return outlines.length;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View root = convertView;
		if (root == null) {
			root = inflater.inflate(
					R.layout.item_pdf_outline_entry, null);
		}
		// Indentation stops at eight levels so deep entries keep room for their title: a level 11
		// entry is drawn like level 8, with 24 leading spaces.
		int maxIndentation = 8;
		int indentation = outlines[position].level;
		if (indentation > maxIndentation)
			indentation = maxIndentation;
		// three spaces per outline level
		String indentationText = "";
		for (int x = 0; x < indentation; x++)
			indentationText = indentationText + "   ";
		// Row text is the indent prefix plus the title, and the page view below shows page + 1, so
		// a stored page 0 reads as "1".
		String entry = indentationText + outlines[position].title;
		((TextView) root.findViewById(com.gardenor.afast.R.id.title)).setText(entry);
		((TextView) root.findViewById(R.id.page))
				.setText(String.valueOf(outlines[position].page + 1));
		return root;
	}
}

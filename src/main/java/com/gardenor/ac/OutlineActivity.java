/*
 * Lists outline items from the shared OutlineActivityData holder. Tapping an item returns that
 * item's page number as the activity result code. The holder's position stores the first visible
 * row on each tap, so the list reopens scrolled to the same place.
 */
package com.gardenor.ac;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gardenor.ac.adapter.OutlineItemAdapter;
import com.gardenor.ac.bean.OutlineActivityData;
import com.gardenor.ac.bean.OutlineItem;

public class OutlineActivity extends ListActivity {
	OutlineItem mItems[];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mItems = OutlineActivityData.get().items;
		setListAdapter(new OutlineItemAdapter(getLayoutInflater(), mItems));
		getListView().setSelection(OutlineActivityData.get().position);
		// Leaving without a tap returns RESULT_OK; a tap replaces it with the item's page.
		setResult(RESULT_OK);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		OutlineActivityData.get().position = getListView().getFirstVisiblePosition();
		setResult(mItems[position].page);
		finish();
	}
}

/*
 * Shows the outline kept in OutlineHolder as a list and returns the chosen entry's page as the
 * activity result code. The holder's entries must be set before launch, because the adapter reads
 * their length. The scroll position is saved in the holder on each pick and restored the next time
 * the list opens.
 */
package com.gardenor.ac.online.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gardenor.ac.online.adapter.OutlineAdapter;
import com.gardenor.ac.online.outline.OutlineEntry;
import com.gardenor.ac.online.outline.OutlineHolder;

public class OutlineActivity extends ListActivity {
	OutlineEntry mItems[];

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mItems = OutlineHolder.getInstance().entries;
		setListAdapter(new OutlineAdapter(getLayoutInflater(),mItems));
		
		// restore the selected position
		getListView()
				.setSelection(OutlineHolder.getInstance().selectedPosition);
		
		// Leaving with Back reports RESULT_OK. A click on an entry replaces it with that entry's
		// page.
		setResult(RESULT_OK);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The saved value is the first visible row, not the clicked row, so the next open scrolls
		// back to the same view.
		super.onListItemClick(l, v, position, id);
		
		// save the selected position
		OutlineHolder.getInstance().selectedPosition = getListView().getFirstVisiblePosition();

		setResult(mItems[position].page);
		finish();
	}
}

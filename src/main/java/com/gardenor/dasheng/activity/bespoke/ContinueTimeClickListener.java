package com.gardenor.dasheng.activity.bespoke;

import android.view.View;
import android.widget.AdapterView;

/**
 * Ticks and unticks a further time on SuccessReserveActivity's grid; the ticked times, in the
 * grid's order and comma-separated, stand in its resultBuilder.
 */
class ContinueTimeClickListener implements AdapterView.OnItemClickListener {

	private final SuccessReserveActivity activity;

	ContinueTimeClickListener(SuccessReserveActivity activity) {
		this.activity = activity;
		activity.resultBuilder = new StringBuilder();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean checked = !Boolean.TRUE.equals(activity.mapChecked.get(position));
		activity.mapChecked.put(position, checked);
		view.setSelected(checked);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < activity.continueList.size(); i++) {
			if (Boolean.TRUE.equals(activity.mapChecked.get(i))) {
				sb.append(sb.length() == 0 ? "" : ",").append(activity.continueList.get(i));
			}
		}
		activity.resultBuilder = sb;
	}
}

package com.gardenor.community.school;

/** Takes the school tab's list back to its top and reloads it, as a pull down on the list does. */
class RefreshRunnable implements Runnable {
	private final SchoolFragment fragment;

	RefreshRunnable(SchoolFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.plv.getRefreshableView().setSelection(0);
		fragment.onPullDownToRefresh(fragment.plv);
	}
}

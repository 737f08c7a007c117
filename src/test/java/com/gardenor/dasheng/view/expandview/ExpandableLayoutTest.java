package com.gardenor.dasheng.view.expandview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.gardenor.dasheng.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandableLayoutTest {

	@Test
	public void tappingTheHeaderTellsTheListenerThenOpensOrClosesTheInput() {
		View cell = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.cell_feedback_list, null);
		final ExpandableLayout row = (ExpandableLayout) cell.findViewById(R.id.row);
		View input = cell.findViewById(R.id.et_input_content);
		final List<Boolean> seen = new ArrayList<Boolean>();
		row.setmListener(new ExpandableLayout.OnExpandClickListener() {
			@Override
			public void onClick(View v) {
				seen.add(row.isExpanded());
			}
		});
		assertEquals(View.GONE, input.getVisibility());

		row.getChildAt(0).performClick();
		assertTrue(row.isExpanded());
		assertEquals(View.VISIBLE, input.getVisibility());

		row.getChildAt(0).performClick();
		assertFalse(row.isExpanded());
		assertEquals(View.GONE, input.getVisibility());
		assertEquals("[false, true]", seen.toString());
	}
}

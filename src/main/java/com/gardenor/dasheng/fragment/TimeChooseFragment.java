/*
 * An empty fragment that adds nothing to AbsNoTitleBaseFragment.
 */
package com.gardenor.dasheng.fragment;

import com.gardenor.dasheng.core.AbsNoTitleBaseFragment;

public class TimeChooseFragment extends AbsNoTitleBaseFragment {
}

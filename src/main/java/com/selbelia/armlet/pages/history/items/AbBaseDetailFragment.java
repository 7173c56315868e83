/*
 * Base for history detail pages: once the view exists, the left action goes to the activity's back
 * handling, the title comes from getPageTitle, and the right action opens showPopMenu. The record
 * to show travels in the fragment arguments under data_id, written by withDataId and read by
 * getDataId, so a subclass must be built through withDataId before getDataId runs.
 */
package com.selbelia.armlet.pages.history.items;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseFragment;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;

import roboguice.inject.InjectView;

public abstract class AbBaseDetailFragment extends BaseFragment {
	/**
	 * Date and time patterns shared by subclasses.
	 */
	protected static final String FMT_DATE = "yyyy-MM-dd";
	protected static final String FMT_TIME = "HH:mm:ss";

	@Inject
	protected LHLocalStorageBase mLHLocalStorage;

	@InjectView(R.id.tv_title)
	TextView mTvTitle;
	@InjectView(R.id.iv_action_right)
	View mVActionRight;
	@InjectView(R.id.iv_action_left)
	View mVActionLeft;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mVActionLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		mTvTitle.setText(getPageTitle());
		mVActionRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMenu();
			}
		});
	}



	protected abstract void showPopMenu();

	static <T extends AbBaseDetailFragment> T withDataId(T fragment, String dataId) {
		Bundle args = new Bundle();
		args.putString("data_id", dataId);
		fragment.setArguments(args);
		return fragment;
	}

	protected String getDataId() {
		// getArguments is null when the fragment was not built through withDataId.
		return getArguments().getString("data_id");
	}

	protected abstract String getPageTitle();

}

/*
 * Shows the signed-in user's history as a pull-to-refresh list that mixes temperature monitoring
 * sessions and standalone marks, and opens a pager over that list when a row is tapped. Each
 * onResume and each pull-to-refresh runs LoadFirstDataTask, which queries local storage off the
 * main thread, folds marks inside a monitor's time span into that monitor's count, and sorts the
 * rows by date. Its onPostExecute refills mItemModes in place, and that is the same list the
 * adapter was built on in onCreate, so onCreate must run before any load. mIsLoading is set and
 * cleared by that task on the main thread, and it stops onResume from starting a second load while
 * one runs.
 */
package com.selbelia.armlet.pages.history;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorEx2;
import com.selbelia.armlet.pages.history.items.HistoryItemMode;
import com.selbelia.armlet.pages.main.BaseFragment;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.MainActivity23;
import com.selbelia.armlet.pages.main.OnFragmentInteractionListener;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.HLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class PersonalFragment extends BaseFragment {

	private static final String TAG = DebugUtil.makeTAG(PersonalFragment.class);
	/**
	 * Upper bound on the monitors fetched per load, and the page size handed to LoadDataTask.
	 */
	private static final int PAGE_SIZE = 50;
	@InjectView(R.id.personal_user_record_list)
	private RefreshListView mRefreshListView;
	@Inject
	private LHLocalStorageBase mLHLocalStorage;
	@InjectView(R.id.ico_drawer)
	private View mMenuView;
	@InjectView(R.id.tv_common_page_tile)
	private TextView mTvTitle;
	@InjectView(R.id.ib_common_action_1)
	private ImageButton mImbtnMark;

	/**
	 * Backing list for mAdapter; it is only cleared and refilled, never reassigned, so the adapter
	 * built in onCreate keeps seeing the current rows.
	 */
	private List<HistoryItemMode> mItemModes = new LinkedList<HistoryItemMode>();
	private OnFragmentInteractionListener mListener;
	private HistoryListItemAdapter mAdapter;
	/**
	 * True from LoadFirstDataTask.onPreExecute until its onPostExecute; only loadFirstPageData
	 * checks it, and the refresh listener does not.
	 */
	private boolean mIsLoading = false;

	public static PersonalFragment newInstance() {
		PersonalFragment fragment = new PersonalFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public PersonalFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new HistoryListItemAdapter(getActivity(), mItemModes);
	}

	@Override
	protected int getContentView() {
		return R.layout.f_personal;
	}

	@Override
	protected boolean shouldShowMonitoring() {
		return HealthApplication.sIsMonitoring;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity23) getActivity()).showMenu();
			}
		});
		mImbtnMark.setVisibility(View.GONE);
		mTvTitle.setText(R.string.menu_history);

		// The empty view starts GONE and is added to the list's parent so the list can toggle it;
		// its id is set to the standard android.R.id.empty.
		View emptyView = createEmptyView();
		((ViewGroup) mRefreshListView.getParent()).addView(emptyView);
		mRefreshListView.setEmptyView(emptyView);

		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new LoadFirstDataTask().execute();

			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions include list headers, so subtracting the header count maps the
				// tapped row to its index in mItemModes, and the pager gets that index plus a
				// parallel list of ids.
				final int pos = position - mRefreshListView.getHeaderViewsCount();
				Intent intent = new Intent(getActivity(), HistoryPagerActivity.class);
				intent.putExtra("key_page_position", pos);
				// Builds one id-and-type pair per row in display order: mark and heart rows carry
				// the mark id, monitor rows carry the monitor id, and rows of type Invalidate add
				// nothing.
				ArrayList<ListItemWrapper> data = new ArrayList<ListItemWrapper>(mItemModes.size());
				for (HistoryItemMode item : mItemModes) {
					switch (item.mType) {
					case Heart:
						data.add(new ListItemWrapper(item.mUserMark.getMarkId(), item.mType));
						break;
					case Monitor:
						data.add(new ListItemWrapper(item.mMonitorEx2.getMonitor().getMonitorId(), item.mType));
						break;
					case Mark:
						data.add(new ListItemWrapper(item.mUserMark.getMarkId(), item.mType));
						break;
					}
				}
				intent.putExtra("key_page_data", data);
				startActivity(intent);
			}
		});
	}

	private View createFootView() {
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.history_add_more, null);
		footer.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		return footer;
	}

	/**
	 * Shows the refreshing indicator, then starts a load unless one is already running;
	 * LoadFirstDataTask.onPostExecute clears the indicator.
	 */
	private void loadFirstPageData() {
		mRefreshListView.onRefreshing();
		if (!mIsLoading) {
			new LoadFirstDataTask().execute();
		}
	}

	private View createEmptyView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.w_empty_record, null);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view opens the mark editor so the user can add a first record.
				Intent intent = new Intent(getActivity(), MarkDataEditActivity.class);
				startActivity(intent);

			}
		});
		view.setId(android.R.id.empty);
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host activity does not implement OnFragmentInteractionListener,
		// rethrowing with the activity's string form in the message.
		try {
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public LoadDataTask getNextPageTask() {
		String mmBegin = "";
		// Uses the current user, an empty begin date and append set to true, so finishing this
		// task does not end the pull-to-refresh indicator.
		return new LoadDataTask(this, ConfigUtil.getCurrentUserId(), PAGE_SIZE, mmBegin, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadFirstPageData();
	}

	/**
	 * The class is static and reaches the fragment only through a WeakReference, so a pending task
	 * does not keep a destroyed fragment alive.
	 */
	private static class LoadDataTask extends AsyncTask<Void, Void, List<Object>> {
		public final String TAG = DebugUtil.makeTAG(LoadDataTask.class);

		private final String mmUserId;
		private final int mmPageSize;
		private final String mmBeginDateString;
		private final WeakReference<PersonalFragment> mFragment;
		private final boolean mmAppend;

		private LoadDataTask(PersonalFragment fragment, String userId, int pageSize, String beginDateString,
				boolean append) {
			mmUserId = userId;
			mmPageSize = pageSize;
			mmBeginDateString = beginDateString;
			mFragment = new WeakReference<PersonalFragment>(fragment);
			mmAppend = append;
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			if (mFragment != null) {
				PersonalFragment fragment = mFragment.get();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DebugUtil.logd(TAG, "onPreExecute");
		}

		@Override
		protected void onPostExecute(List<Object> modes) {
			super.onPostExecute(modes);
			if (mFragment != null) {
				PersonalFragment fragment = mFragment.get();
				// Does nothing when the fragment has been collected or the result is null or
				// empty; otherwise a non-append load also ends the refresh indicator before the
				// adapter is notified.
				if (fragment != null && modes != null && !modes.isEmpty()) {
					if (!mmAppend) {
						fragment.mRefreshListView.onRefreshComplete();
					}

					fragment.mAdapter.notifyDataSetChanged();
					DebugUtil.logd(TAG, "onPostExecute");
				}
			}
		}
	}

	/**
	 * Loads the user's marks and temperature monitors, newest first.
	 */
	private class LoadFirstDataTask extends AsyncTask<Void, Void, List<HistoryItemMode>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the flag is already set if
			// loadFirstPageData is called again meanwhile.
			mIsLoading = true;
		}

		@Override
		protected List<HistoryItemMode> doInBackground(Void... params) {
			// This local list shadows the field, so the background thread never touches the list
			// the adapter shows; with no current user it stays empty and the displayed rows are
			// cleared.
			List<HistoryItemMode> mItemModes = new ArrayList<HistoryItemMode>();
			if (HealthApplication.sCurrentUser != null) {
				// query all userMark to show
				List<LHACUserMark> marks = mLHLocalStorage.getUserMarkByLatestDate(System.currentTimeMillis(),
						-1, HealthApplication.sCurrentUser.getUserId());
				mItemModes.clear();
				// query  temperature monitor 
				List<LHACUserTemperatureMonitor> monitors = mLHLocalStorage
						.getUserTemperatureMonitorByLatestDate(System.currentTimeMillis(), PAGE_SIZE,
								HealthApplication.sCurrentUser.getUserId());
				// Each monitor becomes one row whose count is the number of marks between its
				// begin and end dates, and those marks leave the standalone list so they aren't
				// shown twice; for example, a monitor holding 3 marks yields one row with count 3
				// and 3 fewer mark rows.
				for (LHACUserTemperatureMonitor monitor : monitors) {
					List<LHACUserMark> userMarks = mLHLocalStorage.getUserMarkModeByLatestDate(monitor.getBeginDate(),
							monitor.getEndDate(), HealthApplication.sCurrentUser.getUserId());
					int count = (userMarks == null || userMarks.isEmpty()) ? 0 : userMarks.size();
					// remove the marks already counted within this monitor
					if (userMarks != null) {
						for (LHACUserMark mark : userMarks) {
							if (marks.contains(mark)) {
								marks.remove(mark);
							}
						}
					}
					HLog.d(TAG, String.format("monitor %s count %s", monitor.getMonitorId(), count));
					mItemModes.add(new HistoryItemMode(new LHACUserTemperatureMonitorEx2(monitor, count)));
				}
				for (LHACUserMark mark : marks) {
					mItemModes.add(new HistoryItemMode(mark));
				}
				// compareTo orders rows by mInfoDate ascending (mark date or monitor begin date),
				// so reverseOrder puts the latest row first.
				Collections.sort(mItemModes, Collections.reverseOrder());
			}
			return mItemModes;
		}

		@Override
		protected void onPostExecute(List<HistoryItemMode> result) {
			// Clears the flag first, then swaps the new rows into the shared list on the main
			// thread and ends the refresh indicator.
			mIsLoading = false;
			super.onPostExecute(result);
			mItemModes.clear();
			mItemModes.addAll(result);
			mAdapter.notifyDataSetChanged();
			mRefreshListView.onRefreshComplete();
		}
	}

}

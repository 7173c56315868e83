/*
 * Shows the family members of the current account, leaving out the default user, through
 * FamilyMemberAdapter. Tapping a row toggles which row the adapter marks as selected. The plus
 * action opens FamilyAddActivity with request code 1, and when it returns the list is reloaded
 * from storage and given a new adapter; the left icon goes back.
 */
package com.selbelia.armlet.pages.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.pages.family.adapter.FamilyMemberAdapter;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.familymemberlist)
public class FamilyMemberListActivity extends BaseActivity implements View.OnClickListener
{
	@InjectView(R.id.ico_drawer)
	private View mDrawer;

	@InjectView(R.id.ico_left)
	private View mLeft;

	@InjectView(R.id.ib_common_action_1)
	private View mPlus;

	@InjectView(R.id.tv_common_page_tile)
	private TextView mTitle;
	
	@InjectView(R.id.listview)
	private ListView mListView;

	@Inject
	private LHLocalStorageBase mLHLocalStorage;
	
	/**
	 * Starts empty, so the adapter still gets a list when no account is set.
	 */
	private List<LHACUserInfo> mList = new ArrayList<LHACUserInfo>();
	private FamilyMemberAdapter familyMemberAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// With no current account, nothing is loaded and the list stays empty.
		if(HealthApplication.sCurrentAccount != null){
			mList = mLHLocalStorage.getUserInfoByAccountId(HealthApplication.sCurrentAccount.getAccountId());
			// 去除掉默认用户的ID
			for(int i = 0; i < mList.size(); i++){
				// Stops after the first match, which also avoids skipping an element after
				// remove(i) shifts the indexes.
				if(mList.get(i).getUserId().equals(ConfigUtil.getDefaultUserId())){
					mList.remove(i);
					break;
				}
			}
		}
		
		familyMemberAdapter = new FamilyMemberAdapter(this, mList, mLHLocalStorage);
		mListView.setAdapter(familyMemberAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection (-1); tapping any other row
				// selects it. The redraw then shows the change.
				if(position == familyMemberAdapter.getSelect()){
					familyMemberAdapter.setSelect(-1);
				} else {
					familyMemberAdapter.setSelect(position);
				}
				familyMemberAdapter.notifyDataSetChanged();
			}
		});
		
		// The drawer icon is hidden and the back icon shown.
		mDrawer.setVisibility(View.GONE);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		
		mTitle.setText(getResources().getString(R.string.family_members));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ico_left:
				onBackPressed();
				break;

			case R.id.ib_common_action_1:
				Intent intent = new Intent(this, FamilyAddActivity.class);
				// Request code 1 is the case onActivityResult handles.
				startActivityForResult(intent, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is ignored, so the list is reloaded even when the add screen was
		// cancelled.
		switch (requestCode){
			case 1: {
				// If no account is set, this cleared list is what remains, and the filter loop
				// below does nothing.
				mList.clear();
				if(HealthApplication.sCurrentAccount != null){
					mList = mLHLocalStorage.getUserInfoByAccountId(HealthApplication.sCurrentAccount.getAccountId());
				}
				// 去除掉默认用户的ID
				for(int i = 0; i < mList.size(); i++){
					if(mList.get(i).getUserId().equals(ConfigUtil.getDefaultUserId())){
						mList.remove(i);
						break;
					}
				}
				// A new adapter is built because mList now points to a newly loaded list object.
				familyMemberAdapter = new FamilyMemberAdapter(this, mList, mLHLocalStorage);
				mListView.setAdapter(familyMemberAdapter);
			} break;
		}
	}
}

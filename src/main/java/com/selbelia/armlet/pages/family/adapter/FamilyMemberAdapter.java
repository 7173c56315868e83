/*
 * Binds a list of family-member user records into ListView rows showing name, birthday, sex,
 * height and weight, and marks the member whose id matches the stored current user id. The caller
 * chooses which row shows its expanded detail block through setSelect, and getView compares that
 * index with each position. Edit taps open FamilyEditActivity for that member and finish the
 * hosting context, which therefore must be an Activity. Switch taps ask for confirmation, then
 * store the new current user id, reload that user from local storage into
 * HealthApplication.sCurrentUser and redraw the rows so the marker moves.
 */
package com.selbelia.armlet.pages.family.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.pages.family.FamilyEditActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference, so entries the caller changes show up after notifyDataSetChanged.
	 */
	private List<LHACUserInfo> lists;
	private LHLocalStorageBase mLHLocalStorage;
	/**
	 * Position whose detail block is visible; -1 matches no position, so every row starts
	 * collapsed.
	 */
	private int select = -1;
	
	public FamilyMemberAdapter(Context context , List<LHACUserInfo> lists ,LHLocalStorageBase mLHLocalStorage){
		this.mContext = context;
		this.lists = lists;
		this.mLHLocalStorage = mLHLocalStorage;
	}
	
	/**
	 * Only stores the index; the caller must call notifyDataSetChanged for rows to redraw with the
	 * new expansion.
	 */
	public void setSelect(int select) {
		this.select = select;
	}

	public int getSelect() {
		return select;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder{
		public TextView mName;
		public TextView mSelectMember;
		public TextView mListName;
		public TextView mBirth;
		public TextView mSex;
		public TextView mHeightTitle;
		public TextView mHeight;
		public TextView mWeightTitle;
		public TextView mWeight;
		public TextView mEdit;
		public TextView mEditSmall;
		public TextView mSwitch;
		public LinearLayout mLinear;
		public RelativeLayout mEditSwitch;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// A row is inflated only when no recycled view is given; otherwise the holder stored in
		// its tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_familymember, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mName = (TextView) convertView.findViewById(R.id.name);
			viewHolder.mSelectMember = (TextView) convertView.findViewById(R.id.select_member);
			viewHolder.mListName = (TextView) convertView.findViewById(R.id.member_name);
			viewHolder.mBirth = (TextView) convertView.findViewById(R.id.member_birth);
			viewHolder.mSex = (TextView) convertView.findViewById(R.id.member_sex);
			viewHolder.mHeightTitle = (TextView) convertView.findViewById(R.id.member_height_title);
			viewHolder.mHeight = (TextView) convertView.findViewById(R.id.member_height);
			viewHolder.mWeightTitle = (TextView) convertView.findViewById(R.id.member_weight_title);
			viewHolder.mWeight = (TextView) convertView.findViewById(R.id.member_weight);
			viewHolder.mEdit = (TextView) convertView.findViewById(R.id.edit_text);
			viewHolder.mEditSmall = (TextView) convertView.findViewById(R.id.edit_text_2);
			viewHolder.mSwitch = (TextView) convertView.findViewById(R.id.switch_text);
			viewHolder.mLinear = (LinearLayout) convertView.findViewById(R.id.linear);
			viewHolder.mEditSwitch = (RelativeLayout) convertView.findViewById(R.id.edit_switch);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled row still carries the state of the
		// position it showed before.
		if(select == position){
			viewHolder.mLinear.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mLinear.setVisibility(View.GONE);
		}

		final LHACUserInfo lhacUserInfo = lists.get(position);
		viewHolder.mName.setText(lhacUserInfo.getUserName());
		viewHolder.mListName.setText(lhacUserInfo.getUserName());
		// A new formatter is built for each row; the birthday is shown as year-month-day, for
		// example 1990-05-03.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = format1.format(lhacUserInfo.getBirthday()); 
		viewHolder.mBirth.setText(date);
		// Gender code 0 shows the "man" string; any other value shows "woman".
		viewHolder.mSex.setText(lhacUserInfo.getGender() == 0 ? mContext.getResources().getString(R.string.man):mContext.getResources().getString(R.string.woman));
			// The unit in the title follows ConfigUtil's current height setting, 0 meaning
			// centimetres and anything else inches; the number below is printed as stored, not
			// converted.
			if(ConfigUtil.getCurrentHeight() == 0){
				viewHolder.mHeightTitle.setText(mContext.getResources().getString(R.string.member_height)+" ("+mContext.getResources().getString(R.string.height_cm)+")");
			}else{
				viewHolder.mHeightTitle.setText(mContext.getResources().getString(R.string.member_height)+" ("+mContext.getResources().getString(R.string.height_Inch)+")");
			}
			viewHolder.mHeight.setText(String.valueOf(lhacUserInfo.getHeight()));
			if(ConfigUtil.getCurrentWeight() == 0){
				viewHolder.mWeightTitle.setText(mContext.getResources().getString(R.string.member_weight)+" ("+mContext.getResources().getString(R.string.weight_kg)+")");
			}else{
				viewHolder.mWeightTitle.setText(mContext.getResources().getString(R.string.member_weight)+" ("+mContext.getResources().getString(R.string.weight_b)+")");
			}
			// Weight is stored in tenths: 653 gives 653/10 = 65 and 653%10 = 3, shown as "65.3".
			// As with height, only the unit label follows the weight setting; the value is not
			// converted.
			viewHolder.mWeight.setText(lhacUserInfo.getWeight()/10+"."+lhacUserInfo.getWeight()%10);
		
		// The current member's row shows the selected marker and the large edit button; every
		// other row shows the small edit-and-switch block instead.
		if(lhacUserInfo.getUserId().equals(ConfigUtil.getCurrentUserId())){
			viewHolder.mSelectMember.setVisibility(View.VISIBLE);
			viewHolder.mEdit.setVisibility(View.VISIBLE);
			viewHolder.mEditSwitch.setVisibility(View.GONE);
		}else{
			viewHolder.mSelectMember.setVisibility(View.GONE);
			viewHolder.mEdit.setVisibility(View.GONE);
			viewHolder.mEditSwitch.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached again on every bind so a recycled row acts on its present
		// position rather than the one it was first built for.
		viewHolder.mEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "userid" extra tells FamilyEditActivity which member to load; the Activity
				// cast for finish needs mContext to be an Activity.
				Intent intent = new Intent(mContext, FamilyEditActivity.class);
				intent.putExtra("userid", lists.get(position).getUserId());
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		});
		// Same action as the large edit button, used on rows that are not the current member.
		viewHolder.mEditSmall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FamilyEditActivity.class);
				intent.putExtra("userid", lists.get(position).getUserId());
				mContext.startActivity(intent);
				((Activity)mContext).finish();
			}
		});
		viewHolder.mSwitch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog delCheck = new AlertDialog.Builder(mContext)  
						        .setTitle("")  
						        .setMessage(mContext.getResources().getString(R.string.switch_member))  
						        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {  
						              
						            public void onClick(DialogInterface dialog, int which) {  
						    				// The order matters: the id is saved first, then the
						    				// user object reloaded, then the rows redrawn, so the
						    				// marker check against ConfigUtil.getCurrentUserId
						    				// already sees the new id.
						    				String userid = lists.get(position).getUserId(); 
						    				ConfigUtil.saveCurrentUserId(userid);
											HealthApplication.sCurrentUser = mLHLocalStorage.getUserInfoByUserId(userid);
											notifyDataSetChanged();
											ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.switch_success));
						            }  
						        }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {  
						          
						            // Cancel only closes the dialog; nothing is changed.
						            public void onClick(DialogInterface dialog, int which) {  
						            	
						            }  
						        }).create();
						delCheck.show();
			}
		});
		return convertView;
	}

}

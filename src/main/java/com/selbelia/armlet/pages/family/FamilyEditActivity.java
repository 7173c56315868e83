/*
 * Edits one stored family member, chosen by the "userid" intent extra: onCreate loads that record
 * and fills the name, birthday, sex, height and weight views, with unit labels picked from
 * ConfigUtil. Tapping a row opens a wheel dialog for sex, height or weight, each handed the text
 * view it belongs to, or a date fragment that reads and writes the activity's shared mCalendar.
 * Save checks that no field is empty, reloads the record, copies the view values back into it,
 * writes it to storage and returns to the member list. Delete asks for confirmation before
 * removing the record.
 */
package com.selbelia.armlet.pages.family;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.pager.ExtendedWheelDialog;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.family_edit)
public class FamilyEditActivity extends BaseActivity implements View.OnClickListener
{	
	@InjectView(R.id.title_cancle)
	private TextView mTitle_cancle;
	
	@InjectView(R.id.title_title)
	private TextView mTitle_title;
	
	@InjectView(R.id.title_save)
	private TextView mTitle_save;
	
	@InjectView(R.id.add_birth)
	private TextView mAdd_birth;
	
	@InjectView(R.id.add_height)
	private TextView mAdd_height;
	
	@InjectView(R.id.add_weight)
	private TextView mAdd_weight;
	
	@InjectView(R.id.add_member_name)
	private EditText mAdd_member_name;
	
	@InjectView(R.id.add_birth_rela)
	private RelativeLayout birth_rela;
	
	@InjectView(R.id.add_height_rela)
	private RelativeLayout height_rela;
	
	@InjectView(R.id.add_weight_rela)
	private RelativeLayout weight_rela;
	
	@InjectView(R.id.add_sex_rela)
	private RelativeLayout sex_rela;
	
	@InjectView(R.id.delete_member)
	private TextView mDelete;
	
	@InjectView(R.id.add_sex)
    private TextView mAdd_sex;
	
	@InjectView(R.id.add_weight_title)
	private TextView mAdd_weight_title;
	
	@InjectView(R.id.add_height_title)
	private TextView mAdd_height_title;
	
	/**
	 * Id from the launching intent; the same id is used to load, save and delete the record.
	 */
	private String mUserid;
	
	/**
	 * Replaced by a new dialog on every tap, so only the latest dialog is referenced.
	 */
	private ExtendedWheelDialog mWheelDialog;
	/**
	 * Rebuilt on each height tap because its range depends on the current height unit.
	 */
	private String[] height_array;
    /**
     * Start index passed to the height wheel; nothing in this class changes it from 0, and the
     * same holds for sex_current and weight_current.
     */
    private int current = 0;
    /**
     * Filled in onCreate: index 0 is the "man" string and index 1 the "woman" string, in the same
     * order as gender codes 0 and 1.
     */
    private String[] sex_array = new String[2];
    private int sex_current = 0;
    /**
     * Reused across opens and cleared before each fill.
     */
    private List<String> weight_array = new ArrayList<String>();
    private int weight_current = 0;
	
	@Inject
	private LHLocalStorageBase mLHLocalStorage;
	/**
	 * Assigned only in saveMember, from a fresh storage read.
	 */
	LHACUserInfo mLHACUserInfo;
	
	private void initWheelDialog()
	{
		// Unit 0 gives 30..240 (240 - 30 + 1 = 211 entries); any other unit gives 15..120 (106
		// entries). Slot i - 30 or i - 15 puts the smallest value at index 0.
		if (ConfigUtil.getCurrentHeight() == 0)
		{
			height_array = new String[211];
			for(int i = 30 ; i <= 240; i++)
			{
				height_array[i - 30] = String.valueOf(i);
			}
		}
		else
		{
			height_array = new String[106];
			for(int i = 15 ; i <= 120; i++)
			{
				height_array[i - 15] = String.valueOf(i);
			}
		}
	    mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, height_array, current, mAdd_height,ExtendedWheelDialog.DialogType.Height);
	    mWheelDialog.show();
	}
	
	private void initSexWheelDialog()
	{
		mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, sex_array, sex_current, mAdd_sex,ExtendedWheelDialog.DialogType.Sex);
	    mWheelDialog.show();
	}
	
	/**
	 * Weight values carry one decimal: unit 0 gives 1.0 to 100.9 (100 × 10 = 1000 entries), any
	 * other unit gives 2.0 to 200.9 (199 × 10 = 1990 entries), the "whole.tenth" form that
	 * saveMember parses.
	 */
	private void initWeightWheelDialog()
	{
		// Without this clear, each reopen would append a second copy of the range.
		weight_array.clear();
		if (ConfigUtil.getCurrentWeight() == 0)
		{
			for (int i = 1;i <= 100 ; i++)
			{
				for (int j=0;j<=9 ; j++)
				{
					weight_array.add(String.valueOf(i)+"."+String.valueOf(j));
				}
			}
			// The dialog takes a String[], so the list is copied into an array first.
			String[] weight_string_array = new String[weight_array.size()];
			for (int i = 0;i < weight_array.size() ;i++)
			{
				weight_string_array[i] = weight_array.get(i);
			}
			mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, weight_string_array,
					weight_current, mAdd_weight,ExtendedWheelDialog.DialogType.Weight);
			mWheelDialog.show();
		}
		else
		{
			for (int i = 2;i <= 200 ; i++)
			{
				for (int j=0;j<=9 ; j++)
				{
					weight_array.add(String.valueOf(i)+"."+String.valueOf(j));
				}
			}
			String[] weight_string_array = new String[weight_array.size()];
			for (int i = 0;i < weight_array.size() ;i++)
			{
				weight_string_array[i] = weight_array.get(i);
			}
			mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, weight_string_array,
					weight_current, mAdd_weight,ExtendedWheelDialog.DialogType.Weight);
			mWheelDialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_edit);
		
		mTitle_cancle.setOnClickListener(this);
		mTitle_title.setText(getResources().getString(R.string.member));
		mTitle_save.setOnClickListener(this);
		birth_rela.setOnClickListener(this);
		sex_rela.setOnClickListener(this);
		height_rela.setOnClickListener(this);
		weight_rela.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		
		sex_array[0] = getResources().getString(R.string.man);
		sex_array[1] = getResources().getString(R.string.woman);
		
		// The weight label shows kg for unit 0, otherwise the other weight unit; the height label
		// below follows the same rule.
		if (ConfigUtil.getCurrentWeight() == 0)
		{
			mAdd_weight_title.setText(getResources().getString(R.string.member_weight)+" ("+getResources().getString(R.string.weight_kg) + ")");
		}
		else
		{
			mAdd_weight_title.setText(getResources().getString(R.string.member_weight)+" ("+getResources().getString(R.string.weight_b) + ")");
		}
		
		if (ConfigUtil.getCurrentHeight() == 0)
		{
			mAdd_height_title.setText(getResources().getString(R.string.member_height)+" ("+getResources().getString(R.string.height_cm) + ")");
		}
		else
		{
			mAdd_height_title.setText(getResources().getString(R.string.member_height)+" ("+getResources().getString(R.string.height_Inch) + ")");
		}
		
		// The record fetched by this id is used without a check, so the extra must name a stored
		// user.
		mUserid = getIntent().getStringExtra("userid");		
		LHACUserInfo lhacUserInfo = mLHLocalStorage.getUserInfoByUserId(mUserid);
		
		mAdd_member_name.setText(lhacUserInfo.getUserName());
		
		// The birthday is epoch milliseconds, formatted as yyyy-MM-dd in the default locale and
		// time zone.
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");  
		String date = format1.format(lhacUserInfo.getBirthday());  
        mAdd_birth.setText(date);
        // start from the stored birthday so saving without picking a date keeps it
        mCalendar.setTimeInMillis(lhacUserInfo.getBirthday());
        
        // Gender 0 is shown as man and anything else as woman, the reverse of the mapping
        // saveMember writes.
        mAdd_sex.setText(lhacUserInfo.getGender() == 0 ? mContext.getResources().getString(R.string.man) : mContext.getResources().getString(R.string.woman));
        
        mAdd_height.setText(String.valueOf(lhacUserInfo.getHeight()));
        // Weight is stored in tenths, so a stored 653 displays as 65 + "." + 3 = "65.3".
        mAdd_weight.setText(lhacUserInfo.getWeight()/10 + "." + lhacUserInfo.getWeight()%10);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.add_birth_rela:
			// The fragment works on mCalendar through the activity, so no date is passed to it.
			DateSelectFragment.newInstance().show(getSupportFragmentManager(), "DateSelect");
			break;
		case R.id.add_sex_rela:
			initSexWheelDialog();
			break;
		case R.id.add_height_rela:
			initWheelDialog();
			break;
		case R.id.add_weight_rela:
			initWeightWheelDialog();
			break;
		case R.id.delete_member:
			deleteMember();
			break;
		case R.id.title_cancle:
			// After going back, a new list screen is started, and its onCreate reloads members
			// from storage.
			onBackPressed();
			Intent intent = new Intent(this, FamilyMemberListActivity.class);
			startActivity(intent);
			break;
		case R.id.title_save:
			saveMember();
			break;
		}
	}
	
	private void deleteMember()
	{
		// Only the positive button deletes; it then shows a toast, opens a fresh list and finishes
		// this screen. The negative button does nothing beyond closing the dialog.
		new AlertDialog.Builder(this)
        .setTitle("")
        .setMessage(getResources().getString(R.string.sure_to_delete))
        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            { 
            	mLHLocalStorage.deleteUserInfoByUserId(mUserid);
            	ToastUtil.showMessage(FamilyEditActivity.this, getResources().getString(R.string.delete_success));
            	startActivity(new Intent(FamilyEditActivity.this, FamilyMemberListActivity.class));
            	finish();
            }

        })
        .setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        }).create().show();
	}
	
	private void saveMember()
	{
		// Fields are checked in this order, and only the first empty one is reported; nothing is
		// saved until all five have text.
		if (mAdd_member_name.getText().toString().equals(""))
		{
			ToastUtil.showMessage(this, getResources().getString(R.string.input_name));
		}
		else if (mAdd_birth.getText().toString().equals(""))
		{
			ToastUtil.showMessage(this, getResources().getString(R.string.input_birth));
		}
		else if (mAdd_sex.getText().toString().equals(""))
		{
			ToastUtil.showMessage(this, getResources().getString(R.string.input_sex));
		}
		else if (mAdd_height.getText().toString().equals(""))
		{
			ToastUtil.showMessage(this, getResources().getString(R.string.input_height));
		}
		else if (mAdd_weight.getText().toString().equals(""))
		{
			ToastUtil.showMessage(this, getResources().getString(R.string.input_weight));
		}
		else
		{
			// The record is read again from storage rather than reused from onCreate, and then
			// each edited field is overwritten on it.
			mLHACUserInfo = mLHLocalStorage.getUserInfoByUserId(mUserid);
			// Takes the account id from HealthApplication.sCurrentAccount, which is used here with
			// no null check.
			mLHACUserInfo.setAccountId(HealthApplication.sCurrentAccount.getAccountId());
			mLHACUserInfo.setUserName(mAdd_member_name.getText().toString());
			// The birthday comes from mCalendar, not from the label, so it keeps the time-of-day
			// of the stored value or of whatever the picker set.
			mLHACUserInfo.setBirthday(mCalendar.getTimeInMillis());
			
			// Any sex text other than the "man" string is saved as 1.
			if (mAdd_sex.getText().toString().equals(getResources().getString(R.string.man)))
			{
				mLHACUserInfo.setGender(0);
			}
			else
			{
				mLHACUserInfo.setGender(1);
			}
			// The height text must be a plain integer, which holds for the wheel values and for
			// the value loaded in onCreate; otherwise parseInt throws.
			mLHACUserInfo.setHeight(Integer.parseInt(mAdd_height.getText().toString()));

			// The weight text is split on the dot and turned back into tenths: "65.3" gives 65 ×
			// 10 + 3 = 653. This needs exactly one dot and a single digit after it.
			int height = Integer.parseInt(mAdd_weight.getText().toString().split("\\.")[0])*10 + 
					Integer.parseInt(mAdd_weight.getText().toString().split("\\.")[1]);
			mLHACUserInfo.setWeight(height);
			// The update time is set to now on every save.
			mLHACUserInfo.setUpdateDate(System.currentTimeMillis());
			
			mLHLocalStorage.updateNewUserInfo(mLHACUserInfo);	
			ToastUtil.showMessage(this, getResources().getString(R.string.save_success));
			startActivity(new Intent(this, FamilyMemberListActivity.class));
			finish();
		}
	}
	
	/**
	 * Shared state between the activity and DateSelectFragment: it is seeded from the stored
	 * birthday in onCreate, changed by the picker, and read by saveMember.
	 */
	private final Calendar mCalendar = Calendar.getInstance();
    /**
     * Sets only year, month and day, so the time of day is kept; DatePicker months are 0-based,
     * like Calendar.MONTH. Each change refreshes the birthday label at once.
     */
    private final DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener()
    {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            initDateViews();
        }
    };
	
    /**
     * Writes mCalendar into the birthday label in the same yyyy-MM-dd form that onCreate uses.
     */
    private void initDateViews()
    {
    	DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");  
		String date = format1.format(mCalendar.getTime());  
        mAdd_birth.setText(date);
    }
    
    /**
     * Casts getActivity() to FamilyEditActivity, so it can only be shown from this activity.
     */
    public static class DateSelectFragment extends MarkDataEditActivity.BaseSelectFrag
    {
        @InjectView(R.id.datePicker) private DatePicker mDatePicker;

        public static DateSelectFragment newInstance()
        {
        	DateSelectFragment fragment = new DateSelectFragment();
            return fragment;
        }
    	
        @Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    	{
	        // The superclass view is discarded, and the returned view is inflated from
	        // f_date_select.
	        super.onCreateView(inflater, container, savedInstanceState);
	        return inflater.inflate(R.layout.f_date_select, container, false);
    	}
        
        @Override
    	public void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // The picker opens on the date now held in mCalendar, and the activity's listener
            // feeds every change straight back into that calendar.
            FamilyEditActivity activity = (FamilyEditActivity) getActivity();
            Calendar c = activity.mCalendar;
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            mDatePicker.init(year, month, day, activity.mOnDateChangedListener);
        }
        
        @Override
        public void onDestroy()
        {
        	 super.onDestroy();
        	 // Sets the calendar's own year, month and day back into it, which leaves its value as
        	 // the picker left it. It then rewrites the birthday label.
        	 FamilyEditActivity activity = (FamilyEditActivity) getActivity();
             Calendar c = activity.mCalendar;
             int year = c.get(Calendar.YEAR);
             int month = c.get(Calendar.MONTH);
             int day = c.get(Calendar.DAY_OF_MONTH);
             activity.mCalendar.set(Calendar.YEAR, year);
             activity.mCalendar.set(Calendar.MONTH, month);
             activity.mCalendar.set(Calendar.DAY_OF_MONTH, day);
             activity.initDateViews();
        }
     }
}

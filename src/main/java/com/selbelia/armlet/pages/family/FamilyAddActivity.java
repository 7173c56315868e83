/*
 * Collects a new family member's name, birthday, sex, height and weight and stores them as an
 * LHACUserInfo through the injected local storage. Sex, height and weight come from bottom wheel
 * dialogs that are handed the matching TextView. The birthday comes from a DatePicker fragment
 * that reads and writes the activity's shared mCalendar. saveMember reads sex, height and weight
 * back from those TextViews and the birthday from mCalendar. Ranges and title suffixes follow the
 * ConfigUtil unit settings, where 0 pairs with the kg and cm strings.
 */
package com.selbelia.armlet.pages.family;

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

@ContentView(R.layout.family_add)
public class FamilyAddActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.title_cancle)
	private TextView mTitle_cancle;
	@InjectView(R.id.title_save)
	private TextView mTitle_save;
	@InjectView(R.id.title_title)
	private TextView mTitle_title;
	@InjectView(R.id.add_weight)
	private TextView mAdd_weight;
	@InjectView(R.id.add_height)
	private TextView mAdd_height;
	@InjectView(R.id.add_sex)
	private TextView mAdd_sex;
	@InjectView(R.id.add_birth)
	private TextView mAdd_birth;
	@InjectView(R.id.add_member_name)
	private EditText mAdd_member_name;
	@InjectView(R.id.add_sex_rela)
	private RelativeLayout sex_rela;
	@InjectView(R.id.add_birth_rela)
	private RelativeLayout birth_rela;
	@InjectView(R.id.add_height_rela)
	private RelativeLayout height_rela;
	@InjectView(R.id.add_weight_rela)
	private RelativeLayout weight_rela;
	private ExtendedWheelDialog mWheelDialog;
	private String[] height_array;
	/**
	 * These are the starting wheel positions passed to the dialogs; index 0 is the first entry of
	 * each list, such as height 30 or weight 1.0 in unit 0.
	 */
	private int current = 0;
	private String[] sex_array = new String[2];
	private int sex_current = 0;
	/**
	 * The list is reused and is cleared on every opening of the weight dialog, so entries do not
	 * pile up across taps.
	 */
	private List<String> weight_array = new ArrayList<String>();
	private int weight_current = 0;

	@Inject
	private LHLocalStorageBase mLHLocalStorage;
	LHACUserInfo mLHACUserInfo;

	@InjectView(R.id.add_height_title)
	private TextView mAdd_height_title;
	@InjectView(R.id.add_weight_title)
	private TextView mAdd_weight_title;

	// 生日的初始初始时间，是当前日期
	private final Calendar mCalendar = Calendar.getInstance();

	private void initWheelDialog() {
		// 根据当前身高判断单位
		if (ConfigUtil.getCurrentHeight() == 0) {
			height_array = new String[211];
			for (int i = 30; i <= 240; i++) {
				height_array[i - 30] = String.valueOf(i);
			}
		} else {
			height_array = new String[106];
			for (int i = 15; i <= 120; i++) {
				height_array[i - 15] = String.valueOf(i);
			}
		}
		// A new dialog replaces mWheelDialog on every tap. mAdd_height is passed as its target
		// view and is the field that saveMember parses as an int.
		mWheelDialog = new ExtendedWheelDialog(FamilyAddActivity.this, R.style.Style_Bottom_Dialog, height_array,
				current, mAdd_height, ExtendedWheelDialog.DialogType.Height);
		mWheelDialog.show();
	}

	private void initSexWheelDialog() {
		mWheelDialog = new ExtendedWheelDialog(FamilyAddActivity.this, R.style.Style_Bottom_Dialog, sex_array,
				sex_current, mAdd_sex, ExtendedWheelDialog.DialogType.Sex);
		mWheelDialog.show();
	}

	private void initWeightWheelDialog() {
		weight_array.clear();
		// 根据当前体中判断单位
		if (ConfigUtil.getCurrentWeight() == 0) {
			for (int i = 1; i <= 100; i++) {
				for (int j = 0; j <= 9; j++) {
					weight_array.add(String.valueOf(i) + "." + String.valueOf(j));
				}
			}
			String[] weight_string_array = new String[weight_array.size()];
			for (int i = 0; i < weight_array.size(); i++) {
				weight_string_array[i] = weight_array.get(i);
			}
			mWheelDialog = new ExtendedWheelDialog(FamilyAddActivity.this, R.style.Style_Bottom_Dialog,
					weight_string_array, weight_current, mAdd_weight, ExtendedWheelDialog.DialogType.Weight);
			mWheelDialog.show();
		} else {
			for (int i = 2; i <= 200; i++) {
				for (int j = 0; j <= 9; j++) {
					weight_array.add(String.valueOf(i) + "." + String.valueOf(j));
				}
			}
			String[] weight_string_array = new String[weight_array.size()];
			for (int i = 0; i < weight_array.size(); i++) {
				weight_string_array[i] = weight_array.get(i);
			}
			mWheelDialog = new ExtendedWheelDialog(FamilyAddActivity.this, R.style.Style_Bottom_Dialog,
					weight_string_array, weight_current, mAdd_weight, ExtendedWheelDialog.DialogType.Weight);
			mWheelDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_add);
		mTitle_cancle.setOnClickListener(this);
		mTitle_title.setText(getResources().getString(R.string.add_member));
		mTitle_save.setOnClickListener(this);
		birth_rela.setOnClickListener(this);
		sex_rela.setOnClickListener(this);
		height_rela.setOnClickListener(this);
		weight_rela.setOnClickListener(this);
		// The labels come from resources; saveMember compares the chosen text with the man string
		// to decide the gender.
		sex_array[0] = getResources().getString(R.string.man);
		sex_array[1] = getResources().getString(R.string.woman);
		// 判断当前单位，给体重和身高上一实际的标题
		if (ConfigUtil.getCurrentWeight() == 0) {
			mAdd_weight_title.setText(getResources().getString(R.string.member_weight) + " ("
					+ getResources().getString(R.string.weight_kg) + ")");
		} else {
			mAdd_weight_title.setText(getResources().getString(R.string.member_weight) + " ("
					+ getResources().getString(R.string.weight_b) + ")");
		}
		if (ConfigUtil.getCurrentHeight() == 0) {
			mAdd_height_title.setText(getResources().getString(R.string.member_height) + " ("
					+ getResources().getString(R.string.height_cm) + ")");
		} else {
			mAdd_height_title.setText(getResources().getString(R.string.member_height) + " ("
					+ getResources().getString(R.string.height_Inch) + ")");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_birth_rela:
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
		case R.id.title_cancle:
			onBackPressed();
			break;
		case R.id.title_save:
			saveMember();
			break;
		}
	}

	private void saveMember() {
		// The checks run in the order name, birthday, sex, height, weight; the first empty field
		// gets a toast and nothing is saved.
		if (mAdd_member_name.getText().toString().equals("")) {
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.input_name));
		} else if (mAdd_birth.getText().toString().equals("")) {
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.input_birth));
		} else if (mAdd_sex.getText().toString().equals("")) {
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.input_sex));
		} else if (mAdd_height.getText().toString().equals("")) {
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.input_height));
		} else if (mAdd_weight.getText().toString().equals("")) {
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.input_weight));
		} else {
			mLHACUserInfo = new LHACUserInfo();
			// 根据体重 时间 ，创建 用户 并 保存
			mLHACUserInfo.setAccountId(HealthApplication.sCurrentAccount.getAccountId());
			mLHACUserInfo.setUserName(mAdd_member_name.getText().toString());
			// The birthday is taken from mCalendar, not from the mAdd_birth text, which only has
			// to be non-empty.
			mLHACUserInfo.setBirthday(mCalendar.getTimeInMillis());
			mLHACUserInfo.setDeleteFlag(0);
			// Gender is 0 only when the text equals the man string; any other text gives 1.
			if (mAdd_sex.getText().toString().equals(getResources().getString(R.string.man))) {
				mLHACUserInfo.setGender(0);
			} else {
				mLHACUserInfo.setGender(1);
			}
			mLHACUserInfo.setHeight(Integer.parseInt(mAdd_height.getText().toString()));
			// 体重以0.1为单位保存，如 82.0 保存为 820
			int weight = Integer.parseInt(mAdd_weight.getText().toString().split("\\.")[0]) * 10
					+ Integer.parseInt(mAdd_weight.getText().toString().split("\\.")[1]);
			// The weight above turns "82.5" into 82 and 5 and stores 82 × 10 + 5 = 825. The text
			// must hold a dot with digits on both sides, or parsing throws.
			mLHACUserInfo.setWeight(weight);
			// A new row gets SynFlag 0 and identical create and update times.
			mLHACUserInfo.setSynFlag(0);
			mLHACUserInfo.setCreateDate(System.currentTimeMillis());
			mLHACUserInfo.setUpdateDate(System.currentTimeMillis());
			mLHLocalStorage.insertUserInfo(mLHACUserInfo);
			ToastUtil.showMessage(FamilyAddActivity.this, getResources().getString(R.string.save_success));
			// Result code 1 tells the caller that a member was added.
			setResult(1);
			finish();
		}
	}

	// 选择出生日期
	private void initDateViews() {
		// 给RelativeLayout设置获取到的显示日期
		DateFormat mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		// Formats mCalendar as year-month-day with zero-padded month and day for the birthday
		// label.
		String date = mDateFormat1.format(mCalendar.getTime());
		mAdd_birth.setText(date);
	}

	/**
	 * The picker dialog must be hosted by FamilyAddActivity, because it casts getActivity() to
	 * reach mCalendar and the date listener.
	 */
	public static class DateSelectFragment extends MarkDataEditActivity.BaseSelectFrag {

		@InjectView(R.id.datePicker)
		private DatePicker mDatePicker;

		public static DateSelectFragment newInstance() {
			return new DateSelectFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			return inflater.inflate(R.layout.f_date_select, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			// 设计mCalendar的时间这样设置是因为，在你选择生日进去后的初始时间，是你当前所在的时期
			FamilyAddActivity activity = (FamilyAddActivity) getActivity();
			// Calendar months are zero-based, as DatePicker.init expects, so the month passes
			// through unchanged.
			int year = activity.mCalendar.get(Calendar.YEAR);
			int month = activity.mCalendar.get(Calendar.MONTH);
			int day = activity.mCalendar.get(Calendar.DAY_OF_MONTH);
			// 初始化时间选择控件,
			mDatePicker.init(year, month, day, activity.mOnDateChangedListener);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// On close, this writes the calendar's own fields back and refreshes the label.
			// Dismissing the picker untouched therefore still fills mAdd_birth with mCalendar's
			// date, which lets the birthday check in saveMember pass.
			FamilyAddActivity activity = (FamilyAddActivity) getActivity();
			int year = activity.mCalendar.get(Calendar.YEAR);
			int month = activity.mCalendar.get(Calendar.MONTH);
			int day = activity.mCalendar.get(Calendar.DAY_OF_MONTH);
			activity.mCalendar.set(Calendar.YEAR, year);
			activity.mCalendar.set(Calendar.MONTH, month);
			activity.mCalendar.set(Calendar.DAY_OF_MONTH, day);
			activity.initDateViews();

		}
	}

	/**
	 * Each wheel change copies the picked date into mCalendar and redraws the label, so the label
	 * follows the picker as it moves.
	 */
	private final DatePicker.OnDateChangedListener mOnDateChangedListener = new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mCalendar.set(Calendar.YEAR, year);
			mCalendar.set(Calendar.MONTH, monthOfYear);
			mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			initDateViews();
		}
	};
}

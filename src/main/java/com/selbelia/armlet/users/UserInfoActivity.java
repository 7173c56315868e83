/*
 * Shows a form for adding or editing a user profile (nickname, sex, birth date, height, weight,
 * head photo) and sends it to the server. onCreate reads the "new" and "from" extras. initHeadBar
 * then wires the title bar and the save button, and initInfo wires the sex and date pickers and,
 * when editing, fills the form from the "user" extra and fetches the avatar. The head photo lives
 * as a file at HeadPhoto: a default image is written there at start, and a downloaded avatar,
 * gallery pick or camera shot overwrites it. Saving validates the fields, calls the UserNetUtil
 * add or update on a background thread, and on code 201 deletes that file and closes.
 */
package com.selbelia.armlet.users;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.R;
import com.selbelia.armlet.ci.ImgFileUtil;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.pages.newpage.view2.MyProgressDialog;
import com.selbelia.armlet.users.usernet.UserAddModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.users.usernet.UserUpdateModel;
import com.selbelia.armlet.utils.ConfigUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends FragmentActivity{
	private static final String TAG = UserInfoActivity.class.getName();
	private TextView leftText, leftText2, titleText;
	private View rightView;
	private CircleImageView profile_image;
	private static final int SET_PICTURE = 303;
	private EditText tv_name, tv_height, tv_weight;
	private TextView tv_boy, tv_girl, tv_birth, height_title, weight_title;
	private ImageView iv_boy, iv_girl;
	private LinearLayout ll_boy, ll_girl, detail_line;
	/**
	 * Caller's "from" extra, -1 when absent; only 0 makes a successful update start
	 * ArmletUserActivity before closing.
	 */
	private int from;
	/**
	 * True, also when the extra is missing, means add mode; false means edit mode, where the
	 * "user" extra must be present.
	 */
	private boolean isNew;
	/**
	 * Null in add mode until a save builds it; in edit mode it is the passed-in profile, changed
	 * in place on save.
	 */
	private UserInfo userInfo;
	/**
	 * A file name under the external storage root; joined with that root it names the same file as
	 * HeadPhoto, which is why the save and pick paths delete it.
	 */
	private String avatar = "user_head.jpg";
	private static final String HeadPhoto = Environment.getExternalStorageDirectory().getAbsolutePath() + "/user_head.jpg";
	/**
	 * 0 for the male option, 1 for the female; set by the sex listener and by the edit-mode
	 * prefill.
	 */
	private int userSex = 0;
	private MyProgressDialog myProgressDialog ;
	private ScrollView scollview;
	private boolean bumpShow  = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		myProgressDialog  = new MyProgressDialog(UserInfoActivity.this);

		// The extras must be read before initHeadBar and initInfo, which both branch on isNew.
		isNew = getIntent().getBooleanExtra("new", true);
		from = getIntent().getIntExtra("from", -1);

		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		tv_boy = (TextView) findViewById(R.id.tv_boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		tv_girl = (TextView) findViewById(R.id.tv_girl);
		height_title = (TextView) findViewById(R.id.height_title);
		weight_title = (TextView) findViewById(R.id.weight_title);
		detail_line = (LinearLayout) findViewById(R.id.detail_line);

		// The unit mode from ConfigUtil picks these titles here and the accepted ranges on save; 0
		// selects the first set.
		if (ConfigUtil.getCurrentHeight()== 0 ) {
			height_title.setText(getResources().getString(R.string.height_hint));
		}else {
			height_title.setText(getResources().getString(R.string.height_hint2));
		}
		if (ConfigUtil.getCurrentWeight()== 0 ) {
			weight_title.setText(getResources().getString(R.string.weight_hint));
		}else {
			weight_title.setText(getResources().getString(R.string.weight_hint2));
		}
		// The save handler set up in initHeadBar reads tv_name, tv_birth, tv_height and tv_weight,
		// which are only looked up in initInfo, so both must run before the first tap.
		initHeadBar();
		initInfo();
		profile_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPickPhoto();
			}
		});
		// The scroll view takes focus at start so no text field holds it initially.
		scollview = (ScrollView) findViewById(R.id.scroll);
		scollview.setFocusable(true);
		scollview.setFocusableInTouchMode(true);
		scollview.requestFocus();

		//如果跳到User Info的时候没有传递进来图片，默认设置一个图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.userimagedefult2x);
		// This runs synchronously, while the edit-mode avatar download delivers its result to the
		// main thread only after onCreate returns, so a downloaded avatar overwrites this default
		// file and not the reverse.
		ImgFileUtil.save(bitmap,HeadPhoto);
	}

	/**
	 * Index 0 starts a content picker for any image type with request code 0, index 1 starts
	 * camera capture with request code 1; onActivityResult tells them apart by that code.
	 */
	private void doPickPhoto() {
		String title = "设置";
		String[] items = { "手机相册", "相机拍摄"};
		AlertDialog dlg = new AlertDialog.Builder(UserInfoActivity.this).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						if (item == 1) {
							Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(getImageByCamera, 1);
						}
						else if (item == 0){
							Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
							getImage.setType("image/*");
							startActivityForResult(getImage, 0);
						}
					}
				}).create();
		dlg.show();
	}



	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Add mode shows leftText with the quit label and the add title; edit mode hides it and shows
	 * leftText2 with the complete title. Both texts just finish the screen, and all validation and
	 * submission sit in the rightView click.
	 */
	private void initHeadBar() {
		leftText = (TextView) findViewById(R.id.leftText);
		leftText2 = (TextView) findViewById(R.id.leftText2);
		titleText = (TextView) findViewById(R.id.titleText);
		rightView = findViewById(R.id.rightView);
		int leftHint, titleHint;
		leftHint = R.string.quit;
		titleHint = R.string.add_user;
		leftText.setVisibility(View.VISIBLE);
		leftText2.setVisibility(View.INVISIBLE);
		if (!isNew) {
			leftHint = R.string.jump;
			titleHint = R.string.complete_user;
			leftText.setVisibility(View.INVISIBLE);
			leftText2.setVisibility(View.VISIBLE);
		}
		leftText.setText(getResources().getString(leftHint));
		titleText.setText(getResources().getString(titleHint));
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String nickName = tv_name.getText().toString();
				final String birthTime = tv_birth.getText().toString();
				final String height = tv_height.getText().toString();
				String weight = tv_weight.getText().toString();

				// An empty nickname, birth date, height or weight ends the save with no message.
				if(nickName.equals("") ||  birthTime.equals("") || height.equals("") || weight.equals(""))
				{
					return;
				}

				// check_nickname shows its own toast on failure, so this return needs no further
				// message.
				if(!check_nickname(nickName))
				{
					return;
				}

				double userHeight;
				try {
					// Weight is parsed here only so a non-numeric value ends the save silently,
					// before any range check.
					userHeight = Double.valueOf(height);
					Double.valueOf(weight);
				} catch (NumberFormatException e) {
					return;
				}
				// Bounds are inclusive: unit mode 0 allows height 0 to 240, otherwise 0 to 95; for
				// example 240 passes and 240.5 shows height_error_2.
				if(ConfigUtil.getCurrentHeight()==0 ){
					if(userHeight < 0)
					{
						toast(getResources().getString(R.string.height_error_1));
						return;
					}
					else if(userHeight > 240)
					{
						toast(getResources().getString(R.string.height_error_2));
						return;
					}
				}else {
					if(userHeight < 0)
					{
						toast(getResources().getString(R.string.height_error_1));
						return;
					}
					else if(userHeight > 95)
					{
						toast(getResources().getString(R.string.height_error_2));
						return;
					}

				}
				// Weight bounds are also inclusive: 0 to 100 in unit mode 0, otherwise 0 to 220.
				if (ConfigUtil.getCurrentWeight()==0) {
					double userWeight = Double.valueOf(weight);
					if(userWeight < 0)
					{
						toast(getResources().getString(R.string.weight_error_1));
						return;
					}
					else if(userWeight  > 100)
					{
						toast(getResources().getString(R.string.weight_error_2));
						return ;
					}

				}else {
					double userWeight = Double.valueOf(weight);
					if(userWeight < 0)
					{
						toast(getResources().getString(R.string.weight_error_1));
						return;
					}
					else if(userWeight  > 220)
					{
						toast(getResources().getString(R.string.weight_error_2));
						return ;
					}
				}
				if (isNew) {
					try{
						double userWeight = Double.valueOf(weight);
						// Entered values are divided by ConfigUtil's factor for one unit; if
						// cm2in(1) returns f, entering 70 stores 70/f. Edit mode fills the fields
						// with cm2in and kg2lb of the stored values. An exception here is logged
						// with the birth text and aborts the save.
						userInfo = new UserInfo(nickName, userSex, userHeight / ConfigUtil.cm2in(1), userWeight / ConfigUtil.kg2lb(1), birthTime, avatar);
					}
					catch (Exception e){
						e.printStackTrace();
						Log.i(TAG, "birth: "+birthTime);
						return;
					}
					// The dialog is closed in both the success and the error callback.
					myProgressDialog.initDialog();
					myProgressDialog.setTextView(getResources().getString(R.string.updateing));

					UserNetUtil.getUserAdd(userInfo)
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<UserAddModel>() {
								@Override
								public void call(final UserAddModel s) {
									myProgressDialog.closeDialog();
									if (s != null) {
										// Any non-null reply shows its hint, but only code 201
										// counts as success; other codes leave the form open for
										// another try.
										toast(s.getHint());
										if (201 == s.getCode()) {
											// The close waits 500 ms, and the photo file is
											// deleted just before it.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), avatar);
													if (img_file.exists()){
														img_file.delete();
													}
													finish();
												}
											}, 500);
										}
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(final Throwable throwable) {
									myProgressDialog.closeDialog();
									throwable.printStackTrace();
									toast(getResources().getString(R.string.error_work));
								}
							});
				} else {
					// Edit mode changes the passed-in UserInfo; exceptions from setUserSex and
					// setBirthTime are swallowed and the update still goes out.
					userInfo.freshTimeToken();
					userInfo.setNickName(nickName);
					try {
						userInfo.setUserSex(userSex);
					} catch (Exception e) {
					}
					userInfo.setUserHeight(Double.valueOf(height) / ConfigUtil.cm2in(1));
					userInfo.setUserWeight(Double.valueOf(weight) / ConfigUtil.kg2lb(1));
					try {
						userInfo.setBirthTime(birthTime);
					} catch (Exception e) {
					}
					if (avatar == null || avatar.trim().equals("")) {
						avatar = HeadPhoto;
					}
					userInfo.setAvatar(avatar);

					myProgressDialog.initDialog();
					myProgressDialog.setTextView(getResources().getString(R.string.updateing));

					UserNetUtil.getUserUpdate(userInfo)
							.subscribeOn(Schedulers.newThread())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<UserUpdateModel>() {
								@Override
								public void call(final UserUpdateModel s) {
									myProgressDialog.closeDialog();
									// Only a 201 reply closes the screen; a null reply or any
									// other code just closes the dialog with no message.
									if (s != null && 201 == s.getCode()) {
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												// from 0 starts ArmletUserActivity as a new task
												// before this screen finishes; other values only
												// finish.
												if(from == 0)
												{
													Intent intent = new Intent(Intent.ACTION_MAIN);
													intent.addCategory(Intent.CATEGORY_HOME);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.setClass(UserInfoActivity.this,ArmletUserActivity.class);
													startActivity(intent);
												}
												File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), avatar);
												if (img_file.exists()){
													img_file.delete();
												}
												finish();
											}
										}, 500);
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(final Throwable throwable) {
									myProgressDialog.closeDialog();
									throwable.printStackTrace();
									toast(getResources().getString(R.string.error_work));
								}
							});

				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shared by both sex rows: the chosen option gets the dark icon and text color, the other the
	 * grey ones. initInfo's edit-mode prefill repeats the same styling.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ll_boy:
					userSex = 0;
					iv_boy.setImageResource(R.drawable.male);
					tv_boy.setTextColor(Color.parseColor("#414141"));
					iv_girl.setImageResource(R.drawable.personaldetail_icon_female);
					tv_girl.setTextColor(Color.parseColor("#a0a0a3"));
					break;
				case R.id.ll_girl:
					userSex = 1;
					iv_boy.setImageResource(R.drawable.personaldetail_icon_male);
					tv_boy.setTextColor(Color.parseColor("#a0a0a3"));
					iv_girl.setImageResource(R.drawable.female);
					tv_girl.setTextColor(Color.parseColor("#414141"));
					break;
			}
		}
	};

	/**
	 * Wires the sex rows and the birth picker, then in edit mode fills every field from the "user"
	 * extra and starts the avatar download.
	 */
	private void initInfo() {
		ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
		ll_girl = (LinearLayout) findViewById(R.id.ll_girl);
		ll_boy.setOnClickListener(listener);
		ll_girl.setOnClickListener(listener);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_birth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today unless userInfo already holds a yyyy-MM-dd birth date
				// that parses; a parse failure is printed and today is kept.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				if (userInfo != null && userInfo.getBirthTime() != null && !userInfo.getBirthTime().trim().equals("")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date date = sdf.parse(userInfo.getBirthTime());
						Calendar c2 = Calendar.getInstance();
						c2.clear();
						c2.setTime(date);
						year = c2.get(Calendar.YEAR);
						month = c2.get(Calendar.MONTH);
						day = c2.get(Calendar.DAY_OF_MONTH);
						Log.i(TAG, year+" "+month+" "+day);
					}
					catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Calendar months are zero-based both when seeding and in onDateSet, so they pass
				// through unchanged. clear() drops time and leftover fields so only the picked
				// date is formatted, e.g. 1990, 2, 15 becomes 1990-03-15.
				DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
						Calendar c = Calendar.getInstance();
						c.clear();
						c.set(year, month, day);
						Date date = c.getTime();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						String str = format.format(date);
						tv_birth.setText(str);
					}
				}, year, month, day, false);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
		tv_height = (EditText) findViewById(R.id.tv_height);
		tv_weight = (EditText) findViewById(R.id.tv_weight);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.format(new Date());
		if (!isNew) {
			// userInfo is dereferenced right away, so edit mode needs the "user" extra.
			userInfo = (UserInfo) getIntent().getSerializableExtra("user");
			final String img_url = userInfo.getAvatar();
			if (img_url != null && !img_url.trim().equals("")) {
				final int size  = (int)getResources().getDimension(R.dimen.activity_user_info_headSize);
				// Picasso's get() blocks, so the download runs on a new thread. The bitmap, scaled
				// to the head size in both dimensions, is shown and saved to HeadPhoto on the main
				// thread; any failure leaves the default image.
				Observable.create(new Observable.OnSubscribe<Bitmap>() {
					@Override
					public void call(Subscriber<? super Bitmap> subscriber) {
						try {
							Bitmap bitmap = Picasso.with(UserInfoActivity.this).load(img_url).resize(size,size).get();
							subscriber.onNext(bitmap);
						} catch (IOException e) {
							subscriber.onError(new Exception());
						}
					}
				})
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Bitmap>() {
							@Override
							public void call(Bitmap bitmap) {
								profile_image.setImageBitmap(bitmap);
								ImgFileUtil.save(bitmap,HeadPhoto);
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {

							}
						});

			}
			userSex = userInfo.getUserSex();
			tv_name.setText(userInfo.getNickName());
			tv_birth.setText(userInfo.getBirthTime());
			// Stored values are converted for display with cm2in and kg2lb; the save handler
			// divides by the one-unit factor to convert back.
			tv_height.setText(""+ConfigUtil.cm2in(userInfo.getUserHeight()));
			tv_weight.setText(""+ConfigUtil.kg2lb(userInfo.getUserWeight()));
			// Any sex value other than 0 is shown and kept as 1.
			if (userInfo.getUserSex() == 0) {
				userSex = 0;
				iv_boy.setImageResource(R.drawable.male);
				tv_boy.setTextColor(Color.parseColor("#414141"));
				iv_girl.setImageResource(R.drawable.personaldetail_icon_female);
				tv_girl.setTextColor(Color.parseColor("#a0a0a3"));
			} else {
				userSex = 1;
				iv_boy.setImageResource(R.drawable.personaldetail_icon_male);
				tv_boy.setTextColor(Color.parseColor("#a0a0a3"));
				iv_girl.setImageResource(R.drawable.female);
				tv_girl.setTextColor(Color.parseColor("#414141"));
			}
		}
	}

	/**
	 * Canceled results are ignored. Both sources show the bitmap and write it to HeadPhoto,
	 * replacing the file that was there.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == 0) {
				if (resultCode == -1) {
					try {
						Uri originalUri = data.getData();        //获得图片的uri
						// Gallery picks are scaled through Utils.getThumbnail; any exception on
						// this path is printed and ignored.
						Bitmap bitmap = Utils.getThumbnail(originalUri, this);
						profile_image.setImageBitmap(bitmap);        //显示图片
						File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), avatar);
						if (img_file.exists()){
							img_file.delete();
						}
						ImgFileUtil.save(bitmap,HeadPhoto);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == 1) {
				if (Activity.RESULT_OK == resultCode) {
					// Without an output URI the camera returns only a small preview bitmap in the
					// "data" extra, and that preview is what gets saved.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					profile_image.setImageBitmap(bitmap);
					File img_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), avatar);
					if (img_file.exists()){
						img_file.delete();
					}
					ImgFileUtil.save(bitmap,HeadPhoto);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Digits and letters count 1, Chinese characters count 2; anything else is rejected
	private boolean check_nickname(String name)
	{
		boolean correct = true;
		String content = "";
		int length = 0;
		// Walks one UTF-16 unit at a time; the first unit outside the three classes returns false
		// at once, before the length check. Example: "ab" plus four CJK characters weighs 2 + 8 =
		// 10 and passes, while six CJK characters weigh 12 and fail.
		for(int i=0;i<name.length();i++)
		{
			content = name.substring(i,i+1);
			// Each one-character string is matched whole, so "[0-9]*" accepts exactly one digit
			// here; spaces, punctuation and halves of surrogate pairs match none of the three and
			// fall to the else branch.
			Pattern p = Pattern.compile("[0-9]*");
			Pattern p2 = Pattern.compile("[a-zA-Z]");
			Pattern p3 = Pattern.compile("[\u4e00-\u9fa5]");

			Matcher m = p.matcher(content);
			if(m.matches())
			{
				correct = true;
				length +=1;
			}
			else if(p2.matcher(content).matches())
			{
				correct = true;
				length +=1;
			}
			else if(p3.matcher(content).matches())
			{
				correct = true;
				length +=2;
			}
			else
			{
				correct = false;
				toast(getResources().getString(R.string.error_namefail));
				return correct;
			}

		}

		// The limit is on the weighted total: at most 10 letters or digits, or 5 CJK characters.
		if(length > 10)
		{
			correct = false;
			toast(getResources().getString(R.string.error_namelength));
		}

		return correct;

	}

    private void toast(String info) {
        Toast.makeText(UserInfoActivity.this, info, Toast.LENGTH_LONG).show();
    }
}

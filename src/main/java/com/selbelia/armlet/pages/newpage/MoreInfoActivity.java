/*
 * Collects a user's sex, birthday, optional pregnancy date and avatar, then posts them to the
 * profile endpoint. The text views hold the form state: the pickers and dialogs write into them,
 * and send2Service reads them back, so what is shown is what gets sent. One date picker serves
 * both date rows, and is_birthday, set just before it opens, decides which view onDateSet fills.
 * The avatar comes back through onActivityResult, is shrunk and saved to disk, and setAvatar
 * reloads it from there. On a 200 reply the values are copied into the static URLUtils fields,
 * which onCreate uses to prefill the next visit.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.util.Delegate;
import com.selbelia.armlet.pages.newpage.util.MD5Util;
import com.selbelia.armlet.pages.newpage.util.OkHttpHelper;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoActivity extends FragmentActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

	private ImageView avatarView;// 圆型头像
	private RelativeLayout setHeadLayout;// 设置头像布局
	private RelativeLayout completeButton;// 完成按钮
	private LinearLayout birthdayLine;// 出生日期布局
	private TextView birthdayText;// 设置出生日期
	private LinearLayout pregDayLine;// 预产期布局
	private TextView pregDayText;// 设置预产期布局
	private LinearLayout sex_line;
	private TextView sex_text;
	
	/**
	 * Holds the latest picked image and keeps it between results, so a cancelled pick after an
	 * earlier success still sees the old bitmap.
	 */
	private Bitmap bitmap;  
    private ExtendedWheelDialog mWheelDialog;
    
    /**
     * Request codes passed to startActivityForResult in doPickPhoto and matched in
     * onActivityResult; they only need to differ from each other.
     */
    private final int TAKE_PICTURE = 2; // 拍照
    private final int ALBUM = 3;// 相册
    private DatePickerDialog datePickerDialogUp;
    private Calendar calendar;
    private DateTime date_choose;
    private String childbirth;
    private SimpleDateFormat sdf;
    /**
     * Set by onClick just before the shared picker opens; onDateSet reads it to choose the target
     * view.
     */
    private boolean is_birthday;
    
    private String[] sex_array = new String[2];
    /**
     * Index preselected in the sex wheel; nothing here changes it, so the wheel always opens on
     * the first entry.
     */
    private int sex_current = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_moreinfo);
		setHeadLayout = (RelativeLayout) findViewById(R.id.set_head);
		completeButton = (RelativeLayout) findViewById(R.id.complete_btn);
		avatarView = (ImageView) findViewById(R.id.avatar_info);
		pregDayLine = (LinearLayout) findViewById(R.id.preg_day_line);
		birthdayLine = (LinearLayout) findViewById(R.id.birthday_line);
		sex_line = (LinearLayout) findViewById(R.id.sex_line);
		sex_text = (TextView) findViewById(R.id.sex);
		pregDayText = (TextView) findViewById(R.id.preg_day);
		birthdayText = (TextView) findViewById(R.id.birthday);
		
		setHeadLayout.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		pregDayLine.setOnClickListener(this);
		birthdayLine.setOnClickListener(this);
		sex_line.setOnClickListener(this);
		 
		// Read once, so the picker's initial day and the pregnancy year range are fixed when the
		// activity is created, not when a row is clicked.
		calendar = Calendar.getInstance();
		datePickerDialogUp = DatePickerDialog.newInstance(MoreInfoActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  
	                calendar.get(Calendar.DAY_OF_MONTH), false);
		
		// Produces the dashed, zero-padded year-month-day form that is later posted as userBirth
		// and pregnantdate.
		sdf = new SimpleDateFormat( "yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE );
		
		if (URLUtils.birthday != null) {
			birthdayText.setText(URLUtils.birthday);
		}
		if(URLUtils.pregnantdate != null) {
			pregDayText.setText(URLUtils.pregnantdate);
		}
		
		// Order matters, because send2Service maps text equal to entry 0 to "2" and anything else
		// to "1".
		sex_array[0] = "男";
		sex_array[1] = "女";
	}
	
	private void initSexWheelDialog(){
    	// The dialog is handed sex_text and writes the chosen entry into it directly; this
    	// activity never reads the wheel's result.
    	mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, sex_array, sex_current, sex_text, ExtendedWheelDialog.DialogType.Sex);
		mWheelDialog.show();
    }
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_head:
			doPickPhoto();
			break;
		case R.id.preg_day_line:
			is_birthday = false;
			checkPregday();
			break;
		case R.id.sex_line:
			initSexWheelDialog();
			break;
		case R.id.birthday_line:
			is_birthday = true;
			checkBrithday();
			break;
		case R.id.complete_btn:
			send2Service();
			break;
		default:
			break;
		}
	}
	
	private void send2Service() {
		// Sex and birthday are required, but an empty pregnancy date is allowed and is posted as
		// an empty string.
		if (TextUtils.isEmpty(sex_text.getText().toString().trim()) || TextUtils.isEmpty(birthdayText.getText().toString().trim())) {
			Utils.displayMsg(this, "信息不能为空");
			return;
		}
		long time = System.currentTimeMillis();
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("time", String.valueOf(time));
		maps.put("userBirth", birthdayText.getText().toString().trim());
		maps.put("pregnantdate", pregDayText.getText().toString().trim());
		// The same millis value goes into both "time" and the hashed token, so both must come from
		// this single clock reading.
		maps.put("token", MD5Util.MD5(URLUtils.userid + time + "TOKEN_SALT_PLACEHOLDER"));
		maps.put("userSex", sex_array[0].equals(sex_text.getText().toString().trim()) ? "2" : "1");
		OkHttpHelper.getInstance().post("http://api.service.example/user/" + URLUtils.userid + "/perfect", maps, new Delegate() {
			@Override
			public void onFailure(Request request, IOException e) {
				
			}

			@Override
			public void onSuccess(Response response) {
				try {
					String content = response.body().string();
					JSONObject jsonObject = new JSONObject(content);
					// On success the entered values become the process-wide profile in URLUtils,
					// along with the server's preweek; the activity is not finished, so it stays
					// on the back stack under NewMainActivity.
					if (jsonObject.getInt("code") == 200) {// 请求数据成功
						URLUtils.sex = sex_text.getText().toString().trim();
						URLUtils.birthday = birthdayText.getText().toString().trim();
						URLUtils.pregnantdate = pregDayText.getText().toString().trim();
						URLUtils.preweek = jsonObject.getString("preweek");
						Intent intent = new Intent(MoreInfoActivity.this, NewMainActivity.class);
						startActivity(intent);
					}else if (jsonObject.getInt("code") == 404) {// 请求数据失败
						
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void checkPregday(){
        // For a current year Y the picker offers Y-3 through Y+1.
        datePickerDialogUp.setYearRange(calendar.get(Calendar.YEAR)-3, calendar.get(Calendar.YEAR)+1);
        datePickerDialogUp.show(getSupportFragmentManager(), "");
    }
	
	public void checkBrithday(){
        // the picker's own full range, which checkPregday narrows
        datePickerDialogUp.setYearRange(1902, 2037);
        datePickerDialogUp.show(getSupportFragmentManager(), "");
    }
	
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
		// The picker's month is zero-based while DateTime's is one-based, so picker month 0
		// becomes month 1.
		date_choose = new DateTime(year,month+1,day,0,0);
		childbirth = sdf.format(date_choose.toDate());
		if (is_birthday) {
			birthdayText.setText(childbirth);
		} else {
			pregDayText.setText(childbirth);
		}
	}
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
  
        // 相册选择图片  
        if (requestCode == ALBUM) {  
            if (resultCode == RESULT_OK) {  
                try {  
                    // 获得图片的uri   
                    Uri originalUri = data.getData();  
                    bitmap = Utils.getThumbnail(originalUri,this); // 路径  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
        } else if (requestCode == TAKE_PICTURE) {// 拍照  
            if (resultCode == RESULT_OK) {  
                // Without an output file in the intent, the camera returns only a small thumbnail
                // in the "data" extra.
                bitmap = (Bitmap) data.getExtras().get("data");  
            }  
        }  
  
        // 未获取到图片时提示选择图片  
        if (bitmap == null) {  
        	// super.onActivityResult is skipped on this path.
        	Utils.displayMsg(this, "请选择图片");
        } else {  
            if (resultCode == RESULT_OK) {  
                // 给大图片(原图)设置压缩  
                bitmap = Utils.zoomBitmap(bitmap, 200, 200);  
                // Must run before setAvatar, which loads the saved file rather than the in-memory
                // bitmap.
                Utils.saveTempHeadBitmap(bitmap,this);
                setAvatar();
            }  
            super.onActivityResult(requestCode, resultCode, data);  
        }  
    }
	
	private void setAvatar(){
		 Picasso
          .with(this)
          .load(new File(Utils.getHeadDir(this)+File.separator+ "temphead.jpg"))
          .placeholder(R.drawable.my_default_head) 
          .error(R.drawable.my_default_head).into(avatarView);
	}
	
	private void doPickPhoto() {
		String[] items = { "手机相册", "相机拍摄" }; 
		AlertDialog dlg = new AlertDialog.Builder(this)  
	       .setTitle("设置")  
	       .setItems(items, new DialogInterface.OnClickListener() {  
	             public void onClick(DialogInterface dialog, int item) {
	               // Item indexes follow the items array: 0 is the album entry and 1 is the camera
	               // entry.
	               if(item==1){
	            	   //进入相机获取相片
	            	   Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");  
	            	   startActivityForResult(getImageByCamera,TAKE_PICTURE);
	               }else if(item==0){
	            	   //进入相册获取相片  
	                   Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);  
	                   getImage.setType("image/*");  
	                   startActivityForResult(getImage, ALBUM);
	               }
	             }  
	        }).create();  
	      dlg.show();	
	}

}

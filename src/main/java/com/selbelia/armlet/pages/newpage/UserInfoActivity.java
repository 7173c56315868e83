/*
 * Shows and edits the user's profile: avatar, nickname, sex, birthday, height, weight and
 * pregnancy date. Values shown at start come from static fields on URLUtils and a saved head image
 * file. Each row opens its own input: a wheel dialog, the one shared date picker, the nickname
 * screen, or a photo-source chooser. Date picks and nickname results are posted at once through
 * send2Service. Wheel picks are posted when a SelectInfoEvent arrives on the event bus, reading
 * the value from the label passed to the dialog. A successful server reply overwrites the URLUtils
 * profile fields.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.selbelia.armlet.R;
import com.selbelia.armlet.events.SelectInfoEvent;
import com.selbelia.armlet.pages.newpage.util.Delegate;
import com.selbelia.armlet.pages.newpage.util.MD5Util;
import com.selbelia.armlet.pages.newpage.util.OkHttpHelper;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog2;
import com.selbelia.armlet.utils.EventBusUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends FragmentActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener{

    private RelativeLayout rela1,rela2,rela3,rela4,rela5,rela6,rela7;
    private ImageView imageViewl;
    private ImageView back;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6;
    private Bitmap bitmap;
    /**
     * Request codes for startActivityForResult. onActivityResult compares against these, except
     * the nickname case, which it matches as the literal 4.
     */
    private final int TAKE_PICTURE = 2;
    private final int ALBUM  = 3;
   private final int CHANGE_NAME = 4;

    private DatePickerDialog datePickerDialogUp;
    private Calendar calendar;
    private SimpleDateFormat sdf;
    /**
     * The last picked date in yyyy-MM-dd form. It is used for both the birthday and the pregnancy
     * date.
     */
    private String childbirth;
    private String [] height_array;
    private ExtendedWheelDialog mWheelDialog;
    private ExtendedWheelDialog2 mWheelDialog2;
    /**
     * Starting index of the height wheel. Nothing in this class changes it, so the wheel opens at
     * index 0, which is "30".
     */
    private int current = 0;
    private String [] sex_array= new String [2];
    private int sex_current =0;
    private  DateTime date_choose ;
    /**
     * Set just before the shared date picker opens. It tells onDateSet which label and server
     * field receive the date.
     */
    private boolean is_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_userinfo);

        rela1 = (RelativeLayout) findViewById(R.id.avatar);
        rela2 = (RelativeLayout) findViewById(R.id.nickname);
        rela3 = (RelativeLayout) findViewById(R.id.sex);
        rela4 = (RelativeLayout) findViewById(R.id.birthday);
        rela5 = (RelativeLayout) findViewById(R.id.height);
        rela6 = (RelativeLayout) findViewById(R.id.weight);
        rela7 = (RelativeLayout) findViewById(R.id.preg_day);

        imageViewl = (ImageView) findViewById(R.id.avatar_info);

        // decodeFile returns null when the file is missing or cannot be decoded, which falls back
        // to the default head image.
        Bitmap bmp = BitmapFactory.decodeFile(Utils.getHeadDir(this) + File.separator + "temphead.jpg");
        if (bmp == null) {
            imageViewl.setBackgroundResource(R.drawable.my_default_head);
        } else {
            imageViewl.setImageBitmap(bmp);
        }

        textView1  = (TextView) findViewById(R.id.nickname_info);
        textView1.setText(URLUtils.name);

        textView2  = (TextView) findViewById(R.id.sex_info);
        textView2.setText(URLUtils.sex);

        textView3  = (TextView) findViewById(R.id.birthday_info);
        textView3.setText(URLUtils.birthday);

        textView4  = (TextView) findViewById(R.id.height_info);
        // Height and weight may be null before the profile has loaded. The " CM" and " KG"
        // suffixes added here are stripped again by split(" ") before sending.
        if(URLUtils.height!= null){
            textView4.setText(URLUtils.height+" CM");
        }


        textView5  = (TextView) findViewById(R.id.weight_info);
        if(URLUtils.weight!= null){
            textView5.setText(URLUtils.weight +" KG");
        }

        textView6  = (TextView) findViewById(R.id.preg_day_info);
        textView6.setText(URLUtils.pregnantdate);


        rela1.setOnClickListener(this);
        rela2.setOnClickListener(this);
        rela3.setOnClickListener(this);
        rela4.setOnClickListener(this);
        rela5.setOnClickListener(this);
        rela6.setOnClickListener(this);
        rela7.setOnClickListener(this);

        calendar = Calendar.getInstance();
        // Created once, defaulting to today, and reused for both birthday and pregnancy date. Only
        // the year range changes between the two.
        datePickerDialogUp = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE);
        sex_array[0]="男";
        sex_array[1]="女";
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
		// Registration lets onEventMainThread receive SelectInfoEvent. It is undone in onDestroy.
		EventBusUtil.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    private void initHeightWheelDialog(){
        // 241 - 30 = 211 slots for 30..240 cm. Index i - 30 holds i, so index 0 is "30" and index
        // 210 is "240".
        height_array = new String[241 - 30];
        for(int i=30;i<=240;i++){
            height_array[i - 30] = String.valueOf(i);
        }
        mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, height_array, current, textView4, ExtendedWheelDialog.DialogType.Height);
        mWheelDialog.show();
    }
    private void initSexWheelDialog(){

        mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, sex_array, sex_current, textView2, ExtendedWheelDialog.DialogType.Sex);
        mWheelDialog.show();
    }

    private void initWeightWheelDialog2(){
        List<String> array1 = new ArrayList<String>();
        List<String> array2 = new ArrayList<String>();
        List<String> array3 = new ArrayList<String>();
        for(int i=1;i<=100;i++){
            array1.add(String.valueOf(i));
        }
        array2.add(".");
        for(int i=0;i<=9;i++){
            array3.add(String.valueOf(i));
        }
        String [] a1 = new String[array1.size()];
        for(int i=0;i < array1.size();i++){
            a1[i] = array1.get(i);
        }
        String [] a2 = new String[array2.size()];
        for(int i=0;i < array2.size();i++){
            a2[i] = array2.get(i);
        }
        String [] a3 = new String[array3.size()];
        for(int i=0;i < array3.size();i++){
            a3[i] = array3.get(i);
        }
        // The weight wheel receives a1, the whole values 1 to 100, and opens at index 0, which is
        // "1".
        mWheelDialog = new ExtendedWheelDialog(this, R.style.Style_Bottom_Dialog, a1, 0, textView5, ExtendedWheelDialog.DialogType.Weight);
        mWheelDialog.show();
    }
	
	/**
	 * Data 1, 2 and 3 mean height, weight and sex; any other value sends nothing. The value is
	 * read back from the label text, so "165 CM" is sent as "165".
	 */
	public void onEventMainThread(SelectInfoEvent selectInfoEvent) {
        if (selectInfoEvent.getData() == 1) {
		    send2Service("userHeight",textView4.getText().toString().split(" ")[0]);
		} else if (selectInfoEvent.getData() == 2) {
            send2Service("userWeight",textView5.getText().toString().split(" ")[0]);
		} else if (selectInfoEvent.getData() == 3) {
		    // The first sex_array label is sent as "2" and the second as "1". This matches
		    // onSuccess, which maps "1" back to the second label.
		    send2Service("userSex",textView2.getText().toString().equals("男")?"2":"1");
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.nickname:
                Intent intent = new Intent(UserInfoActivity.this, ChangeNicknameActivity.class);
                startActivityForResult(intent, CHANGE_NAME);
                break;
            case R.id.preg_day:
                is_birthday = false;
                checkPregday();
                break;
            case R.id.sex:
                initSexWheelDialog();
                break;
            case R.id.birthday:
                is_birthday = true;
                checkBrithday();
                break;
            case R.id.avatar:
                // Choosing an avatar requires external storage; without it, only a message is
                // shown.
                if (Utils.hasExternalStorage()) {
                    doPickPhoto();
                } else {
                    Utils.displayMsg(this, "请先插入sd卡");
                }
                break;
            case R.id.height:
                initHeightWheelDialog();
                break;
            case R.id.weight:
                initWeightWheelDialog2();
                break;
            default:
                break;
        }
    }

    public void checkPregday(){
        // The pregnancy date allows the years from three before to one after the current year. For
        // a current year Y, that is Y-3 to Y+1.
        datePickerDialogUp.setYearRange(calendar.get(Calendar.YEAR) - 3, calendar.get(Calendar.YEAR) + 1);
        datePickerDialogUp.show(getSupportFragmentManager(), "");
    }

    public void checkBrithday(){
        // the picker's own full range, which checkPregday narrows
        datePickerDialogUp.setYearRange(1902, 2037);
        datePickerDialogUp.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker was seeded with Calendar's 0-based month, while DateTime months start at 1,
        // hence +1. Picker month 0 becomes January.
        date_choose = new DateTime(year,month+1,day,0,0);
        childbirth = sdf.format(date_choose.toDate());
        if(is_birthday){
            textView3.setText(childbirth);
            send2Service("userBirth",childbirth);
        }else{
            textView6.setText(childbirth);
            send2Service("pregnantdate",childbirth);
        }

    }

    /**
     * 发送设置信息
     */
    private void send2Service(String type,String content){
        long time = System.currentTimeMillis();
        Map<String, String> maps = new HashMap<>();
        maps.put("time", String.valueOf(time));
        // The same time value goes into both the "time" field and the MD5 token. The token is
        // computed from the user id, that time and a fixed string.
        maps.put("token", MD5Util.MD5(URLUtils.userid + time + "YOUR_API_SALT"));
        // Each call sends a single profile field, keyed by the type argument.
        maps.put(type, content);

        OkHttpHelper.getInstance().post("http://api.service.example/user/" + URLUtils.userid, maps, new Delegate() {
            @Override
            public void onFailure(Request request, IOException e) {
                // the value shown was not saved: say so, on the main thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.displayMsg(UserInfoActivity.this, getString(R.string.error_work));
                    }
                });
            }

            @Override
            public void onSuccess(Response response) {
                String response_m = null;
                try {
                    response_m = response.body().string();
                    JSONObject jsObj = new JSONObject(response_m);
                    System.out.println("JSONException =>" + jsObj);
                    // On code 200 all seven profile fields are overwritten, in order, from "msg".
                    // A missing key throws JSONException partway, leaving the earlier fields
                    // updated. Labels already on screen are not refreshed here.
                    if (jsObj.getInt("code") == 200) {
                        JSONObject jsMsg = jsObj.getJSONObject("msg");
                        URLUtils.pregnantdate = jsMsg.getString("pregnantdate");
                        URLUtils.preweek = jsMsg.getString("preweek");
                        URLUtils.birthday = jsMsg.getString("userbirth");
                        URLUtils.name = jsMsg.getString("username");
                        // Only "1" maps to the second sex label; any other value maps to the
                        // first.
                        URLUtils.sex = jsMsg.getString("usersex").equals("1") ? "女" : "男";
                        URLUtils.height = jsMsg.getString("userheight");
                        URLUtils.weight = jsMsg.getString("userweight");
                    }else if(jsObj.getInt("code") == 403){
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("JSONException =>"+e.toString());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4 is the nickname screen. Null data leaves the label and server untouched.
        if (requestCode == 4) {
            if (data != null) {
                String s = data.getStringExtra("name");
                textView1.setText(s);
                send2Service("userName",s);
            }
        }
        else {
            // An album pick is reduced to a thumbnail from its content URI. A camera shot comes
            // back as the bitmap in the "data" extra.
            if (requestCode == ALBUM ) {
                // 由相册获取图片回来的
                if (resultCode == RESULT_OK) {
                    try {
                        Uri originalUri = data.getData();
                        bitmap = Utils.getThumbnail(originalUri, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (requestCode == TAKE_PICTURE ) {
                // 由照相获取图片回来的
                if (resultCode == RESULT_OK) {
                    bitmap = (Bitmap) data.getExtras().get("data");
                }
            }

            // bitmap is a field, so this checks whatever image was stored last, not only this
            // result.
            if (bitmap == null) {
                Utils.displayMsg(this, "请选择图片");
            }
            else {
                if (resultCode == RESULT_OK) {
                    // Scaled to 200x200 before saving, so the stored head image has one fixed
                    // size.
                    bitmap = Utils.zoomBitmap(bitmap,200,200);
                    Utils.saveTempHeadBitmap(bitmap, this);
                    imageViewl.setImageBitmap(bitmap);
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void doPickPhoto() {
        String[] items2 = {"手机相册", "相机拍摄"};
        String[] items = items2;
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle("设置")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Item indexes follow the items array: 0 opens the album and 1 opens the
                        // camera.
                        if (item == 1) {
                            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(getImageByCamera, TAKE_PICTURE);
                        }
                        else if (item == 0) {
                            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                            getImage.setType("image/*");
                            startActivityForResult(getImage, ALBUM);
                        }
                    }
                })
                .create();
        dlg.show();
    }

}

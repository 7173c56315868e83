/*
 * Runs the sign-in screen. A login by phone number and password, or by QQ, WeChat or Weibo
 * authorization through the Umeng share SDK, ends in jumpToHome, which caches the account id and
 * token and then hands off to startactivity. For QQ and WeChat the auth listener is called twice:
 * first with the authorization (action 0), whose token is kept in a field, then with the profile
 * that cope_author requests, which supplies the open id and name for the server login.
 * startactivity then picks the next screen: a cached app-user value goes straight to the user
 * list, and otherwise a bound request decides between the user list and creating a default first
 * user. A progress dialog is shown around each account request and closed in both its success and
 * error paths.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.service.account.CIAccountCallback;
import com.ci123.service.account.CIAccountModel;
import com.ci123.service.account.data.CIBaseData;
import com.ci123.service.account.data.CILoginPhoneData;
import com.ci123.service.account.data.CILoginThirdData;
import com.selbelia.armlet.R;
import com.selbelia.armlet.ci.ErrorCodeUtil;
import com.selbelia.armlet.ci.ImgFileUtil;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.pages.newpage.view2.MyProgressDialog;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.usernet.BoundModel;
import com.selbelia.armlet.users.usernet.UserAddModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewLoginActivity extends Activity implements View.OnClickListener {
    /**
     * The three third-party login icons; thirdLogin gives all of them one shared click listener
     * that picks the platform from the view id.
     */
    private View iv_qq, iv_wx, iv_wb;
    /**
     * editText1 holds the phone number and editText2 the password; onActivityResult can prefill
     * both after sign-up or password recovery.
     */
    private EditText editText1, editText2;
    private TextView sign_account, find_account;
    private LinearLayout button;
    private final static String TAG = NewLoginActivity.class.getName();
    /**
     * Keep the access token from the QQ or WeChat authorization callback until the later profile
     * callback passes it to visitAccount; each stays null until an authorization for its platform
     * completes.
     */
    private String qq_access_token = null;
    private String wx_access_token = null;
    private UMShareAPI mShareAPI;
    /**
     * Set to the third-party account name only after the server accepts that login, and cleared on
     * failure; startactivity overwrites it with the localized default name when no users exist
     * yet.
     */
    private String mUser_name = null;

    /**
     * Every account request calls initDialog before it starts and closeDialog in both its success
     * and error callbacks.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * Holds the bundled default avatar that startactivity decodes and writes to a file when it
     * creates the first user.
     */
    private Bitmap mUserBitmap = null;
    private String mUserURL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        editText1 = (EditText) findViewById(R.id.username);
        editText2 = (EditText) findViewById(R.id.userpassword);
        button = (LinearLayout) findViewById(R.id.login_btn);
        sign_account = (TextView) findViewById(R.id.sign_account);
        find_account = (TextView) findViewById(R.id.find_account);
        button.setOnClickListener(this);
        sign_account.setOnClickListener(this);
        find_account.setOnClickListener(this);
        // The click listener built here refers to the umAuthListener field, which is already set
        // because field initializers run before onCreate.
        thirdLogin();
        myProgressDialog = new MyProgressDialog(this);
    }

    /**
     * 第三方登录
     */
    private void thirdLogin() {
        iv_qq = findViewById(R.id.iv_qq);
        iv_wx = findViewById(R.id.iv_wx);
        iv_wb = findViewById(R.id.iv_wb);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // platform could stay null only for a view id outside the switch; that cannot
                // happen because this listener is attached only to the three icons.
                mShareAPI = UMShareAPI.get(NewLoginActivity.this);
                SHARE_MEDIA platform = null;
                switch (v.getId()) {
                    case R.id.iv_qq:
                        platform = SHARE_MEDIA.QQ;
                        break;
                    case R.id.iv_wx:
                        platform = SHARE_MEDIA.WEIXIN;
                        break;
                    case R.id.iv_wb:
                        platform = SHARE_MEDIA.SINA;
                        break;
                }
                // Starts the authorization. The result reaches umAuthListener only because
                // onActivityResult forwards activity results to the SDK.
                mShareAPI.doOauthVerify(NewLoginActivity.this, platform, umAuthListener);
            }
        };
        iv_qq.setOnClickListener(listener);
        iv_wb.setOnClickListener(listener);
        iv_wx.setOnClickListener(listener);
    }

    /**
     * Receives both stages of third-party login. The keys in the data map differ by platform and
     * by stage.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            System.out.println("-------------------------------");
            for (String key : data.keySet()) {
                System.out.println(key + " " + data.get(key));
            }
            // Action 0 is the authorization result and goes to cope_author. Action 2 is the
            // profile that cope_author requests for QQ and WeChat. Other actions, and action 2 for
            // Weibo, are ignored.
            switch (action) {
                case 0:
                    cope_author(platform, data);  //授权成功
                    break;

                case 2:
                    switch (platform){
                        case QQ:
                            String userName = data.get("screen_name");
                            String openid = data.get("openid");
                            String profileImageUrl = data.get("profile_image_url");      //获取用户信息成功
                            // The QQ login combines the open id and name from this profile with
                            // the token kept from the earlier authorization; a missing key is
                            // passed on as null.
                            visitAccount("qq", openid, qq_access_token, "QQ_APP_ID", userName);
                            break;
                        case WEIXIN:
                            // WeChat reports the name under nickname instead of screen_name. Its
                            // token comes from wx_access_token, stored at the authorization stage.
                            String nickname = data.get("nickname");
                            String wxopenid = data.get("openid");
                            String headImgUrl = data.get("headimgurl");
                            visitAccount("weixin", wxopenid, wx_access_token, "WX_APP_ID", nickname);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancel only show a toast. The progress dialog opens only inside
            // visitAccount, so nothing is open yet to close at this stage.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Authorizefail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Authorizecancel), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Weibo's authorization already carries the uid and name, so it logs in at once. QQ and WeChat
     * store the token and request the profile, which returns to umAuthListener as action 2.
     */
    private void cope_author(SHARE_MEDIA platform, Map<String, String> data) {
        String access_token;
        switch (platform) {
            case SINA:
                access_token = data.get("access_token");
                String openid = data.get("uid");
                String userName = data.get("userName");
                visitAccount("weibo", openid, access_token, "WEIBO_APP_ID", userName);
                break;
            case QQ:
                qq_access_token = data.get("access_token");
                mShareAPI = UMShareAPI.get(this);
                mShareAPI.getPlatformInfo(this, platform, umAuthListener);
                break;
            case WEIXIN:
                wx_access_token = data.get("access_token");
                mShareAPI = UMShareAPI.get(this);
                mShareAPI.getPlatformInfo(this, platform, umAuthListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI = UMShareAPI.get(this);
        // Forwarding to the Umeng SDK lets it deliver the result coming back from the QQ, WeChat
        // or Weibo app to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // SigninActivity and FindPasswordActivity are both started with request code 0, so either
        // can prefill the fields. Prefilling happens only for a result code of 0 with non-null
        // data.
        if (resultCode == 0 && data != null) {
            editText1.setText(data.getStringExtra("userPhone"));
            editText2.setText(data.getStringExtra("userPwd"));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String userPhone = editText1.getText().toString().trim();
                String userPwd = editText2.getText().toString().trim();
                Log.i(TAG, "phone: " + userPhone);
                // Only the phone number is validated; the trimmed password is sent as entered,
                // with no check on its length or emptiness.
                if (!Utils.isPhoneNumber(userPhone)) {
                    toast(getResources().getString(R.string.errorphone));
                    return;
                }
                myProgressDialog.initDialog();
                myProgressDialog.setTextView(getResources().getString(R.string.loading));
                // On success the result is cast to CILoginPhoneData, and its account id and token
                // feed jumpToHome; on error ErrorCodeUtil turns the code into the toast text.
                new CIAccountModel().loginPhone(userPhone, userPwd, new CIAccountCallback() {
                    @Override
                    public void onSuccess(CIBaseData data) {
                        System.out.println("登录模块 =成功");
                        myProgressDialog.closeDialog();
                        final CILoginPhoneData lpd = (CILoginPhoneData) data;
                        jumpToHome(lpd.account_id, lpd.token);
                    }

                    @Override
                    public void onError(int error_code) {
                        System.out.println("登录模块 =失败");
                        myProgressDialog.closeDialog();
                        toast(ErrorCodeUtil.getMsg(NewLoginActivity.this, 1, error_code));
                    }
                });
                break;
            case R.id.sign_account:
                Intent intent = new Intent(this, SigninActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.find_account:
                Intent intent1 = new Intent(this, FindPasswordActivity.class);
                startActivityForResult(intent1, 0);
                break;
        }

    }

    //第三方登录模块
    private void visitAccount(String plat, String openid, String access_token, String app_id, final String userName) {
        // Shared by all three platforms. The caller passes fixed labels for plat and app_id, for
        // example "qq" with "QQ_APP_ID", along with the open id, token and display name.
        myProgressDialog.initDialog();
        myProgressDialog.setTextView(getResources().getString(R.string.loading));
        new CIAccountModel().loginThird(plat, openid, access_token, app_id, userName, new CIAccountCallback() {
            @Override
            public void onSuccess(CIBaseData data) {
                myProgressDialog.closeDialog();
                // The name is remembered only after the server accepts the login. On success the
                // result is cast to CILoginThirdData to get the account id and token.
                mUser_name = userName;
                final CILoginThirdData cltd = (CILoginThirdData) data;
                jumpToHome(cltd.account_id, cltd.token);
            }

            @Override
            public void onError(int error_code) {
                // On failure the dialog closes and the remembered name is cleared.
                myProgressDialog.closeDialog();
                mUser_name = null;
                toast(getResources().getString(R.string.Authorizefail));
            }
        });
    }

    //登录跳转
    private void jumpToHome(String account_id, String token) {
        // The account id and token are cached before navigation, and URLUtils.userid gets the same
        // id in memory, so the screens opened next can use them.
        DataCache.writeString("account", account_id);
        DataCache.writeString("token", token);
        URLUtils.userid = account_id;
        System.out.println("登录模块 = account"+account_id);
        startactivity();
    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Chooses the screen after a login. A non-blank cached appuser skips the network and opens
     * ArmletUserActivity. A null, empty or whitespace-only value asks the server through getBound.
     */
    protected void startactivity() {
        super.onStart();
        String appuser = DataCache.readString("appuser");
        System.out.println("登录模块 =appuser: " + appuser);
        if (appuser == null || appuser.trim().equals("")) {
            // The request runs on a new thread and its result on the main thread, so the view,
            // toast and navigation calls in both actions run on the UI thread.
            UserNetUtil.getBound()
                    .subscribeOn(Schedulers.newThread())                    //在新的线程请求服务器
                    .observeOn(AndroidSchedulers.mainThread())          //在主线程接收数据
                    .subscribe(new Action1<BoundModel>() {
                        @Override
                        public void call(BoundModel boundModel) {
                            int code=boundModel.getCode();

                            System.out.println("登录模块 =code: " + code);
                            // Only codes 201 and 202 count as success. Any other code is only
                            // logged, which leaves the user on this screen with no message.
                            if(201 == code || 202 == code) {
                                String appuser = boundModel.getAppuser();
                                // The returned appuser is cached under the app_user resource
                                // string key. usernum then picks the next screen: for example "3"
                                // opens the user list and "0" creates a default user.
                                DataCache.writeString(getResources().getString(R.string.app_user), appuser);
                                //跳转至首页
                                System.out.println("登录模块 =getUsernum: " + boundModel.getUsernum());
                                // usernum arrives as a string. A non-numeric or null value throws
                                // here, which ends in the error action below, so no
                                // navigation happens.
                                if (Integer.parseInt(boundModel.getUsernum()) > 0) {

                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    // NEW_TASK with the HOME category starts the user list in its
                                    // own task, and finish removes the login screen so Back does
                                    // not return to it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setClass(NewLoginActivity.this, ArmletUserActivity.class);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    // With no users yet, a default user is built from today's date
                                    // in yyyy-MM-dd form, the bundled default avatar and the
                                    // localized default name.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    String str = format.format(new Date());
                                    mUserBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.userimagedefult2x);
                                    // The avatar is written to the external storage root. UserInfo
                                    // stores only the file name "selbelia.jpg".
                                    ImgFileUtil.save(mUserBitmap, Environment.getExternalStorageDirectory().getAbsoluteFile() + "/selbelia.jpg");
                                    mUser_name = getResources().getString(R.string.selbelia);
                                    final UserInfo userInfo = new UserInfo(mUser_name, 0, 50.0, 10.0, str, "selbelia.jpg", 0);
                                    // The new user is posted to the server, and the returned id is
                                    // set on the local UserInfo before it is handed to the user
                                    // info screen.
                                    UserNetUtil.getUserAdd(userInfo)
                                            .subscribeOn(Schedulers.newThread())                    //在新的线程请求服务器
                                            .observeOn(AndroidSchedulers.mainThread())          //在主线程接收数据
                                            .subscribe(new Action1<UserAddModel>() {
                                                @Override
                                                public void call(UserAddModel userAddModel) {
                                                    // A null response does nothing, so the login screen
                                                    // stays open without a message.
                                                    if (userAddModel != null) {
                                                        System.out.println("登录模块 =s: " + userAddModel);
                                                        Intent intent = new Intent(NewLoginActivity.this, com.selbelia.armlet.users.UserInfoActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        userInfo.setUserId(Integer.parseInt(userAddModel.getId()));
                                                        // The user travels as a Serializable under the key
                                                        // "user", alongside the extras "new" and "from".
                                                        bundle.putSerializable("user", userInfo);
                                                        intent.putExtras(bundle);
                                                        intent.putExtra("new", false);
                                                        intent.putExtra("from", 0);

                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    Log.e(TAG, "user add failed", throwable);
                                                    toast(getResources().getString(R.string.error_work));
                                                }
                                            });
                                }

                                Log.i(TAG, "appuser: " + appuser);
                            }
                            else{
                                Log.i(TAG, "user system connect fail");
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed bound request is logged and shown as the error_work toast.
                            // The account id and token stay cached because jumpToHome has already
                            // written them.
                            Log.e(TAG, "bound request failed", throwable);
                            toast(getResources().getString(R.string.error_work));
                        }
                    });
        } else {
            // The same navigation as the usernum > 0 case, taken without any network request.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, ArmletUserActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private Handler mHandler = new Handler();
    /**
     * 线程请求网络图片
     */
    Runnable imageRun = new Runnable() {
        public void run() {
            URL myFileUrl = null;
            try {
                myFileUrl = new URL(mUserURL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                // 获得连接
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                // 连接设置获得数据流
                conn.setDoInput(true);
                // 连接
                conn.connect();
                InputStream is = conn.getInputStream();
                mUserBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

}

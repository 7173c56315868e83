/*
 * Shows the account's user profiles in a list loaded from the server, and lets the person open,
 * add or delete them. onCreate wires the back button, the add button and the list once. onResume
 * then reloads the list each time the screen returns, so changes made in UserInfoActivity show up
 * afterwards. mAppList is the one list shared by the adapter, the click handlers and the network
 * callbacks, and it is only changed on the main thread, because each request delivers its result
 * on AndroidSchedulers.mainThread(). A delete goes to the server first, and only a reply with code
 * 201 removes the row and its locally stored records.
 */
package com.selbelia.armlet.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.view2.ArmletTipDialog;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.users.usernet.GetUserModel;
import com.selbelia.armlet.users.usernet.UserDeleteModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ArchivesActivity extends Activity {

    private TextView backView;
    private TextView addView;
    private ListView user_listView;
    /**
     * Created once in initUserList and afterwards only cleared and refilled in place, never
     * reassigned, with notifyDataSetChanged called after each change so the adapter redraws.
     */
    private List<UserInfo> mAppList;
    private UserLongClickAdapter adapter;
    /**
     * Replaced with a newly built dialog on each long press.
     */
    private ArmletTipDialog armletTipDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);

        // These run before onResume, whose refreshData call needs the adapter and addView that are
        // set up here.
        initBack();
        initAdd();
        initUserList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the front, for example after UserInfoActivity
        // finishes, so the list is refetched each time.
        refreshData();
    }

    private void initUserList() {
        user_listView = findViewById(R.id.user_list);
        mAppList = new ArrayList<>();
        adapter = new UserLongClickAdapter(getApplicationContext(), mAppList);//实现列表的适配器
        user_listView.setAdapter(adapter);
        user_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Intent intent = new Intent(ArchivesActivity.this, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                // The tapped profile travels as a Serializable extra under "user", and the "new"
                // flag is false here, unlike the add button, which sends true and no profile.
                bundle.putSerializable("user", mAppList.get(position));
                intent.putExtras(bundle);
                intent.putExtra("new", false);
                startActivity(intent);
            }
        });

        user_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The confirm listener below captures the pressed position, so it acts on the row
                // that was long-pressed when this dialog opened.
                armletTipDialog = new ArmletTipDialog(ArchivesActivity.this, R.style.Style_Center_Dialog);
                armletTipDialog.show();
                armletTipDialog.setContent(getResources().getString(R.string.suredelete) + mAppList.get(position).getNickName());
                armletTipDialog.setConfireListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This screen never deletes the last remaining profile; with one row left
                        // it only shows a message.
                        if (mAppList.size() == 1) {
                            ToastUtil.showMessage(ArchivesActivity.this, getResources().getString(R.string.one_user_must));
                        } else {
                            //正在测量时不能删除当前用户
                            if (ArmletDriver.getInstance().getIsBegin() && mAppList.get(position).getUserId() == ArmletUserActivity.getUserID()) {
                                ToastUtil.showMessage(ArchivesActivity.this, getResources().getString(R.string.cannot_delete_user));
                            } else {
                                // The UserInfo object is captured rather than the index, so
                                // remove(user) in the callback still finds the right entry even if
                                // rows shifted while the request ran.
                                final UserInfo user = mAppList.get(position);
                                // The delete request runs on a new thread and its reply is handled
                                // on the main thread, where touching mAppList and the adapter is
                                // allowed.
                                UserNetUtil
                                        .getUserDelete(user.getUserId())
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<UserDeleteModel>() {
                                            @Override
                                            public void call(UserDeleteModel userDeleteModel) {
                                                // only a member the server deleted leaves here
                                                if (201 == userDeleteModel.getCode()) {
                                                    // Records stored on the device for this user id are
                                                    // removed as well, before the row leaves the list.
                                                    ArmletTableDataUtil.deleteRecordByUseID(ArchivesActivity.this, user.getUserId());
                                                    mAppList.remove(user);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {

                                            }
                                        });
                            }
                        }
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire and open the profile.
                return true;
            }
        });
    }

    /**
     * Empties the visible list at once and then refills it from the reply; if the request fails or
     * returns no users, the list stays empty.
     */
    private void refreshData() {
        if (mAppList != null) {
            mAppList.clear();
            adapter.notifyDataSetChanged();
        }

        UserNetUtil
                .getUserList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserModel>() {
                    @Override
                    public void call(GetUserModel model) {
                        // Only code 200 with a non-empty list refills the rows; an empty list
                        // leaves the add button in whatever state it had before.
                        if (null != model && 200 == model.getCode()) {
                            List<UserInfo> userInfoList = model.getUserInfoList();
                            if (userInfoList.size() > 0) {
                                mAppList.addAll(userInfoList);
                                adapter.notifyDataSetChanged();
                                //先添加，添加成功后再置灰按钮,判断是否能够触发添加用户事件
                                if (mAppList.size() == 5) {
                                    // Five profiles is the cap kept here: at exactly 5 the add
                                    // button turns grey and is disabled, and any other count makes
                                    // it white and enabled again, e.g. 4 users leaves it enabled.
                                    addView.setTextColor(Color.parseColor("#555555"));
                                    addView.setEnabled(false);
                                } else {
                                    addView.setTextColor(Color.parseColor("#FFFFFF"));
                                    addView.setEnabled(true);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 初始化添加用户
     */
    private void initAdd() {
        addView = findViewById(R.id.add);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArchivesActivity.this, UserInfoActivity.class);
                // Sends "new" as true with no "user" extra, the opposite of a row tap.
                intent.putExtra("new", true);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化回退按钮
     */
    private void initBack() {
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    private void toast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }
}

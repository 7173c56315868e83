/*
 * Shows a single-choice list of three hard-coded user names and connects the screen's controls.
 * onCreate fills mUsers, wraps it in a UserAdapter that keeps the same list object, and pre-checks
 * the third row. It also logs the launching intent's data URI and makes links in the login text
 * clickable. The back button acts like the system back key, and the add button opens
 * UserAddActivity.
 */
package com.selbelia.armlet.pages.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.ui.UserItemView;
import com.selbelia.armlet.utils.DebugUtil;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_user_member_list)
public class UserMemberListActivity extends BaseActivity {

    /**
     * Log tag derived from the class, used for the intent-data log below.
     */
    private static final String TAG = DebugUtil.makeTAG(UserMemberListActivity.class);

    @InjectView(R.id.back)
    private View mBack;

    @InjectView(R.id.user_list)
    private ListView mUserList;

    @InjectView(R.id.user_login_view)
    private TextView mLoginInfo;

    @InjectView(R.id.btn_record)
    private ImageButton mAddUser;

    /**
     * The adapter keeps this exact list rather than a copy, so any later change here shows up
     * after the adapter is notified.
     */
    private final ArrayList<String> mUsers = new ArrayList<String>();

    private BaseAdapter mUserAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserMemberListActivity.this.onBackPressed();
            }
        });

        // mUsers is a fresh per-instance field, so a recreated activity starts over with exactly
        // these three names and no duplicates.
        mUsers.add("用户小童");
        mUsers.add("用户爷爷");
        mUsers.add("用户奶奶");

        mUserAdapter = new UserAdapter(this, mUsers);
        mUserList.setAdapter(mUserAdapter);
        // Single choice lets at most one row be checked at a time. Index 2 is the last of the
        // three names: setSelection scrolls to it and setItemChecked marks it.
        mUserList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mUserList.setSelection(2);
        mUserList.setItemChecked(2, true);

        // The URI may be null when the intent carries no data. It is only logged and is not used
        // afterwards.
        Uri uri = getIntent().getData();
        DebugUtil.logd(TAG, "DATA:%s", uri);

        // Without a movement method, link spans in this TextView would show up but not respond to
        // taps.
        mLoginInfo.setMovementMethod(LinkMovementMethod.getInstance());

        mAddUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts the add-user screen without asking for a result, so nothing here
                // refreshes mUsers when it returns.
                Intent intent = new Intent(mAct, UserAddActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Read-only adapter over the shared name list. Each row is a UserItemView showing one name.
     */
    private class UserAdapter extends BaseAdapter {

        private final ArrayList<String> mmData;

        private final Context mmContext;

        private UserAdapter(Context context, ArrayList<String> data) {
            mmContext = context;
            mmData = data;
        }

        @Override
        public int getCount() {
            // The count follows the shared list's current size.
            return mmData.size();
        }

        @Override
        public Object getItem(int position) {
            // ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1.
            return mmData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the identity hash of the String at that position, not from the
            // position itself. Two rows holding the same String object therefore get the same id.
            return System.identityHashCode(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built only when ListView has none to recycle.
            if (convertView == null) {
                UserItemView itemView = new UserItemView(mmContext);
                convertView = itemView;
            }
            // The cast assumes every recycled view was created by this adapter as a UserItemView.
            UserItemView itemView = (UserItemView)convertView;
            Object item = getItem(position);
            itemView.setName(item.toString());
            // Every row is reset to unchecked each time it is bound.
            itemView.setChecked(false);
            return convertView;
        }
    }

}

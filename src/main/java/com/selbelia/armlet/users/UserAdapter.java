/*
 * Binds UserInfo entries to swipeable rows. Each new row is a DragDelItem built from a content
 * layout and a menu layout, and its ViewHolder is cached in the view's tag so recycled rows skip
 * the lookups. Binding loads the avatar and a sex icon with Picasso and sets the name and age
 * text. The delete control asks the server to delete the user and, on code 201, removes the entry
 * from mAppList and refreshes. The Context is held through a WeakReference and is looked up again
 * on each use.
 */
package com.selbelia.armlet.users;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.users.usernet.UserDeleteModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserAdapter extends BaseAdapter {

    private static final String TAG = UserAdapter.class.getName();
    private List<UserInfo> mAppList = null;
    private WeakReference<Context> weakReference;

    /**
     * Finds the row's child views once and stores itself as the view's tag, which getView reads
     * back when a row is reused.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_age;
        ImageView iv_sex;
        TextView tv_del;

        public ViewHolder(View view) {
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
            tv_age = view.findViewById(R.id.tv_age);
            iv_sex = view.findViewById(R.id.iv_sex);
            tv_del = (TextView) view.findViewById(R.id.tv_open);
            view.setTag(this);
        }
    }

    public UserAdapter(Context context, List<UserInfo> appList) {
        weakReference = new WeakReference<Context>(context);
        mAppList = appList;
    }

    @Override
    public int getCount() {
        return mAppList.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so later rows get new ids when an earlier one is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // New rows wrap the inflated content and menu in a DragDelItem, which DragDelListView
            // casts each child to; the holder is attached to the wrapper, so reused views hand
            // back their holder.
            convertView = View.inflate(weakReference.get(), R.layout.swipecontent,
                    null);
            View menuView = View.inflate(weakReference.get(), R.layout.swipemenu,
                    null);
            convertView = new DragDelItem(convertView, menuView);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserInfo item = getItem(position);

        int headSize = (int) weakReference.get().getResources().getDimension(R.dimen.user_list_item_headSize);
        String head_img = item.getAvatar();
        Log.i(TAG, "head img url: " + head_img);
        // A null or blank avatar URL shows the default image; cancelling first stops an earlier
        // load into this reused ImageView from later overwriting it.
        if (null != head_img && !head_img.trim().equals("")) {
            Picasso
                    .with(weakReference.get())
                    .load(head_img)
                    .resize(headSize, headSize)
                    .into(holder.iv_icon);
        } else {
            Picasso.with(weakReference.get()).cancelRequest(holder.iv_icon);
            holder.iv_icon.setImageResource(R.drawable.userimagedefult2x);
        }
        Picasso
                .with(weakReference.get())
                .load(item.getUserSex() == UserInfo.BOY ? R.drawable.male : R.drawable.female)
                .into(holder.iv_sex);

        holder.tv_name.setText(item.getNickName());
        holder.tv_age.setText(item.getShowAge());
        // The listener is set again on every bind, so a reused row deletes the item it now shows,
        // not the one it was first built for.
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A delete is sent only while at least two users are listed, so the last one is
                // never removed here; with one user the tap does nothing.
                if (mAppList.size() >= 2) {
                    UserNetUtil
                            .getUserDelete(item.getUserId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<UserDeleteModel>() {
                                @Override
                                public void call(UserDeleteModel userDeleteModel) {
                                    // only a member the server deleted leaves the list
                                    if (201 == userDeleteModel.getCode()) {
                                        mAppList.remove(item);
                                        notifyDataSetChanged();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.i(TAG, "删除失败");
                                }
                            });
                }
            }
        });
        return convertView;
    }

    public interface DetailCallBack {
        public void jump(UserInfo info);
    }

}

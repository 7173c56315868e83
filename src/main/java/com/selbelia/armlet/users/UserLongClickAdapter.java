/*
 * Supplies list rows for UserInfo entries, each showing the avatar, a sex icon, the nickname and
 * the age text. Rows are recycled through a ViewHolder stored as the view's tag, and Picasso loads
 * both images into the holder's views.
 */
package com.selbelia.armlet.users;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class  UserLongClickAdapter extends BaseAdapter {
	private static final String TAG = UserLongClickAdapter.class.getName();
	private Context mContext;
	private List<UserInfo> mAppList;

	/**
	 * The list is held by reference, so after changing it callers should call
	 * notifyDataSetChanged.
	 */
	public UserLongClickAdapter(Context context, List<UserInfo> appList) {
		mContext = context;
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
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row builds its holder, which tags itself onto the view; a recycled row reads the
		// holder back from that tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.swipecontent, null);
			ViewHolder viewHolder = new ViewHolder(convertView);
			holder = viewHolder;
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo app = getItem(position);
		int size  = (int)mContext.getResources().getDimension(R.dimen.user_list_item_headSize);
		String head_img = app.getAvatar();
		Log.i(TAG, "head img url: "+head_img);
		// A blank avatar cancels any load still pending from the row's earlier use, so a late
		// image cannot overwrite the default.
		if (head_img!=null && !head_img.trim().equals("")) {
			Picasso.with(mContext)
					.load(head_img)
					.placeholder(R.drawable.userimagedefult2x)
					.error( R.drawable.userimagedefult2x)
					.resize(size, size)
					.into(holder.iv_icon);
		} else {
			Picasso.with(mContext).cancelRequest(holder.iv_icon);
			holder.iv_icon.setImageResource(R.drawable.userimagedefult2x);
		}
		// Sex 0 picks the male icon; any other value shows the female one.
		Picasso.with(mContext)
				.load(app.getUserSex() == 0 ? R.drawable.male : R.drawable.female)
				.into(holder.iv_sex);
		holder.tv_name.setText(app.getNickName());
		holder.tv_age.setText(app.getShowAge());
		return convertView;
	}

	public interface DetailCallBack {
		void jump(UserInfo info);
	}
	
	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_age;
		ImageView iv_sex;

		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.tv_age = (TextView) view.findViewById(R.id.tv_age);
			this.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);

			view.setTag(this);
			
		}
		
	}
}

/*
 * Shows posts two per row so the user can pick one to answer a master post with a challenge.
 * getCount and getItem map row index p to posts 2p and 2p+1, and getView fills the left and right
 * cells from those same indices, hiding the right cell when the last row of an odd-length list has
 * only one post. Tapping an image calls challengePost with that post's id, which sends the group
 * token, account and masterPostId in a BaseHttpAsyncTask; on success the activity is closed with
 * result code 1. masterPostId is read at tap time, so setMasterPostId must be called before any
 * tap.
 */
package com.calrifen.android.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bitmap.display.ImageDisplayer;
import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Post;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择应战文章列表adapter
 */
public class ChosePostListAdapter extends BaseAdapter {
	/**
	 * Static and shared by every instance.
	 */
	public static ImageDisplayer imageDisplayer = new ImageDisplayer();
	private int columnCount;
	private HashMap<String, String> params;
	private ArrayList<Post> posts;
	private MyBaseActivity activity;
	private String masterPostId;

	public ChosePostListAdapter(ArrayList<Post> posts, MyBaseActivity activity) {
		this.posts = posts;
		this.activity = activity;
	}

	/**
	 * Sends a challenge that links postDetailId to masterPostId. Each call has its own map, so a
	 * second tap does not change the post that an earlier task sends.
	 */
	private void challengePost(String postDetailId) {
		// Credentials are read from the activity's preferences again on each tap rather than
		// cached in the adapter.
		String token = activity.readPreference("GROUP_TOKEN");
		String account = activity.readPreference("GROUP_ACCOUNT");
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("account", account);
		params.put("parentpostId", masterPostId);
		params.put("postDetailId", postDetailId);

		new BaseHttpAsyncTask<Void, Void, BaseResult>(activity, true) {

			@Override
			protected BaseResult runInBackground(Void... voids) {
				return HttpRequestUtil.getInstance().pk(params);
			}

			@Override
			protected void onResult(BaseResult result) {
				// Success is signalled by the string "true"; in either branch the server's reason
				// is shown when present, else a fixed message.
				if (result.getResult().equals("true")) {
					// Result code 1 goes back to the activity that started this one, and finish
					// then closes this screen.
					activity.setResult(1);
					activity.finish();
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "应战成功");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "数据请求失败");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
				}

			}
		}.execute();
	}

	@Override
	public int getCount() {
		// Rows are the post count halved and rounded up: 5 posts gives 5/2 + 5%2 = 2 + 1 = 3 rows,
		// the last holding one post; a null list gives 0 rows.
		return posts != null ? posts.size() / 2 + posts.size() % 2 : 0;
	}

	public ArrayList<Post> getData() {
		return posts;
	}

	@Override
	public Object getItem(int position) {
		// Returns a new list with the row's one or two posts; for 5 posts and position 2 it copies
		// subList(4, min(6, 5)), which is just index 4. The copy keeps later changes to posts out
		// of the returned item.
		return new ArrayList<Post>(posts.subList(position * 2,
				Math.min(position * 2 + 2, posts.size())));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getMasterPostId() {
		return masterPostId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("getview", position + "   " + columnCount);
		PostViewHolder myholder = null;
		if (convertView == null) {
			myholder = new PostViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_lxzj_item, null);
			myholder.leftImage = (ImageView) convertView
					.findViewById(R.id.city_pic_imageview1);
			myholder.rightImage = (ImageView) convertView
					.findViewById(R.id.city_pic_imageview2);
			myholder.leftName = (TextView) convertView
					.findViewById(R.id.city_name_textview1);
			myholder.rightName = (TextView) convertView
					.findViewById(R.id.city_name_textview2);
			convertView.setTag(myholder);

		} else {
			myholder = (PostViewHolder) convertView.getTag();
		}

		if (position < getCount()) {
			// 设置第0列

			myholder.leftName
					.setText((posts.get((position) * 2)).getPostName());
			imageDisplayer.display(myholder.leftImage,
					(posts.get((position) * 2)).getImage());
			// The listener is set again on each bind so a recycled row taps through to the post it
			// now shows, not the one it held before.
			myholder.leftImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					challengePost(posts.get((position) * 2).getPostId());
				}
			});

			Log.d("dataSize", "" + posts.size());
			// 设置第1列
			if (posts.size() > (position) * 2 + 1) {
				myholder.rightImage.setVisibility(View.VISIBLE);
				myholder.rightName.setVisibility(View.VISIBLE);
				myholder.rightName.setText(posts.get((position)
						* 2 + 1).getPostName());
				imageDisplayer.display(myholder.rightImage,posts.get(
						(position) * 2 + 1).getImage());
				myholder.rightImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						challengePost(posts.get((position) * 2 + 1).getPostId());
					}
				});
			} else {
				// INVISIBLE rather than GONE keeps the right cell's space, so a lone post in the
				// last row keeps the same place as in full rows.
				myholder.rightImage.setVisibility(View.INVISIBLE);
				myholder.rightName.setVisibility(View.INVISIBLE);

			}
		}
		return convertView;
	}

	public void setData(ArrayList<Post> posts) {
		// Only the reference changes; the row count follows once the adapter is notified of the
		// change.
		this.posts = posts;
	}

	public void setMasterPostId(String postId) {
		masterPostId = postId;
	}

	/**
	 * 定义一个obj用于保存Item中各组件的属性
	 */
	class PostViewHolder {
		private ImageView leftImage;
		private ImageView rightImage;
		private TextView leftName;
		private TextView rightName;
	}

}

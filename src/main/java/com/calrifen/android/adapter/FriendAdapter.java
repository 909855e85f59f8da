package com.calrifen.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Friend;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.util.imageloader.ImageLoader;
import com.calrifen.android.widget.DelAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * One adapter for three lists, chosen by listType: 1 is friends, 2 is received requests, 3 is
 * users.
 */
public class FriendAdapter extends BaseAdapter {

	private ArrayList<Friend> friends;
	private int listType;
	private ImageLoader imageLoader;
	private MyBaseActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param data
	 *            表的数据模型
	 */
	public FriendAdapter(ArrayList<Friend> data, int type,
			MyBaseActivity activity) {
		super();
		// If data is null, listType, activity and imageLoader are left unset as well, not just
		// friends.
		if (data != null) {
			friends = data;
			listType = type;
			this.activity = activity;
			imageLoader = ImageLoader.getInstance(activity);
		}
	}

	/**
	 * 删除好友请求
	 */
	private void deleteFriend(final View view, final int position) {
		BaseHttpAsyncTask<Void, Void, BaseResult> asyncTask = new BaseHttpAsyncTask<Void, Void, BaseResult>(
				activity, true) {

			@Override
			protected void onResult(BaseResult result) {
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "删除成功");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
					// The row is dropped locally and redrawn without fetching the list again.
					getData().remove(position);
					notifyDataSetChanged();

				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "删除失败");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
				}
			}

			@Override
			protected BaseResult runInBackground(Void... params) {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("token", getPreference("GROUP_TOKEN"));
				param.put("account", getPreference("GROUP_ACCOUNT"));
				param.put("friend_id", view.getTag() + "");
				return HttpRequestUtil.getInstance().delFriend(param);
			}
		};
		asyncTask.execute();

	}

	/**
	 * Goes through a Volley queue rather than BaseHttpAsyncTask, with a new queue on each call. On
	 * success the activity finishes with result 1. An error is only logged, with no toast.
	 */
	private void followUser(final String followUserId) {
		SharedPreferences preferences = activity.getSharedPreferences(
				"COMMON", Context.MODE_PRIVATE);
		Map<String, String> param = new HashMap<String, String>();

		param.put("function", "follow");
		param.put("token",
				preferences.getString("GROUP_TOKEN", ""));
		param.put("account",
				preferences.getString("GROUP_ACCOUNT", ""));
		param.put("follow_userId", followUserId);

		System.out.println("^^^关注参数：^^^^" + followUserId);

		final RequestQueue requestQueue = Volley.newRequestQueue(activity
				.getApplicationContext());
		APIRequest request = new APIRequest(Request.Method.POST,
				"https://mobile.api.example/follow", param,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						requestQueue.stop();
						LogUtil.i(response.toString());

						ToastUtil.showToast(
								activity.getApplicationContext(), "关注成功");
						Intent retContent = new Intent();
						activity.setResult(1, retContent);
						activity.finish();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						requestQueue.stop();
						LogUtil.e(error.toString() + "str:"
								+ error.getMessage() + "param:" + followUserId);
					}
				});
		// Timeout is 2 * 60 * 1000 = 120000 ms, with one retry. A backoff multiplier of 1.0 gives
		// the retry the same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000,
				1, 1.0F));
		requestQueue.add(request);
	}

	/**
	 * 查询个人信息
	 */
	private String getPreference(String key) {
		SharedPreferences preferences = activity.getSharedPreferences(
				"COMMON", Context.MODE_PRIVATE);
		String result = preferences.getString(key, "");
		return result;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	public ArrayList<Friend> getData() {
		return friends;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_friend_item, null);
			viewHolder = new FriendViewHolder();
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.friend_item_layout);
			viewHolder.headPhoto = (CircularImageView) convertView
					.findViewById(R.id.img_head_photo);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.requestButton = (Button) convertView
					.findViewById(R.id.btn_request_friend);
			viewHolder.acceptButton = (Button) convertView
					.findViewById(R.id.btn_accept);
			viewHolder.refuseButton = (Button) convertView
					.findViewById(R.id.btn_refuse);
			viewHolder.msgFlag = (ImageView) convertView
					.findViewById(R.id.btn_msgflg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}
		// Every button, the row layout and the photo carry the friend id as their tag. Click
		// handlers read it back from the clicked view.
		viewHolder.requestButton.setTag(friends.get(position).getFirId());
		viewHolder.acceptButton.setTag(friends.get(position).getFirId());
		viewHolder.refuseButton.setTag(friends.get(position).getFirId());
		viewHolder.itemLayout.setTag(friends.get(position).getFirId());
		viewHolder.headPhoto.setTag(friends.get(position).getFirId());

		viewHolder.nameText.setText(friends.get(position).getFriName());
		String imgUrl = friends.get(position).getFriIconUrl();
		// A null or empty URL skips loading, and a recycled row then keeps its previous photo.
		if (imgUrl != null && !imgUrl.equals("")) {
			imageLoader.addTask(imgUrl, viewHolder.headPhoto);
		}
		// Only type 1 hides buttons. Types 2 and 3 only make visible the buttons they use, so any
		// other button keeps its layout default or recycled state.
		if (listType == 1) {
			// 好友
			viewHolder.requestButton.setVisibility(View.GONE);
			viewHolder.acceptButton.setVisibility(View.GONE);
			viewHolder.refuseButton.setVisibility(View.GONE);
			// 聊天内容提示
			if (friends.get(position).getMsgFlg().equals("0")) {
				// A msgFlg of "0" shows the marker and plays the receive sound on every bind of
				// that row, including when it scrolls back into view.
				viewHolder.msgFlag.setVisibility(View.VISIBLE);
				// 设置提示音
				final SoundPool mSoundPool = new SoundPool(3,
						AudioManager.STREAM_MUSIC, 0);
				int sourceId = mSoundPool.load(activity, R.raw.receive, 1);
				mSoundPool.play(sourceId, 1, 1, 0, 0, 1);
			} else {
				viewHolder.msgFlag.setVisibility(View.GONE);
			}
			viewHolder.headPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			viewHolder.itemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					friends.get(position).getFirId();
				}
			});

			// 长按删除好友
			viewHolder.itemLayout
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(final View v) {
							final DelAlertDialog dialog = new DelAlertDialog(
									activity, "是否删除该好友？");
							dialog.setNegativeListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// v is the long-pressed row layout, whose tag holds the friend
									// id that deleteFriend sends.
									deleteFriend(v, position);
									dialog.dismiss();
								}
							});
							dialog.show();
							return false;
						}
					});
		} else if (listType == 2) {
			// 接收到的请求列表
			viewHolder.acceptButton.setVisibility(View.VISIBLE);
			viewHolder.refuseButton.setVisibility(View.VISIBLE);
			viewHolder.msgFlag.setVisibility(View.GONE);
		} else if (listType == 3) {
			// 用户
			viewHolder.requestButton.setVisibility(View.VISIBLE);
			viewHolder.msgFlag.setVisibility(View.GONE);
		}

		// Listeners are attached for every listType on each bind, even while the button is hidden.
		viewHolder.requestButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.e("点击关注", "######" + v.getTag());
				// The tag must be non-null here, because toString is called on it directly.
				followUser(v.getTag().toString());

			}
		});

		viewHolder.acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 同意添加好友
				BaseHttpAsyncTask<Void, Void, BaseResult> asyncTask = new BaseHttpAsyncTask<Void, Void, BaseResult>(
						activity, true) {

					@Override
					protected BaseResult runInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("token", getPreference("GROUP_TOKEN"));
						param.put("account",
								getPreference("GROUP_ACCOUNT"));
						param.put("friend_id", v.getTag() + "");
						// "Y" accepts. The refuse handler sends "N" to the same request.
						param.put("agree", "Y");
						return HttpRequestUtil.getInstance()
								.acceptOrRefuseFriend(param);
					}

					@Override
					protected void onResult(BaseResult result) {
						if (result.getResult().equals("true")) {
							if (StringUtil.isEmpty(result.getReason())) {
								ToastUtil.showToast(activity, "好友添加成功");
							} else {
								ToastUtil.showToast(activity, result.getReason());
							}
							// A handled request leaves the list, whether it was accepted or
							// refused.
							getData().remove(position);
							notifyDataSetChanged();
						} else {
							if (StringUtil.isEmpty(result.getReason())) {
								ToastUtil.showToast(activity, "好友添加失败");
							} else {
								ToastUtil.showToast(activity, result.getReason());
							}
						}

					}
				};
				asyncTask.execute();
			}
		});
		viewHolder.refuseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 拒绝添加好友
				BaseHttpAsyncTask<Void, Void, BaseResult> asyncTask = new BaseHttpAsyncTask<Void, Void, BaseResult>(
						activity, true) {

					@Override
					protected BaseResult runInBackground(Void... params) {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("token", getPreference("GROUP_TOKEN"));
						param.put("account",
								getPreference("GROUP_ACCOUNT"));
						param.put("friend_id", v.getTag() + "");
						param.put("agree", "N");
						return HttpRequestUtil.getInstance()
								.acceptOrRefuseFriend(param);
					}

					@Override
					protected void onResult(BaseResult result) {
						if (result.getResult().equals("true")) {
							if (StringUtil.isEmpty(result.getReason())) {
								ToastUtil.showToast(activity, "好友添加成功");
							} else {
								ToastUtil.showToast(activity, result.getReason());
							}
							getData().remove(position);
							notifyDataSetChanged();
						} else {
							if (StringUtil.isEmpty(result.getReason())) {
								ToastUtil.showToast(activity, "好友添加失败");
							} else {
								ToastUtil.showToast(activity, result.getReason());
							}
						}

					}
				};
				asyncTask.execute();
			}
		});

		return convertView;
	}

	class FriendViewHolder {
		private Button acceptButton;
		private CircularImageView headPhoto;
		private RelativeLayout itemLayout;
		private ImageView msgFlag;
		private TextView nameText;
		private Button refuseButton;
		private Button requestButton;
	}

	/**
	 * 刷新数据方法
	 */
	public void setData(ArrayList<Friend> data) {
		friends = data;
	}

}

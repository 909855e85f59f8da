/*
 * Shows the signed-in user's name, phone number, nickname and head photo from stored preferences,
 * and lets the user edit the phone number and nickname or replace the photo. The modify button
 * toggles both fields between read-only and editable. On the save press, submitInfo posts the
 * values through a Volley queue, but only if either one differs from its stored value and the
 * phone is non-empty; they are written back to preferences only on a "true" result. The photo goes
 * from a list dialog to pickHeadPhoto. The crop callback then saves the bitmap for uploadFile, and
 * modifyHeadPhoto registers the returned URL locally and on the server. Leaving by the return
 * button or back key hands back the nickname and image URL with result code 2.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.flyco.dialog.b.b_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.pizidea.imagepicker.a_2;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.ModifyHeadPhotoResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.DatabaseManage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * Registered with a_2.a() as its a_3 listener in initViews and as its d and b_2 listener in each
 * onResume, and removed under all three in onDestroy.
 */
public class ChangeInfoActivity extends MyBaseActivity implements a_2.a_3, a_2.b_2, a_2.d {
	// 电话号码编辑框
	private TextView telText;
	// 昵称编辑框
	private TextView nickText;
	// 头像
	private SvgImageView headPhotoView;
	/**
	 * False while both fields are read-only; the modify button flips it, and the flip from true
	 * back to false is the save step.
	 */
	private boolean editing = false;
	// 电话号码
	private String account;
	// 数据库句柄
	private DatabaseManage databaseManage = null;
	// 网络请求队列
	private static RequestQueue requestQueue;

	/**
	 * Needs setContentView to have run, since every view is looked up here and the listeners
	 * capture the fields assigned below.
	 */
	private void initViews() {

		TextView nameText = (TextView) findViewById(R.id.people_name_text);
		headPhotoView = (SvgImageView) findViewById(R.id.iv_head_photo);
		Button btn_ok = (Button) findViewById(R.id.my_btn_return);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				sendResultAndFinish();
			}
		});
		telText = (TextView) findViewById(R.id.tel_edit_text);
		telText.setTextSize(12);
		// Both fields start disabled with no background so they read as plain text until the
		// modify button enables them.
		telText.setEnabled(false);
		telText.setBackground(null);
		nickText = (TextView) findViewById(R.id.nick_edit_text);
		nickText.setEnabled(false);
		nickText.setBackground(null);
		// The name shown at the top comes from GROUP_NAME and is never editable here; account
		// keeps the stored phone number.
		String name = readPreference("GROUP_NAME");
		account = readPreference("GROUP_ACCOUNT");
		nameText.setText(name);
		telText.setText(account);
		nickText.setText(readPreference("GROUP_NICKNAME"));
		final TextView modifyButton = (TextView) findViewById(R.id.modify_info);
		modifyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!editing) {
					editing = true;
					modifyButton.setText("保存");
					telText.setEnabled(true);
					telText.setBackgroundResource(R.drawable.frame_input_tel);
					nickText.setEnabled(true);
					nickText.setBackgroundResource(R.drawable.frame_input_tel);

				} else {
					editing = false;
					modifyButton.setText("修改");
					telText.setEnabled(false);
					telText.setBackground(null);
					nickText.setEnabled(false);
					nickText.setBackground(null);
					// Compares against the stored preferences rather than what the fields held
					// when editing began. For example, with a stored account "123" and the field
					// left at "123", only a changed nickname triggers a request, and an unchanged
					// pair sends nothing.
					if (!telText.getText().toString().equals(readPreference("GROUP_ACCOUNT")) || !nickText.getText().toString().equals(readPreference("GROUP_NICKNAME"))) {
						// An empty phone number blocks the request with a toast; the edited text
						// stays in the fields and nothing is stored.
						if (telText.getText().length() != 0) {
							submitInfo();
						} else {
							ToastUtil.showToast(ChangeInfoActivity.this, "请确定您输入的电话号码");

						}
					}
				}
			}
		});
		// Only the a_3 registration happens once here; the other two interfaces are registered in
		// onResume.
		a_2.a().a((a_2.a_3) ChangeInfoActivity.this);
		RelativeLayout hp_layout = (RelativeLayout) findViewById(R.id.layout_headphoto);
		//处理头像(list dialog)
		hp_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog has a single item, so any selected position leads to pickHeadPhoto.
				final String[] stringItems = { "相册选择" };
				final com.flyco.dialog.d.a_2 dialog = new com.flyco.dialog.d.a_2(ChangeInfoActivity.this, stringItems, null);
				dialog.a(false).show();

				dialog.a(new b_2() {

					@Override
					public void a(AdapterView<?> arg0, View arg1, int position, long arg3) {
						pickHeadPhoto();
						dialog.dismiss();
					}

				});
			}
		});

	}

	/**
	 * 上传修改头像
	 *
	 * @param imgUrl
	 */
	private void modifyHeadPhoto(final String imgUrl) {
		// Step two of a photo change: uploadFile has already sent the image, and this registers
		// the server's URL for the account using the stored account and token.
		new BaseHttpAsyncTask<Void, Void, ModifyHeadPhotoResult>(this, true) {
			@Override
			protected ModifyHeadPhotoResult runInBackground(Void... params) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("account", readPreference("GROUP_ACCOUNT"));
				map.put("token", readPreference("GROUP_TOKEN"));
				map.put("imgUrl", imgUrl);
				return HttpRequestUtil.getInstance().modifyHeadPhoto(map);
			}

			@Override
			protected void onResult(ModifyHeadPhotoResult result) {
				// Success needs both a "true" result and an empty reason; a "true" result with a
				// reason only shows that reason and changes nothing locally.
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "头像修改成功");
						// 修改本地头像地址
						for (int i = 0; i < LoginActivity.recordAccounts.size(); i++) {
							// Matches remembered accounts against GROUP_NAME. Each matching index
							// has its row rewritten with its saved id, account and password plus
							// the new image URL, and the database is opened and closed once per
							// match.
							if (LoginActivity.recordAccounts.get(i).equals(readPreference("GROUP_NAME"))) {
								databaseManage = new DatabaseManage(ChangeInfoActivity.this);
								// 打开数据库
								databaseManage.open();
								// 更新数据库的账号信息
								databaseManage.updateRecord(Integer.parseInt(LoginActivity.recordIds.get(i)), LoginActivity.recordAccounts.get(i), LoginActivity.recordPasswords.get(i), result.getImgUrl());
								// 关闭数据库
								databaseManage.close();
							}
						}
						// The stored image URL is what onResume reloads and what
						// sendResultAndFinish hands back.
						writePreference("GROUP_HEADIMAGE", result.getImgUrl());
						e_2.a(ChangeInfoActivity.this).a(result.getImgUrl())
								.a(com.a.a.d.b.b_2.ALL).a(headPhotoView);
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "头像修改失败");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				}
			}
		}.execute();
	}

	/**
	 * Reads token and account straight from the "COMMON" preferences and sends both the phone
	 * number and the nickname, even when only one of them changed.
	 */
	private void submitInfo() {
		SharedPreferences sharedPreferences = getSharedPreferences("COMMON", Context.MODE_PRIVATE);//实例化SharedPreferences对象（参数１：存储节点文件名称，参数２：既有读也有写的操作权限）
		// 设置 Http POST 请求的 Body，Map 类型
		Map<String, String> map = new HashMap<String, String>();
		map.put("function", "resetphone");
		map.put("token", sharedPreferences.getString("GROUP_TOKEN", ""));
		map.put("account", sharedPreferences.getString("GROUP_ACCOUNT", ""));
		map.put("newphone", telText.getText().toString());
		map.put("nick_name", nickText.getText().toString());
		// Prints only the key names, not the token or values.
		System.out.println("请求数据" + map.keySet());
		// 获取网络请求队列
		if (requestQueue == null) {
			// The queue is static, so it is built once from the application context and reused by
			// later instances of this activity.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		APIRequest request;
		// Volley's Listener is used raw here, so the response arrives as Object and onResponse
		// casts it before handleResponse runs.
		request = new APIRequest(Request.Method.POST, "https://mobile.api.example/resetphone", map, new Response.Listener() {
			public void handleResponse(JSONObject response) {
				try {
					// On success the field texts become the stored account and nickname; they are
					// read when the response arrives, not when the request was sent.
					if (response.getString("result").equals("true")) {
						ToastUtil.showToast(getApplicationContext(), "修改成功");
						writePreference("GROUP_ACCOUNT", telText.getText().toString());
						writePreference("GROUP_NICKNAME", nickText.getText().toString());
					} else {
						// Reverts to the currently saved account.
						telText.setText(readPreference("GROUP_ACCOUNT"));
						nickText.setText(readPreference("GROUP_NICKNAME"));
						// A failure reason from the server is shown after the fields are reset.
						ToastUtil.showToast(getApplicationContext(), response.getString("reason"));
					}
				} catch (JSONException e) {
					// A body without "result", or a failure without "reason", ends here, and the
					// fields and preferences are left as they are.
					LogUtil.e("Json parsing error.");
				}
			}

			@Override
			public void onResponse(Object response) {
				// Bridges the untyped callback to handleResponse; the body must be a JSONObject
				// for the cast.
				handleResponse((JSONObject) response);
			}
		}, new Response.ErrorListener() {
			// On network errors the fields revert to the saved values and the preferences stay
			// unchanged.
			@Override
			public void onErrorResponse(VolleyError error) {
				telText.setText(readPreference("GROUP_ACCOUNT"));
				nickText.setText(readPreference("GROUP_NICKNAME"));
				ToastUtil.showToast(getApplicationContext(), "修改失败");
			}
		});

		// Two-minute initial timeout and one retry. With a backoff multiplier of 1.0, Volley grows
		// the timeout by its own size, so the retry waits up to 240000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

		// 发送请求
		requestQueue.add(request);
	}

	/**
	 * Returns the nickname as it stands in the field, so text typed but not saved is returned too;
	 * the image URL always comes from preferences.
	 */
	private void sendResultAndFinish() {
		Intent intent = new Intent();
		intent.putExtra("nick_name", nickText.getText().toString());
		intent.putExtra("head_img", readPreference("GROUP_HEADIMAGE"));
		setResult(2, intent);
		finish();
	}

	public void pickHeadPhoto() {
		Intent intent = new Intent();
		// Prepares a_2.a() before the grid opens; the crop result arrives through the a(Bitmap,
		// float) callback rather than through onActivityResult.
		a_2.a().b(0);
		//设置是否支持裁剪
		a_2.a().a(true);
		// isCrop and from "headphoto" are read by ImagesGridActivity; request code 1435 only gets
		// a log line in onActivityResult.
		intent.putExtra("isCrop", true);
		intent.putExtra("from", "headphoto");
		intent.setClass(this, ImagesGridActivity.class);
		startActivityForResult(intent, 1435);

	}

	// 裁剪完成后保存图片并上传
	@Override
	public void a(Bitmap bitmap, float rotation) {
		// The current time in milliseconds names the file, so successive crops do not overwrite
		// one another.
		String fileName = String.valueOf(System.currentTimeMillis());
		FilesUtils.saveBitmap(bitmap, fileName + "");
		// Must match where saveBitmap wrote the file: dirPath, then the name, then ".jpg".
		String path = FilesUtils.dirPath + fileName + ".jpg";
		File f = new File(path);
		uploadFile(f);

	}

	// 上传头像文件
	public void uploadFile(final File file) {
		// Step one of a photo change: on a "true" result the returned URL goes to modifyHeadPhoto,
		// so nothing changes locally unless both requests succeed.
		new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
			@Override
			protected UploadResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String accountName = readPreference("GROUP_ACCOUNT");
				return HttpRequestUtil.getInstance().uploadFile(token, accountName, file);
			}

			@Override
			protected void onResult(UploadResult result) {
				if (!result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						// A failed upload with no reason gets this generic toast; otherwise the
						// server's reason is shown.
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
					}
					Log.d("返回的url", "url:" + result.getUrl());
					modifyHeadPhoto(result.getUrl());

				}
			}
		}.execute();
	}
	@Override
	public void a(List<com.pizidea.imagepicker.a.a_2> images) {

	}

	// 调用系统或三方相机回调
	@Override
	public void a(String imagePath) {
		// Camera results go to ImageCropActivity under request code 1431, and the cropped bitmap
		// is then expected back through the crop callback.
		Log.e("拍照", "take photo--" + imagePath);
		Intent intent = new Intent();
		intent.setClass(this, ImageCropActivity.class);
		intent.putExtra("key_pic_path", imagePath);
		startActivityForResult(intent, 1431);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; other result codes are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
				case 1435:
					Log.e("ceshi", ">>>>>>");
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the return button, so the caller always receives result code 2 with
		// the current nickname and image.
		sendResultAndFinish();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changeinfo);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Deletes the FilesUtils directory, removing the saved crops, then unregisters the
		// activity under all three interfaces.
		FilesUtils.deleteDir();
		a_2.a().b((a_2.b_2) this);
		a_2.a().b((a_2.a_3) this);
		a_2.a().b((a_2.d) this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the head image from the stored URL on every resume, so a photo changed while
		// this screen was hidden shows on return.
		a_2.a().a((a_2.d) this);
		a_2.a().a((a_2.b_2) this);
		e_2.a(ChangeInfoActivity.this)
				.a(readPreference("GROUP_HEADIMAGE"))
				.a(com.a.a.d.b.b_2.ALL).a(headPhotoView);
	}

}

/*
 * Shows one post and lets the user act on it. onCreate reads the intent extras, creates the voice
 * cache directory, builds the views and the image pager, and decides from the network type whether
 * a voice clip may be streamed. It then calls loadPostDetail, whose loadPostContent result fills
 * the views, starts the image auto-scroll, starts the voice clip and triggers loadDiscuss for the
 * comment list. Collect, praise, follow and comment each send one request through
 * BaseHttpAsyncTask, which runs runInBackground off the UI thread and then onResult. Playback
 * state (player, position, playing flag, play button) is static, so it is shared by every instance
 * of this activity and is driven from worker threads.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.DiscussForm;
import com.calrifen.android.model.HeadImg;
import com.calrifen.android.model.HpConTwo;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.PostContentResult;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.PullScrollView.OnTurnListener;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.util.jazzviewpager.JazzViewAdapter;
import com.calrifen.android.util.jazzviewpager.JazzyViewPager;
import com.calrifen.android.widget.ActionSheetDialog;
import com.calrifen.android.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.calrifen.android.widget.ActionSheetDialog.SheetItemColor;
import com.calrifen.android.widget.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PostContentActivity extends MyBaseActivity implements OnTurnListener {
	/**
	 * Sent as the pageType parameter of the getDetail request; set to null in onDestroy.
	 */
	private String pageType = "4";
	/**
	 * Comes from the POST_ID extra and is sent as postId for the detail request and as the post
	 * detail id for the comment requests. postDetailId comes from the server result and is used by
	 * collect, praise, report and share.
	 */
	String postId = "";
	String postDetailId = "";
	/**
	 * Created in onCreate if missing; downloaded clips are cached here under a dot-prefixed file
	 * name.
	 */
	private String voiceDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/postvoice/Voice/";
	/**
	 * Set only in onCreate from the network type; when false, a clip with no cached file is
	 * neither streamed nor downloaded.
	 */
	private boolean canPlayVoice = false;
	/**
	 * Loop condition of the auto-scroll thread; cleared in onDestroy, which ends the loop after
	 * its current sleep.
	 */
	boolean isRunning = true;
	private String isHaveAd = "";
	/**
	 * The pager adapter is built over this list, and each successful load clears and refills it.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	private String reportFunction="reportPost";
	int imageIndex = 0;
    private String collectFunction = "collectPost";
	boolean commentVisible = false;
	/**
	 * Replaced by a new list on each comment load; refreshDiscussViews copies its entries into the
	 * four lists below, so index i of each list belongs to the same comment.
	 */
	ArrayList<HpConTwo> discussions = new ArrayList<HpConTwo>();
	List<String> discussUserNames = new ArrayList<String>();
	List<String> discussDates = new ArrayList<String>();
	List<String> discussContents = new ArrayList<String>();
	List<String> discussImages = new ArrayList<String>();
	DiscussAdapter discussAdapter = null;

	PowerManager.WakeLock wakeLock;
	ImageView qrCodeImage;
	/**
	 * Receives a what=1 message from the auto-scroll thread every 5.5 seconds; set to null in
	 * onDestroy so the thread stops posting.
	 */
	protected Handler handler = new RefreshHandler(this, this);
	GestureDetector gestureDetector;
	Button shareButton;
	TextView postTimeView;
	String followUserId;
	String isFollowed;
	TextView userNameView;
	private Button backButton;
	LinearLayout commentLayout;
	String followLabel;
	
	String postTime;
	private String token;
	private String account;
	ImageAdapter imageAdapter;
	/**
	 * Shared by toggleCollect, praisePost and loadPostDetail, each of which replaces it. The
	 * background tasks read this field when they run rather than a copy, so they send whichever
	 * map was stored last.
	 */
	HashMap<String, String> requestParams;
	private RelativeLayout imageContainer;
	
	CircularImageView userAvatar;
	
	/**
	 * Y means the post is collected. It is set from the server result and flipped after each
	 * successful collect request.
	 */
	String collectState = "Y";
	static boolean isPlaying = false; //是否正在播放语音
	static boolean isStopAllowed = false; //为true时onStop中不暂停语音
	static int playPosition; //记录当前播放到什么位置
	String voiceUrl;
	String userName;
	String postDescription = "";
	String headImageUrl;
	String postName;
	TextView postNameView;
	TextView descriptionView;
	/**
	 * Static so that the static stopPlayback can reach it; each initViews call points it at the
	 * button of the newest instance.
	 */
	static Button playButton;
	static MediaPlayer mediaPlayer; //播放语音
	private String latitude;
	String longitude;
	private ImageView reportIcon;
	private ImageButton praiseButton;
	TextView praiseCountView;
	private Button whereToGoButton;
	private Button showCommentButton;
	Button collectButton;
	public JazzyViewPager viewPager;
	JazzViewAdapter pagerAdapter;
	private Thread autoScrollThread;
	
	EditText commentEdit;
	Button sendCommentButton;

	 /**
	  * Its height is set explicitly by fitListViewHeight after each refresh.
	  */
	 ScrollListView discussList;

	/**
	 * Each call starts another thread. Every 5.5 seconds it posts what=1 to the handler until
	 * isRunning is false. loadPostContent calls this after every successful load that has images.
	 */
	final void startAutoScroll() {
		autoScrollThread = new Thread() {
			public void run() {
				Log.d("Thread run:", isRunning + "");
				while (isRunning) {
					try {
						Thread.sleep(5500); // 休眠
					} catch (InterruptedException ex) {
						// Clears the interrupt flag and carries on; only isRunning ends the loop.
						Thread.interrupted();
					}
					// handler becomes null in onDestroy, so late ticks are dropped.
					if (handler != null) {
						Message message = handler.obtainMessage();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		};
		autoScrollThread.start();
	}

	/**
	 * isFollowed holds the string true or false from the post result. True sends the unfollow
	 * request and anything else sends the follow request.
	 */
	protected void followUser() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(PostContentActivity.this) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				HashMap<String, String> requestParams = new HashMap<String, String>();
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				
				requestParams.put("token", token);
				requestParams.put("account", account);
				requestParams.put("follow_userId", followUserId);
				
				if (isFollowed.equals("true")) {
					return HttpRequestUtil.getInstance().requestQxGuanZhu(requestParams);
				} else {
					return HttpRequestUtil.getInstance().requestGuanZhu(requestParams);
				}
			}
			
			@Override
			protected void onResult(BaseResult result) {
				// The local flag flips only when the server reports true with an empty reason. A
				// non-empty reason is shown and the state is left as it was.
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						if (isFollowed.equals("true")) {
							ToastUtil.showToast(context, "取消关注！");
							isFollowed = "false";
						} else {
							ToastUtil.showToast(context, "关注成功！");
							isFollowed = "true";
						}
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");						
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
				}
			}
		}.execute();
	}

	/**
	 * The comment text is read and trimmed on the background thread when the task runs. The send
	 * button has already rejected empty text.
	 */
	protected void submitComment() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(PostContentActivity.this) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				DiscussForm discuss = new DiscussForm();
				discuss.setFunction("discuss");
				discuss.setToken(token);
				discuss.setAccount(account);
				discuss.setPostDetailId(postId);
				discuss.setDiscussContent(commentEdit.getText().toString()
						.trim());
				return HttpRequestUtil.getInstance().discuss(discuss);
			}
			
			@Override
			protected void onResult(BaseResult result) {
				// On success the input is cleared, the list reloaded and the layout hidden, whether
				// or not a reason comes back.
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "评论成功！");
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
					commentEdit.setText("");
					loadDiscuss();
					// The keyboard was opened by the show-comment button, so this toggle hides it
					// again.
					toggleKeyboard();
					commentLayout.setVisibility(View.GONE);
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");						
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
				}
			}
		}.execute();
	}
	
	@Override
	public void onTurn() {
		
	}
	//工具方法 begin
	private void loadImage(ImageView imageView, String imageUrl) {
		ImageLoader.displayImage(imageView, imageUrl, R.drawable.default_picture);
	}
	
	
	
	//工具方法 end
	public void toggleKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * iscancel Y asks the server to cancel an existing collect, and N asks it to add one. For
	 * example, collectState Y sends iscancel Y, and on success the state becomes N and the button
	 * shows the not-collected image.
	 */
	public void toggleCollect() {
		 token = readPreference("GROUP_TOKEN");
		 account = readPreference("GROUP_ACCOUNT");
		String iscancel;
		if (collectState.equals("Y")) {
			iscancel = "Y";
		} else {
			iscancel = "N";
		}
		
		 requestParams = new HashMap<String, String>();
			requestParams.put("function", collectFunction);
			requestParams.put("token", token);
			requestParams.put("account", account);
			requestParams.put("postDetailId", postDetailId);
			requestParams.put("iscancel", iscancel);
			
			System.out.println("params==" + requestParams);
			new BaseHttpAsyncTask<Void, Void, BaseResult>(
					PostContentActivity.this, true) {
				@Override
				protected BaseResult runInBackground(Void... arg0) {
					return HttpRequestUtil.getInstance().collectPost(
							requestParams);
				}
				
				@Override
				protected void onResult(BaseResult result) {
					if (result.getResult().equals("true")) {
						System.out.println("iscollect==" + collectState);
						// The state flips only after a true result, so a failed request leaves
						// both the state and the button unchanged.
						collectState = (collectState.equals("Y"))?"N":"Y";
						if(collectState.equals("N")) collectButton.setBackgroundResource(R.drawable.post_not_collected);
						if(collectState.equals("Y")) collectButton.setBackgroundResource(R.drawable.post_collected);
						
						// With an empty reason the same success toast is shown for both collecting
						// and cancelling.
						if (StringUtil.isEmpty(result.getReason())) {
							ToastUtil.showToast(getApplicationContext(), "收藏成功");
						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getReason());
						}
					} else {
						if (StringUtil.isEmpty(result.getReason())) {
							ToastUtil.showToast(getApplicationContext(), "收藏失败");
						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getReason());
						}

					}

				}

				@Override
				protected void onPrepare() {
		
				}

			}.execute();
	}

	/**
	 * 下载语音文件
	 * 
	 * @param url
	 */
	private void downloadVoice(final String url) {
		DebugTools.showLog("downloadRecord", "下载地址：" + url);
		new BaseHttpAsyncTask<Void, Void, PublishTypeResult>(this) {

			@Override
			protected PublishTypeResult runInBackground(Void... arg0) {
				DebugTools.showLog("downloadRecord", "AsyncTask：" + localVoicePath);
				try {
					URL u = new URL(url);
					// Copies the response body in 1 KB chunks.
					InputStream is = u.openConnection().getInputStream();
					int read = 0;
					byte[] buffer = new byte[1024];
					OutputStream os = null;
					// localVoicePath is read when the task runs, not when it was started. The copy
					// takes that name only once complete. Any exception is only printed, and the
					// returned empty result carries no status.
					File cached = new File(localVoicePath);
					os = new FileOutputStream(cached.getPath() + ".part");
					while ((read = is.read(buffer)) != -1) {
						os.write(buffer, 0, read);
					}
					os.flush();
					os.close();
					is.close();
					new File(cached.getPath() + ".part").renameTo(cached);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				PublishTypeResult r = new PublishTypeResult();
				return r;
			}

			@Override
			protected void onResult(PublishTypeResult result) {
			}
		}.execute();
	}

	/**
	 * The task sends the requestParams field, which loadPostDetail fills just before calling this.
	 */
	private void loadPostContent(HashMap<String, String> params) {
		new BaseHttpAsyncTask<Void, Void, PostContentResult>(this, true) {
			
			@Override
			protected PostContentResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getPostContent(requestParams);
			}

			@Override
			protected void onPrepare() {

			}

			@Override
			protected void onResult(PostContentResult result) {
				
				// On success every view is filled from the result. The QR code decides whether
				// sharing is offered, the voice URL decides whether the play button shows, and
				// loading the comments comes last.
				if (result.getResult().equals("true")) {
					followUserId = result.getUserId();	//关注用户的id
					isFollowed = result.getIsFollowed();
					String userImage = result.getUserImage();
					ImageLoader.displayImage(userAvatar, userImage); //加载用户头像
					
					String postQR = result.getQRCode();
					System.out.println("postQR="+postQR);
					// A null QR code also hides the share button, so sharePost can only be reached
					// for posts that have one.
					if(postQR == null){//判断二维码是否为空
						qrCodeImage.setVisibility(View.GONE);//隐藏二维码
						shareButton.setVisibility(View.GONE);//隐藏分享按钮
					}else{
						ImageLoader.displayImage(qrCodeImage, postQR);//加载二维码
					}
					collectState = result.getIs_collect();
					if (collectState.equals("Y")) {
						collectButton.setBackgroundResource(R.drawable.post_collected);
					} else {
						collectButton.setBackgroundResource(R.drawable.post_not_collected);
					}
					
					postTime = result.getPostTime();
					userName = result.getUserName();
					userNameView.setText(userName);
					postName = result.getPostName();
					postNameView.setText(postName);
					
					postDescription = result.getPostDescript();
					// Three blank lines are added only to the displayed text; postDescription
					// keeps the plain text for sharing.
					descriptionView.setText(result.getPostDescript()+"\n\n\n");
					
					postDetailId = result.getPostDetailId();
					voiceUrl = result.getVoiceUrl();
					// A non-empty voice URL starts playback at once, either from the cache or, if
					// canPlayVoice is set, by streaming.
					if (voiceUrl == null || voiceUrl.equals("")) {
						playButton.setVisibility(View.GONE);
					} else {
						playButton.setVisibility(View.VISIBLE);
						playOrDownloadVoice(voiceUrl);
					}
					postTimeView.setText(postTime);
					praiseCountView.setText(result.getCount_good());
					
					DebugTools.showLog("postContent", postDescription);
					
					// The list is refilled in place because the pager adapter holds it. With no
					// images the pager is left as it was and no auto-scroll starts.
					imageUrls.clear();
					List<HeadImg> headImgList = result.getHeadImgList();
					for (HeadImg img : headImgList) {
						imageUrls.add(img.getImage());
					}
					
					if (imageUrls.size() != 0) {
						// The first image is the one attached to shares.
						headImageUrl = imageUrls.get(0);
						pagerAdapter.chageData(imageUrls);
						startAutoScroll();
					} 
					loadDiscuss();
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				}
				
			}
			
		}.execute();
	}

	/**
	 * 在后台线程中播放语音，从上次暂停的位置继续
	 * 
	 * @param path
	 */
	private void startPlayback(final String path) {
		// The button and flag change before the worker thread starts, so a tap on the play button
		// during prepare is routed to stopPlayback.
		playButton.setBackgroundResource(R.drawable.record_detail_pause);

		isPlaying = true;

		new Thread() {
			@Override
			public void run() {
				try {
					// A new player is created on every call and stored in the shared static field,
					// which stopPlayback and onDestroy release.
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path); // 设置文件路径
					mediaPlayer.prepare();
					// Stop was tapped while the clip was preparing: it is not started.
					if (!isPlaying) {
						mediaPlayer.release();
						return;
					}
					mediaPlayer.start();

					// Resumes at the position saved by stopPlayback. The position is 0 after a
					// clip completes or after onDestroy.
					if (playPosition > 0) {
						mediaPlayer.seekTo(playPosition);
					}

					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								// At the end of the clip the position resets to 0, so the next
								// play starts from the beginning.
								public void onCompletion(MediaPlayer mp) {
									mediaPlayer.stop();
									mediaPlayer.release();
									playPosition = 0;

									isPlaying = false;
									playButton
											.setBackgroundResource(R.drawable.record_detail_play);
								}
							});
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// Reached when the path or stream cannot be opened. The button is reset
					// through runOnUiThread because this is a worker thread.
					Log.e("AudioRecord", "播放失败");
					isPlaying = false;
					runOnUiThread(new Runnable() {
						public void run() {
							playButton.setBackgroundResource(R.drawable.record_detail_play);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 播放前判断本地是否已经下载了语音文件，如果没有下载，那就去下载
	 */
	String localVoicePath;
	/**
	 * The cache name is the voice directory plus a dot plus the last URL segment; for example
	 * .../x/clip.amr becomes postvoice/Voice/.clip.amr. A cached file plays locally. Otherwise,
	 * with canPlayVoice set, the clip streams and downloads at the same time; with it unset,
	 * nothing happens and isPlaying stays false.
	 */
	final void playOrDownloadVoice(String voiceSrc) {
		if (voiceSrc != null && !voiceSrc.equals("")) {
			localVoicePath = voiceDirectory + "." + getFileNameFromUrl(voiceSrc);
			if (new File(localVoicePath).exists()) {
				DebugTools.showLog("superPlay", "如果文件已经存在,说明已下载过，就播放这个文件");
				startPlayback(localVoicePath);
			} else {
				if (canPlayVoice) {
					startPlayback(voiceSrc); // 先播放在线文件
					downloadVoice(voiceSrc); // 如果不存在，再去下载语音
				}
			}
		}
	}

	/**
	 * Returns the text after the last slash. String.split drops trailing empty strings, so a/b/
	 * yields b, and a URL with no slash is returned whole.
	 */
	private String getFileNameFromUrl(String url) {
		String[] splitUrl = url.split("/");
		DebugTools.showLog("convertUrlToFileName", "：" + splitUrl[splitUrl.length - 1]);
		return splitUrl[splitUrl.length - 1];
	}

	/**
	 * Static because playback state is shared by every instance of this activity. It pauses on a
	 * background thread, saves the position, releases the player and drops the reference, so the
	 * next startPlayback builds a new player and seeks back to that position.
	 */
	static void stopPlayback() {
		playButton.setBackgroundResource(R.drawable.record_detail_play);
		// Clearing the flag before the thread starts lets startPlayback's post-prepare check skip
		// a clip that is still preparing.
		isPlaying = false;
		new Thread() {
			@Override
			public void run() {
				// The player is null when nothing has played yet or it has already been released
				// here.
				if (mediaPlayer == null) {
				} else {
					try {
						mediaPlayer.pause();
						playPosition = mediaPlayer.getCurrentPosition();
						mediaPlayer.release();
						mediaPlayer = null;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * Appends each comment's fields to the four adapter lists; loadDiscuss clears them first, so
	 * entries are not duplicated.
	 */
	protected void refreshDiscussViews() {
		for (int i = 0; i < discussions.size(); i ++) {
			HpConTwo hp = discussions.get(i);
			discussUserNames.add(hp.getUser_name());
			discussDates.add(hp.getDate());
			discussContents.add(hp.getDiscussContent());
			
			int avatarSize = 80;
			int padding_in_dp = 5;
			// Converts the 80 dp avatar size and 5 dp margins to pixels for this screen's density.
			int px = DisplayUtil.dip2px(this, avatarSize);
			int margin_left = DisplayUtil.dip2px(this, padding_in_dp);
			int margin_right = DisplayUtil.dip2px(this, 5);
			
			CircularImageView civ = new CircularImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(px, px);
			mLayoutParams.setMargins(margin_left, 0, margin_right, 5);
			civ.setLayoutParams(mLayoutParams);
			civ.setBorderWidth(4);
			civ.setBorderColor(getResources().getColor(R.color.green));

			loadImage(civ, hp.getImage());
			discussImages.add(hp.getImage());
		}
		// Notifies first, so the height fit below measures the new item count.
		discussAdapter.notifyDataSetChanged();
		fitListViewHeight(discussList);
	}
	
	/**
	 * Sums every item's natural height plus the dividers between them. For example, three items of
	 * 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	private void fitListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i ++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
				// natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * discussUser is sent as 0, and postId goes in the postDetailId slot. Nothing is kept from an
	 * earlier call, so each successful reply replaces the whole list.
	 */
	protected void loadDiscuss() {
		 token = readPreference("GROUP_TOKEN");
		 account = readPreference("GROUP_ACCOUNT");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "getDiscuss");
		params.put("token", token);
		params.put("account", account);
		params.put("postDetailId", postId);
		params.put("discussUser", "0");
		requestVo("http://mobile.api.postsite.example/getDiscuss", params,
				new OnVORequestedListener() {
					@Override
					public void onSuccess(String result) {

						try {
							JSONObject jasonObject = (JSONObject) new JSONTokener(
									result).nextValue();
							// The result key holds either the string false or the comment array;
							// any value other than false is parsed as the array.
							if (!jasonObject.getString("result").equals("false")) {
								discussions = new ArrayList<HpConTwo>();
								JSONArray jsonArray = jasonObject.getJSONArray("result");

								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject rSs = jsonArray.getJSONObject(i);
									HpConTwo discuss = new HpConTwo();
									discuss.setId(rSs.getString("id"));
									discuss.setPost_id(rSs.getString("post_id"));
									discuss.setUser_id(rSs.getString("user_id"));
									discuss.setUser_name(rSs.getString("username"));
									discuss.setImage(rSs.getString("image"));
									discuss.setDiscussContent(rSs.getString("discussContent"));
									discuss.setDate(rSs.getString("date"));
									discussions.add(discuss);
								}
								
								// 先清空评论列表
								discussUserNames.clear();
								discussDates.clear();
								discussContents.clear();
								discussImages.clear();
								refreshDiscussViews();
							}

						} catch (JSONException ex) {
							Log.v("RegisterActivity", "JSONException异常");
						}
					}

					@Override
					public void onError(String error) {
						if (error != null)
							Log.d("Failed", error.toString());
					}
				});

	}

	/**
	 * The adapter wraps imageUrls, which loadPostContent later refills and passes through
	 * chageData.
	 */
	private void initViewPager() {
		pagerAdapter = new JazzViewAdapter(viewPager, imageUrls,
				getApplicationContext()) ;//创建适配器
		viewPager.setAdapter(pagerAdapter);//设置适配器
	}
	
	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	private void initViews() {
		qrCodeImage = (ImageView) findViewById(R.id.viewQRCodeImage);
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();

		Point size = new Point();
		d.getSize(size);

		// The image area is made a square as wide as the screen.
		int width = size.x;// 从Point中取出宽度
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, width);
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		imageContainer = (RelativeLayout) findViewById(R.id.imageContainer);
		imageContainer.setLayoutParams(layout);//滑动的设置
		
		gestureDetector = new GestureDetector(this, new PostGestureListener(this));
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches go to the gesture detector first; the pager's own touch handling runs
				// only when the detector returns false.
				return gestureDetector.onTouchEvent(event); // 让ViewPager和GestureDetector兼容
			}
		});
		
		
		
		backButton = (Button) findViewById(R.id.blackBack);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		collectButton = (Button) findViewById(R.id.collectButton);
		collectButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleCollect();
			}
		});
		showCommentButton = (Button) findViewById(R.id.showCommentButton);
		showCommentButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commentLayout is first assigned here. submitComment hides it, which is only
				// reachable after this tap has shown it.
				commentLayout = (LinearLayout) findViewById(R.id.commentLayout);
				commentLayout.setVisibility(View.VISIBLE);
				commentVisible = true;
				commentEdit.requestFocus();
				//获取InputMethodManager实例
				InputMethodManager imm = (InputMethodManager)  
	                    getSystemService(Context.INPUT_METHOD_SERVICE);  
	            // 切换软键盘  
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			}
		});
		commentEdit = (EditText) findViewById(R.id.commentEditText);
		sendCommentButton = (Button)findViewById(R.id.sendCommentButton);
		sendCommentButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whitespace-only text counts as empty and is rejected without a request.
				String commentContent = commentEdit.getText().toString().trim();
				if (commentContent.length() == 0) {
					Toast.makeText(getApplicationContext(), "您还没有评论呢", Toast.LENGTH_SHORT).show();
				} else {
					
					submitComment();
				}
			}
		});
		discussList = (ScrollListView) findViewById(R.id.discussList);
		discussAdapter = new DiscussAdapter(this);
		discussList.setAdapter(discussAdapter);
		
		shareButton = (Button) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharePost();
				
			}
		});
		userAvatar = (CircularImageView) findViewById(R.id.userAvatar);
		userAvatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("isFollowed==" + isFollowed);
				// Before the post has loaded, the author and whether I follow them are unknown.
				if (isFollowed == null) {
					return;
				}
				if (isFollowed.equals("true")) {
					followLabel = "取消关注";
				} else {
					followLabel = "关注";
				}
				// The sheet has a single item whose label reflects the current follow state;
				// choosing it calls followUser.
				new ActionSheetDialog(PostContentActivity.this).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(followLabel, SheetItemColor.Black,
				new OnSheetItemClickListener() {
					
					@Override
					public void onClick(int which) {
						followUser();
						
					}
				})
				
				.show();
			}
		});
		userNameView = (TextView) findViewById(R.id.username);
		postTimeView = (TextView) findViewById(R.id.updateTime);
		reportIcon = (ImageView) findViewById(R.id.reportIcon);
		reportIcon.setImageResource(R.drawable.report);
		reportIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				Intent intent = new Intent();
				intent.setClass(PostContentActivity.this, ReportActivity.class);
				intent.putExtra("POSTDETAIL_ID", postDetailId);
				
				// Stops and releases the shared player before leaving, without saving the
				// position.
				if (isPlaying) {
					mediaPlayer.stop();
					isPlaying = false;
					mediaPlayer.release();
				}
				
				startActivity(intent);
			}
		});
		praiseButton = (ImageButton) findViewById(R.id.praiseButton);
		praiseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				praisePost();
			}
		});
		
		praiseCountView = (TextView) findViewById(R.id.praiseCountView);
		postNameView = (TextView) findViewById(R.id.postNameView);
		playButton = (Button)findViewById(R.id.playButton);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared flag decides whether the tap starts or stops playback.
				if (!isPlaying) {
					Log.d(getLocalClassName(), "开始播放语音");
					playOrDownloadVoice(voiceUrl);
					
				} else { //停止播放，同时保存播放位置
					Log.d(getLocalClassName(), "停止播放语音");
					stopPlayback();
				}
			}
		});
		descriptionView = (TextView) findViewById(R.id.descriptionView);
		Intent fromComeIntent = getIntent();
		String ts = fromComeIntent.getStringExtra("isShowTheWhereToGo");
		whereToGoButton = (Button)findViewById(R.id.whereToGoButton);
        //检测为空,隐藏
       
        if(latitude==null ||latitude.equals("")){
        	 whereToGoButton.setVisibility(View.GONE);
        }else if(ts!=null && ts.equals("N")){
        	DebugTools.showLog("isShowTheWhereToGo::", ts);
        	whereToGoButton.setVisibility(View.GONE);
        }

		whereToGoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去这里按钮
			}
		});

		Intent intent = getIntent();
		postId = intent.getStringExtra("POST_ID");
		
		// Only an empty string closes the screen; a missing extra leaves postId null.
		if ("".equals(postId)) {
			finish();
		}

		String ts2=intent.getStringExtra("isCanAccessHomePage");
		if (ts2 != null) {
			intent.getStringExtra("isCanAccessHomePage");
		}

		String ts3=intent.getStringExtra("isCanViewSamePost");
		if (ts3 != null) {
			intent.getStringExtra("isCanViewSamePost");
		}

        // Stored only when the extra is present; otherwise it stays empty.
        String ts4=intent.getStringExtra("isHaveAd") ;
		if (ts4 != null) {
			isHaveAd = intent.getStringExtra("isHaveAd");
		}

	}
	
	/**
	 * The function parameter comes from reportFunction. On success the shown count is parsed and
	 * incremented, for example 12 becomes 13, so the count text must hold an integer.
	 */
	final void praisePost() {
		 token = readPreference("GROUP_TOKEN");
		 account = readPreference("GROUP_ACCOUNT");
		
		
		 requestParams = new HashMap<String, String>();
		requestParams.put("function", reportFunction);
		requestParams.put("token", token);
		requestParams.put("account", account);
		requestParams.put("postDetailId", postDetailId);
		new BaseHttpAsyncTask<Void, Void, BaseResult> (this, true) {

			@Override
			protected BaseResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().phrasePost(requestParams);
			}

			@Override
			protected void onPrepare() {
				
			}

			@Override
			protected void onResult(BaseResult result) {
				if (result.getResult().equals("true")) {
					
					int praiseCount = Integer.parseInt(praiseCountView.getText().toString());
					praiseCount++;
					praiseCountView.setText(praiseCount+"");
					
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "好评成功");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
					
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "好评失败");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				}
				
			}
			
		}.execute();
	}
	
	/**
	 * Builds the share dialog from the loaded post, so it relies on postName, postDescription,
	 * postDetailId and headImageUrl having been set by loadPostContent.
	 */
	final void sharePost() {
		ShareSDK.initSDK(this);

		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 通知栏标题

		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

		// 标题

		oks.setTitle(postName);

		// titleUrl是标题的网络链接

		oks.setTitleUrl("http://mobile.postsite.example/show/?p=" + postDetailId.toString());

		// text是分享文本

		oks.setText((postDescription.length()<100?postDescription:postDescription.substring(0,100)+"...")+" http://mobile.postsite.example/show/?p=" + postDetailId.toString());

		// imageUrl是图片的网络路径
		oks.setImageUrl(headImageUrl);

		oks.setUrl("http://mobile.postsite.example/show/?p=" + postDetailId.toString());

		// comment是我对这条分享的评论

		oks.setComment("评论");

		// site是分享此内容的网站名称

		oks.setSite(getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址

		oks.setSiteUrl("http://mobile.postsite.example/show/?p=" + postDetailId.toString());

		// The post's voice clip URL is attached as the music link.
		oks.setMusicUrl(voiceUrl);

		oks.show(this);
	}
	
	/**
	 * Fills the shared requestParams field, which the task started by loadPostContent reads.
	 * Called from onCreate and when a child screen returns result 2.
	 */
	private void loadPostDetail() {
		 String token = readPreference("GROUP_TOKEN");
		 String account = readPreference("GROUP_ACCOUNT");
		
		 requestParams = new HashMap<String, String>();
		requestParams.put("function", "getDetail");
		requestParams.put("token", token);
		requestParams.put("account", account);
		requestParams.put("pageType", pageType);
		requestParams.put("postId", postId);
		loadPostContent(requestParams);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 1 with result 1 passes result 1 back to the caller and closes; result 2 reloads
		// the post.
		if (requestCode == 1 && resultCode == 1) {
			setResult(1);
			finish();
		} else if (requestCode == 1 && resultCode == 2) {
			loadPostDetail();
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 把标题栏去掉
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post_content);
		Intent i = getIntent();
		// Read before initViews, which uses latitude to decide whether the where-to-go button
		// shows.
		latitude = i.getStringExtra("latitude");
		longitude = i.getStringExtra("longitude");
		
		File f = new File(voiceDirectory);
		if (!f.exists()) {
			f.mkdirs();
		}
		initViews();
		initViewPager();
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo active = manager.getActiveNetworkInfo();

		// 移动网络（CDMA、GPRS除外）或WiFi下允许在线播放语音
		if (active == null) {
		} else {
			// Mobile data counts unless its subtype is CDMA or GPRS. Wi-Fi counts, and any other
			// network type, or no active network, leaves streaming off.
			if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
				int networkType = active.getSubtype();// 获取网络类型
				if (networkType != TelephonyManager.NETWORK_TYPE_CDMA
						&& networkType != TelephonyManager.NETWORK_TYPE_GPRS
						&& networkType != TelephonyManager.NETWORK_TYPE_GPRS) {
					canPlayVoice = true;
				}
			} else if (active.getType() == ConnectivityManager.TYPE_WIFI) {
				canPlayVoice = true;
			}
		}
		// Called after the views exist, because the result handler writes into them.
		loadPostDetail();
		
	}

	@Override
	protected void onDestroy() {
		if (autoScrollThread != null) {
			autoScrollThread = null;
		}
		// Ends the auto-scroll loop; together with the null handler below, no further ticks reach
		// the pager.
		isRunning = false;
		if (autoScrollThread != null)
			autoScrollThread.interrupt();

		pageType = null;
		postId = null;
		followUserId=null;
		isFollowed=null;
		latitude = null;
		userNameView = null;
		postTimeView = null;
		userAvatar = null;
		// requestParams is non-null here because onCreate always calls loadPostDetail.
		requestParams.clear();
		requestParams = null;
		
		imageAdapter = null;
		discussAdapter = null;
		
		handler = null;
		ImageLoader.release(this);
		pagerAdapter = null;
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager = null;
		}
		
		imageUrls.clear();
		imageUrls = null;
		
		if (isPlaying) { 
			mediaPlayer.stop(); //如果正在播放 应该停止播放
			mediaPlayer.release();
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// The next instance starts its clip from the beginning.
		playPosition = 0; //将当前播放位置重置
		
		praiseButton = null;
		reportIcon = null;
		whereToGoButton = null;
		collectButton = null;
		showCommentButton = null;
		backButton = null;
		shareButton = null;
		sendCommentButton = null;
		commentEdit = null;
		discussList = null;
		discussions = null;
		discussUserNames.clear();
		discussUserNames = null;
		discussDates.clear();
		discussDates = null;
		discussContents.clear();
		discussContents = null; 
		
		discussImages.clear(); 
		discussImages = null;
		qrCodeImage=null;
		
		setContentView(R.layout.zwtp);
		super.onDestroy();

	}
	
	@Override
	protected void onPause() {
		// Releases the lock taken in onResume, so the screen is kept bright only while this
		// activity is in the foreground.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		} 
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock is created on each resume and released in onPause.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "Postvoice");
		wakeLock.acquire();
	}

	@Override
	protected void onStop() {
		// Unless the shared flag allows it, leaving the screen stops playback and saves the
		// position.
		if (!isStopAllowed) {
			stopPlayback();
		}
		super.onStop();
	}
}

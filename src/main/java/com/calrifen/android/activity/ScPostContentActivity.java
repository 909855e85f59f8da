/*
 * Shows the full detail of one post. onCreate reads the intent extras, binds the views in
 * initViews, wires the image pager, uses the active network to decide whether voice may auto-play,
 * and then calls loadPostDetail. The post result fills the text, images, optional place and coupon
 * blocks and voice, starts a timer thread that posts message 1 to the handler every 5.5 s, and
 * calls loadDiscuss, whose JSON reply rebuilds the comment lists. The praise, collect, comment and
 * share buttons each send their own request, built from the GROUP_TOKEN and GROUP_ACCOUNT
 * preferences. Playback is split across playRecord, playAudio and stopPlaying, which share
 * mediaPlayer, isPlaying and playPosition between worker threads and the UI thread.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.calrifen.android.util.PullScrollView;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.util.jazzviewpager.JazzViewAdapter;
import com.calrifen.android.util.jazzviewpager.JazzyViewPager;
import com.calrifen.android.widget.ImageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 帖子详细内容页面
 */
public class ScPostContentActivity extends MyBaseActivity implements PullScrollView.OnTurnListener{
	Button sendButton;
	/**
	 * Shared request map. loadPostDetail, praisePost and toggleCollect each replace it. The
	 * background step of loadPostContent reads this field, not its own argument, so the field must
	 * still hold the getDetail request when that task runs.
	 */
	HashMap<String, String> requestParams;
	String postTime,userName, postName, postDescription, voiceUrl, localVoicePath;
	/**
	 * Empty until a post result arrives. Praise, collect, report and share all read it, so before
	 * the load they send the empty string.
	 */
	String postDetailId = "";
	JazzViewAdapter pagerAdapter;

	/**
	 * pageType is sent unchanged as the pageType value of the getDetail request; groupToken and
	 * groupAccount are re-read from preferences before each request that uses them.
	 */
	private String groupToken, groupAccount,pageType = "4";

	/**
	 * headImageUrl is the first pager image and serves as the share image. postId comes from the
	 * POST_ID extra and identifies the post in the detail, discuss and edit requests.
	 */
	String headImageUrl,postId = "";
	//是否可以自动播放语音：如果有网状态下为可以播放
	private boolean canAutoPlay = false;
	/**
	 * Timer thread started by startRefreshTimer. It loops until isRunning is cleared.
	 */
	private Thread refreshThread;

	/**
	 * Cache folder for voice clips, created in onCreate if absent. A clip is cached as "." plus
	 * the last URL segment, so a URL ending in "x/clip.amr" is stored as voiceDirectory +
	 * ".clip.amr".
	 */
	private String voiceDirectory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/sampleapp/Voice/";
	/**
	 * Millisecond offset saved by stopPlaying. playAudio seeks to it after start when it is above
	 * 0, and the completion listener resets it to 0.
	 */
	int playPosition;
	public JazzyViewPager viewPager;
	private RelativeLayout imageContainer;
	private ImageButton  praiseButton;
	private Button shareButton,commentButton,backButton,whereToGoButton;
	Button collectButton;
	private ImageView menuImage;
	TextView postNameView, descriptionView,userNameView,postTimeView,goodCountView;
	CircularImageView avatarImage,placeImage;
	RelativeLayout  placeLayout,couponLayout;
	TextView couponText,placeText;
	ImageView qrCodeView;
	/**
	 * Receives every touch on the pager through the listener set in initViews.
	 */
	GestureDetector gestureDetector;
	Button playButton;
	/**
	 * canAccessHomePage, canViewSamePost (default "Y") and haveAd are overwritten in initViews
	 * only when the matching extra is present.
	 */
	private String canAccessHomePage = "";
	private String canViewSamePost = "Y";
	/**
	 * Only the value "Y" makes the post result fill the place and coupon blocks.
	 */
	String haveAd = "";
	/**
	 * longitude and latitude are read in onCreate before initViews, because initViews hides the
	 * where-to-go button when latitude is null or empty.
	 */
	private String longitude;
	private String latitude;
	ImageView placeIcon;
	private ImageView couponIcon;

	//用来放post_id对应的图片地址
	ArrayList<String> headImageUrls = new ArrayList<String>();
	/**
	 * Set to true by playAudio before its worker starts. It is cleared by stopPlaying, by
	 * completion and by an IOException during preparation. The worker checks it after prepare, so
	 * a stop tap during buffering prevents start.
	 */
	boolean isPlaying = false;
	/**
	 * Created on playAudio's worker thread. stopPlaying releases it and sets it to null; the edit
	 * and report handlers stop it directly.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Sent as the function value by praisePost.
	 */
	private String reportFunction = "reportPost";
	ImageAdapter imageAdapter;
	int pageCount = 0;
	/**
	 * "Y" means not collected, with the go drawable. "N" means collected. toggleCollect sends this
	 * value as iscancel and flips it only after a successful reply.
	 */
	String collectState = "Y";
	private String collectFunction = "collectPost";
	//**********评论
	LinearLayout commentLayout;
	EditText commentInput;
	ScrollListView discussList;
	boolean commentVisible = false;// 默认状态下评论布局隐藏
	Dialog moreDialog;
	//评论内容列表（头像）
	ArrayList<HpConTwo> discussItems = new ArrayList<HpConTwo>();
	//评论用户名称，日期，留言内容列表
	List<String> discussUserNames = new ArrayList<String>();
	List<String> discussDates = new ArrayList<String>();
	List<String> discussContents = new ArrayList<String>();
	/**
	 * discussUserNames, discussDates, discussContents and discussImages are filled index for index
	 * by showDiscussList from discussItems, so entry i of each list describes the same comment.
	 */
	List<String> discussImages = new ArrayList<String>();
	/**
	 * Created in initViews with this activity and refreshed by showDiscussList through
	 * notifyDataSetChanged.
	 */
	DiscussListAdapter discussAdapter = null;
	/**
	 * Acquired in onResume and released in onPause, so the screen stays bright only while this
	 * page is in front.
	 */
	PowerManager.WakeLock wakeLock;
	//刷新画面用的参数
	protected Handler handler = new PostContentHandler(this, this);
	/**
	 * Loop flag of the timer thread. Clearing it ends the loop after the current sleep, so one
	 * more message can still be sent.
	 */
	boolean isRunning = true;

	/**
	 * Shows the placeholder drawable until the image at url has loaded.
	 */
	private void loadImage(final ImageView imageView, String url) {
		ImageLoader.displayImage(imageView, url, R.drawable.icon_placeholder);
	}

	
	/**
	 * Makes a list inside a scrolling page show every row: it measures each row, sums the heights
	 * and adds the dividers between them. For example, 3 rows of 100 px with a 2 px divider give
	 * 300 + 2 × 2 = 304 px. If the list has no adapter, it returns without change.
	 */
	private void adjustListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// A spec of 0 is UNSPECIFIED with size 0 in both directions, so each row reports its
			// natural height rather than one fixed by the parent.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Fetches the clip at url on a background task and stores it at localVoicePath. playRecord
	 * starts this beside streaming playback, so the next play of the same clip comes from the
	 * cache.
	 */
	private void downloadRecord(final String url) {

		DebugTools.showLog("downloadRecord", "下载地址：" + url);
		new BaseHttpAsyncTask<Void, Void, PublishTypeResult>(this) {

			@Override
			protected PublishTypeResult runInBackground(Void... params) {
				// localVoicePath is read when the task runs, so the path that playRecord set just
				// before scheduling is the one used.
				File file = new File(localVoicePath);
				DebugTools.showLog("downloadRecord", "AsyncTask：" + localVoicePath);
				try {
					URL mUrl;
					mUrl = new URL(url);
					URLConnection conn = mUrl.openConnection();
					InputStream is = conn.getInputStream();

					int length = -1;
					byte[] buffer = new byte[1024];
					FileOutputStream fos = null;
					fos = new FileOutputStream(file.getPath() + ".part");
					// The stream is copied in 1 KB blocks until read returns -1, and takes the
					// cache name only once complete. Any failure is only printed, and the result
					// is always an empty PublishTypeResult.
					while ((length = is.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
					fos.flush();
					fos.close();
					is.close();
					new File(file.getPath() + ".part").renameTo(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new PublishTypeResult();
			}

			@Override
			protected void onResult(PublishTypeResult result) {
			}
		}.execute();
	}
	
	/**
	 * Runs getPostContent off the UI thread, then binds every part of the reply to the views in
	 * onResult.
	 */
	private void loadPostContent(HashMap<String, String> requestParams) {
		new BaseHttpAsyncTask<Void, Void, PostContentResult>(this, true) {
			@Override
			protected PostContentResult runInBackground(Void... params) {
				PostContentResult result = HttpRequestUtil.getInstance().getPostContent(ScPostContentActivity.this.requestParams);
				return result;
			}

			@Override
			protected void onPrepare() {

			}

			// On "true", copies the reply into the fields and views and then loads the comments.
			// Otherwise it shows the server reason, or a fixed fallback text when the reason is
			// empty.
			@Override
			protected void onResult(PostContentResult result) {
				String reasonString;
				if (result.getResult().equals("true")) {
					String headImage = result.getUserImage();
					ImageLoader.display(avatarImage, headImage);

					String qrCodeUrl = result.getQRCode();
					ImageLoader.display(qrCodeView, qrCodeUrl);

					postTime = result.getPostTime();
					userName = result.getUserName();
					userNameView.setText(userName);

					postName = result.getPostName();
					postNameView.setText(postName);

					postDescription = result.getPostDescript();
					// Three trailing newlines are appended, which leaves blank space under the
					// description text.
					descriptionView.setText(result.getPostDescript() + "\n\n\n");

					postDetailId = result.getPostDetailId();

					voiceUrl = result.getVoiceUrl();
					// A missing or empty voice URL hides the play button. Otherwise playRecord is
					// asked to play; it plays at once only if the clip is cached or auto-play is
					// allowed.
					if (voiceUrl == null || voiceUrl.equals("")) {
						playButton.setVisibility(View.GONE);
					} else {
						playButton.setVisibility(View.VISIBLE);
						playRecord(voiceUrl);
					}

					postTimeView.setText(postTime);
					goodCountView.setText(result.getCount_good());
					DebugTools.showLog("postContent", postDescription);

					// Cleared before refilling, so a reload from onActivityResult does not append
					// a second copy of the images to the list the pager shares.
					headImageUrls.clear();
					for (HeadImg imgItem : result.getHeadImgList()) {
						headImageUrls.add(imgItem.getImage());
					}

					// The timer starts only when there are images to rotate. Each such load starts
					// another timer thread, and every one of them runs until isRunning is cleared.
					if (headImageUrls.size() != 0) {
						headImageUrl = headImageUrls.get(0);
						pagerAdapter.chageData(headImageUrls);
						startRefreshTimer();
					}
					if (haveAd.equals("Y")) {
						String placeId = null;
						String placeName = null;
						String placeDes = null;
						String placeImageUrl = null;
						// The place block is filled only when the place id is non-empty. The id is
						// stored as the layout's tag.
						if (!StringUtil.isEmpty(result.getPostPlace().getPostPlaceId())) {
							placeId = result.getPostPlace().getPostPlaceId();
							placeName = result.getPostPlace().getPostPlaceName();
							placeDes = result.getPostPlace().getPostPlaceDes();
							placeImageUrl = result.getPostPlace().getPostPlaceImage();
							if (placeId.equals("") || placeId == null) {

								placeLayout.setVisibility(View.GONE);
								placeIcon.setVisibility(View.GONE);
							} else {
								placeLayout.setVisibility(View.VISIBLE);
								placeIcon.setVisibility(View.VISIBLE);
							}

							ImageLoader.display(placeImage, placeImageUrl);
							placeText.setText(placeName + ":" + placeDes);
							placeLayout.setTag(placeId);
						}

						// Builds the coupon text from the description and price and tags the
						// layout with the coupon id. The layout's visibility is set to GONE here.
						if (!StringUtil.isEmpty(result.getCoupon().getCouponId())) {
							String couponId = result.getCoupon().getCouponId();
							String currentPrice = result.getCoupon().getCouponprice();
							String couponprice = result.getCoupon().getCouponprice();
							String couponDes = result.getCoupon().getCouponDes();
							couponLayout.setVisibility(View.GONE);
							couponText.setText(couponDes + ",门票原价：" + currentPrice + "元，" + "提供优惠价格："
									+ couponprice + "元。");

							couponLayout.setTag(couponId);
						}
					}

					// Comments load only after the post loads, so nothing requests them when the
					// detail request fails.
					loadDiscuss();
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						reasonString = "数据请求失败";
						ToastUtil.showToast(getApplicationContext(), reasonString);
					} else {
						reasonString = result.getReason();
						ToastUtil.showToast(getApplicationContext(), reasonString);
					}
				}
			}
		}.execute();
	}
	/**
	 * Picks the source. If the cached file exists, it is played from disk. Otherwise, when
	 * canAutoPlay is true, the URL is streamed and downloaded at the same time. Otherwise nothing
	 * happens, and this also applies when the play button calls it. An empty or null url returns
	 * at once.
	 */
	final void playRecord(String url) {
		if (url == null || url.equals("")) {
			return;
		} else {
			localVoicePath = voiceDirectory + "." + getFileName(url);
			File file = new File(localVoicePath);
			if (file.exists()) {
				DebugTools.showLog("superPlay", "如果文件已经存在,说明已下载过，就播放这个文件");
				playAudio(localVoicePath);
			} else if (canAutoPlay) {
				playAudio(url);
				downloadRecord(url);
			} else {
				return;
			}
		}
	}
	/**
	 * Switches the button to pause and sets isPlaying on the calling thread. It then builds,
	 * prepares and starts a new player on a worker, because prepare blocks while the source
	 * buffers.
	 */
	private void playAudio(final String url) {		
		playButton.setBackgroundResource(R.drawable.player_pause);
		isPlaying = true;
		new Thread() {
			public void run() {
				try {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url);
					mediaPlayer.prepare();
					// Stop was tapped while the clip was preparing: it is not started.
					if (!isPlaying) {
						mediaPlayer.release();
						return;
					}
					mediaPlayer.start();
					// Seeking after start resumes from the offset that stopPlaying saved.
					if (playPosition > 0) {
						mediaPlayer.seekTo(playPosition);
					}
					
					// The worker has no Looper, so MediaPlayer delivers completion on the main
					// thread. There the player is released, the offset is reset and the play icon
					// returns.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.stop();
							mediaPlayer.release();
							playPosition = 0;
							isPlaying = false;
							playButton.setBackgroundResource(R.drawable.et_play_button_1);
						}
					});
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					Log.e("AudioRecord", "播放失败");
					isPlaying = false;
					runOnUiThread(new Runnable() {
						public void run() {
							playButton.setBackgroundResource(R.drawable.et_play_button_1);
						}
					});
				}
			};
		}.start();
	}
	/**
	 * Url转化为文件名
	 * 
	 * @param url
	 * @return
	 */
	private String getFileName(String url) {
		// Takes the text after the last "/". A URL with no slash returns unchanged, and a trailing
		// slash yields the segment before it, because split drops trailing empty strings.
		String[] strList = url.split("/");
		DebugTools.showLog("convertUrlToFileName", "：" + strList[strList.length - 1]);
		return strList[strList.length - 1];
	}
	// 初始化JazzyViewPager
	private void initPager() {
		// The adapter is built over headImageUrls itself. The post result clears and refills that
		// list and then hands it to chageData.
		pagerAdapter = new JazzViewAdapter(viewPager, headImageUrls, getApplicationContext());
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Binds every view and listener and reads the remaining intent extras. The image box is made a
	 * square as wide as the screen, so a 1080 px wide display gets a 1080 × 1080 pager.
	 */
	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	private void initViews() {
		qrCodeView = (ImageView)findViewById(R.id.iv_qrcode);
		// 获得屏幕宽度，设置头像大小
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		int width = point.x;
		int widthView = width * 3 / 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		// 初始化控件即监听器
		viewPager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		imageContainer = (RelativeLayout) findViewById(R.id.box);
		(imageContainer).setLayoutParams(params);
		gestureDetector = new GestureDetector(this, new PostGestureDetectorListener(this));
		// Every pager touch goes to the gesture detector; its return value decides whether the
		// touch counts as consumed.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				return gestureDetector.onTouchEvent(ev);
			}
		});
		couponLayout = (RelativeLayout)findViewById(R.id.coupon_layout);
		couponIcon = (ImageView)couponLayout.findViewById(R.id.coupon_icon);
		couponIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 showMoreDialog();
			}
		});
		
		placeIcon = (ImageView)findViewById(R.id.place_icon);
		placeLayout = (RelativeLayout) findViewById(R.id.place_layout);
		// Opens the friend home page with postId under the key "postDetailId", stopping playback
		// first so audio does not continue behind that page.
		placeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScPostContentActivity.this, FriendHomePageActivity.class);
				intent.putExtra("postDetailId", postId);
				if (isPlaying) {
					stopPlaying();
				}
				startActivity(intent);				
			}
		});

		placeImage = (CircularImageView) findViewById(R.id.place_head_image);
		couponText = (TextView)findViewById(R.id.coupon_text);
		placeText = (TextView) findViewById(R.id.place_text);

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		collectButton = (Button)findViewById(R.id.btn_collect);
		collectButton.setBackgroundResource(R.drawable.go);
		collectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleCollect();				
			}
		});
		
		commentButton = (Button) findViewById(R.id.btn_comment);
		// Shows the comment bar, focuses the input and toggles the soft keyboard open.
		// submitDiscuss later toggles it back.
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
				commentLayout.setVisibility(android.view.View.VISIBLE);
				commentVisible = true;
				commentInput.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// 评论
		commentInput = (EditText) findViewById(R.id.comment_input);		
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is empty or only whitespace is rejected with a toast and not sent.
				if (commentInput.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "您还没有评论呢", 3000).show();
				} else {
					submitDiscuss();
				}
			}
		});

		discussList = (ScrollListView) findViewById(R.id.user_comment);
		discussAdapter = new DiscussListAdapter(this);
		discussList.setAdapter(discussAdapter);

		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareContent();
			}
		});

		avatarImage = (CircularImageView) findViewById(R.id.avatar);

		userNameView = (TextView) findViewById(R.id.users_name);
		postTimeView = (TextView) findViewById(R.id.post_time);
		menuImage = (ImageView) findViewById(R.id.setting);
		// Only the extra value "mp" gives the edit menu. Any other value gives the report menu.
		if (getIntent().getStringExtra("mypost").equals("mp")) {
			menuImage.setImageResource(R.drawable.ic_menu_edit);
			menuImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ScPostContentActivity.this, EditPostActivity.class);
					intent.putExtra("postId", postId);
					intent.putExtra("postName", postName);
					intent.putExtra("postContent", postDescription);
					intent.putExtra("voiceUrl", voiceUrl);
					System.out.println("voiceUrl==" + voiceUrl);
					// The player is stopped before the editor opens, so the clip does not keep
					// playing under it.
					if(isPlaying){ 
						mediaPlayer.stop(); 
						isPlaying = false;
					}
					startActivity(intent);
				}
			});
		} else {
			menuImage.setImageResource(R.drawable.ic_menu_report);
			menuImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ScPostContentActivity.this, ReportActivity.class);
					intent.putExtra("POSTDETAIL_ID", postDetailId);
					if(isPlaying){ 
						mediaPlayer.stop(); 
						isPlaying = false;
						mediaPlayer.release();
					}
					startActivity(intent);
				}
			});
			
		}
		praiseButton = (ImageButton) findViewById(R.id.praise_button);
		praiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praisePost();
			}
		});
		goodCountView= (TextView) findViewById(R.id.praise_text);
		
		postNameView = (TextView) findViewById(R.id.tv_post_name);
		
		playButton = (Button)findViewById(R.id.play_button);
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between playing through playRecord and stopping.
				if (!isPlaying) {
					Log.d(getLocalClassName(), "开始播放语音");
					playRecord(voiceUrl);
				} else {
					Log.d(getLocalClassName(), "停止播放语音");
					stopPlaying();
				}				
			}
		});
		
		descriptionView = (TextView) findViewById(R.id.tv_post_description);
		String flag = getIntent().getStringExtra("isShowTheWhereToGo");
		whereToGoButton = (Button) findViewById(R.id.where_to_go);
		System.out.println("latitude==" + latitude + ",flag==" + flag);
		// The where-to-go button is hidden when there is no latitude, or when the
		// isShowTheWhereToGo extra is "N". Its click only stops playback.
		if (latitude == null || latitude.equals("")) {
			whereToGoButton.setVisibility(android.view.View.GONE);
		}
		if (latitude != null && !latitude.equals("")) {
			if (flag != null && flag.equals("N")) {
				DebugTools.showLog("isShowTheWhereToGo::", flag);
				whereToGoButton.setVisibility(android.view.View.GONE);
			}
		}
		whereToGoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isPlaying){ 
					stopPlaying();
				}
			}
		});
		// finish() only schedules closing, so the remaining extras are still read, and onCreate
		// still continues to loadPostDetail.
		postId = getIntent().getStringExtra("POST_ID");
		if ("".equals(postId)) {
			finish();
		}

		if (getIntent().getStringExtra("isCanAccessHomePage") != null) {
			canAccessHomePage = getIntent().getStringExtra("isCanAccessHomePage");
		}
		if (getIntent().getStringExtra("isCanViewSamePost") != null) {
			canViewSamePost = getIntent().getStringExtra("isCanViewSamePost");
		}
		if (getIntent().getStringExtra("isHaveAd") != null) {
			haveAd = getIntent().getStringExtra("isHaveAd");
		}
	}
	    
	 /**
     * 对帖子的赞的通知
     */
	final void praisePost(){
		   // Sends the reportPost function with postDetailId. On success it adds one to the shown
		   // count, parsed from the label, so "12" becomes "13", and shows the server reason or a
		   // default message. A failure shows the reason or a failure default.
		   groupToken = readPreference("GROUP_TOKEN");
		   groupAccount = readPreference("GROUP_ACCOUNT");
		   requestParams = new HashMap<String, String>();
	       requestParams.put("function", reportFunction);
	       requestParams.put("token", groupToken);
	       requestParams
	               .put("account", groupAccount);
	       requestParams.put("postDetailId", postDetailId);
		   new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
				@Override
				protected BaseResult runInBackground(Void... params) {
					BaseResult result = HttpRequestUtil.getInstance().phrasePost(requestParams);
					return result;
				}
				@Override
				protected void onPrepare() {
					
				}
				@Override
				protected void onResult(BaseResult result) {
					String reasonString;
					if (result.getResult().equals("true")) {
						int countGood = Integer.parseInt(goodCountView.getText().toString());
						countGood = countGood+1;
						goodCountView.setText(""+countGood);
						if (StringUtil.isEmpty(result.getReason())) {
							reasonString = "好评成功";
							ToastUtil.showToast(getApplicationContext(), reasonString);
						}else {
							reasonString =result.getReason();
							ToastUtil.showToast(getApplicationContext(), reasonString);
						}	
					}else {
						if (StringUtil.isEmpty(result.getReason())) {
							reasonString = "好评失败";
							ToastUtil.showToast(getApplicationContext(), reasonString);
						}else {
							reasonString =result.getReason();
							ToastUtil.showToast(getApplicationContext(), reasonString);
						}		
					}
				}
			}.execute();
    }
	
	 /**
	  * Opens the one-key share dialog with the post name as title, a share link that ends in
	  * postDetailId, and headImageUrl as the image.
	  */
	 final void shareContent(){
		 //分享过程由这一条语句开始
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize(); 
			oks.setNotification(R.drawable.ic_app, getString(R.string.share));
			// title标题
			oks.setTitle(postName);
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://share.app.example/show/?p="+postDetailId.toString());
			// text是分享文本
			oks.setText(postName+"http://share.app.example/show/?p="+postDetailId.toString());
			oks.setImageUrl(headImageUrl);
			oks.setUrl("http://share.app.example/show/?p="+postDetailId.toString());
			// comment是对这条分享的评论
			oks.setComment("评论");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.share));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://share.app.example/show/?p="+postDetailId.toString());
			// 启动分享GUI
			oks.show(this);
		}
	
	// 获得帖子详细内容
	private void loadPostDetail() {
		// Builds the getDetail request into the shared requestParams field, which
		// loadPostContent's task reads. It is also called again when a child returns request code
		// 1 with result 2.
		String groupToken = readPreference("GROUP_TOKEN");
		String groupAccount = readPreference("GROUP_ACCOUNT");
		requestParams = new HashMap<String, String>();
		requestParams.put("function", "getDetail");
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("pageType", pageType);
		requestParams.put("postId", postId);
		loadPostContent(requestParams);
	}

	
	 /**
	  * 停止播放
	  */
	final void stopPlaying() {
		// The flag and icon change on the UI thread at once, so a playAudio worker that is still
		// preparing sees the stop and does not start.
		playButton.setBackgroundResource(R.drawable.et_play_button_1);
			isPlaying = false;
			// The player is paused, its position kept and the player released before the reference
			// is dropped. The next playAudio builds a fresh player and seeks to that position.
			new Thread() {
				public void run() {
					try {			
						if (mediaPlayer != null) {
							mediaPlayer.pause();
							playPosition = mediaPlayer.getCurrentPosition();
							mediaPlayer.release();
							mediaPlayer = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
	}
    
	 /**
	  * 启动定时图像刷新
	  */
	final void startRefreshTimer() {
		// Every 5.5 s posts a message with what 1 to the handler until isRunning is false. An
		// interrupt only cuts that sleep short; the flag is cleared and the loop goes on.
		refreshThread = new Thread() {
	           public void run() {
	        	   Log.d("Thread run:",""+isRunning);
	               while (isRunning) {
	                   try {
	                       sleep(5500);
	                   } catch (InterruptedException e) {
	                       Thread.interrupted();
	                   }
	                   if (handler != null) {
	                       Message message = handler.obtainMessage();
	                       message.what = 1;
	                       handler.sendMessage(message);
	                   }
	               }
	           };
	       };
	    refreshThread.start();  	    
	}
	 /**
     * 更多按钮的dialog
     */
	final void showMoreDialog() {
		// Opens a bottom-aligned dialog with three buttons, each given its own MoreDialogListener.
		// The dialog is as wide as the screen and 40% as tall, so a 1920 px tall screen gives 768
		// px. Touches outside it do not cancel it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View pictureSelectDialogView = inflater.inflate(R.layout.picture_select_dialog, null);
		
		Button noButton = (Button) pictureSelectDialogView.findViewById(R.id.btn_picture_select1);
		noButton.setOnClickListener(new MoreDialogListener(this));
		noButton = (Button) pictureSelectDialogView.findViewById(R.id.btn_picture_select2);
		noButton.setOnClickListener(new MoreDialogListener(this));
		noButton = (Button) pictureSelectDialogView.findViewById(R.id.btn_picture_select3);
		noButton.setOnClickListener(new MoreDialogListener(this));
		moreDialog = new Dialog(this, R.style.pictureSelectDialog);		
		moreDialog.setContentView(pictureSelectDialogView);
		moreDialog.setCanceledOnTouchOutside(false);
		Window window = moreDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		//获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		//dialog设置宽和高
		layoutParams.width = width;
		layoutParams.height = (int)(height*0.4);
		window.setAttributes(layoutParams);
		window.setWindowAnimations(R.style.animBottom);
		moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
			
		});
		moreDialog.show();		
	}


	/**
	 * Posts the trimmed input as a discuss form for postId. On success it clears the input,
	 * reloads the comments, toggles the keyboard closed and hides the comment bar. On failure the
	 * input is kept.
	 */
	protected void submitDiscuss() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {

			@Override
			protected BaseResult runInBackground(Void... params) {
				String groupToken = readPreference("GROUP_TOKEN");
				String groupAccount = readPreference("GROUP_ACCOUNT");
				DiscussForm form = new DiscussForm();
				form.setFunction("discuss");
				form.setToken(groupToken);
				form.setAccount(groupAccount);
				form.setPostDetailId(postId);
				form.setDiscussContent(commentInput.getText().toString().trim());
				BaseResult result = HttpRequestUtil.getInstance().discuss(form);
				return result;
			}

			@Override
			protected void onResult(BaseResult result) {
				if (!result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context, result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "评论成功！");
					} else {
						ToastUtil.showToast(context, result.getReason());
					}

					commentInput.setText("");
					loadDiscuss();

					// 隐藏输入框
					showInputMethod();
					commentLayout.setVisibility(android.view.View.GONE);
				}

			}
		}.execute();
	}
	
	/**
	 * toggleSoftInput flips the keyboard state, so after the comment button has opened it, this
	 * call closes it.
	 */
	public void showInputMethod() {
		// 软键盘状态设为可见
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// 显示或者隐藏输入法
		InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	 /**
     * 对帖子的收藏
     */
	public void toggleCollect(){
		   // iscancel is "N" when the post is collected and "Y" otherwise. After a successful
		   // reply the state flips and the button drawable follows it. A failure leaves both
		   // unchanged.
		   groupToken = readPreference("GROUP_TOKEN");
		   groupAccount = readPreference("GROUP_ACCOUNT");
		   String isCancel="";
		   if (collectState.equals("N")) {
			   isCancel="N";
		}else {
			isCancel="Y";
		}
		
	       requestParams = new HashMap<String, String>();
	       requestParams.put("function", collectFunction);
	       requestParams.put("token", groupToken);
	       requestParams.put("account",groupAccount);
	       requestParams.put("postDetailId", postDetailId);
	       requestParams.put("iscancel",isCancel);
		   new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
				@Override
				protected BaseResult runInBackground(Void... params) {
					BaseResult result = HttpRequestUtil.getInstance().collectPost(requestParams);
					return result;
				}
				@Override
				protected void onPrepare() {
					
				}
				@Override
				protected void onResult(BaseResult result) {
					String reasonString;
					System.out.println("result.getresult()"+result.getResult());
					System.out.println("result.getresult()"+result.getReason());
					if (result.getResult().equals("true")) {
						collectState = collectState.equals("Y")?"N":"Y";
						if (collectState.equals("N")) {//已收藏状态
							collectButton.setBackgroundResource(R.drawable.iconfont_baocunfaxian);
						}
						if (collectState.equals("Y")) {//未收藏状态
							collectButton.setBackgroundResource(R.drawable.go);
						}
						if (StringUtil.isEmpty(result.getReason())) {
							reasonString = "收藏成功";
							ToastUtil.showToast(getApplicationContext(), reasonString);
						}else {
								reasonString =result.getReason();
								ToastUtil.showToast(getApplicationContext(), reasonString);
						  }
							
								 }else {
								if (StringUtil.isEmpty(result.getReason())) {
									reasonString = "收藏失败";
									ToastUtil.showToast(getApplicationContext(), reasonString);
								}else {
									reasonString =result.getReason();
									ToastUtil.showToast(getApplicationContext(), reasonString);
								}
						  }
				        }
			}.execute();
	 }
	
	
	

	/**
	 * Requests every comment on postId and rebuilds the comment lists from the JSON reply. A
	 * "false" result leaves the current lists as they are.
	 */
	protected void loadDiscuss() {	
		groupToken = readPreference("GROUP_TOKEN");
		groupAccount = readPreference("GROUP_ACCOUNT");
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("function", "getDiscuss");
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("postDetailId", postId);
		requestParams.put("discussUser", "0");

		requestVo("http://api.app.example/getDiscuss", requestParams, new MyBaseActivity.OnVORequestedListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONTokener jsonParser = new JSONTokener(result);
					// When result holds an array, getString returns its text form, which is not
					// "false", so the array branch is taken.
					JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
					if (jsonObject.getString("result").equals("false")) {
					} else {
						// A new list replaces the old one. If any item lacks a key, the
						// JSONException ends the parse, and the shown lists keep their previous
						// contents.
						discussItems = new ArrayList<HpConTwo>();
						JSONArray jsonArray = jsonObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							HpConTwo conTwo = new HpConTwo();
							conTwo.setId(jsonObject.getString("id"));
							conTwo.setPost_id(jsonObject.getString("post_id"));
							conTwo.setUser_id(jsonObject.getString("user_id"));
							conTwo.setUser_name(jsonObject.getString("username"));
							conTwo.setImage(jsonObject.getString("image"));
							conTwo.setDiscussContent(jsonObject.getString("discussContent"));
							conTwo.setDate(jsonObject.getString("date"));
							discussItems.add(conTwo);
						}
						discussUserNames.clear();
						discussDates.clear();
						discussContents.clear();
						discussImages.clear();
						showDiscussList();
					}
				} catch (JSONException e) {
					Log.v("RegisterActivity", "JSONException异常");
				}
			}

			@Override
			public void onError(String ex) {
				if (ex != null) {
					Log.d("Failed", ex.toString());
				}
			}
		});
	}

	/**
	 * Appends each comment's name, date, text and avatar URL to the four parallel lists, then
	 * refreshes the adapter. It relies on loadDiscuss having cleared those lists first.
	 */
	protected void showDiscussList() {
		HpConTwo item;
		for (int i = 0; i < discussItems.size(); i++) {
			item = discussItems.get(i);
			discussUserNames.add(item.getUser_name());
			discussDates.add(item.getDate());
			discussContents.add(item.getDiscussContent());

			// 设置头像布局
			int circleImageSize =DisplayUtil.dip2px(this, 80);// 头像大小
			int ComStateMargin =  DisplayUtil.dip2px(this, 5);// 距离左右的距离
			int ComStateMarginRight = DisplayUtil.dip2px(this,5);

			CircularImageView ivImage = new CircularImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleImageSize, circleImageSize);
			params.setMargins(ComStateMargin, 0, ComStateMarginRight, 5);
			ivImage.setLayoutParams(params);
			ivImage.setBorderWidth(4);
			ivImage.setBorderColor(getResources().getColor(R.color.circularImage_border));
			loadImage(ivImage, item.getImage());
			discussImages.add(item.getImage());
		}

		// Notify comes first so adjustListHeight measures the new row count.
		discussAdapter.notifyDataSetChanged();
		adjustListHeight(discussList);
	}

	/**
	 * Request code 1 with result 1 passes result 1 back to the caller and closes this page. Result
	 * 2 reloads the post.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			this.setResult(1);
			finish();
		} else if (requestCode == 1 && resultCode == 2) {
			loadPostDetail();
		}
	}
	
	/**
	 * The layout is set before initViews looks up views. Latitude is read before initViews uses
	 * it. The network check runs before loadPostDetail, whose result may auto-play.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scpost);

		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		File f = new File(voiceDirectory);
		if (!f.exists()) {
			f.mkdirs();
		}
		initViews();
		initPager();
		// 网状态判断：如果有网状态下为可以播放
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// On mobile data, CDMA and GPRS disable auto-play and every other subtype enables it.
		// Wi-Fi enables it. Any other network type, or none, leaves it false.
		if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// 移动网络下，CDMA(4)、GPRS(1)类型不自动播放
			if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
					|| info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
				canAutoPlay = false;
			} else {
				canAutoPlay = true;
			}
		} else if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			canAutoPlay = true;
		}
		
		loadPostDetail();
	}
	
	/**
	 * Clears isRunning and sets the handler to null so the timer loop stops sending. It then
	 * detaches the pager, clears the image loader for this activity, releases the player and drops
	 * the view and list references.
	 */
	@Override
	protected void onDestroy() {
		if (refreshThread != null) {
			refreshThread = null;
		}		
		isRunning = false;
		refreshThread =null;
		if (refreshThread != null) {
			refreshThread.interrupt();			
		}
		imageAdapter = null;
		handler = null;
		ImageLoader.clear(this);
		pagerAdapter = null;
		if (viewPager != null) {
			viewPager.setAdapter(null);
			
			viewPager = null;
		}
		headImageUrls.clear();	
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		praiseButton = null;
		menuImage = null;
		whereToGoButton = null;
		collectButton = null;
		commentButton = null;
		backButton = null;
		shareButton = null;
		sendButton = null;
		commentInput = null;
		discussList = null;
		discussItems = null;
		discussUserNames.clear();
		discussUserNames = null;
		discussDates.clear();
		discussDates = null;
		discussContents.clear();
		discussContents = null;
		discussImages.clear();
		discussImages = null;
		qrCodeView = null;
		super.onDestroy();
	}
	
	/**
	 * Releases the wake lock only if it is held, then sets the field to null so onResume builds a
	 * new one.
	 */
	@Override
    protected void onPause() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }
	
    /**
     * SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the page is visible.
     * ON_AFTER_RELEASE resets the user activity timer on release, so the screen does not dim at
     * once after onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();      
        wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Sampleapp");
        wakeLock.acquire();
    }
	
	/**
	 * The PullScrollView turn callback does nothing on this page.
	 */
	@Override
	public void onTurn() {
		
	}
	// 拖动时按偏移量重新布局被触摸的控件
	private View.OnTouchListener dragListener = new View.OnTouchListener() {

		// Offset subtracted from the touch point to place the view's top-left corner: 0 px
		// horizontally and 260 px vertically.
		private int[] dragOffset = new int[] { 0, 260 };

		// On ACTION_MOVE, lays the touched view out with its top-left at the touch point minus
		// dragOffset, keeping its size. A touch at (300, 500) on a 200 × 100 view gives
		// layout(300, 240, 500, 340). It returns false, so the event is not consumed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			Log.i("&&&", "onTouchEvent:" + action);

			int eventX = (int) event.getX();
			int eventY = (int) event.getY();

			switch (action) {

			case MotionEvent.ACTION_MOVE:

				// note that we have to alter the view layout using 2 separate
				// offsets for the x and y
				v.layout(eventX - dragOffset[0], eventY - dragOffset[1], eventX + v.getWidth()
						- dragOffset[0], eventY - dragOffset[1] + v.getHeight());

				v.postInvalidate();

				break;
			}
			return false;
		}

	};



}

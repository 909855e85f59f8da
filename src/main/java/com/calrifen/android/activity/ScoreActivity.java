/*
 * Lets the user rate one post on a five-level scale and submit the rating. onCreate reads the post
 * id from the intent, then initViews wires the buttons. Tapping the score row opens a dialog; the
 * choice is stored in selectedScore and drawn by updateStars. The submit button sends it through
 * submitScore only once a choice exists. On success the activity returns RESULT_OK with a
 * "requestData" intent and finishes.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.HashMap;

/**
 * @ClassName: ScoreActivity
 * @Description: 评分方法
 */
public class ScoreActivity extends MyBaseActivity {
	private Button star1, star2, star3, star4, star5;
	/**
	 * Set from the "POSTDETAIL_ID" extra in onCreate, and null if that extra is absent.
	 */
	private String postDetailId = "";
	/**
	 * Text form of selectedScore, filled just before submitScore runs.
	 */
	private String scoreMain = "";
	/**
	 * Rebuilt on each submit and read by the background task.
	 */
	private HashMap<String, String> postParams;

	/**
	 * The dialog lists options from best to worst, so item index i maps to score 5 - i.
	 */
	private String scoreOptions[] = new String[] { "满意", "较好", "普通", "较差", "很差" };
	/**
	 * 0 means nothing has been chosen yet; a chosen value is 1 to 5.
	 */
	private int selectedScore = 0;

	/**
	 * 评分方法
	 */
	private void initViews() {
		/** 按下标题home按钮，跳转到首页 */
		Button btn_home = (Button) this.findViewById(R.id.score_title_btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ScoreActivity.this, MainPageActivity.class);
				startActivity(intent);
			}
		});

		/** 按下标题返回按钮，跳转到上一页 */
		Button btn_return = (Button) this.findViewById(R.id.score_title_btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ScoreActivity.this.finish();
			}
		});

		/** 按下主评分按钮，弹出评分选项列表 */
		RelativeLayout body_layout_s_1 = (RelativeLayout) this.findViewById(R.id.body_layout_score1);
		body_layout_s_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ScoreActivity.this);
				builder.setTitle(getString(R.string.score_dialogmain_title_text));
				// Cancel or dismiss leaves selectedScore unchanged.
				builder.setNegativeButton("取消", null);
				builder.setItems(scoreOptions, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						switch (i) {
						case 0:
							// Example: tapping the second item, i = 1, gives score 4 and fills
							// four stars; all five cases do the same, so indices 0 to 4 give 5
							// down to 1.
							selectedScore = 5 - i;
							updateStars(1, selectedScore);
							break;
						case 1:
							selectedScore = 5 - i;
							updateStars(1, selectedScore);
							break;
						case 2:
							selectedScore = 5 - i;
							updateStars(1, selectedScore);
							break;
						case 3:
							selectedScore = 5 - i;
							updateStars(1, selectedScore);
							break;
						case 4:
							selectedScore = 5 - i;
							updateStars(1, selectedScore);
							break;
						default:
							break;
						}
					}
				}).show();
			}
		});

		// 主评分星星
		star1 = (Button) this.findViewById(R.id.more_score1_star1);
		star2 = (Button) this.findViewById(R.id.more_score1_star2);
		star3 = (Button) this.findViewById(R.id.more_score1_star3);
		star4 = (Button) this.findViewById(R.id.more_score1_star4);
		star5 = (Button) this.findViewById(R.id.more_score1_star5);

		Button reCheck = (Button) this.findViewById(R.id.recheck_score_submit_button);
		reCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blocks submission until the dialog has set a score.
				if (selectedScore == 0) {
					toastMsg("请先评分再提交");
				} else {
					scoreMain = "" + selectedScore;
					submitScore();
				}
			}
		});
	}

	/**
	 * 更新星级
	 */
	private void updateStars(int num, int count) {
		// num selects the star row; only row 1 exists here, and any other value changes nothing.
		if (num == 1) {
			// All five stars are reset to the empty icon first, so a lower score clears stars left
			// by a higher one; for example, 5 and then 2 leaves stars 3 to 5 empty.
			star1.setBackgroundResource(R.drawable.icon_star_y_e);
			star2.setBackgroundResource(R.drawable.icon_star_y_e);
			star3.setBackgroundResource(R.drawable.icon_star_y_e);
			star4.setBackgroundResource(R.drawable.icon_star_y_e);
			star5.setBackgroundResource(R.drawable.icon_star_y_e);

			// A count outside 1 to 5 leaves every star empty.
			if (count == 1) {
				star1.setBackgroundResource(R.drawable.icon_star_y);
			}

			if (count == 2) {
				star1.setBackgroundResource(R.drawable.icon_star_y);
				star2.setBackgroundResource(R.drawable.icon_star_y);
			}

			if (count == 3) {
				star1.setBackgroundResource(R.drawable.icon_star_y);
				star2.setBackgroundResource(R.drawable.icon_star_y);
				star3.setBackgroundResource(R.drawable.icon_star_y);
			}

			if (count == 4) {
				star1.setBackgroundResource(R.drawable.icon_star_y);
				star2.setBackgroundResource(R.drawable.icon_star_y);
				star3.setBackgroundResource(R.drawable.icon_star_y);
				star4.setBackgroundResource(R.drawable.icon_star_y);
			}

			if (count == 5) {
				star1.setBackgroundResource(R.drawable.icon_star_y);
				star2.setBackgroundResource(R.drawable.icon_star_y);
				star3.setBackgroundResource(R.drawable.icon_star_y);
				star4.setBackgroundResource(R.drawable.icon_star_y);
				star5.setBackgroundResource(R.drawable.icon_star_y);
			}
		}
	}

	/**
	 * 提交评分
	 */
	private void submitScore() {
		String token = readPreference("GROUP_TOKEN");
		String account = readPreference("GROUP_ACCOUNT");
		// Token and account come from readPreference and are sent along with the post id and the
		// score.
		postParams = new HashMap<String, String>();
		postParams.put("function", "scorePost");
		postParams.put("token", token);
		postParams.put("account", account);
		postParams.put("postDetailId", postDetailId);
		postParams.put("scoreMain", scoreMain);

		
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().CommentPost(postParams);
			}

			@Override
			protected void onTaskFinished() {

			}

			@Override
			protected void onResult(BaseResult result) {
				// Only the exact string "true" counts as success; a failure keeps the page open so
				// the user can try again.
				if (result.getResult().equals("true")) {
					// 发送成功之后返回监听事件
					Intent intent = new Intent();
					intent.setAction("requestData");
					// -1 is Activity.RESULT_OK, so the caller's onActivityResult sees success
					// together with the "requestData" action.
					ScoreActivity.this.setResult(-1, intent);
					ScoreActivity.this.finish();
					// A non-empty server reason overrides the default message; the application
					// context keeps the toast independent of the finishing activity.
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "评分成功");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "评分失败");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
					

				}
			}
		}.execute();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_score_context);

		Intent intent = getIntent();
		postDetailId = intent.getStringExtra("POSTDETAIL_ID");

		initViews();
	}
}

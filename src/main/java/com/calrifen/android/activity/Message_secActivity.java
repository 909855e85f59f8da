/*
 * Lists the locally stored MessageObject records of one kind, chosen by the required "from" intent
 * extra ("upvote", "comment" or "newfriend"), in a RecyclerView whose row layout depends on the
 * same extra. The Realm instance opened in initView is shared by the activity, the adapter and
 * every click handler, and each write is wrapped in its own begin/commit transaction. Binding an
 * unread row shows its badge and marks the row read at once; long press deletes one row and the
 * clear button clears the whole list. Scrolling slides the bottom bar out and back in. Leaving
 * through finishWithResult updates the main page badge and returns result code 4; onDestroy closes
 * the Realm.
 */
package com.calrifen.android.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.flyco.dialog.b.b_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.realm.MessageObject;
import com.calrifen.android.widget.BadgeView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class Message_secActivity extends Activity {

	RecyclerView recyclerView;
	MessageAdapter adapter;
	TextView titleView;
	ImageView backButton;
	ImageView clearButton;
	private Realm realm;
	/**
	 * Filtered query results that the adapter, the clear dialog and the row handlers all read and
	 * write; they stay null unless "from" matches one of the three kinds handled in initView.
	 */
	private RealmResults<MessageObject> messages;
	/**
	 * Built in onCreate before initView and passed to every delete-confirmation dialog through its
	 * builder calls.
	 */
	private com.flyco.a.a_2 inAnimation,outAnimation;
	RelativeLayout bottomBar;
	/**
	 * Records whether hideTool ran last, so the scroll listener starts one animation per change of
	 * direction instead of one per scroll event.
	 */
	boolean toolHidden = false;

	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Activity activity) {
		// The top of the window's visible display frame gives the status bar height. When that is
		// 0, the height is read by reflection instead; any exception there is printed and 0 is
		// returned.
		Rect rect = new Rect();
		// 获取状态栏高度
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		if (statusBarHeight == 0) {
			try {
				// The reflected status_bar_height field holds a resource id, which
				// getDimensionPixelSize then turns into pixels.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				int x = Integer.parseInt(c.getField("status_bar_height").get(o).toString());
				statusBarHeight = activity.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;

	}

	/**
	 * One transaction spans the query building and the findAll/sort calls, from here until the
	 * commit after the branches.
	 */
	private void initView(){
		realm = Realm.getInstance(this);
		realm.beginTransaction();
		final RealmQuery<MessageObject> query=realm.where(MessageObject.class);
		bottomBar = (RelativeLayout)findViewById(R.id.bottom_bar);
		backButton = (ImageView)findViewById(R.id.back_img);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResult();
			}
		});

		titleView = (TextView)findViewById(R.id.title);
		// The caller must pass "from"; a missing extra makes equals throw. Only one branch runs,
		// and each filters on the same "type" value, then requests a descending sort on send_time.
		if(getIntent().getStringExtra("from").equals("upvote")){
			titleView.setText("点赞我的");
			query.equalTo("type", "upvote");
			messages = query.findAll();
			messages.sort("send_time", Sort.DESCENDING);
			Log.e("upvote>>>",messages.toString());
		}else if(getIntent().getStringExtra("from").equals("comment")){
			titleView.setText("评论我的");
			query.equalTo("type","comment");
			messages = query.findAll();
			messages.sort("send_time", Sort.DESCENDING);
			Log.e("comment>>>",messages.toString());
		} else if(getIntent().getStringExtra("from").equals("newfriend")){
			titleView.setText("关注我的");
			query.equalTo("type","newfriend");
			messages = query.findAll();
			messages.sort("send_time", Sort.DESCENDING);
			Log.e("newfriend>>>",messages.toString());
		}
		realm.commitTransaction();
		clearButton= (ImageView)findViewById(R.id.clear_img);
		// The one-item dialog clears only the results of the type shown here, since messages was
		// filtered by type. notifyDataSetChanged then makes getItemCount read the new size.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String [] stringItems = {"清空所有消息"};
				final com.flyco.dialog.d.a_2 dialog = new
						com.flyco.dialog.d.a_2(Message_secActivity.this, stringItems,
						null);
				dialog.a(false).show();
				dialog.a(new b_2() {
					@Override
					public void a(AdapterView<?> adapterView, View view, int i, long l) {
						realm.beginTransaction();
						messages.clear();
						realm.commitTransaction();
						adapter.notifyDataSetChanged();
						dialog.dismiss();

					}
				});
			}
		});

		recyclerView = (RecyclerView)findViewById(R.id.notification_view);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		adapter = new MessageAdapter();
		recyclerView.setAdapter(adapter);
		// dy is positive while the list moves toward later rows, which hides the bar. Any dy of 0
		// or less falls to the else branch and shows the bar again if it is hidden.
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if(dy > 0){ //向下滑动
					if(!toolHidden)
						hideTool();
				}else{
					if(toolHidden)
						showTool();
				}
			}
		});
	}

	/**
	 * The bar's y is animated from displayHight to displayHight minus the bar height. With a decor
	 * height of 1920, a status bar of 72 and a bar of 150, y goes from 1848 to 1698 in 300 ms.
	 */
	private void showTool(){
		Log.d("TAG", "------------showTool-----------");

		int deviceHeight = getWindow().getDecorView().getHeight();
		int statusBarHeight = getStatusBarHeight(this);
		int displayHight = deviceHeight - statusBarHeight;
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", displayHight, displayHight - bottomBar.getHeight());
		animator.setDuration(300);
		animator.start();
		toolHidden = false;
	}

	/**
	 * Runs the same animation as showTool in reverse. With the numbers given there, y goes from
	 * 1698 to 1848, which moves the bar below the visible area.
	 */
	private void hideTool(){
		Log.d("TAG", "------------hideTool-----------");
		int deviceHeight = getWindow().getDecorView().getHeight();
		int statusBarHeight = getStatusBarHeight(this);
		int displayHight = deviceHeight - statusBarHeight;
		ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y", displayHight - bottomBar.getHeight(), displayHight);
		animator.setDuration(300);
		animator.start();
		toolHidden = true;
	}

	/**
	 * Counts unread messages of every type, not only the type shown here. Because binding a row
	 * marks it read, rows the user has scrolled past no longer count. MainPageActivity.unreadBadge
	 * is a static view of another activity, and it is hidden only when the count is 0.
	 */
	private void finishWithResult() {
		realm.beginTransaction();
		RealmQuery<MessageObject> query=realm.where(MessageObject.class);
		query.equalTo("unread",true);
		RealmResults<MessageObject> results = query.findAll();
		realm.commitTransaction();
		// 没有未读消息时隐藏主页角标
		if(results.size() == 0){
			MainPageActivity.unreadBadge.setVisibility(View.INVISIBLE);
		}
		Intent intent = new Intent();
		setResult(4, intent);
		finish();
	}

	/**
	 * Sends the back key through finishWithResult, so both ways of leaving update the badge and
	 * set result 4.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * requestWindowFeature must come before setContentView, and initView needs the content view so
	 * that findViewById can resolve its widgets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_sec);
		inAnimation = new com.flyco.a.b.a_2();
		outAnimation = new com.flyco.a.c.a_2();
		initView();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the Realm opened in initView; messages and the adapter must not be read after
		// this.
		realm.close();
	}

	/**
	 * Both createItemView and bindItemView branch on the same "from" extra, so each row is bound
	 * using the field group of the layout it was inflated with.
	 */
	class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{
		@Override
		public int getItemCount() {
			return messages.size();
		}
		/**
		 * itemView stays null when "from" matches none of the three values.
		 */
		public MessageViewHolder createItemView(ViewGroup parent, int viewType){
			View itemView = null;
			if(getIntent().getStringExtra("from").equals("upvote")){
				itemView = getLayoutInflater().inflate(R.layout.notify_good_item, parent, false);
			}else if(getIntent().getStringExtra("from").equals("comment")){
				itemView = getLayoutInflater().inflate(R.layout.notify_comment_item, parent, false);
			} else if(getIntent().getStringExtra("from").equals("newfriend")){
				itemView = getLayoutInflater().inflate(R.layout.notify_guanzhu_item, parent, false);
			}
			return new MessageViewHolder(itemView);
		}
		/**
		 * Each click and long-click handler keeps the position it was bound with. After a
		 * deletion, notifyDataSetChanged rebinds the visible rows, so their handlers pick up the
		 * new positions.
		 */
		public void bindItemView(final MessageViewHolder holder, final int position){
			if(getIntent().getStringExtra("from").equals("upvote")){
				holder.goodName.setText(messages.a(position).getFrom_user_name());
				e_2.a(Message_secActivity.this).a(messages.a(position).getFrom_user_image()).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.goodAvatar);
				holder.goodAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(Message_secActivity.this, NewGzItemActivity.class);
						intent.putExtra("name", messages.a(position).getFrom_user_name());
						intent.putExtra("userId", messages.a(position).getFrom_user_id());
						intent.putExtra("avatar", messages.a(position).getFrom_user_image());
						startActivity(intent);
					}
				});
				holder.goodTime.setText(messages.a(position).getSend_time());
				e_2.a(Message_secActivity.this).a(messages.a(position).getPost_image()).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.goodPostImage);
				// Opening a post also clears its badge and stores the message as read before
				// GalleryUrlActivity starts with the post id.
				holder.goodPostImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						holder.goodBadge.setVisibility(View.INVISIBLE);
						MessageObject message = messages.a(position);
						realm.beginTransaction();
						message.setUnread(false);
						realm.commitTransaction();
						Intent intent = new Intent();
						intent.setClass(Message_secActivity.this, GalleryUrlActivity.class);
						intent.putExtra("postId",messages.a(position).getPost_id());
						startActivity(intent);
					}
				});
				// The badge is shown and the row is marked read in the same bind. The badge
				// therefore appears only on the first bind; after scrolling back or a refresh, the
				// same row binds with its badge hidden.
				if(messages.a(position).getUnread()){
					holder.goodBadge.setVisibility(View.VISIBLE);
					MessageObject message = messages.a(position);
					realm.beginTransaction();
					message.setUnread(false);
					realm.commitTransaction();
				}else{
					holder.goodBadge.setVisibility(View.INVISIBLE);
				}
				// The first dialog callback only dismisses. The second dismisses, logs, calls
				// messages.b(position) inside a write transaction and refreshes the whole list.
				// Returning false reports the long click as not consumed.
				holder.goodLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(Message_secActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.a("确定删除这条消息么")
								.a(new String[]{"取消", "确定"})
								.a(inAnimation)
								.b(outAnimation).show();
						dialog.a(
								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
									}
								},

								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
										Log.e("点击确定", "删除消息");
										realm.beginTransaction();
										messages.b(position);
										realm.commitTransaction();
										adapter.notifyDataSetChanged();
									}
								}
						);
						return false;
					}
				});

			}else if(getIntent().getStringExtra("from").equals("comment")){
				holder.commentName.setText(messages.a(position).getFrom_user_name());
				e_2.a(Message_secActivity.this).a(messages.a(position).getFrom_user_image()).a(com.a.a.d.b.b_2.ALL).a(holder.commentAvatar);
				holder.commentAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(Message_secActivity.this, NewGzItemActivity.class);
						intent.putExtra("name", messages.a(position).getFrom_user_name());
						intent.putExtra("userId", messages.a(position).getFrom_user_id());
						intent.putExtra("avatar", messages.a(position).getFrom_user_image());
						startActivity(intent);
					}
				});
				holder.commentTime.setText(messages.a(position).getSend_time());
				e_2.a(Message_secActivity.this).a(messages.a(position).getPost_image()).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.commentPostImage);
				holder.commentContent.setText(messages.a(position).getContent());
				holder.commentPostImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						holder.commentBadge.setVisibility(View.INVISIBLE);
						MessageObject message = messages.a(position);
						realm.beginTransaction();
						message.setUnread(false);
						realm.commitTransaction();
						Intent intent = new Intent();
						intent.setClass(Message_secActivity.this, GalleryUrlActivity.class);
						intent.putExtra("postId",messages.a(position).getPost_id());
						startActivity(intent);
					}
				});
				if(messages.a(position).getUnread()){
					holder.commentBadge.setVisibility(View.VISIBLE);
					MessageObject message = messages.a(position);
					realm.beginTransaction();
					message.setUnread(false);
					realm.commitTransaction();
				}else{
					holder.commentBadge.setVisibility(View.INVISIBLE);
				}
				holder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(Message_secActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.a("确定删除这条消息么")
								.a(new String[]{"取消", "确定"})
								.a(inAnimation)
								.b(outAnimation).show();
						dialog.a(
								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
									}
								},

								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
										Log.e("点击确定", "删除消息");
										realm.beginTransaction();
										messages.b(position);
										realm.commitTransaction();
										adapter.notifyDataSetChanged();
									}
								}
						);
						return false;
					}
				});
			} else if(getIntent().getStringExtra("from").equals("newfriend")){
				holder.guanzhuName.setText(messages.a(position).getFrom_user_name());
				e_2.a(Message_secActivity.this).a(messages.a(position).getFrom_user_image()).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.guanzhuAvatar);
				holder.guanzhuAvatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(Message_secActivity.this, NewGzItemActivity.class);
						intent.putExtra("name", messages.a(position).getFrom_user_name());
						intent.putExtra("userId", messages.a(position).getFrom_user_id());
						intent.putExtra("avatar", messages.a(position).getFrom_user_image());
						startActivity(intent);
					}
				});
				holder.guanzhuTime.setText(messages.a(position).getSend_time());
				if(messages.a(position).getUnread()){
					holder.guanzhuBadge.setVisibility(View.VISIBLE);
					MessageObject message = messages.a(position);
					realm.beginTransaction();
					message.setUnread(false);
					realm.commitTransaction();
				} else {
					holder.guanzhuBadge.setVisibility(View.INVISIBLE);
				}
				holder.guanzhuLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(Message_secActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.a("确定删除这条消息么")
								.a(new String[]{"取消", "确定"})
								.a(inAnimation)
								.b(outAnimation).show();
						dialog.a(
								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
									}
								},

								new com.flyco.dialog.b.a_2() {
									@Override
									public void a() {
										dialog.dismiss();
										Log.e("点击确定", "删除消息");
										realm.beginTransaction();
										messages.b(position);
										realm.commitTransaction();
										adapter.notifyDataSetChanged();
									}
								}
						);
						return false;
					}
				});
			}
		}
		/**
		 * Delegates to bindItemView, which chooses the field group from the "from" extra.
		 */
		@Override
		public void onBindViewHolder(MessageViewHolder viewHolder, int pos){
			bindItemView(viewHolder, pos);
		}
		@Override
		public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			return createItemView(parent, viewType);
		}
		/**
		 * Holds fields for all three row layouts. The constructor looks up every id in the
		 * inflated row, so fields whose ids are absent from that layout are null; bindItemView
		 * uses only the group that matches the layout createItemView chose.
		 */
		class MessageViewHolder extends RecyclerView.ViewHolder {
			RelativeLayout guanzhuLayout;
			SvgImageView guanzhuAvatar;
			TextView guanzhuName;
			TextView guanzhuTime;
			BadgeView guanzhuBadge;

			RelativeLayout goodLayout;
			SvgImageView goodAvatar;
			TextView goodName;
			TextView goodTime;
			ImageView goodPostImage;
			BadgeView goodBadge;

			RelativeLayout commentLayout;
			SvgImageView commentAvatar;
			TextView commentName;
			TextView commentTime;
			TextView commentContent;
			ImageView commentPostImage;
			BadgeView commentBadge;

			public MessageViewHolder(View itemView){
				super(itemView);

				guanzhuLayout = (RelativeLayout)itemView.findViewById(R.id.notify_gz_layout);
				guanzhuAvatar = (SvgImageView)itemView.findViewById(R.id.gz_from_user_img);
				guanzhuName = (TextView)itemView.findViewById(R.id.gz_from_user_name);
				guanzhuTime = (TextView)itemView.findViewById(R.id.time);
				guanzhuBadge = (BadgeView)itemView.findViewById(R.id.guanzhu_unread_badgeview);

				goodLayout = (RelativeLayout)itemView.findViewById(R.id.notify_good_layout);
				goodAvatar = (SvgImageView)itemView.findViewById(R.id.good_from_user_img);
				goodName = (TextView)itemView.findViewById(R.id.good_from_user_name);
				goodTime = (TextView)itemView.findViewById(R.id.good_time);
				goodPostImage = (ImageView)itemView.findViewById(R.id.good_post_img);
				goodBadge = (BadgeView)itemView.findViewById(R.id.good_unread_badgeview);

				commentLayout = (RelativeLayout)itemView.findViewById(R.id.notify_comment_layout);
				commentAvatar = (SvgImageView)itemView.findViewById(R.id.pl_from_user_img);
				commentName = (TextView)itemView.findViewById(R.id.pl_from_user_name);
				commentTime = (TextView)itemView.findViewById(R.id.pl_time);
				commentContent = (TextView)itemView.findViewById(R.id.pl_comment);
				commentPostImage = (ImageView)itemView.findViewById(R.id.pl_post_img);
				commentBadge = (BadgeView)itemView.findViewById(R.id.comment_unread_badgeview);
			}
		}
	}
}

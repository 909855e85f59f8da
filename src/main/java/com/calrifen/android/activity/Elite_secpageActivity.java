/*
 * Shows a list of route cards passed in through the launching intent, with an optional
 * auto-scrolling banner of ads as a list header and a button that streams one audio clip. onCreate
 * copies parallel string lists out of the intent, and LineAdapter and AdverPagerAdapter read them
 * by position, so the lists in each group must line up index by index. Taps on the play button and
 * on a card hand player work to short-lived threads that take turns through playerLock on one
 * static MediaPlayer. The UI thread changes the playing flag first, so each worker can tell
 * whether its request is still wanted. Scrolling the list slides a bottom bar out of view and
 * back.
 */
package com.calrifen.android.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.util.jazzviewpager.OutlineContainer;
import com.calrifen.android.widget.AutoScrollViewPager;
import com.calrifen.android.widget.CircleIndicator;
import com.calrifen.android.widget.DpPx;
import com.calrifen.android.widget.RecyclerViewHeader;
import com.calrifen.android.widget.SelectableRoundedImageView;

import java.io.IOException;
import java.util.ArrayList;

public class Elite_secpageActivity extends Activity {
    Button backButton;
    TextView titleView;
    RecyclerView recyclerView;
    RecyclerViewHeader header;
    Button playButton;
    AutoScrollViewPager adPager;
    RelativeLayout bottomBar;
    /**
     * Parallel per-card lists, replaced in onCreate by the intent's lists; entry i of each
     * describes card i, and the card count comes from lineNames alone.
     */
    ArrayList<String> lineNames = new ArrayList<>();
    ArrayList<String> lineSubNames = new ArrayList<>();
    ArrayList<String> lineImages = new ArrayList<>();
    ArrayList<String> linePosts = new ArrayList<>();
    ArrayList<String> lineSees = new ArrayList<>();
    ArrayList<String> lineGoods = new ArrayList<>();
    /**
     * Static, so one player is shared by every instance of this screen; the worker threads
     * replace, pause or release it only while holding playerLock.
     */
    private static MediaPlayer mediaPlayer;
    // The player workers run one at a time, each on the player the one before it left.
    private static final Object playerLock = new Object();
    String audioUrl;
    /**
     * Set on the UI thread before a worker starts and read by the workers to tell whether a play
     * was cancelled meanwhile; it is also cleared when a clip ends, fails to load, or the screen
     * stops.
     */
    boolean playing = false;
    /**
     * Records which way the bottom bar last started moving, so the scroll listener starts each
     * animation once rather than on every scroll event.
     */
    boolean toolHidden = false;
    /**
     * Parallel banner lists from the intent; an empty adIds list means no banner header is built.
     */
    ArrayList<String> adIds = new ArrayList<>();
    ArrayList<String> adImages = new ArrayList<>();
    ArrayList<String> adLinks = new ArrayList<>();
    ArrayList<String> adTitles = new ArrayList<>();

    /**
     * Takes the top of the window's visible frame, which is 0 when that frame starts at the very
     * top of the screen, and then falls back to reading the platform's internal status_bar_height
     * resource by reflection. If that lookup throws, the stack trace is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            // Fall back to the internal status_bar_height dimension via reflection
            try {
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return statusBarHeight;
    }

    /**
     * Slides the bottom bar over 300 ms from just below the visible area up to rest against its
     * bottom edge. The visible height is the decor view height less the status bar, e.g. 1920 − 72
     * = 1848, so a 150 px bar moves from y 1848 to 1698. toolHidden changes at once, not when the
     * animation ends.
     */
    private void showTool(){
        Log.d("TAG","------------showTool-----------");
        int realHeight = getWindow().getDecorView().getHeight()-getStatusBarHeight(this);
        ObjectAnimator toolAnimation = ObjectAnimator.ofFloat(bottomBar, "y", realHeight,realHeight-bottomBar.getHeight());
        toolAnimation.setDuration(300);
        toolAnimation.start();
        toolHidden = false;
    }

    /**
     * Reverse of showTool: moves the bar from its resting y of realHeight minus its height down to
     * realHeight, just out of view.
     */
    private void hideTool(){
        Log.d("TAG","------------hideTool-----------");
        int realHeight = getWindow().getDecorView().getHeight()-getStatusBarHeight(this);
        ObjectAnimator toolAnimation = ObjectAnimator.ofFloat(bottomBar,"y",realHeight-bottomBar.getHeight(),realHeight);
        toolAnimation.setDuration(300);
        toolAnimation.start();
        toolHidden = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_elite_secpage);

        //获取传递过来的线路信息
        lineNames = getIntent().getStringArrayListExtra("linename");
        lineSubNames = getIntent().getStringArrayListExtra("linesubname");
        lineImages = getIntent().getStringArrayListExtra("lineimg");
        linePosts = getIntent().getStringArrayListExtra("linepost");
        lineSees = getIntent().getStringArrayListExtra("linesee");
        lineGoods = getIntent().getStringArrayListExtra("linegood");
        // The single clip URL that the play button streams.
        audioUrl = getIntent().getStringExtra("audio");

        //广告数据
        adIds = getIntent().getStringArrayListExtra("ad_id");
        adImages = getIntent().getStringArrayListExtra("ad_img");
        adLinks = getIntent().getStringArrayListExtra("ad_link");
        adTitles = getIntent().getStringArrayListExtra("ad_title");

        //设置标题
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("bookname"));

        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playButton = (Button)findViewById(R.id.radio_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause path: the flag and button icon change on the UI thread straight away, and
                // the actual pause runs on a worker once any earlier worker has let go of
                // playerLock.
                if(playing){
                    Log.e("-----TAG---","pause");
                    playing = false;
                    playButton.setBackgroundResource(R.drawable.btn_play);
                    Thread thread = new Thread(){
                        @Override
                        public void run(){
                            synchronized (playerLock) {
                            // A play tapped after this pause may have run first: its player keeps playing.
                            if(mediaPlayer != null && !playing){
                                try {
                                    mediaPlayer.pause();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                            }
                        }
                    };
                    thread.start();
                }else{
                    Log.e("-----TAG---","play");
                    // The flag is set before the worker starts, so a pause tapped while the clip
                    // is still preparing is caught by the check after prepare.
                    playing = true;
                    playButton.setBackgroundResource(R.drawable.btn_pause);
                    Thread thread = new Thread(){
                        @Override
                        public void run(){
                            synchronized (playerLock) {
                            try {
                                // Releasing first means each play builds a fresh player and
                                // streams the clip from the start; a paused clip is not resumed.
                                if(mediaPlayer != null)
                                    mediaPlayer.release();
                                mediaPlayer = new MediaPlayer();
                                mediaPlayer.setDataSource(audioUrl);
                                // prepare blocks until the stream is ready, which is why this runs
                                // off the UI thread; the lock stays held meanwhile, so later pause
                                // or stop workers wait for it.
                                mediaPlayer.prepare();
                                // Pause was tapped while the clip was preparing: it is not started.
                                if (!playing) {
                                    mediaPlayer.release();
                                    return;
                                }
                                mediaPlayer.start();
                                // When the clip ends, the player is stopped and released and the
                                // button shows play again; the static field keeps pointing at that
                                // released player until the next play replaces it.
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                        playing = false;
                                        playButton.setBackgroundResource(R.drawable.btn_play);
                                    }
                                });

                            } catch (IllegalStateException e) {
                                // An IllegalStateException is only logged, leaving playing and the
                                // icon as they were.
                                e.printStackTrace();
                            } catch (IOException e) {
                                // A source or network failure resets the flag, and the icon change
                                // is posted to the UI thread because views are not touched from
                                // this worker.
                                Log.e("AudioRecord","播放失败");
                                playing = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playButton.setBackgroundResource(R.drawable.btn_play);            //播放按钮
                                    }
                                });
                            }
                            }
                        }
                    };
                    thread.start();
                }

            }
        });

        bottomBar=(RelativeLayout)findViewById(R.id.bottom_bar);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_line);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new LineAdapter());

        // The banner header is built only when there are ads; the line list above gets its adapter
        // either way.
        if(adIds.size() != 0){
            header = RecyclerViewHeader.fromXml(getApplicationContext(), R.layout.header);
            adPager = (AutoScrollViewPager)header.findViewById(R.id.contex_item_image);
            RelativeLayout.LayoutParams adLayout = (RelativeLayout.LayoutParams)adPager.getLayoutParams();
            adLayout.width = getWindowManager().getDefaultDisplay().getWidth();
            // The banner keeps a 1242:450 aspect ratio across the full display width; with integer
            // arithmetic a 1080 px display gives 1080 × 450 / 1242 = 391 px.
            adLayout.height = getWindowManager().getDefaultDisplay().getWidth() * 450 / 1242;
            adLayout.setMargins(0,0,0, DpPx.dpToPx(getApplicationContext(),5.0F));
            adPager.setLayoutParams(adLayout);

            //广告indicator
            CircleIndicator indecator = (CircleIndicator)header.findViewById(R.id.pager_indicator);
            RelativeLayout.LayoutParams indLayout = (RelativeLayout.LayoutParams) indecator.getLayoutParams();
            // Indicator dots get a height of one thirtieth of the display width, e.g. 36 px on a
            // 1080 px display.
            indLayout.height = getWindowManager().getDefaultDisplay().getWidth()/30;
            indecator.setLayoutParams(indLayout);

            adPager.setAdapter(new AdverPagerAdapter());
            indecator.setViewPager(adPager);
            adPager.startAutoScroll();
            header.attachTo(recyclerView);
        }

        // Positive dy means the list moved towards later items, which hides the bar; zero or
        // negative dy shows it. The toolHidden checks keep repeated events in one direction from
        // restarting the animation.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (!toolHidden) {
                        hideTool();
                    }
                } else {
                    if (toolHidden) {
                        showTool();
                    }
                }
            }
        });

    }

    /**
     * Binds one card per entry of lineNames; each card reads the same index from the other
     * parallel lists, so those must be at least as long.
     */
    class LineAdapter extends RecyclerView.Adapter<LineAdapter.LineViewHolder> {

        @Override
        public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's root layout params are not applied
            // here.
            View view = View.inflate(parent.getContext(), R.layout.postline_item, null);
            LineViewHolder holder = new LineViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final LineViewHolder holder, final int position) {
            holder.nameView.setText(lineNames.get(position));
            // The literal text "null" marks a card without a subtitle; the view is set back to
            // visible otherwise because holders are reused across positions.
            if(lineSubNames.get(position).equals("null")){
                holder.subnameView.setVisibility(View.GONE);
            }else {
                holder.subnameView.setVisibility(View.VISIBLE);
                holder.subnameView.setText(lineSubNames.get(position));
            }

            //设置宫格大小
            RelativeLayout.LayoutParams cLayout = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            cLayout.width = getWindowManager().getDefaultDisplay().getWidth();
            // Cover image is full width at 16:9 (0.5625), e.g. 1080 px wide gives 607 px after the
            // int cast.
            cLayout.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5625f);
            holder.coverImage.setLayoutParams(cLayout);

            e_2.c(getApplicationContext()).a(lineImages.get(position)).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.coverImage);

            holder.postCountView.setText(linePosts.get(position));
            holder.seeCountView.setText(lineSees.get(position));
            holder.goodCountView.setText(lineGoods.get(position));

            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Elite_secpageActivity.this, ShowLineDetailActivity.class);
                    intent.putExtra("line_name", holder.nameView.getText().toString());
                    // The id and map coordinates are read again from the launching intent's
                    // lineid, line_maplat and line_maplng lists at the same position.
                    intent.putExtra("line_id",getIntent().getStringArrayListExtra("lineid").get(position));
                    intent.putExtra("lat",getIntent().getStringArrayListExtra("line_maplat").get(position));
                    intent.putExtra("lng",getIntent().getStringArrayListExtra("line_maplng").get(position));
                    startActivity(intent);

                    //销毁播放
                    if(playing){
                        playing = false;
                        playButton.setBackgroundResource(R.drawable.btn_play);
                        Thread thread = new Thread(){
                            @Override
                            public void run(){
                                synchronized (playerLock) {
                                if(mediaPlayer != null){
                                    try {
                                        mediaPlayer.pause();
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                                }
                            }
                        };
                        thread.start();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            int count = lineNames.size();
            return count;
        }

        class LineViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView subnameView;
            SelectableRoundedImageView coverImage;
            TextView postCountView;
            TextView seeCountView;
            TextView goodCountView;
            RelativeLayout cardLayout;

            public LineViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.line_name);
                subnameView = (TextView) view.findViewById(R.id.line_subname);
                coverImage = (SelectableRoundedImageView) view.findViewById(R.id.countryImage);
                postCountView = (TextView) view.findViewById(R.id.linepost_count);
                seeCountView = (TextView) view.findViewById(R.id.linesee_count);
                goodCountView = (TextView) view.findViewById(R.id.linegood_count);
                cardLayout = (RelativeLayout)view.findViewById(R.id.card_linear);
            }
        }

    }

    /**
     * Each page shows one banner image; getCount uses adImages, so the id, link and title lists
     * must be at least as long.
     */
    private class AdverPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return adImages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            boolean reult = false;
            // instantiateItem returns the page view itself, so a plain page matches only itself;
            // when the page is wrapped in an OutlineContainer, its first child is compared
            // instead.
            if(arg0 instanceof OutlineContainer){
                reult = (((OutlineContainer)arg0).getChildAt(0) == arg1);
            }else{
                reult = (arg0 == arg1);
            }
            return reult;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View advImage = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adver_layout, null);
            ImageView advImageView = (ImageView)advImage.findViewById(R.id.adver_img);
            advImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent advIntent = new Intent();
                    // An empty link opens the gallery screen for the ad's post id; any other link
                    // opens in the web screen with the ad's title.
                    if(adLinks.get(position).equals("")){
                        advIntent.setClass(Elite_secpageActivity.this,GalleryUrlActivity.class);
                        advIntent.putExtra("postId",adIds.get(position));
                    }else{
                        advIntent.setClass(Elite_secpageActivity.this,WebActivity.class);
                        advIntent.putExtra("link",adLinks.get(position));
                        advIntent.putExtra("title",adTitles.get(position));
                    }
                    startActivity(advIntent);
                }
            });
            e_2.a(Elite_secpageActivity.this).a(adImages.get(position)).a(com.a.a.d.b.b_2.ALL).a(true).a(advImageView);
            container.addView(advImage);
            // The returned view is the key that isViewFromObject later matches against.
            return advImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are left in the container
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the player if a clip is still marked as playing, then releases the shared player
        // if one exists.
        if(playing){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back to this screen the static field gets a new, unprepared player; the next
        // play worker releases it before building its own.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen, e.g. by opening another activity or leaving the app, ends a running
        // clip and resets the button icon.
        if(playing){
            playing = false;
            // The play worker may not have made or prepared its player yet; once prepared, it
            // sees playing is false and releases it.
            if(mediaPlayer != null){
                try {
                    // stop throws IllegalStateException when the player is not in a stoppable
                    // state; it is logged and release still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
            }
            playButton.setBackgroundResource(R.drawable.btn_play);
        }
    }
}

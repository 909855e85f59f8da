/*
 * Shows the chat with one friend whose id, name and avatar URL come from the launching intent.
 * loadMessages fetches a page of messages and replaces the adapter's whole list, giving "left"
 * records the friend's avatar and all others the user's stored head image. sendMessage posts the
 * input text and, on success, reloads the list, clears the input and plays a send sound. The two
 * pull-to-refresh callbacks change how many messages are requested and whether the list keeps
 * scrolling to the bottom. Touches on the list or on unconsumed parts of the screen hide the
 * keyboard.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.ChatAdapter;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.ChatRecord;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.MessageResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatActivity extends MyBaseActivity {
    private String imageUrl;
    private String friendId;
    private String friendName;
    private EditText inputEdit;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * records is handed to the adapter when it is constructed; loading afterwards works through
     * adapter.getData().
     */
    ArrayList<ChatRecord> records= new ArrayList<ChatRecord>();
    ChatAdapter adapter=new ChatAdapter(records,this);
    /**
     * pageStart stays 1, so every load asks for messages from the first page, and pageNum alone
     * sets how many come back.
     */
    private int pageStart = 1;
    private int pageNum = 15;
    /**
     * Created on the first successful send and released in onDestroy.
     */
    private SoundPool soundPool;
    private int sendSoundId;
    /**
     * 发送消息
     */
    private void sendMessage(final boolean isShowDialog, final String message) {
        // Hides the keyboard before the request, then sends the text exactly as typed, including
        // empty text.
        hideKeyboard();
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, isShowDialog) {
            @Override
            protected BaseResult runInBackground(Void... params) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("account", readPreference("GROUP_ACCOUNT"));
                map.put("token", readPreference("GROUP_TOKEN"));
                map.put("firendId", friendId);
                map.put("message", message);
                return HttpRequestUtil.getInstance().sendMessage(map);
            }

            @Override
            protected void onResult(BaseResult result) {
                if (result.getResult().equals("true")) {
                    // The reload uses the current pageNum, so a list enlarged by pulling keeps its
                    // size after sending.
                    loadMessages(false);//拉取消息列表，会显示新发送的信息
                    inputEdit.setText("");

                    if (soundPool == null) {
                        // At most three simultaneous streams on the music stream; the sound is
                        // loaded once and its id is reused by later sends.
                        soundPool = new SoundPool(3,
                                AudioManager.STREAM_MUSIC, 0);
                        sendSoundId = soundPool.load(ChatActivity.this, R.raw.send, 1);
                    }
                    int id = sendSoundId;
                    try {
                        // SoundPool.load works asynchronously, and the one-second pause gives the
                        // first load time to finish, since playing a sound that is not yet loaded
                        // gives no sound.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Full volume on both channels, priority 0, no loop, normal speed.
                    soundPool.play(id, 1, 1, 0, 0, 1);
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




    private void initViews(){
        ((TextView) findViewById(R.id.index_title_text)).setText(friendName);
        //返回栏不显示首页
        Button home = (Button) findViewById(R.id.my_btn_home);
        // Hidden, so the home shortcut is not offered on this screen.
        home.setVisibility(View.GONE);
        home.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, MainPageActivity.class);
                startActivity(intent);
            }
        });
        Button btn_ok=(Button) findViewById(R.id.my_btn_return);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }});

        inputEdit = (EditText) findViewById(R.id.chat_edit);

        TextView send_btn=(TextView) findViewById(R.id.send_btn);

        send_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sendMessage(false,inputEdit.getText().toString());

            }});
        refreshListView = (PullToRefreshListView) findViewById(R.id.index_chat_listview);
        listView =   refreshListView.getRefreshableView();
        // ALWAYS_SCROLL keeps the newest messages in view whenever the adapter's data changes.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.f<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Each pull adds 80 to the requested count: 15, then 95, then 175. Switching to
                // NORMAL stops the list from jumping to the bottom while older messages are read.
                pageNum=pageNum+80;
                loadMessages(false);
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

            }

            @Override
            public void b(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The other direction resets to the first 15 messages and restores automatic
                // scrolling to the bottom.
                pageNum=15;
                loadMessages(false);
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            }
        });
        refreshListView.setAdapter(adapter);
        refreshListView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false leaves the touch to the list, so scrolling still works after the
                // keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                hideKeyboard();
                return false;
            }
        });
    }

    /**
     * Each load replaces the whole list with what the server returns for pageStart and pageNum.
     */
    private void loadMessages(final boolean isShowDialog) {
        new BaseHttpAsyncTask<Void, Void, MessageResult>(this, isShowDialog) {
            @Override
            protected MessageResult runInBackground(Void... params) {
                HashMap map = new HashMap<String, String>();
                map.put("account", readPreference("GROUP_ACCOUNT"));
                map.put("token", readPreference("GROUP_TOKEN"));
                map.put("firendId", friendId);
                map.put("pageStart", pageStart + "");
                map.put("pageNum", pageNum + "");
                return HttpRequestUtil.getInstance().getMessage(map);
            }

            @Override
            protected void onTaskFinished() {
                if (refreshListView.i()) {
                    refreshListView.j();
                }
                // Set after every load, so the caller receives result code 1 when this screen
                // finishes.
                setResult(1);
            }

            @Override
            protected void onResult(MessageResult result) {
                if (result.getResult().equals("true")) {
                    // Clearing before addAll makes the list match the returned page exactly
                    // instead of piling up duplicates on each reload.
                    adapter.getData().clear();
                    for(ChatRecord record: result.getChatMsgList()) {
                        // Avatars are assigned before the records reach the adapter; only "left"
                        // records get the friend's image from the intent.
                        if(record.getShow().equals("left")){
                            record.setImageUrl(imageUrl);
                        }else{
                            record.setImageUrl(readPreference("GROUP_HEADIMAGE"));
                        }

                    }
                    adapter.getData().addAll(result.getChatMsgList());
                    adapter.notifyDataSetChanged();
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
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hideKeyboard();

        return super.onTouchEvent(event);
    }
    public void hideKeyboard() {
        // 隐藏软键盘
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs inputEdit to be set, so this only works once initViews has run.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The extras are read before initViews because the title shows friendName, and friendId is
        // needed for every request.
        friendName = getIntent().getStringExtra("friendName");
        imageUrl=  getIntent().getStringExtra("imageUrl");
        friendId = getIntent().getStringExtra("friendId");
        initViews();
        loadMessages(true);
    }

    @Override
    protected void onDestroy() {
        // Setting the pool to null after release keeps a late send from playing through a released
        // pool and makes it build a new one.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }
}

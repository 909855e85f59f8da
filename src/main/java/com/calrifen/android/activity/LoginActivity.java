/*
 * Runs the login screen. It handles account and password login against a server, and third-party
 * authorization through ShareSDK that is forwarded to a login3rd endpoint. A dropdown of
 * remembered accounts is read from a local database, and a location fix is saved into preferences.
 * A successful login of either kind stores session values with writePreference and then calls
 * checkUpdate, which either opens MainPageActivity or offers to download a new package. onStart
 * also calls checkUpdate when a GROUP_TOKEN is already stored. The download runs on a worker
 * thread and reaches the UI only through progressHandler messages 1, 2 and 3. The four static
 * record lists are parallel by index and are always refilled together.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.a.a.e_2;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.UpdateVersionForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.widget.DatabaseManage;
import com.calrifen.android.widget.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * Implements PlatformActionListener so that onComplete, onError and onCancel receive the ShareSDK
 * authorization outcome, and AMapLocationListener so that onLocationChanged receives location
 * results.
 */
public class LoginActivity extends MyBaseActivity implements PlatformActionListener,AMapLocationListener {
    /**
     * Whole-number percentage written by the download thread and read by progressHandler case 1;
     * for example, 51200 of 102400 bytes gives 50.
     */
    private int downloadProgress;
    private NumberProgressBar progressBar;
    /**
     * Set by the download thread before it writes any bytes; installApk reads it to find the
     * "appupdate" file, so it is null until a download has started.
     */
    private String downloadPath;
    private com.flyco.a.a_2 inAnimation;
    private com.flyco.a.a_2 outAnimation;

    private AMapLocationClient locationClient;//声明AMapLocationClient类对象

    Button loginButton, registerButton;
    private EditText accountInput, passwordInput;
    TextView findPwView;
    /**
     * Assigned from the update check result just before the download dialog can be shown;
     * downloadTask opens its connection from this value.
     */
    URL downloadUrl;
    TextView updateTextView;
    private String loginAccount;
    private HashMap<String, String> loginParams;
    /**
     * Decides, in the login success path, whether GROUP_PW is written with the typed password or
     * removed; the login click sets it to true.
     */
    private boolean rememberPassword = true;
    /**
     * Reset to false on every login click; when true, a successful login blanks GROUP_ACCOUNT,
     * GROUP_NAME and GROUP_TOKEN instead of storing the server values.
     */
    private boolean clearLoginState = false; // 是否要清空登陆状态
    /**
     * Read by the download loop after each written chunk; the dialog's cancel button sets it and
     * the "是" update callback clears it.
     */
    private boolean downloadCancelled = false;
    /**
     * Kept so that progressHandler case 3 can close the progress dialog from outside
     * showDownloadDialog.
     */
    private AlertDialog updateDialog;
    ImageView userRecordView;
    /**
     * A null value means the dropdown is closed; the arrow click, the account text watcher and the
     * delete button all use this null test to toggle or close it.
     */
    PopupWindow recordPopup;
    UserRecordAdapter recordAdapter;
    SvgImageView headPhoto;

    /**
     * Index i in each of the four lists describes the same database row (id, account, password,
     * head image). Because the lists are static, they are shared by every instance; initViews
     * appends to them, the delete callback refills them, and onDestroy empties them.
     */
    static ArrayList<String> recordIds = new ArrayList<>();
    static ArrayList<String> recordAccounts = new ArrayList<>();
    static ArrayList<String> recordPasswords = new ArrayList<>();
    static ArrayList<String> recordHeadImages = new ArrayList<>();

    // 第三方登陆
    ImageView weixinButton, qqButton, sinaButton;
    /**
     * onComplete fills the id, name, token and icon; socialType is set by the button that started
     * authorization, and loginThirdParty sends all five.
     */
    String socialId, socialName, socialToken, socialIcon, socialType;

    // 消息处理
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(downloadProgress);
                    break;
                case 2:
                    // Sent once the stream read returns zero or fewer bytes, meaning the loop
                    // reached the end of the file.
                    installApk();
                    break;
                case 3:
                    if (updateDialog != null) {
                        updateDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_1);
        initViews();
        inAnimation = new com.flyco.a.b.a_2();//进入动画
        outAnimation = new com.flyco.a.c.a_2();//退出动画

        //初始化定位
        initLocation();
    }

    private DatabaseManage dbManage = null;
    private Cursor recordCursor = null;

    /**
     * Loads the remembered-account rows into the static lists, then finds every view and attaches
     * the click, text and third-party listeners. The database is opened only for the initial read;
     * later deletes and inserts reopen it.
     */
    private void initViews() {
        dbManage = new DatabaseManage(this);
        dbManage.open();
        recordCursor = dbManage.queryAll();
        // moveToFirst positions the cursor on row 0 before the loop, and the loop runs exactly
        // getCount times, so an empty table adds nothing to the lists.
        recordCursor.moveToFirst();
        int count = recordCursor.getCount();
        for (int i = 0; i < count; i++) {
            recordIds.add(recordCursor.getString(recordCursor.getColumnIndex("_id")));
            recordAccounts.add(recordCursor.getString(recordCursor.getColumnIndex("account")));
            recordPasswords.add(recordCursor.getString(recordCursor.getColumnIndex("password")));
            recordHeadImages.add(recordCursor.getString(recordCursor.getColumnIndex("headimg")));
            recordCursor.moveToNext();
        }
        // The database is closed after loading, but recordCursor stays referenced; the delete
        // callback closes it before requerying, and onDestroy closes it at the end.
        dbManage.close();

        headPhoto = (SvgImageView) findViewById(R.id.headphoto);
        userRecordView = (ImageView) findViewById(R.id.user_record);
        userRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the popup is open, it is closed and the down arrow is restored; otherwise
                // the arrow flips up and a new popup is built and shown.
                if (recordPopup != null) {
                    recordPopup.dismiss();
                    recordPopup = null;
                    userRecordView.setBackgroundResource(R.drawable.down);
                } else {
                    userRecordView.setBackgroundResource(R.drawable.up);
                    showUserRecordPopup();
                    // showUserRecordPopup has to run first because it is what assigns recordPopup;
                    // the popup drops down under the account field.
                    recordPopup.showAsDropDown(accountInput); // 相对于指定控件的位置
                }
            }
        });

        findPwView = (TextView) findViewById(R.id.findPW);
        findPwView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(LoginActivity.this, WayToFindPasswordActivity.class);
                startActivity(intent1);
            }
        });

        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                clearLoginState = false;
                loginAccount = accountInput.getText().toString();
                String loginPassword = passwordInput.getText().toString();

                // getText().toString() never returns null, so in practice this requires both
                // fields to be non-empty; otherwise only the login_error toast is shown.
                if (loginAccount != null && !loginAccount.equals("")
                        && !loginPassword.equals("")) {
                    loginParams = new HashMap<String, String>();
                    loginParams.put("function", "login");
                    loginParams.put("account", loginAccount);
                    loginParams.put("password", loginPassword);

                    System.out.println("param==" + loginParams.keySet());
                    // login is asynchronous, so the preference write and the flag below run before
                    // the server replies; onSuccess therefore sees rememberPassword already set to
                    // true.
                    login(loginParams);

                } else {
                    toastMsg(getString(R.string.login_error));
                }
                // Runs on every click, including when the input was rejected.
                rememberPassword = true;
                writePreference("savePassword", "save");
            }
        });

        registerButton = (Button) findViewById(R.id.button_register);
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent();
                intent2.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent2);
            }
        });

        accountInput = (EditText) findViewById(R.id.input_username);
        passwordInput = (EditText) findViewById(R.id.input_password);
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account text closes the dropdown and resets the arrow icon.
                if (recordPopup != null) {
                    recordPopup.dismiss();
                    recordPopup = null;
                    userRecordView.setBackgroundResource(R.drawable.down);
                }
                // Only an exact match against a stored account fills the password and passes that
                // row's head image and headPhoto to the e_2 chain. For example, typing "ab" does
                // not match "abc". If the same account appears more than once, the last matching
                // index is the one that wins.
                for (int i = 0; i < recordAccounts.size(); i++) {
                    if (accountInput.getText().toString().equals(recordAccounts.get(i))) {
                        passwordInput.setText(recordPasswords.get(i));
                        e_2.a(LoginActivity.this).a(recordHeadImages.get(i)).a(true).a(headPhoto);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 初始化社交第三方
        ShareSDK.initSDK(this);

        weixinButton = (ImageView) findViewById(R.id.third_weixin);
        weixinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform reports back to this activity's PlatformActionListener methods;
                // the socialType value set after authorize is what loginThirdParty later sends as
                // social_type.
                Platform weixinPlatform = ShareSDK.getPlatform(LoginActivity.this, Wechat.NAME);
                weixinPlatform.setPlatformActionListener(LoginActivity.this);
                weixinPlatform.authorize();
                socialType = "WECHAT";
            }
        });
        qqButton = (ImageView) findViewById(R.id.third_qq);
        qqButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform qqPlatform = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
                qqPlatform.setPlatformActionListener(LoginActivity.this);
                qqPlatform.authorize();
                socialType = "QQ";
            }
        });
        sinaButton = (ImageView) findViewById(R.id.third_sina);
        sinaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform sinaPlatform = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
                sinaPlatform.setPlatformActionListener(LoginActivity.this);
                sinaPlatform.authorize();
                socialType = "WEIBO";
            }
        });
    }

    /**
     * Builds a new popup and adapter on every open from the current static lists, sized to the
     * password field's width; the caller is responsible for showing it.
     */
    private void showUserRecordPopup() {
        View popupview = getLayoutInflater().inflate(R.layout.popupwindow, null);
        ListView listView = (ListView) popupview.findViewById(R.id.list);
        recordAdapter = new UserRecordAdapter();
        listView.setAdapter(recordAdapter);
        int pwith = passwordInput.getWidth();
        recordPopup = new PopupWindow(popupview, pwith, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reads the static lists directly, so the list reflects whatever they hold when the adapter is
     * asked. getItem returns the position rather than a record.
     */
    class UserRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return recordAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row view is inflated only when none is recycled; a recycled row reuses its
            // ViewHolder from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (View) getLayoutInflater().inflate(R.layout.user_record, null);
                holder.accountName = (TextView) convertView.findViewById(R.id.gz_user);
                holder.headImage = (SvgImageView) convertView.findViewById(R.id.head_img);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            e_2.a(LoginActivity.this).a(recordHeadImages.get(position)).a(com.a.a.d.b.b_2.ALL).a(true).a(holder.headImage);
            holder.accountName.setText(recordAccounts.get(position));
            // Listeners are attached again on every bind because recycled rows must point at their
            // current position. Tapping a name copies it into accountInput, which fires the text
            // watcher; that closes the popup and fills the password.
            holder.accountName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountInput.setText(holder.accountName.getText());
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is closed and cleared before the confirmation appears, so it is
                    // not left open behind the dialog.
                    recordPopup.dismiss();
                    recordPopup = null;
                    userRecordView.setBackgroundResource(R.drawable.down);

                    final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(LoginActivity.this);
                    dialog.a("你确定要删除账号" + holder.accountName.getText() + "的记录？")
                            .a(new String[]{"取消", "确定"})
                            .a(inAnimation)
                            .b(outAnimation)
                            .show();
                    // The callback array follows the button label order: the first callback, for
                    // "取消", only dismisses; the second, for "确定", deletes the row.
                    dialog.a(new com.flyco.dialog.b.a_2[]{
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    dialog.dismiss();
                                }
                            },
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    dbManage.open();
                                    // position was captured when this row was bound, so it selects
                                    // the id at that index in recordIds.
                                    dbManage.deleteRecord(recordIds.get(position));
                                    // The old cursor is closed before the requery. All four lists
                                    // are cleared and refilled from the new cursor in the same
                                    // order, which keeps their indexes aligned after the deleted
                                    // row disappears.
                                    recordCursor.close();
                                    recordCursor = dbManage.queryAll();
                                    recordCursor.moveToFirst();
                                    int count = recordCursor.getCount();
                                    recordIds.clear();
                                    recordAccounts.clear();
                                    recordPasswords.clear();
                                    recordHeadImages.clear();
                                    for (int i = 0; i < count; i++) {
                                        recordIds.add(recordCursor.getString(recordCursor.getColumnIndex("_id")));
                                        recordAccounts.add(recordCursor.getString(recordCursor.getColumnIndex("account")));
                                        recordPasswords.add(recordCursor.getString(recordCursor.getColumnIndex("password")));
                                        recordHeadImages.add(recordCursor.getString(recordCursor.getColumnIndex("headimg")));
                                        recordCursor.moveToNext();
                                    }
                                    dbManage.close();
                                    recordAdapter.notifyDataSetChanged();
                                }
                            }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            SvgImageView headImage;
            TextView accountName;
            ImageView deleteButton;
        }

    }

    /**
     * Sends the authorized ShareSDK identity to the login3rd endpoint through a fresh Volley
     * queue. The queue is stopped in both the success and the error callback, so each call owns
     * and ends its own queue.
     */
    private void loginThirdParty() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("function", "login3rd");
        params.put("social_token", socialToken);
        params.put("social_id", socialId);
        params.put("social_name", socialName);
        params.put("social_type", socialType);
        params.put("social_icon", socialIcon);

        System.out.println("请求数据" + params.keySet());
        final RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());// 获取请求对象
        APIRequest mJsonRequest = new APIRequest(Request.Method.POST, "http://server.example/login3rd", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mQueue.stop();
                        try {
                            String result = response.getString("result");
                            // Only a "true" result stores the token and the userInfo and
                            // social_info fields; any other result string is ignored without a
                            // message. A missing key raises JSONException, which shows the failure
                            // toast.
                            if (result.equals("true")) {
                                checkUpdate();
                                writePreference("GROUP_TOKEN", response.getString("token"));
                                writePreference("", socialType);
                                writePreference("GROUP_USERID", response.getJSONObject("userInfo").getString("userId"));
                                writePreference("GROUP_NAME", response.getJSONObject("social_info").getString("social_name"));
                                writePreference("GROUP_ACCOUNT", response.getJSONObject("userInfo").getString("account"));
                                writePreference("GROUP_NICKNAME", response.getJSONObject("userInfo").getString("nick_name"));
                                writePreference("GROUP_HEADIMAGE", response.getJSONObject("userInfo").getString("headImage"));
                                // tipCount is set to "3" only when it is empty, so a count that
                                // already exists is kept across logins.
                                String tipCount = readPreference("tipCount");
                                if (StringUtil.isEmpty(tipCount)) {
                                    writePreference("tipCount", "3");
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                            Toast.makeText(getApplicationContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                Toast.makeText(getApplicationContext(), "未检测到网络，请检查", Toast.LENGTH_SHORT).show();
            }
        });
        //设置超时 2分钟
        mJsonRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0F));
        mQueue.add(mJsonRequest);
    }

    private void startDownload() {
        // Each call starts a new thread running the shared downloadTask.
        new Thread(downloadTask).start();
    }

    /**
     * Streams downloadUrl into download/appupdate under external storage in 1024-byte chunks,
     * reporting progress, completion or failure to progressHandler.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();

                String sdPath = Environment.getExternalStorageDirectory() + "/";
                downloadPath = sdPath + "download";
                File file = new File(downloadPath);
                if (!file.exists()) {
                    // mkdir creates only the final "download" directory, under the external
                    // storage root.
                    file.mkdir();
                }
                File AFile = new File(downloadPath, "appupdate");
                fos = new FileOutputStream(AFile);
                int count = 0;
                byte[] buf = new byte[1024];

                // Each pass reads a chunk, updates the percentage and posts message 1 before
                // checking for the end. For example, after 4 full chunks of a 8192-byte file,
                // count is 4096 and progress is 50. A read of zero or fewer bytes posts message 2
                // and leaves the loop.
                do {
                    int numread = is.read(buf);
                    count += numread;

                    downloadProgress = (int) (((float) count / length) * 100);
                    progressHandler.sendEmptyMessage(1);
                    if (numread <= 0) {
                        progressHandler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!downloadCancelled);
            } catch (IOException e) {
                e.printStackTrace();
                // Any connection, read or write failure posts message 3, which closes the dialog
                // and shows the network toast.
                progressHandler.sendEmptyMessage(3);
            } finally {
                // The file stream, input stream and connection are each released independently, so
                // a failure closing one still lets the others close.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    /**
     * Posts the account form through requestVo. On a "true" result, it replaces this account's
     * remembered row, stores the session preferences and runs checkUpdate. A "false" result shows
     * the server's reason.
     */
    private void login(HashMap<String, String> param) {
        requestVo("http://server.example//login", param, new OnVORequestedListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                    String mResult = jsonObject.getString("result");
                    if (mResult.equals("true")) {

                        JSONObject userInfoObject = jsonObject.getJSONObject("userInfo");
                        dbManage.open();
                        // Every stored row whose account equals the field's current text is
                        // deleted before the insert, so the account keeps a single, latest row.
                        // The text is read when the response arrives, not when the click happened.
                        if (recordAccounts.contains(accountInput.getText().toString())) {
                            for (int i = 0; i < recordAccounts.size(); i++) {
                                if (recordAccounts.get(i).equals(accountInput.getText().toString())) {
                                    dbManage.deleteRecord(recordIds.get(i));
                                }
                            }
                        }
                        // The stored record takes its head image from the server's userInfo; the
                        // password comes from the password field.
                        dbManage.insertRecord(accountInput.getText().toString(), passwordInput.getText().toString(), (userInfoObject.getString("headImage")));
                        dbManage.close();

                        // clearLoginState is reset to false by each login click in initViews, so
                        // the branch that stores the server values is the one that follows a
                        // button login.
                        if (clearLoginState) {
                            writePreference("GROUP_ACCOUNT", "");
                            writePreference("GROUP_NAME", "");
                            writePreference("GROUP_TOKEN", "");
                        } else {
                            writePreference("GROUP_TOKEN", jsonObject.getString("token"));
                            writePreference("", "XTC");
                            writePreference("GROUP_ACCOUNT", userInfoObject.getString("account"));
                            writePreference("GROUP_USERID", userInfoObject.getString("userId"));
                            // rememberPassword chooses between keeping the password under GROUP_PW
                            // and removing that key.
                            if (rememberPassword) {
                                writePreference("GROUP_PW", passwordInput.getText().toString());
                            } else {
                                deletePreference("GROUP_PW");
                            }

                            writePreference("GROUP_NAME", userInfoObject.getString("name"));
                            writePreference("GROUP_NICKNAME", userInfoObject.getString("nick_name"));
                            writePreference("GROUP_HEADIMAGE", userInfoObject.getString("headImage"));
                            DebugTools.showLog("LoginActivity::::", userInfoObject.getString("headImage"));
                            writePreference("ROLEID", userInfoObject.getString("role"));
                            String tipCount = readPreference("tipCount");
                            if (StringUtil.isEmpty(tipCount)) {
                                writePreference("tipCount", "3");
                            }
                        }

                        // The update check runs after the preferences are written. It then decides
                        // whether to open MainPageActivity or offer the download.
                        checkUpdate();
                    } else if (mResult.equals("false")) {
                        toastMsg(jsonObject.getString("reason"));
                    }
                } catch (JSONException e) {
                    Log.v("LoginActivity", "JSONException异常");
                    Toast.makeText(getApplicationContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(String error) {
                // Failures are reported only when an error string is present; a null error shows
                // nothing.
                if (error != null) {
                    Toast.makeText(getApplicationContext(), "未检测到网络，请检查", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        if (locationClient == null) {
            // The null guard means only one client is created and configured per activity;
            // onDestroy releases it and sets the field back to null.
            locationClient = new AMapLocationClient(this);
            locationClient.setLocationListener(this);
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.c(true);
            locationOption.b(true);
            locationOption.d(true);
            locationOption.a(false);
            locationOption.a(2000L);
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.a();
            Log.e("amaps", "启动定位");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.e("amaps", "定位回调--" + location);
        if (location != null) {

            Log.e("amaps", "定位回调--" + location.b());
            if (location.b() == 0) {
                //可在其中解析amapLocation获取相应内容。
                location.a();
                location.getLatitude();
                location.getLongitude();
                location.getAccuracy();
                location.e();
                location.d();
                location.f();
                location.g();
                location.h();
                location.k();
                location.l();
                location.i();
                location.j();

                // LOCATION holds longitude and latitude joined by "|", for example "116.39|39.9";
                // lat and lng are also stored separately as strings.
                writePreference("LOCATION", location.getLongitude() + "|" + location.getLatitude());
                writePreference("lat", String.valueOf(location.getLatitude()));
                writePreference("lng", String.valueOf(location.getLongitude()));
                writePreference(MyPreferences.locationNameKey, location.g());

                Log.e("高德定位成功-------", location.getLongitude() + "|" + location.getLatitude() + "|" + location.g());
            } else {
                //显示错误码和错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.b() + ", errInfo:"
                        + location.c());
            }
        }
    }

    // 显示下载进度对话框并开始下载新版本
    protected void showDownloadDialog() {
        // The dialog cannot be cancelled, so its negative button is the only way to close it. The
        // dialog is stored in updateDialog so that a failure message can dismiss it, and the
        // download starts only after the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.update_progress, null);
        ImageView loading = (ImageView) contentView.findViewById(R.id.update_img);
        loading.setBackgroundResource(R.drawable.frame);
        AnimationDrawable drawable = (AnimationDrawable) loading.getBackground();
        drawable.start();

        // progressBar has to be assigned before startDownload, because progressHandler case 1
        // writes to it as soon as the first chunk arrives.
        progressBar = (NumberProgressBar) contentView.findViewById(R.id.update_progress);
        updateTextView = (TextView) contentView.findViewById(R.id.update_tv);
        builder.setView(contentView);
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only sets the flag; the download thread notices it after finishing its current
                // chunk.
                downloadCancelled = true;
            }
        });
        AlertDialog dialog = builder.create();
        updateDialog = dialog;
        dialog.show();
        startDownload();
    }

    // 打开下载好的安装包进行安装
    protected void installApk() {
        // A missing file ends the method silently; a file that fails the package and signature
        // check is deleted and not opened.
        File file = new File(downloadPath, "appupdate");
        if (!file.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            return;
        }
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        String apkUri = "file://" + file.toString();
        i.setDataAndType(Uri.parse(apkUri),
                "application/vnd.android.package-archive");
        LoginActivity.this.startActivity(i);


    }

    // 校验安装包与当前应用的包名和签名是否一致
    private boolean isSignedLikeThisApp(File file) {
        // Returns false when the archive cannot be parsed, carries no signatures, or declares a
        // package name other than this app's. Otherwise Arrays.equals requires both signature
        // arrays to have the same length and equal entries in the same order.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The background step reports the installed versionCode with function "updateVersion" and
     * app_id "2"; if the version lookup fails, versionCode stays 0. onResult then either continues
     * to the main page or asks whether to update.
     */
    protected void checkUpdate() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(LoginActivity.this) {
            @Override
            protected BaseResult runInBackground(Void... params) {
                int versionCode = 0;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    System.out.println("当前客户端版本号version==" + versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                UpdateVersionForm updateVersionForm = new UpdateVersionForm();
                updateVersionForm.setFunction("updateVersion");
                updateVersionForm.setApp_id("2");
                updateVersionForm.setVersion_code(versionCode);
                return HttpRequestUtil.getInstance().updateVersion(updateVersionForm);
            }

            @Override
            protected void onResult(BaseResult result) {
                // Any result other than "true" opens MainPageActivity with an empty "type" extra
                // and finishes this screen; "true" carries a new version URL and shows the update
                // prompt.
                if (!result.getResult().equals("true")) {
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, MainPageActivity.class);
                    intent.putExtra("type", "");
                    startActivity(intent);
                    finish();
                } else {
                    downloadUrl = result.getNewVersionUrl();
                    System.out.println("newurl==" + downloadUrl);

                    final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(LoginActivity.this);
                    dialog.a("已发现新版本，是否立即更新？")
                            .a(new String[]{"是", "否"})
                            .a(inAnimation)
                            .b(outAnimation)
                            .show();
                    // Callbacks follow the label order: "是" shows the download dialog, and "否"
                    // goes straight to MainPageActivity and finishes this screen.
                    dialog.a(new com.flyco.dialog.b.a_2[]{
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    showDownloadDialog();
                                    downloadCancelled = false;
                                }
                            },
                            new com.flyco.dialog.b.a_2() {
                                @Override
                                public void a() {
                                    Intent intent = new Intent();
                                    intent.setClass(LoginActivity.this, MainPageActivity.class);
                                    intent.putExtra("type", "");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                    });
                }
            }
        }.execute();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        //成功回调
        socialId = platform.getDb().getUserId();
        socialName = platform.getDb().getUserName();
        socialToken = platform.getDb().getToken();
        socialIcon = platform.getDb().getUserIcon();

        System.out.println("授权成功》》--id==" + platform.getDb().getUserId());
        System.out.println("授权成功》》--icon==" + platform.getDb().getUserIcon());
        System.out.println("授权成功》》--name==" + platform.getDb().getUserName());
        loginThirdParty();
    }


    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        //失败回调
        System.out.println(">失败>>>" + platform + "----" + i);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        //取消回调
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!readPreference("GROUP_TOKEN").equals("")) {
            checkUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            locationClient.b();
            locationClient.e();
        }
        locationClient = null;
        loginButton = null;
        registerButton = null;
        accountInput = null;
        passwordInput = null;
        findPwView = null;
        loginAccount = null;
        if (loginParams != null) {
            loginParams.clear();
            loginParams = null;
        }
        ShareSDK.stopSDK(this);
        recordIds.clear();
        recordAccounts.clear();
        recordPasswords.clear();
        recordHeadImages.clear();
        recordCursor.close();
        setContentView(R.layout.view_null);
    }
}

/*
 * A fragment screen that wires a row of navigation buttons, requests a list of home-page entries
 * and draws each entry as a circular image split across two layouts. onCreateView inflates the
 * layout, binds the buttons, then calls loadHomeData, which reads the token and account from the
 * COMMON preferences and posts them through requestVo. requestVo shares voListener, the requesting
 * flag and a lazily built Volley queue with the handler. Response bodies go straight to the
 * caller's listener, while HTTP and transport failures become handler messages that show alert
 * dialogs and may redirect to login. onDestroy cancels requests tagged with this fragment, stops
 * the queue and drops the held references.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity.OnNetworkStatusCheckedListener;
import com.calrifen.android.activity.MyBaseActivity.OnVORequestedListener;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.model.HpCon;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.StringRequest;
import wa.android.volley.toolbox.Volley;

public class TwoFragment extends Fragment {


    /**
     * Set in onCreateView and searched by bindButtons and showHpIcons. onDestroy sets it to null,
     * so both of those assume the view still exists.
     */
    View rootView;

    boolean loaded = false;

    Button museumButton, lifeNoteButton, guanzhuButton, friendButton, collectionButton;
    /**
     * Replaced with a fresh list on each successful load and read by showHpIcons. Icon click
     * handlers do not read this list; they read the entry stored in the clicked view's tag.
     */
    ArrayList<HpCon> hpConList = new ArrayList<>();

    private LocationClient locationClient;
    private BDLocationListener locationListener;

    /**
     * Sent as the function form field by loadHomeData; onDestroy sets it to null.
     */
    private String function = "homePgConIconList";

    private String token;
    private String account;
    /**
     * The isAbroad value from the last successful load. It is saved to preferences and read again
     * at click time by each icon's handler, so a later load changes what earlier icons pass on.
     */
    String abroad;


    /**
     * Form fields built by loadHomeData. requestVo has a parameter with the same name that hides
     * this field, so getParams returns whatever map the caller passed.
     */
    private HashMap<String, String> requestParams;
    /**
     * Overwritten by every requestVo call. The handler's error cases and msgVoResponse report to
     * whichever listener was set last.
     */
    protected OnVORequestedListener voListener;
    /**
     * Set by checkNetwork and reused when msgNetworkUnavailable is handled; it stays null until
     * checkNetwork has been called with a listener.
     */
    protected OnNetworkStatusCheckedListener networkListener;
    private RequestQueue requestQueue;


    /**
     * Guarded by the synchronized setter and getter. It is set to true when a request is queued
     * and back to false in both Volley callbacks and on the offline path.
     */
    protected boolean requesting = false;
    /**
     * Read through getActivityClass and getLoginClass, which fall back to LoginActivity when
     * onDestroy has nulled these.
     */
    protected Class<?> activityClass = LoginActivity.class;
    protected Class<?> redirectClass = LoginActivity.class;

    /**
     * Values of Message.what for the handler. msgWirelessSettings is not a handler case;
     * checkNetwork uses it as the request code for the settings screen.
     */
    protected final int msgServiceError = 0x11;
    protected final int msgDialogPrompt = 0x12;
    protected final int msgVoResponse = 0x10;
    protected final int msgNetworkUnavailable = 0x30;
    protected final int msgSystemError = 0x13;
    protected final int msgServiceNotFound = 0x14;
    protected final int msgOtherError = 0x17;
    protected final int msgTimeout = 0x1F;
    protected final int msgIoError = 0x16;
    protected final int msgNetworkError = 0x19;
    protected final int msgBadUrl = 0x18;
    protected final int msgToast = 0x15;
    protected final int msgWirelessSettings = 0x20;
    /**
     * When true, msgDialogPrompt goes straight to redirectToLogin instead of showing the prompt
     * first.
     */
    protected boolean loginRequired = false;


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. Every case calls getActivity(), so messages assume the fragment is
     * still attached when they are handled.
     */
    protected final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case msgServiceError:
                    // If the host is finishing, the dialog is skipped, but voListener is still
                    // told of the error below.
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("无法获取服务，服务地址出错!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Redirects only when the host activity's class
                                                // equals getActivityClass(), which is LoginActivity
                                                // unless activityClass was changed. On any other
                                                // host, OK just closes the dialog.
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        // msg.obj is passed as it stands. The messages sent by requestVo never set
                        // obj, so the listener gets null from this path.
                        voListener.onError((String) msg.obj);
                    }
                    break;
                case msgDialogPrompt:
                    // With loginRequired set, the redirect happens at once and no dialog is shown.
                    if (loginRequired) {
                        redirectToLogin();
                    } else {
                        if (!getActivity().isFinishing()) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示信息：")
                                    .setMessage(R.string.loginerror)
                                    .setCancelable(false)
                                    .setPositiveButton("OK",

                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    redirectToLogin();
                                                }
                                            }).show();
                        }
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                // Parses msg.obj and applies the same 非法参数 rule as requestVo's response listener.
                // Here, though, LoginActivity is started from the application context before the
                // activities are finished. Nothing is parsed when voListener is null.
                case msgVoResponse:
                    String resStr;
                    if (voListener != null) {
                        resStr = (String) msg.obj;
                        JSONTokener jsonParser = new JSONTokener(resStr);
                        JSONObject json = null;
                        try {
                            json = (JSONObject) jsonParser.nextValue();
                            String result = json.getString("result");
                            Log.v("result", result);
                            if (result.equals("false")) {
                                String reason = json.getString("reason");
                                // Only this exact reason sends the user to login; the listener is
                                // not called in that case.
                                if (reason.equals("非法参数")) {
                                    Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                    XiaoTangCaiApplication.finishActivitiesWithLog();
                                } else {
                                    Log.d("MyBaseActivity", "不是非法参数");
                                    voListener.onSuccess((String) msg.obj);
                                }
                            } else {
                                Log.d("MyBaseActivity", "不是非法参数");
                                voListener.onSuccess((String) msg.obj);
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object, or one without the keys read here,
                            // is only printed; the listener is not called.
                            e.printStackTrace();
                        }
                    }
                    break;
                case msgSystemError:
                    Log.d("访问失败", "。。。。。。。。。。。。。");
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("系统发生异常!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                case msgServiceNotFound:
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("找不到服务!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                case msgOtherError:
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("其他错误!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                // IO errors and timeouts share the same case and so show the same 请求超时! dialog.
                case msgIoError:
                case msgTimeout:
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("请求超时!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                case msgNetworkError:
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("网络异常!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;

                case msgBadUrl:
                    if (!getActivity().isFinishing()) {
                        new AlertDialog.Builder(getActivity()).setMessage("服务器地址或参数不合法!")
                                .setPositiveButton("OK",

                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                if (getActivity().getClass().equals(
                                                        getActivityClass())) {
                                                    redirectToLogin();
                                                }
                                            }
                                        }).show();
                    }
                    if (voListener != null) {
                        voListener.onError((String) msg.obj);
                    }
                    break;
                case msgToast:
                    // msg.obj must be a String or the cast fails.
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Queued by isNetworkAvailable. checkNetwork checks connectivity again when the
                // message is handled, so a connection restored in between calls networkListener
                // instead of showing the dialog.
                case msgNetworkUnavailable:
                    if (!getActivity().isFinishing()) {
                        checkNetwork(networkListener);
                    }
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Shows the loading drawable in imageView while ImageLoader fetches path.
     */
    private void loadImage(ImageView imageView, String path) {
        int loading = R.drawable.loading;

        ImageLoader.displayImage(imageView, path, loading);
    }

    /**
     * Reads from the private COMMON preferences file. A missing key yields an empty string, never
     * null.
     */
    private String getPreference(String preferenceKey) {
        SharedPreferences sp = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        return sp.getString(preferenceKey, "");
    }


    /**
     * Posts requestParams as form fields to url and routes the outcome to listener. voListener is
     * replaced before the network check, so later handler messages reach this caller's listener.
     * When offline, onError(null) runs synchronously, and isNetworkAvailable has already
     * queued the network dialog. Each call builds a new RequestQueue.
     */
    private void requestVo(String url, final HashMap<String, String> requestParams,
                           final OnVORequestedListener listener) {
        // Only warns. The method carries on and queues another request while the earlier one is
        // still pending.
        if (isRequesting()) {
            Toast.makeText(getActivity(), getString(R.string.still_request), Toast.LENGTH_SHORT).show();
            Log.d(getClass().getName(), "is still work on last request.");
        }

        Log.i(getClass().getName(), "start request vo : " + url);
        // Set before the network check, so the handler's msgNetworkUnavailable path and any later
        // error messages report to this caller.
        voListener = listener;

        // When offline, isNetworkAvailable has already queued msgNetworkUnavailable. The
        // listener's onError(null) then runs at once, before that message is handled.
        if (!isNetworkAvailable()) {
            setRequesting(false);
            if (listener != null) listener.onError(null);
        } else {
            setRequesting(true);

            // A single message per request, captured by the error listener, which sets what before
            // sending it.
            final Message message = new Message();
            // The queue is created on the first online request and reused until onDestroy stops it
            // and sets it to null.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(getActivity());
            }
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The flag is cleared before parsing, so a body that fails to parse
                            // still ends the request.
                            setRequesting(false);

                            Log.d("Response", response);
                            JSONTokener jsonParser = new JSONTokener(response);
                            JSONObject json;
                            try {
                                json = (JSONObject) jsonParser.nextValue();
                                String result = json.getString("result");
                                Log.v("result", result);
                                // Only result "false" with reason exactly 非法参数 counts as an
                                // invalid session. That case logs out, opens login and never calls
                                // the listener. Every other body, including unexpected result
                                // values, goes to onSuccess as the raw response. Unparseable
                                // JSON or a missing key is only printed.
                                if (result.equals("false")) {
                                    // Reading reason throws JSONException when the key is absent,
                                    // and the catch below swallows it without calling the
                                    // listener.
                                    String reason = json.getString("reason");
                                    if (reason.equals("非法参数")) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        XiaoTangCaiApplication.finishActivitiesWithLog();
                                        startActivity(intent);
                                    } else {
                                        Log.d("MyBaseActivity", "不是非法参数");
                                        listener.onSuccess(response);
                                    }

                                } else {
                                    Log.d("MyBaseActivity", "不是非法参数");
                                    listener.onSuccess(response);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Clears the flag first, so every failure path, including the empty-message
                    // one, ends the request.
                    setRequesting(false);
                    String errLog = "";
                    // A server response decides the code: 500 gives msgSystemError, 404 gives
                    // msgServiceNotFound, and any other status, such as 403, gives msgOtherError.
                    // errLog stays empty in this branch.
                    if (error != null && error.networkResponse != null) {
                        int statusCode = error.networkResponse.statusCode;
                        if (statusCode == 500) {
                            message.what = msgSystemError;
                        } else if (statusCode == 404) {
                            message.what = msgServiceNotFound;
                        } else {
                            message.what = msgOtherError;
                        }
                    } else {
                        assert error != null;
                        // With no server response, the exception text is matched as a string. The
                        // branches are tried in order and the first match wins.
                        errLog = error.getMessage();
                        // For an empty message, what stays at 0. That matches no handler case, so
                        // the handler's default ignores it, and only the toast and the direct
                        // onError below report the failure.
                        if (StringUtil.isEmpty(errLog)) {
                            ToastUtil.showToast(getActivity(), "服务器访问超时");
                        } else if (errLog.contains("ConnectTimeoutException")) {
                            Log.v("error", errLog);
                            message.what = msgTimeout;
                        } else if (errLog.contains("SocketTimeoutException")) {
                            Log.v("error", errLog);
                            message.what = msgTimeout;
                        } else if (errLog.contains("IOException")) {
                            Log.v("error", errLog);
                            message.what = msgIoError;
                        } else if (errLog.contains("IllegalStateException")) {
                            Log.v("error", errLog);
                            message.what = msgBadUrl;
                        } else if (errLog.contains("IllegalArgumentException")) {
                            Log.v("error", errLog);
                            message.what = msgNetworkError;
                        } else if (errLog.contains("Exception")) {
                            Log.v("error", errLog);
                            message.what = msgOtherError;
                        }

                    }
                    // The message is only queued here. The direct onError(errLog) below therefore
                    // runs first, and the handler later calls voListener.onError again with the
                    // message's null obj.
                    handler.sendMessage(message);
                    listener.onError(errLog);
                }
            }) {
                // Returns the map passed to requestVo, sent as POST form fields; the field with
                // the same name is not used here.
                @Override
                protected Map<String, String> getParams() {
                    return requestParams;
                }

            };
            // Tagged with the fragment so that cancelAll(this) in onDestroy drops it.
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);
        }
    }


    /**
     * The class a host must have for the error dialogs' OK button to redirect; falls back to
     * LoginActivity when activityClass is null.
     */
    final Class<?> getActivityClass() {
        return activityClass != null ? activityClass : LoginActivity.class;
    }


    /**
     * The login target used by redirectToLogin; falls back to LoginActivity when redirectClass is
     * null.
     */
    private Class<?> getLoginClass() {
        return redirectClass != null ? redirectClass : LoginActivity.class;
    }


    /**
     * Builds the form fields from the stored token and account, which become empty strings if they
     * were never saved, and posts them to the home icon endpoint.
     */
    private void loadHomeData() {
        token = getPreference("GROUP_TOKEN");
        account = getPreference("GROUP_ACCOUNT");
        // A new map on each call replaces the field, so the map an earlier request captured is not
        // changed.
        requestParams = new HashMap<String, String>();
        requestParams.put("function", function);
        requestParams.put("token", token);
        requestParams.put("account", account);
        String url = "https://service.example/homePgConIconList";



        requestVo(url, requestParams, new OnVORequestedListener() {
            @Override
            public void onSuccess(String resultStr) {
                try {
                    JSONTokener jsonParser = new JSONTokener(resultStr);
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String result = json.getString("result");
                    // result "true" rebuilds the list, "false" shows a toast, and any other value
                    // does nothing.
                    if (result.equals("true")) {

                        // The value is saved to preferences before the list is parsed. A later
                        // parse error therefore still leaves the new isAbroad stored.
                        abroad=json.getString("isAbroad");

                        savePreference("isAbroad",abroad);
                        // A fresh list is built, so a failure partway through the array leaves the
                        // new list incomplete and showHpIcons is not called.
                        hpConList=new ArrayList<HpCon>();
                        JSONArray hpConArray=json.getJSONArray("hpConList");
                        for (int i = 0; i < hpConArray.length(); i++) {
                            JSONObject hpConObj = hpConArray.getJSONObject(i);
                            HpCon hp=new HpCon();
                            hp.setId(hpConObj.getString("id"));
                            hp.setName(hpConObj.getString("name"));
                            hp.setImage(hpConObj.getString("image"));
                            hpConList.add(hp);
                        }


                        // Each call appends new views to the two layouts.
                        showHpIcons();
                    } else if (result.equals("false")) {
                        String reason = json.getString("reason");
                        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
                    }
                } catch (org.json.JSONException e) {
                    Log.v("RegisterActivity", "JSONException异常");
                }

            }

            @Override
            public void onError(String error) {
                // Error is null on the offline path and from the handler's follow-up call, so only
                // non-null messages are logged.
                if (error != null) {
                    Log.d("Failed", error);
                }
            }

        });

    }

    /**
     * Counts no active network as unavailable. Besides returning the result, it queues
     * msgNetworkUnavailable so the handler shows the settings dialog later.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean available = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false;

        if (!available) {
            handler.sendEmptyMessage(msgNetworkUnavailable);
        }

        return available;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a login activity already on the back stack and clears what
     * sits above it. The host activity is then finished, so the user cannot go back to it.
     */
    final void redirectToLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), getLoginClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Looks up each button in rootView, so it must run after the layout is inflated.
     */
    private void bindButtons() {

        friendButton = (Button) rootView.findViewById(R.id.two_friend);
        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty user id from preferences makes the click do nothing.
                String userId = getPreference("GROUP_USERID").toString();
                Log.d("selfId", userId);

                if (TextUtils.isEmpty(userId)) {

                } else {
                    // Calls a on the object returned by c.a(), first with the user id and then
                    // with a callback. FriendActivity opens inside that callback whether or not e
                    // is set; e is only printed.
                    com.avoscloud.leanchatlib.b.c channelManager = com.avoscloud.leanchatlib.b.c.a();
                    channelManager.a(userId);
                    channelManager.a(userId, new com.avos.avoscloud.im.v2.a.a_2() {
                        @Override
                        public void a(com.avos.avoscloud.im.v2.b client, com.avos.avoscloud.h e) {
                            if (null != e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(getActivity(), FriendActivity.class);
                            startActivity(intent);

                        }
                    });
                }

            }
        });

        guanzhuButton = (Button) rootView.findViewById(R.id.two_guanzhu);
        guanzhuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String userId = getPreference("GROUP_USERID").toString();
                Log.d("selfId", userId);

                if (TextUtils.isEmpty(userId)) {

                } else {
                    // Same sequence as the friend button, but the callback opens GuanzhuActivity.
                    com.avoscloud.leanchatlib.b.c channelManager = com.avoscloud.leanchatlib.b.c.a();
                    channelManager.a(userId);
                    channelManager.a(userId, new com.avos.avoscloud.im.v2.a.a_2() {
                        @Override
                        public void a(com.avos.avoscloud.im.v2.b client, com.avos.avoscloud.h e) {
                            if (null != e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(getActivity(), GuanzhuActivity.class);
                            startActivity(intent);

                        }
                    });
                }

            }
        });

        collectionButton = (Button) rootView.findViewById(R.id.two_collection);
        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                startActivity(intent);
            }
        });

        // The museum screen always receives isAbroad "0" from this button, whatever the last load
        // returned.
        museumButton = (Button) rootView.findViewById(R.id.two_museum);
        museumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isAbroad", "0");
                intent.setClass(getActivity(), MuseumActivity.class);
                startActivity(intent);
            }
        });

        // Opens LifeNoteActivity with isPhoto "Y" and pageType 爱自拍.
        lifeNoteButton = (Button) rootView.findViewById(R.id.two_lifenote);
        lifeNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("isPhoto", "Y");
                intent.putExtra("pageType", "爱自拍");
                intent.setClass(getActivity(), LifeNoteActivity.class);

                startActivity(intent);
            }
        });


    }


    /**
     * Stores listener for later msgNetworkUnavailable handling. It shows the settings dialog when
     * no network is available; otherwise it calls onNetworkAvailable, if a listener is given.
     */
    protected void checkNetwork(final OnNetworkStatusCheckedListener listener) {
        this.networkListener = listener;

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network counts as unavailable, the same rule isNetworkAvailable uses.
        boolean unavaiable = cm.getActiveNetworkInfo() != null ? !cm.getActiveNetworkInfo().isAvailable() : true;
        if (unavaiable) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.network_title))
                    .setMessage(getString(R.string.network_msg))
                    .setPositiveButton(getString(R.string.network_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Intent intent = new Intent(
                                            Settings.ACTION_WIRELESS_SETTINGS);
                                    // msgWirelessSettings serves as the request code for the
                                    // settings screen.
                                    startActivityForResult(intent, msgWirelessSettings);
                                }
                            })
                    .setNeutralButton(getString(R.string.network_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel only closes the dialog; the listener is not called
                                    // either way.
                                    dialog.cancel();
                                }
                            }).show();
        } else if (listener != null) {
            listener.onNetworkAvailable();
        }
    }

    /**
     * Writes to the same COMMON file getPreference reads. apply() updates the in-memory value at
     * once and writes to disk in the background.
     */
    protected void savePreference(String preferenceKey, String value) {
        SharedPreferences sp = getActivity().getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(preferenceKey, value);
        editor.apply();
    }

    /**
     * Synchronized with isRequesting, so the flag is read and written under the fragment's lock.
     */
    protected synchronized void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    protected synchronized boolean isRequesting() {
        return requesting;
    }

    /**
     * Adds one circular icon per list entry to the hpIconsOdd or hpIconsEven layout by index
     * parity. Each icon's tag holds its entry so the click handler can read it.
     */
    protected void showHpIcons() {

        // Lists of up to 6 entries are drawn from index 0, and longer ones from index 6. For
        // example, 9 entries draw indices 6, 7 and 8, while 4 entries draw 0 to 3.
        int start=0;
        if (hpConList.size()<=6){
            start=0;
        }else {
            start=6;
        }
        for (int i = start; i < hpConList.size(); i++) {
            HpCon hp=hpConList.get(i);




            // Both layouts are looked up again on every pass of the loop.
            LinearLayout myLayoutOdd = (LinearLayout) rootView.findViewById(R.id.hpIconsOdd);
            LinearLayout myLayoutEven = (LinearLayout) rootView.findViewById(R.id.hpIconsEven);

            // Sizes are converted with dip2px. The icon is a 100 by 100 square, and both side
            // margins are 5.
            int width = DisplayUtil.dip2px(this,100);
            int height = DisplayUtil.dip2px(this, 100);
            int leftMargin = DisplayUtil.dip2px(this,5);
            int rightMargin =DisplayUtil.dip2px(this, 5);
            int bottomMargin = DisplayUtil.dip2px(this,5);

            CircularImageView icon = new CircularImageView(getActivity());

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(height, height);

            // The bottom margin here is a raw 5 pixels, not the converted bottomMargin.
            iconParams.setMargins(leftMargin, 0, rightMargin, 5);


            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.setMargins(leftMargin, 0, rightMargin, bottomMargin);
            icon.setLayoutParams(iconParams);


            icon.setBorderWidth(4);
            icon.setBorderColor(getResources().getColor(R.color.iconBorder));
            loadImage(icon, hpConList.get(i).getImage());

            icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewFriendHomePageActivity.class);
                    // The entry comes from the view's tag, set below, not from the loop variable.
                    HpCon hp = (HpCon) v.getTag();
                    intent.putExtra("pageType", "VIP");
                    intent.putExtra("userId", "" + hp.getId());
                    intent.putExtra("friendName",hp.getName());
                    intent.putExtra("isAbroad",abroad);
                    startActivity(intent);
                }
            });
            icon.setTag(hpConList.get(i));

            // Odd indices go to hpIconsOdd and even ones to hpIconsEven. With 9 entries, 6 and 8
            // land in Even and 7 in Odd.
            if (i % 2 != 0) {
                myLayoutOdd.addView(icon);
            } else {
                myLayoutEven.addView(icon);
            }


            // An entry with a null or empty name is still added and tagged, but hidden with GONE
            // so it takes no space.
            if (hp.getName() == null || hp.getName().equals("")) {
                icon.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Inflates with an inflater taken from the host activity rather than the one supplied, with
     * attachToRoot false, since the fragment manager adds the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layout = LayoutInflater.from(getActivity());
        rootView = layout.inflate(R.layout.fragment_two, container, false);

        // Buttons are bound before the request starts, and rootView is already set when the
        // asynchronous response calls showHpIcons.
        bindButtons();
        loadHomeData();
        return rootView;

    }

    /**
     * Cancels the requests tagged with this fragment before stopping the queue, so Volley delivers
     * no callback for them, then releases the location client if one was set.
     */
    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
            requestQueue = null;
        }
        rootView = null;
        if (this.locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }

        locationClient = null;
        locationListener = null;
        museumButton = null;
        lifeNoteButton = null;
        friendButton = null;
        collectionButton = null;
        guanzhuButton = null;
        function = null;
        token = null;
        account = null;
        voListener = null;
        networkListener = null;
        activityClass = null;
        redirectClass = null;
        abroad=null;
        locationListener = null;
        // The list is cleared before being set to null.
        hpConList.clear();
        hpConList = null;
        if (requestParams != null) {
            requestParams.clear();
        }
        requestParams = null;

        // The superclass call comes last, after the fragment's own cleanup.
        super.onDestroy();
    }

}

/*
 * Looks up friends by the name typed into a search box and lists the matches. onCreate binds the
 * views first and then calls initListeners, which needs them to be set; that method also creates
 * the FriendAdapter over the friends list. The search button either clears the list or calls
 * loadFriends. That method posts token, account and name in a BaseHttpAsyncTask and replaces the
 * adapter's data with the returned friends. The return button hides the keyboard before closing.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.adapter.FriendAdapter;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Friend;
import com.calrifen.android.msg.FriendResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchFriendActivity extends MyBaseActivity {

    private Button returnButton;
    private TextView searchButton;
    private EditText nameInput;
    TextView title;
    private ListView friendsListView;
    private ArrayList<Friend> friends = new ArrayList<>();
    private FriendAdapter friendAdapter;

    private void loadFriends(final int userType, boolean isLoading) {
        // The form is built in runInBackground and the adapter is updated in onResult, which keeps
        // the network call separate from the list update.
        new BaseHttpAsyncTask<Void, Void, FriendResult>(this, isLoading) {

            @Override
            protected FriendResult runInBackground(Void... params) {
                HashMap<String, String> form = new HashMap<String, String>();
                form.put("token", readPreference("GROUP_TOKEN"));
                form.put("account", readPreference("GROUP_ACCOUNT"));
                form.put("isRequestList", "N");
                // The name is read when the task runs, so it is whatever the box holds at that
                // moment.
                form.put("username", nameInput.getText().toString());
                return HttpRequestUtil.getInstance().getFriends(form);
            }

            @Override
            protected void onResult(FriendResult result) {
                // Success is only the literal result "true"; the adapter data is cleared before
                // the new friends are added, so each search replaces the earlier rows instead of
                // adding to them.
                if (result.getResult().equals("true")) {
                    friendAdapter.getData().clear();
                    friendAdapter.getData().addAll(result.getFriendList());
                    friendAdapter.notifyDataSetChanged();
                } else {
                    // A generic failure toast is shown when the server gives no reason; otherwise
                    // the server's reason is shown.
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "数据请求失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                }
            }
        }.execute();
    }
    private void initListeners()
    {
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box, or exactly one space, clears the list without a request; two
                // spaces still start a search.
                if(nameInput.getText().toString().equals(" ") || nameInput.getText() == null || nameInput.length() == 0)
                {
                    friendAdapter.getData().clear();
                    friendAdapter.notifyDataSetChanged();
                }
                else
                {
                    hideKeyboard();
                    loadFriends(3, true);
                }
            }
        });
        // The adapter wraps the friends field, and later updates reach it through getData().
        friendAdapter = new FriendAdapter(friends, 3, this);
        friendsListView.setAdapter(friendAdapter);
    }

    /**
     * Marks the window's soft input as hidden and asks the input method manager to close the
     * keyboard attached to the name box's window.
     */
    public void hideKeyboard()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager s =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        s.hideSoftInputFromWindow(nameInput.getWindowToken(),0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_friend);
        returnButton = (Button) findViewById(R.id.btn_return);
        searchButton = (TextView) findViewById(R.id.btn_search);
        nameInput = (EditText) findViewById(R.id.et_name);
        title = (TextView) findViewById(R.id.hy_title_text);
        friendsListView = (ListView) findViewById(R.id.friends_listview);
        initListeners();
    }

}

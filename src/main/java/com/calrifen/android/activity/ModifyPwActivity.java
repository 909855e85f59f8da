/*
 * Changes the password of the account named in the "account" extra. modifyPassword checks the
 * form, then sends the account, the old and new password and the stored GROUP_TOKEN to the server;
 * only a reply whose "result" is the text "true" counts as success. On success the new password is
 * saved in preferences and in every locally remembered login row for that account before the
 * screen closes.
 */
package com.calrifen.android.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.calrifen.android.R;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.widget.DatabaseManage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPwActivity extends MyBaseActivity {

	public static final String EXTRA_ACCOUNT = "account";

	private EditText oldPasswordInput, passwordInput, passwordAgainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pw);
		oldPasswordInput = (EditText) findViewById(R.id.input_old_password);
		passwordInput = (EditText) findViewById(R.id.input_password);
		passwordAgainInput = (EditText) findViewById(R.id.input_password_again);
		((Button) findViewById(R.id.btn_return)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_finish)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				modifyPassword();
			}
		});
	}

	private void modifyPassword() {
		// Read once and captured, so later edits to the field do not change what is sent or saved.
		final String password = passwordInput.getText().toString();
		if (StringUtil.isEmpty(oldPasswordInput.getText().toString()) || StringUtil.isEmpty(password)) {
			toastMsg("密码不能为空");
			return;
		}
		// Compared as typed, without trimming, so a trailing space makes the two differ.
		if (!password.equals(passwordAgainInput.getText().toString())) {
			toastMsg("两次输入的密码不一致");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "modifyPw");
		params.put("token", readPreference("GROUP_TOKEN"));
		params.put("account", getIntent().getStringExtra(EXTRA_ACCOUNT));
		params.put("oldPassword", oldPasswordInput.getText().toString());
		params.put("newPassword", password);
		requestVo("https://mobile.api.example/modifyPw", params, new OnVORequestedListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("result").equals("true")) {
						writePreference("GROUP_PW", password);
						updateRecord(password);
						toastMsg("密码修改成功");
						finish();
					} else {
						toastMsg(jsonObject.getString("reason"));
					}
				} catch (JSONException e) {
					toastMsg("密码修改失败");
				}
			}

			@Override
			public void onError(String errorMessage) {
				// A null error message shows nothing.
				if (errorMessage != null) {
					toastMsg("未检测到网络，请检查");
				}
			}
		});
	}

	/** 更新登录页记住的该账号密码 */
	private void updateRecord(String password) {
		String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
		DatabaseManage dbManage = new DatabaseManage(this);
		dbManage.open();
		Cursor record = dbManage.queryAll();
		// Every row with the same account is updated, keeping its _id and headimg; with no match
		// nothing changes.
		while (record.moveToNext()) {
			if (record.getString(record.getColumnIndex("account")).equals(account)) {
				dbManage.updateRecord(record.getInt(record.getColumnIndex("_id")), account, password,
						record.getString(record.getColumnIndex("headimg")));
			}
		}
		// The cursor is closed before the database it came from.
		record.close();
		dbManage.close();
	}
}

/*
 * Creates an account from the form and closes on success. register trims account and nickname,
 * rejects an empty account or password and mismatched password fields, then posts function,
 * account, password and nick_name with no token. Only a reply whose "result" is the text "true"
 * closes the screen; otherwise the server's "reason" is shown.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.calrifen.android.R;
import com.calrifen.android.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：成功后回到登录页
 */
public class RegisterActivity extends MyBaseActivity {

	private EditText accountInput, nickNameInput, passwordInput, passwordAgainInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		accountInput = (EditText) findViewById(R.id.input_username);
		nickNameInput = (EditText) findViewById(R.id.input_nickname);
		passwordInput = (EditText) findViewById(R.id.input_password);
		passwordAgainInput = (EditText) findViewById(R.id.input_password_again);
		((Button) findViewById(R.id.btn_return)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.button_register)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		String account = accountInput.getText().toString().trim();
		// Not trimmed, so spaces stay part of the password and must match the second field
		// exactly.
		String password = passwordInput.getText().toString();
		if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
			toastMsg(getString(R.string.login_error));
			return;
		}
		if (!password.equals(passwordAgainInput.getText().toString())) {
			toastMsg("两次输入的密码不一致");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", "register");
		params.put("account", account);
		params.put("password", password);
		// The nickname is not checked, so an empty one is sent as is.
		params.put("nick_name", nickNameInput.getText().toString().trim());
		requestVo("https://mobile.api.example/register", params, new OnVORequestedListener() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("result").equals("true")) {
						toastMsg("注册成功，请登录");
						finish();
					} else {
						toastMsg(jsonObject.getString("reason"));
					}
				} catch (JSONException e) {
					toastMsg("注册失败");
				}
			}

			@Override
			public void onError(String errorMessage) {
				// A null error message shows no toast.
				if (errorMessage != null) {
					toastMsg("未检测到网络，请检查");
				}
			}
		});
	}
}

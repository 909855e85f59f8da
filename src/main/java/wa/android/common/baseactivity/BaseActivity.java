/*
 * Base activity that removes the window title and gives subclasses helpers for string
 * SharedPreferences, a modal message dialog and a long toast. Each preference helper has a
 * one-argument form that uses the shared FrameWorkConfig.NAME_COMMON file and a form that takes
 * the file name. Both forms open the file in MODE_PRIVATE.
 */
package wa.android.common.baseactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import wa.android.common.FrameWorkConfig;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before content is set, so subclasses must call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 将字符串内容写入SharedPreferences中
	 * 
	 * @param name
	 *            key名称
	 * @param value
	 *            值
	 */
	public void writePreference(String name, String value) {
		SharedPreferences sp = this.getSharedPreferences(
				FrameWorkConfig.NAME_COMMON, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		// commit stores the change synchronously on the calling thread before returning.
		editor.commit();
	}

	/**
	 * 将字符串内容写入SharedPreferences中
	 * 
	 * @param file
	 *            文件名称
	 * @param name
	 *            key名称
	 * @param value
	 *            值
	 */
	public void writePreference(String file, String name, String value) {
		SharedPreferences sp = this.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中读取串内容
	 * 
	 * @param name
	 *            key名称
	 */
	public String readPreference(String name) {
		SharedPreferences sp = this.getSharedPreferences(
				FrameWorkConfig.NAME_COMMON, Context.MODE_PRIVATE);
		// A missing key comes back as "", so callers cannot tell an absent key from one stored as
		// an empty string.
		return sp.getString(name, "");
	}

	/**
	 * 从SharedPreferences中读取串内容
	 * 
	 * @param file
	 *            文件名称
	 * @param name
	 *            key名称
	 */
	public String readPreference(String file, String name) {
		SharedPreferences sp = this.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		return sp.getString(name, "");
	}

	public void deletePreference(String name) {
		SharedPreferences sp = this.getSharedPreferences(
				FrameWorkConfig.NAME_COMMON, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(name);
		editor.commit();
	}

	public void deletePreference(String file, String name) {
		SharedPreferences sp = this.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(name);
		editor.commit();
	}

	public void deleteAllPreference(String file) {
		SharedPreferences sp = this.getSharedPreferences(file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear removes every key in the named file, so passing FrameWorkConfig.NAME_COMMON
		// empties the shared file.
		editor.clear();
		editor.commit();
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 * @param isExit
	 */
	public void showMsgDialog(String msg, final Boolean isExit) {
		if (msg == null) {
			msg = "";
		}
		// No dialog is built once the activity is finishing, because its window may already be
		// going away.
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so back or outside taps cannot close it and only the OK
		// button does.
		ad.setCancelable(false);
		ad.setTitle("提示");
		ad.setMessage(msg);
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// isExit is unboxed here, so a null argument throws when OK is pressed; true also
				// finishes the activity.
				if (isExit) {
					BaseActivity.this.finish();
				}
			}
		});
		ad.show();
	}

	@SuppressLint("ShowToast")
	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}

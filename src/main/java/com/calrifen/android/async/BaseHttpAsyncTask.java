/*
 * Runs a background job on an AsyncTask with shared guards. onPreExecute checks connectivity and
 * either cancels with a toast or calls onPrepare. doInBackground delegates to runInBackground and
 * stores any exception instead of throwing it. onPostExecute hands a usable result to onResult, or
 * otherwise calls onFailure. Both completion and cancellation end in onTaskFinished, and the
 * started and finished flags keep the pre- and post-execute steps from running twice on one
 * instance.
 */
package com.calrifen.android.async;

import android.content.Context;
import android.os.AsyncTask;

import com.calrifen.android.activity.MyBaseActivity;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.Util;

/**
 * 封装了异常，取消，网络判断等操作
 */
public abstract class BaseHttpAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected MyBaseActivity activity;
	protected Context context;
	protected XiaoTangCaiApplication application;
	protected Throwable exception;
	private boolean delivered; 	//是否已发送
	private boolean enabled = true;	//是否开启
	private boolean finished = false;	//是否完成
	private boolean started = false; 	//是否已开始
	private boolean reportErrors = true;	//显示错误信息

	public BaseHttpAsyncTask(MyBaseActivity activity) {
		this.activity = activity;
		this.context = activity;
		application = (XiaoTangCaiApplication) activity.getApplication();
	}

	public BaseHttpAsyncTask(MyBaseActivity activity, boolean enabled) {
		this.activity = activity;
		this.context = activity;
		application = (XiaoTangCaiApplication) activity.getApplication();
		this.enabled = enabled;
	}

	@SuppressWarnings("unchecked")
	@SafeVarargs
	@Override
	protected final Result doInBackground(Params... params) {
		Result result = null;
		// Exceptions are caught so the worker never crashes; the null result plus the saved
		// exception send onPostExecute down the failure branch.
		try {
			result = runInBackground(params);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	/**
	 * 在后台执行的方法
	 */
	protected abstract Result runInBackground(Params... params)
			throws Exception;

	@Override
	protected void onCancelled() {
		super.onCancelled();
		onTaskFinished();
	}

	@Override
	protected final void onPostExecute(final Result result) {
		if(!finished) {
			this.finished = true;
		
			// A null result counts as failure even when no exception was recorded.
			if (exception == null && result != null) {
				Boolean error = false;
	
				// 结果为"非法参数"时不回调
				if(result instanceof BaseResult) {
					if (((BaseResult) result).getResult() != null) {
						// A BaseResult whose result is anything but "true" and whose reason is
						// "非法参数" is swallowed: onResult is skipped, but delivered is still set and
						// onFailure is not called.
						if (!((BaseResult) result).getResult().equals("true")) {
							if (((BaseResult) result).getReason().equals(
									"非法参数")) {
								error = true;
							}
						}
					}
				}
	
				if (!error) {
					onResult(result);
				}
	
				delivered = true;
	
			} else {
				// reportErrors starts true, so by default every failure reaches onFailure.
				if (reportErrors) {
					onFailure();
				}
			}
			onTaskFinished();
		}
	}

	@Override
	protected final void onPreExecute() {
		if (!started) {
			delivered = false;
			started = true;
			super.onPreExecute();
			if (!Util.isNetworkConnected(application.getApplicationContext())) {
				ToastUtil.showToast(activity, "无网络连接");
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so
				// onTaskFinished still runs but onFailure does not.
				cancel(true);
			} else {
				onPrepare();
			}
		}
	}

	protected void onTaskFinished() {

	}

	/**
	 * 请求处理返回的结果
	 */
	protected abstract void onResult(Result result);

	protected void onPrepare() {

	}

	/**
	 * 请求出错或没有结果时
	 */
	protected void onFailure() {

	}
}

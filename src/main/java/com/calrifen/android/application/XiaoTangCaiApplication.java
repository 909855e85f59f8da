/*
 * Application subclass that installs MultiDex, publishes itself through the static instance, and
 * sets up fonts and service SDKs in onCreate. The video-recording service is configured only
 * inside the AlibabaSDK async-init success callback, so it may become ready after onCreate
 * returns. AVOSCloud, push, strict mode, the vibrator and the LocationClient are set up
 * synchronously right after that call. A static activity list supports closing screens in bulk,
 * and exitApp kills the process outright.
 */
package com.calrifen.android.application;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.location.LocationClient;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.h.a.e;
import com.calrifen.android.R;
import com.calrifen.android.qupai.Contant;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.TypefaceUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 主程序
 */
public class XiaoTangCaiApplication extends MultiDexApplication {

	public static boolean debuggable = true;// 是否调试模式

	/**
	 * Only read here: finishAllActivities spares index 0 and finishActivitiesWithLog spares none.
	 * Neither removes entries, so finished activities stay in the list.
	 */
	public static List<Activity> activities = new LinkedList<Activity>(); // 用于存所有已创建的Activity
	// 保留第一个Activity，关闭其余的
	public static void finishAllActivities() {
		// Example: with [A, B, C] the loop starts at 1 and finishes B and C, leaving A open.
		for (int i = 1; i < activities.size(); i++) {
			activities.get(i).finish();
		}
	}
	public static void finishActivitiesWithLog() {		
		for(Activity activity:activities){
			Log.d("activityList", activity.getLocalClassName());
			activity.finish();
		}
	}

	/**
	 * 退出应用
	 */
	public static void exitApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Assigned at the start of onCreate, so getInstance returns null before then.
	 */
	public static XiaoTangCaiApplication instance;

	public static XiaoTangCaiApplication getInstance() {
		return instance;
	}

	public Vibrator vibrator;
	public LocationClient locationClient;

	public LocationClient getLocationClient() {
		return locationClient;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
		// when onCreate first touches them.
		MultiDex.install(this);
	}

	/**
	 * 启用系统严苛模式，监测程序中的违规操作
	 */
	public void enableStrictMode(){
		// The thread policy applies to the calling thread, which is the main thread when called
		// from onCreate. Violations are only logged and never crash the app.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()   // or .detectAll() for all detectable problems
				.penaltyLog()
				.build());
		// The VM-wide policy logs SQLite objects and closeable resources that are
		// garbage-collected without being closed.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects()
				.penaltyLog()
				.build());
	}

	@Override
	public void onCreate(){
		super.onCreate();
		instance = this;

		//字体定义
		TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/lantinghei.ttf");
		c.a.a.a.a_2.a("fonts/lantinghei.ttf");
		
		e.a(this);
		
		//初始化 AlibabaSDK，并在回调方法中获取 QupaiService 并对其配置   
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            // On failure the error code and message are toasted and logged, and no recording setup
            // happens.
            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(XiaoTangCaiApplication.this, "插件没有初始化，无法获取 QupaiService" + "code:" + code + "s" + msg, Toast.LENGTH_LONG).show();
                Log.e("onFailure","code:"+code+"s"+msg);
            }

            @Override
            public void onSuccess() {
                QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
                // Init can succeed and still return no service; in that case only a toast is shown
                // and recording stays unconfigured.
                if (qupaiService == null) {
                    Toast.makeText(XiaoTangCaiApplication.this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
                } else {
                    //获取录制界面设置项
                    UISettings uiSettings = new UISettings() {
                        // The importer keeps the base class's choice, while the editor, skin
                        // beautifier and recording guide are forced on.
                        @Override
                        public boolean hasImporter() {
                            return super.hasImporter();
                        }

                        @Override
                        public boolean hasEditor() {
                            return true; //开启编辑界面
                        }

                        @Override
                        public boolean hasSkinBeautifer() {
                            return true; //开启美肤功能
                        }

                        @Override
                        public boolean hasGuide() {
                            return true; //开启录制界面导航
                        }
                    };

                    //获取视频导出设置
                    MovieExportOptions movieExportOptions = new MovieExportOptions.Builder()
                            .setVideoBitrate(Contant.maxFileSize)
                            .configureMuxer("movflags", "+faststart")
                            .build();

                    //获取视频导出参数-输出视频size
                    ProjectOptions projectOptions = new ProjectOptions.Builder()
                            .setVideoSize(480, 480) //输出视频宽 高
                            .setVideoFrameRate(30) //帧率
                            .setDurationRange(Contant.defaultLineWidth, Contant.defaultTextSize) // 视频录制的范围
                            .get();//获取配置实例

                    ThumbnailExportOptions thumbnailExportOptions = new ThumbnailExportOptions.Builder()
                            .setCount(1) //缩略图数目
                            .get();//获取配置实例

                    // Combines the watermark, camera and beauty settings with both export option
                    // sets. The export options set +faststart, which puts the MP4 index at the
                    // file start. initRecord then receives this together with the project options
                    // (480x480 at 30 fps, duration range from Contant) and the UI settings.
                    VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                            .setWaterMarkPath(Contant.watermarkUrl) //水印路径
                            .setWaterMarkPosition(1) //水印位置
                            .setCameraFacing(0) // 后置
                            .setBeautyProgress(80) //美颜强度
                            .setBeautySkinOn(true) //美肤默认开启
                            .setMovieExportOptions(movieExportOptions)
                            .setThumbnailExportOptions(thumbnailExportOptions)
                            .build();
                    //设置录制参数和录制界面设置
                    qupaiService.initRecord(info,projectOptions,uiSettings);
                    //对音乐的设置（可选） 
                    qupaiService.addMusic(0,"Athena","assets://Qupai/music/Athena");
                    qupaiService.addMusic(1,"Box Clever","assets://Qupai/music/Box Clever");
                    qupaiService.addMusic(2,"Byebye love","assets://Qupai/music/Byebye love");
                    qupaiService.addMusic(3,"chuangfeng","assets://Qupai/music/chuangfeng");
                    qupaiService.addMusic(4,"Early days","assets://Qupai/music/Early days");
                    qupaiService.addMusic(5,"Faraway","assets://Qupai/music/Faraway");
                }
            }
        });
		// Runs right after asyncInit is called, without waiting for its callback.
		AVOSCloud.initialize(this,"YOUR_APP_ID","YOUR_APP_KEY");
		AVAnalytics.enableCrashReport(this.getApplicationContext(), true);
		AVOSCloud.setLastModifyEnabled(true);
		//下面这行代码仅在调试时打开!
		AVOSCloud.setDebugLogEnabled(true); 

		PushService.setNotificationIcon(R.drawable.ic_launcher);
		// 启用系统严苛模式，监测程序中的违规操作
		this.enableStrictMode();
		// vibrator and locationClient are public fields; getLocationClient returns the client
		// built here from the application context.
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);//震动
		locationClient = new LocationClient(getApplicationContext());

		com.g.a.c.e.b(getApplicationContext(), "xiaotangcai/");
			
	}

    /**
     * Android calls onTerminate only in emulated process environments, never on production
     * devices, so this log-and-kill path does not run there.
     */
    @Override
    public void onTerminate() {
        LogUtil.i("====================\u01ff\ufffd\ufffd\ufffd\u02f3\ufffd==================");
    	super.onTerminate();
        exitApp();
    }
	
}

/*
 * Holds SDK settings: static service endpoints shared by every instance, plus a per-instance game
 * name, client type, release channel, language and Activity. init sets the per-instance values,
 * and setDebug switches the shared endpoints between three address sets. Because the endpoints are
 * static, calling setDebug on any instance changes them for all instances.
 */
package com.Belvaren;

import android.app.Activity;

import com.Belvaren.Enum.ClientType;
import com.Belvaren.Enum.Language;
import com.Belvaren.Enum.ReleaseChannel;

public class PPConfigs {
	
	public Activity context;
	
	/**
	 * These defaults match the production set that setDebug(false, false) restores.
	 */
	public static String PP_SERVER_URL = "http://pp.service.example/pp/httpService.do";

	public static String PP_PaymentWebUrl = "http://im.service.example/pp/v2Pay.do";
	public static String PP_LoginWebUrl = "http://pp.service.example/pp/start.do";
	public static String PP_PaymentUrl = "http://pp.service.example/pp/pay.do";
	public static String StandalonePayUrl = "http://pp.service.example/pp/pay.do";

	public String gameName = null;
	/**
	 * Ordinal 0 of each enum applies until init runs: ipad, itunes and defaultLanguage.
	 */
	public ClientType clientType = ClientType.forValue(0);
	public ReleaseChannel releaseChannel = ReleaseChannel.forValue(0);
	public Language locale = Language.forValue(0);
	
	
	public final void init(String gameName,Language lang,Activity context){
		// The short form fixes the client to androidNewWindow and the channel to googlePlay.
		this.init(gameName,ClientType.androidNewWindow,ReleaseChannel.googlePlay,lang,context);
	}
	
	public final void init(String gameName, ClientType client, ReleaseChannel channel, Language lang,Activity context){
		this.gameName = gameName;
		this.clientType = client;
		this.releaseChannel = channel;
		this.locale = lang;
		this.context = context;
	}
	
	/**
	 * bTestLocal wins when both flags are true. The staging set applies only when bTestLocal is
	 * false and bTestCloud is true.
	 */
	public void setDebug(boolean bTestLocal,boolean bTestCloud){
		if(bTestLocal){
			// 测试地址
			PP_SERVER_URL = "http://203.0.113.10:8080/pp/httpService.do";
			PP_PaymentWebUrl = "http://203.0.113.10:8080/pp/v2Pay.do";
			PP_LoginWebUrl = "http://203.0.113.10:8080/pp/start.do";
			PP_PaymentUrl = "http://203.0.113.10:8080/pp/pay.do";
			// In this set StandalonePayUrl uses the same path as PP_SERVER_URL, while the other
			// two sets point it at the pay path.
			StandalonePayUrl = "http://203.0.113.10:8080/pp/httpService.do";
		}
		
		else if (bTestCloud){
			// 预发布地址
			PP_SERVER_URL = "http://bj.staging.example/pp/httpService.do";
			PP_PaymentWebUrl = "http://bj.pay.staging.example/pp/v2Pay.do";
			PP_LoginWebUrl = "http://bj.staging.example/pp/start.do";
			PP_PaymentUrl = "http://bj.staging.example/pp/pay.do";
			// The staging set keeps the production StandalonePayUrl.
			StandalonePayUrl = "http://pp.service.example/pp/pay.do";
		} else {
			//正式地址
			PP_SERVER_URL = "http://pp.service.example/pp/httpService.do";
			PP_PaymentWebUrl = "http://im.service.example/pp/v2Pay.do";
			PP_LoginWebUrl = "http://pp.service.example/pp/start.do";
			PP_PaymentUrl = "http://pp.service.example/pp/pay.do";
			StandalonePayUrl = "http://pp.service.example/pp/pay.do";
		}
	}
}

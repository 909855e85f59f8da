/*
 * Builds form parameter lists and sends them through HttpDecoder.postForObject to named actions
 * under one base URL, returning the reply decoded into the result class each method names. Most
 * methods copy a caller's HashMap into name-value pairs, one pair per key. A few build fixed
 * parameter lists from their arguments. discuss, publish and updateVersion instead turn a form
 * object into pairs by reflection through transformObject2Map. Instances hold no fields, so
 * constructing one has only one side effect: on old platform levels it sets the keep-alive system
 * property.
 */
package com.calrifen.android.util;

import android.annotation.SuppressLint;
import android.os.Build;

import com.calrifen.android.annotation.FormProperty;
import com.calrifen.android.annotation.Ignore;
import com.calrifen.android.model.DiscussForm;
import com.calrifen.android.model.PublishForm;
import com.calrifen.android.model.UpdateVersionForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.CityResult;
import com.calrifen.android.msg.CountResult;
import com.calrifen.android.msg.CouponCodeResult;
import com.calrifen.android.msg.EnterpriseRegisterResult;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.msg.FriendResult;
import com.calrifen.android.msg.GetDiscussResult;
import com.calrifen.android.msg.HomePageResult;
import com.calrifen.android.msg.MessageResult;
import com.calrifen.android.msg.ModifyHeadPhotoResult;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.msg.PKDetailPostListResult;
import com.calrifen.android.msg.PostContentResult;
import com.calrifen.android.msg.PostMoreResult;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.msg.UploadResult;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;


@SuppressLint("SimpleDateFormat")
public class HttpRequestUtil 
{
    public static final int CONNECTION_TIME_OUT = 20000;
    
	/**
	 * Base URL ending in a slash; getUrl appends action names directly, so action names are
	 * written without a leading slash.
	 */
	private static final String server = "http://api.demo-service.example/";

	/**
	 * Build.VERSION.SDK is a string, so it is parsed before the comparison. Below platform level
	 * 8, HTTP keep-alive is turned off process-wide through a system property. Because every
	 * getInstance call runs this constructor, the property is set again on each call.
	 */
	private HttpRequestUtil()
	{
		if(Integer.parseInt(Build.VERSION.SDK) < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Returns a new instance on every call rather than a shared one; this works only because the
	 * class keeps no instance state.
	 */
	public static HttpRequestUtil getInstance() {
		return new HttpRequestUtil();
	}
	/**
	 * Exposes the same root that getUrl uses, so callers can build addresses consistent with the
	 * actions here.
	 */
	public static String getServer() {
		return server;
	}
	/**
	 * Plain concatenation with no separator handling: getUrl("discuss") yields the base URL
	 * followed by discuss, and an empty action yields the base URL itself, which is what publish
	 * relies on.
	 */
	private static String getUrl(String action) {
		return server + action;
	}

	// Collects the object's non-null fields (superclasses first) as form parameters,
	// using @FormProperty names and skipping @Ignore fields that hold their default value
	private List<NameValuePair> transformObject2Map(Object o, Class<?> clazz) {
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		// The recursion climbs the whole superclass chain and stops at Object. It adds the
		// ancestors' pairs before this class's own, so for B extends A the result lists A's fields
		// and then B's.
		Class<?> superClass = clazz.getSuperclass();
		if (superClass != null && !superClass.equals(Object.class)) {
			result.addAll(transformObject2Map(o, superClass));
			superClass = superClass.getSuperclass();
		}

		// getDeclaredFields returns only this class's own fields, including private and static
		// ones, so a static field with a value is sent too; the order of fields is not guaranteed
		// by reflection.
		Field[] fields = clazz.getDeclaredFields();

		for (Field field : fields) {
			FormProperty formProperty = field.getAnnotation(FormProperty.class);
			Ignore ignore = field.getAnnotation(Ignore.class);
			// Accessibility is forced on so private fields can be read, and the previous flag is
			// saved so it can be restored afterwards.
			boolean flag = field.isAccessible();
			field.setAccessible(true);
			try {
				// A field marked @Ignore never reaches the generic branch below. When the
				// annotation is enabled, the field is sent only if its value differs from the
				// annotation's default; when it is disabled, the field is dropped outright.
				if (ignore != null) {
					if (ignore.enabled()) {
						// Only primitive int and String fields are compared, so an enabled @Ignore
						// on any other type sends nothing. Example: int page = 0 with resId 0 is
						// omitted, while page = 3 becomes the pair (page, "3"), or (the
						// @FormProperty name, "3") when that annotation is present.
						if (field.getType().equals(Integer.TYPE)) {
							if (field.getInt(o) != ignore.resId()) {
								result.add(new BasicNameValuePair(
										formProperty == null ? field.getName()
												: formProperty.name(), field
												.get(o).toString()));
							}
						} else if (field.getType().equals(String.class)) {
							// A null String is omitted even though it differs from description,
							// which also avoids calling toString on null.
							if (field.get(o) != null
									&& !field.get(o).equals(
											ignore.description())) {
								result.add(new BasicNameValuePair(
										formProperty == null ? field.getName()
												: formProperty.name(), field
												.get(o).toString()));
							}
						}
					}
					continue;
				} else {
					// Fields without @Ignore are sent whenever they are non-null. They are named
					// by @FormProperty when present and by the Java field name otherwise, and each
					// value goes out as its toString text.
					if (formProperty == null && field.get(o) != null) {
						result.add(new BasicNameValuePair(field.getName(), field
								.get(o).toString()));
					} else if(field.get(o) != null) {
						result.add(new BasicNameValuePair(formProperty.name(), field
								.get(o).toString()));
					}
				} 
			} catch (IllegalArgumentException e) {
				// A read failure only prints the stack trace. That field is left out, and the
				// remaining fields are still processed.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Runs after the generic branch or a caught read error; the continue above jumps past
			// it.
			field.setAccessible(flag);
		}
		return result;
	}

	/**
	 * Each map entry becomes one pair, in the HashMap's iteration order, which is unspecified. A
	 * null value is passed on as a pair with a null value. Every map-based method below repeats
	 * this same copy loop.
	 */
	public BaseResult CommentPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("scorePost"), BaseResult.class, valuePairs);
	}

	public BaseResult acceptOrRefuseFriend(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("friendsurepost"), BaseResult.class, valuePairs);
	}

	public BaseResult addFriend(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// Posts to the same addfriendpost action as requestFriend, using the same map copy, so
		// both build identical requests for identical maps.
		return HttpDecoder.postForObject(getUrl("addfriendpost"), BaseResult.class, valuePairs);
	}

	public BaseResult beMaster(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("beMaster"), BaseResult.class, valuePairs);
	}

	public BaseResult collectPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("collectPost"), BaseResult.class, valuePairs);
	}

	public BaseResult delFriend(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("delfriendpost"), BaseResult.class, valuePairs);
	}

	public BaseResult delPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("delPost"), BaseResult.class, valuePairs);
	}

	public BaseResult discuss(DiscussForm form) {
		List<NameValuePair> valuePairs = transformObject2Map(form);
		return HttpDecoder.postForObject(getUrl("discuss"), BaseResult.class, valuePairs);
	}

	public EnterpriseRegisterResult enterPriseRegister(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// The action name uses an underscore, unlike the other actions, and the reply is decoded
		// as EnterpriseRegisterResult.
		return HttpDecoder.postForObject(getUrl("enterprise_register"), EnterpriseRegisterResult.class, valuePairs);
	}

	public FirstPageResult getChosePost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("chosePost"), FirstPageResult.class, valuePairs);
	}

	public FirstPageResult getCommentPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getComment"), FirstPageResult.class, valuePairs);
	}

	public CountResult getCount(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// Posts to the getUser action but decodes the reply as CountResult.
		return HttpDecoder.postForObject(getUrl("getUser"), CountResult.class, valuePairs);
	}

	public CouponCodeResult getCouponCodeList(String token, String account, String pageStart, String pageNum)
	{
		// Four fixed parameters in a set order; null arguments are still added as pairs with null
		// values rather than skipped.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("token",token));
		valuePairs.add(new BasicNameValuePair("pageStart",pageStart));
		valuePairs.add(new BasicNameValuePair("pageNum",pageNum));
		valuePairs.add(new BasicNameValuePair("account",account));
		return HttpDecoder.postForObject(getUrl("getmycoupon"), CouponCodeResult.class, valuePairs);
	}

	public GetDiscussResult getDiscuss(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getDiscuss"), GetDiscussResult.class, valuePairs);
	}

	public FirstPageResult getFirstPage(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("firstPgList"), FirstPageResult.class, valuePairs);
	}

	public FriendResult getFriends(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getFriendList"), FriendResult.class, valuePairs);
	}

	public HomePageResult getHomePage(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("homePage"), HomePageResult.class, valuePairs);
	}

	public MessageResult getMessage(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("chatList"), MessageResult.class, valuePairs);
	}

	public FirstPageResult getMuseum(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("tagsFind"), FirstPageResult.class, valuePairs);
	}

	public PKDetailPostListResult getPKDetailPostList(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getOnePkDetail"), PKDetailPostListResult.class, valuePairs);
	}

	public PostContentResult getPostContent(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getDetail"), PostContentResult.class, valuePairs);
	}

	public PostMoreResult getPostMore(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("getDetailMore"), PostMoreResult.class, valuePairs);
	}

	public PublishTypeResult getPublishTypeList(String token, String isgetfirst, String firstid, String account)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// The function parameter repeats the action name, so the operation is named both in the
		// path and in the body.
		valuePairs.add(new BasicNameValuePair("function","getPubTypeList"));
		valuePairs.add(new BasicNameValuePair("token",token));
		valuePairs.add(new BasicNameValuePair("isgetfirst",isgetfirst));
		valuePairs.add(new BasicNameValuePair("firstid",firstid));
		valuePairs.add(new BasicNameValuePair("account",account));
		return HttpDecoder.postForObject(getUrl("getPubTypeList"), PublishTypeResult.class, valuePairs);
	}

	public CityResult getStream(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// getStream maps to userCity and returns CityResult, while getStreaming below maps to
		// streaming and returns MuseumResult.
		return HttpDecoder.postForObject(getUrl("userCity"), CityResult.class, valuePairs);
	}

	public MuseumResult getStreaming(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("streaming"), MuseumResult.class, valuePairs);
	}

	public ModifyHeadPhotoResult modifyHeadPhoto(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("updateHeadPhoto"), ModifyHeadPhotoResult.class, valuePairs);
	}

	public BaseResult phrasePost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// Sends to the reportPost action, which is a different action from report, the one used by
		// the reportPost method.
		return HttpDecoder.postForObject(getUrl("reportPost"), BaseResult.class, valuePairs);
	}
	
	public BaseResult pk(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("challengePost"), BaseResult.class, valuePairs);
	}

	public BaseResult publish(PublishForm form) {
		List<NameValuePair> valuePairs = transformObject2Map(form);
		// Prints the whole parameter list to standard output, using the pairs' toString, before
		// sending.
		System.out.println("参数》》》》》》"+valuePairs);
		// The empty action posts to the base URL itself rather than to a named action.
		return HttpDecoder.postForObject(getUrl(""), BaseResult.class, valuePairs);
	}
	
	public BaseResult publishComment(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("pubComment"), BaseResult.class, valuePairs);
	}

	public BaseResult publishEdit(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("editPost"), BaseResult.class, valuePairs);
	}

	public BaseResult publishPKPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("publishChallengePost"), BaseResult.class, valuePairs);
	}

	public BaseResult reportPost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("report"), BaseResult.class, valuePairs);
	}

	public BaseResult requestFriend(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("addfriendpost"), BaseResult.class, valuePairs);
	}

	public BaseResult requestGuanZhu(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("follow"), BaseResult.class, valuePairs);
	}

	public BaseResult requestQxGuanZhu(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("unfollow"), BaseResult.class, valuePairs);
	}

	public BaseResult sendMessage(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("sendMessage"), BaseResult.class, valuePairs);
	}

	public BaseResult sharePost(HashMap<String,String> request) {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		return HttpDecoder.postForObject(getUrl("sharePost"), BaseResult.class, valuePairs);
	}
	
	/**
	 * Starts the reflection walk from the object's runtime class, so a subclass passed in
	 * contributes its own fields as well. A null object throws NullPointerException at getClass.
	 */
	public List<NameValuePair> transformObject2Map(Object o) {
		return transformObject2Map(o, o.getClass());
	}
	
	public BaseResult updateVersion(UpdateVersionForm form){
		// Uses the same reflection path as discuss, applied to UpdateVersionForm.
		List<NameValuePair> valuePairs = transformObject2Map(form);
		return HttpDecoder.postForObject(getUrl("updateVersion"), BaseResult.class, valuePairs);
	}
	
	public UploadResult uploadFile(String token,String account,File file)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		// As in getPublishTypeList, the function pair repeats the action name.
		valuePairs.add(new BasicNameValuePair("function","pubPostfile"));
		valuePairs.add(new BasicNameValuePair("token",token));
		valuePairs.add(new BasicNameValuePair("account",account));
		// The single file is wrapped in a list to match the postForObject overload that takes
		// files alongside the text pairs.
		List<File> list = new ArrayList<File>();
		list.add(file);
		return HttpDecoder.postForObject(getUrl("pubPostfile"), UploadResult.class, valuePairs, list);
	}
	
	public BaseResult vote(HashMap<String,String> request)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		for (String key : request.keySet()) {
			valuePairs.add(new BasicNameValuePair(key,request.get(key)));
		}
		// Sends the caller's map, copied the same way as in the other map-based methods, to the
		// supportPost action.
		return HttpDecoder.postForObject(getUrl("supportPost"), BaseResult.class, valuePairs);
	}
}

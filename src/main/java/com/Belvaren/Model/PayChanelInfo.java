/*
 * Payment-channel settings copied from a JSON object, which is also kept whole in jsonObj.
 */
package com.Belvaren.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayChanelInfo {

   public String appId;
   public String createTime;
   public String gId;
   public String pcId;
   public String payChannel;
   public String pcState;
   public String publicKey;
   public String secretKey;
   public JSONObject jsonObj;
   
   public ArrayList<PayChannelProductInfo> PayChannelProductInfo;
   
   /**
    * The argument must be non-null, because the first optString call dereferences it. Missing keys
    * become empty strings, and the PayChannelProductInfo list is left null.
    */
   public static PayChanelInfo Deserialize(JSONObject jsonObj){
	   PayChanelInfo info = new PayChanelInfo();
	   info.jsonObj = jsonObj;
	   
	   info.appId = jsonObj.optString("appId");
	   info.createTime = jsonObj.optString("createTime");
	   info.gId = jsonObj.optString("gId");
	   info.pcId = jsonObj.optString("pcId");
	   info.payChannel = jsonObj.optString("payChannel");
	   info.pcState = jsonObj.optString("pcState");
	   info.publicKey = jsonObj.optString("publicKey");
	   info.secretKey = jsonObj.optString("secretKey");
	   
	   return info;
   }
}

/*
 * A generic server reply made of a numeric code, a message and two payload strings, parsed from
 * JSON text.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResultMsg {

        /**
         * A reply built with the no-argument constructor keeps -1 as its code.
         */
        public int returnCode=-1;
        public String returnMsg;
        public String returnObjs;
        public String returnObj;

        public ServerResultMsg(){}
        public ServerResultMsg(int returnCode, String returnMsg, String returnObj){
              this.returnCode = returnCode;
              this.returnMsg = returnMsg;
              this.returnObj = returnObj;
        }

    public static ServerResultMsg DeserializeFromJsonStr(String jsonString) throws JSONException{

        ServerResultMsg msg = new ServerResultMsg(-1, "unexpect exception", "");

        // Malformed text throws JSONException here, so the caller gets an exception and not the
        // preset reply.
        JSONObject res = new JSONObject(jsonString);
        if (res != null){
        	// A reply without returnCode reads as 0, not the preset -1. Missing string keys become
        	// empty strings.
        	msg.returnCode = res.optInt("returnCode", 0);
              msg.returnMsg = res.optString("returnMsg");
              msg.returnObjs = res.optString("returnObjs");
              msg.returnObj = res.optString("returnObj");
        }

        return msg;
   }
}

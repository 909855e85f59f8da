/*
 * Login session data for a user: identity, a timestamp and key, the game type, and the assigned
 * game and chat server addresses. The string overload parses JSON text and delegates to the
 * JSONObject overload.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

        public String userName;

        public String U_ID;

        public String timestamp;

        public String key;

        public String G_TYPE;

        public String GS_IP;

        public String GS_PORT;

        public String GS_NAME;

        public String GS_CHAT_IP;

        public String GS_CHAT_PORT;

        public String GS_DESC;
    
        public static com.Belvaren.Model.UserInfo DeserializeFromJsonStr(String jsonString) throws JSONException{
           // Malformed text throws JSONException before any field is set.
           return UserInfo.DeserializeFromJsonStr(new JSONObject(jsonString));
        }

        
        /**
         * Null input returns null. Each field is read with get(...).toString() only when has
         * reports the key, so missing keys become empty strings and numbers keep their text form:
         * a numeric U_ID of 1024 becomes "1024".
         */
        public static com.Belvaren.Model.UserInfo DeserializeFromJsonStr(JSONObject res) throws JSONException{

              if (res != null){
                    com.Belvaren.Model.UserInfo model = new com.Belvaren.Model.UserInfo();

                    // The has check guards get, which throws JSONException for an absent key. A
                    // key holding JSON null becomes the text "null".
                    model.userName = res.has("userName") ? res.get("userName").toString() : "";
                    
                    model.timestamp = res.has("timestamp") ? res.get("timestamp").toString() : "";

                    model.GS_IP = res.has("GS_IP") ? res.get("GS_IP").toString() : "";

                    model.GS_PORT = res.has("GS_PORT") ? res.get("GS_PORT").toString() : "";

                    model.U_ID = res.has("U_ID") ? res.get("U_ID").toString() : "";

                    model.key = res.has("key") ? res.get("key").toString() : "";

                    model.G_TYPE = res.has("G_TYPE") ? res.get("G_TYPE").toString() : "";

                    model.GS_NAME = res.has("GS_NAME") ? res.get("GS_NAME").toString() : "";

                    model.GS_CHAT_IP =res.has("GS_CHAT_IP") ? res.get("GS_CHAT_IP").toString() : "";

                    model.GS_CHAT_PORT = res.has("GS_CHAT_PORT") ? res.get("GS_CHAT_PORT").toString() : "";

                    model.GS_DESC = res.has("GS_DESC") ? res.get("GS_DESC").toString() : "";

                    return model;
              }

              return null;
       }
}

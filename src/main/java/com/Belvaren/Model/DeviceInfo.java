/*
 * Holds device identifiers read from a JSON object, with absent keys filled by defaults.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

        //IP地址
        public String IPAddress;
        //MAC地址
        public String MacAddress;
        //mcc  + mnc
        public String CarrierCountryCode;
        //UDID
        public String UDID;

        /**
         * A null argument yields an instance whose fields all stay null. Otherwise each key that
         * is absent falls back to a default.
         */
        public static com.Belvaren.Model.DeviceInfo DeserializeFromJsonStr(JSONObject jsonObject) throws JSONException{
              com.Belvaren.Model.DeviceInfo model = new com.Belvaren.Model.DeviceInfo();
        
              JSONObject res = jsonObject;
              if (res != null) {
                    model.IPAddress = res.has("IPAddress") ? res.optString("IPAddress") : "127.0.0.1";
                    
                    model.MacAddress = res.has("MacAddress") ? res.optString("MacAddress") : "";
                    
                    model.CarrierCountryCode = res.has("CarrierCountryCode") ? res.optString("CarrierCountryCode") : "";
                    
                    model.UDID = res.has("UDID") ? res.optString("UDID") : "";
              }

              return model;
       }
}

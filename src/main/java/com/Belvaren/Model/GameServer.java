/*
 * Describes one game server, with every property kept as a string. The string overload parses JSON
 * text and delegates to the JSONObject overload.
 */
package com.Belvaren.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	
	public String gsChatIp;

	public String gsChatPort;

	public String gsCreateDate;

	public String gsDesc;

	public String gsId;

	public String gsIp;

	public String gsName;

	public String gsPlatform;

	public String gsPort;

	public String gsServiceType;

	public String gsServiceUrl;

	public String gsState;

	public String userCount;

    public static GameServer DeserializeFromJsonStr(String jsonString) throws JSONException{
          // Malformed text throws JSONException from the JSONObject constructor before any field
          // is read.
          return GameServer.DeserializeFromJsonStr(new JSONObject(jsonString));
   }
    
    /**
     * Returns null for a null object. Otherwise optString reads each missing key as an empty
     * string, and a numeric value such as a port of 9000 arrives as the text "9000".
     */
    public static GameServer DeserializeFromJsonStr(JSONObject model){
        if (model != null){
        	GameServer gs = new GameServer();

    		gs.gsChatIp = model.optString("gsChatIp");

    		gs.gsChatPort = model.optString("gsChatPort");

    		gs.gsCreateDate = model.optString("gsCreateDate");

    		gs.gsDesc = model.optString("gsDesc");

    		gs.gsId = model.optString("gsId");

    		gs.gsIp = model.optString("gsIp");

    		gs.gsName = model.optString("gsName");

    		gs.gsPlatform = model.optString("gsPlatform");

    		gs.gsPort = model.optString("gsPort");

    		gs.gsServiceType = model.optString("gsServiceType");

    		gs.gsServiceUrl = model.optString("gsServiceUrl");

    		gs.gsState = model.optString("gsState");

    		gs.userCount = model.optString("userCount");
    		return gs;
      }

      return null;
    }
}

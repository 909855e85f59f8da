/*
 * Server-list settings read from JSON, where null input gives null.
 */
package com.Belvaren.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameServerGroup {

	public String NEED_CAPTCHA;
	
	public String SERVER_DISTRIBUTE;

	public String GAME_SERVER;

	public String RECOMMENT_SERVER_ID;

	public ArrayList<GameServer> gameServers;


    /**
     * Only the three string fields are filled here. RECOMMENT_SERVER_ID and gameServers stay null
     * after deserialization.
     */
    public static GameServerGroup DeserializeFromJsonStr(JSONObject res){
        if (res != null){
                GameServerGroup model = new GameServerGroup();

                model.NEED_CAPTCHA = res.optString("NEED_CAPTCHA");
                model.SERVER_DISTRIBUTE = res.optString("SERVER_DISTRIBUTE");
                model.GAME_SERVER = res.optString("GAME_SERVER");

                return model;
          }

          return null;
   }
}

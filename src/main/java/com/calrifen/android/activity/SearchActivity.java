/*
 * Fetches one user's tags from the server and lists them; tapping a tag hands it back to the
 * calling screen and closes. onCreate reads the "friendId" and "user" extras and then calls
 * loadUserTags, which uses them to choose the userId parameter. The response is appended to
 * userTags, and refreshTagList copies that into tagList and binds a fresh TagAdapter. The adapter
 * counts rows from tagList but reads row text from userTags, so the two lists must hold the same
 * entries whenever the list draws. onDestroy drops every field so nothing outlives the screen.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrifen.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchActivity extends MyBaseActivity {

    ArrayList<String> userTags = new ArrayList<String>();
    ListView museumList;
    private Button returnButton;
    private TagAdapter tagAdapter;
    private String groupToken;
    private String groupAccount;
    List<String> tagList;
    String userType;
    String friendId;

    /**
     * Posts the "userTags" form and, once the response arrives, fills userTags and rebinds the
     * list through refreshTagList.
     */
    private void loadUserTags()
    {
        // Retrieve the token and account of user
        groupToken = readPreference("GROUP_TOKEN");
        groupAccount = readPreference("GROUP_ACCOUNT");
        //Build http form parameters
        HashMap<String, String> params = new HashMap();
        params.put("function", "userTags");
        params.put("token", groupToken);
        params.put("account", groupAccount);
        params.put("type", getIntent().getStringExtra("Type"));
        // userType comes from the "user" extra and has to be present, because equals is called on
        // it. "M" sends -1, "P" sends 0, and "Q" or any other value sends friendId, so a "Q"
        // caller and an unknown type build the same form.
        if(userType.equals("Q"))
        {
            params.put("userId", friendId);
        }
        else if(userType.equals("M"))
        {
            params.put("userId", "-1");
        }
        else if(userType.equals("P"))
        {
            params.put("userId", "0");
        }
        else
        {
            params.put("userId", friendId);
        }
        System.out.println("params==:" + params);
        requestVo("http://api.sample-host.example/userTags", params, new OnVORequestedListener() {
            @Override
            public void onSuccess(String response) {
                try{
                    JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
                    // The server signals failure by setting result to the string "false"; any
                    // other result is read as an array of tag strings.
                    if(!obj.getString("result").equals("false"))
                    {
                        JSONArray jsonArray = obj.getJSONArray("result");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            String tag = jsonArray.getString(i);
                            // Tags are appended without clearing first, which is correct only
                            // because this request runs once per screen.
                            userTags.add(tag);
                        }
                    }
                    // The list is rebound even when result is "false", so the adapter then shows
                    // an empty list.
                    refreshTagList();
                }
                catch(JSONException e)
                {
                    Log.v("RegisterActivity", "JSONException异常");
                    // If parsing fails partway, tags added before the exception are still shown,
                    // followed by a failure toast.
                    refreshTagList();
                    Toast.makeText(SearchActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                Log.v("SearchActivity", "userTags request failed: " + error);
                Toast.makeText(SearchActivity.this, "访问服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a new copy of userTags and a new adapter on each call, rather than notifying the old
     * adapter, so tagList always matches userTags at bind time.
     */
    protected void refreshTagList() {
        // Refresh the tag list.
        tagList = new ArrayList<>();
        for (int i=0; i < userTags.size(); i++) {
            tagList.add(userTags.get(i));
        }
        tagAdapter = new TagAdapter();
        museumList.setAdapter(tagAdapter);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);

        friendId = getIntent().getStringExtra("friendId");
        userType = getIntent().getStringExtra("user");
        System.out.println("userID=" + friendId + "--user=" + userType);
        returnButton = (Button) findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // refreshTagList, reached from the request callback, uses museumList, which is assigned a
        // few lines below.
        loadUserTags();

        museumList= (ListView) findViewById(R.id.museum_list);
        museumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The chosen tag is returned with a leading comma, so "art" comes back as ",art",
                // under result code 13, which the caller has to check for.
                intent.putExtra("tag", "," + museumList.getItemAtPosition(position).toString());
                System.out.println("tag--:" + museumList.getItemAtPosition(position).toString());
                setResult(13, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        returnButton = null;
        groupAccount = null;
        groupToken = null;
        museumList = null;
        tagAdapter = null;
        userTags.clear();
        userTags = null;
        // The tag list only exists once the request has returned
        if(tagList != null)
        {
            tagList.clear();
            tagList = null;
        }
        userType = null;
        friendId = null;
        super.onDestroy();
    }

    /**
     * Row count comes from tagList, while getItem and getView index into userTags.
     */
    private class TagAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return tagList.size();
        }

        @Override
        public Object getItem(int item)
        {
            return userTags.get(item);
        }

        @Override
        public long getItemId(int id)
        {
            return id;
        }

        //创建View方法
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // TextView cached in their holder.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.museum_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.museum_tv);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(userTags.get(position));

            return convertView;
        }

        class ViewHolder
        {
            TextView nameView;
        }
    }
}

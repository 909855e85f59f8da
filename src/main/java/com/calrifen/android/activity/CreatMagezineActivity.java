/*
 * Edits an existing magazine or creates a new one from a title, a cover image and an ordered list
 * of posts. The posts are held in three index-aligned lists of ids, image paths and titles.
 * onCreate fills these lists from the launching intent according to the "type" extra and wires the
 * buttons. The add button goes to ChoosePostActivity with request code 10, and onActivityResult
 * replaces the lists with its reply; RecyclerListAdapter reorders rows by dragging and removes
 * them by swiping, in place. A new cover arrives through a(Bitmap, float), which saves the bitmap
 * to a file, and uploadCover stores the returned path in coverUrl. Finish runs validateInput and
 * then submitMagazine, delete posts the same endpoint with del=1, and both close the screen when
 * the server answers "true".
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.pizidea.imagepicker.a_2;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.helper.ItemTouchHelperAdapter;
import com.calrifen.android.widget.helper.ItemTouchHelperViewHolder;
import com.calrifen.android.widget.helper.OnStartDragListener;
import com.calrifen.android.widget.helper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * The activity registers itself with the a_2 instance under three of its callback interfaces, and
 * it is also the drag listener handed to RecyclerListAdapter.
 */
public class CreatMagezineActivity extends MyBaseActivity implements a_2.a_3, a_2.b_2, a_2.d, OnStartDragListener {
    /**拖动
     */
    RecyclerListAdapter adapter;
    Button addCoverButton;//添加封面
    ImageView addButton, deleteButton, exitButton, finishButton;   //编辑删除添加按钮
    /**
     * Read once in onCreate from the intent. It selects how the lists are filled, whether the
     * delete button shows and which success toast appears.
     */
    String type;//1为编辑，2为创建
    /**
     * Cover path without the host. The host is prepended only for display, and the cover parameter
     * sends the path as is. It is set in onCreate and replaced after a successful upload.
     */
    String coverUrl;
    /**
     * 拖动
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * 杂志内容
     */
    ArrayList<String> postIds = new ArrayList<String>();        //id
    /**
     * postIds, postImgs and postTitles are parallel, so index i of each describes the same post.
     * Every add, swap, remove and clear in this class touches all three together, and the
     * adapter's row count comes from postIds alone.
     */
    ArrayList<String> postImgs = new ArrayList<String>();       //图片
    ArrayList<String> postTitles = new ArrayList<String>();     //标题

    ImageView coverImage;//封面
    /**
     * A TextWatcher copies its text into pickName on every change. Validation and both requests
     * read pickName, not this view.
     */
    EditText coverNameEdit;//杂志标题
    /**
     * 请求参数
     */
    String pickId, pickName;                                    //杂志id和名称
    /**
     * 弹出框
     */
    private com.flyco.a.a_2 cancelDialogInAnim;
    private com.flyco.a.a_2 cancelDialogOutAnim;
    /**
     * Static, so every instance of this activity shares one queue. getRequestQueue creates it
     * lazily from the application context rather than from the activity.
     */
    private static RequestQueue requestQueue;

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /***
     * 删除杂志
     */
    private void deleteMagazine() {
        // Sends the same createMagazine call as submitMagazine, plus del=1. It is not preceded by
        // validateInput, so pickName may be empty and posts may be an empty string.
        SharedPreferences prefs = getSharedPreferences("COMMON", MODE_PRIVATE);

        Map params = new HashMap();
        params.put("function", "createMagazine");
        params.put("token", prefs.getString("GROUP_TOKEN", ""));
        params.put("pick_name", pickName);
        params.put("pick_id", pickId);
        params.put("del", "1");//1为删除
        params.put("cover", coverUrl);
        // posts is the list's toString with the brackets cut off. For example [12, 34] prints as
        // "[12, 34]" and becomes "12, 34", while an empty list prints "[]" and gives "".
        params.put("posts", postIds.toString().substring(1, postIds.toString().indexOf("]")));
        // The map that gets printed is a copy with the token removed, so the token does not appear
        // in the printed output.
        Map logParams = new HashMap(params);
        logParams.remove("token");
        System.out.println("删除杂志数据" + logParams);
        RequestQueue queue = getRequestQueue();
        APIRequest postRequest = new APIRequest(Request.Method.POST, "https://mobile.api.example/createMagazine", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "result" or "reason" key makes getString throw JSONException,
                    // which is only logged, so the user sees no message in that case.
                    if (response.getString("result").equals("true")) {
                        ToastUtil.showToast(getApplicationContext(), "删除成功");
                        // Sets the static flag on MyHomePageActivity before this screen closes.
                        MyHomePageActivity.reloadYoujiOnRestart = true;
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "删除失败：" + response.getString("reason"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("Json parsing error.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // A 120000 ms timeout, one retry and a backoff multiplier of 1.0, so a retry waits as long
        // as the first attempt.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        queue.add(postRequest);
    }

    /***
     * 创建或修改杂志
     */
    private void submitMagazine() {
        SharedPreferences prefs = getSharedPreferences("COMMON", MODE_PRIVATE);

        Map params = new HashMap();
        params.put("function", "createMagazine");
        params.put("token", prefs.getString("GROUP_TOKEN", ""));
        params.put("pick_name", pickName);
        params.put("pick_id", pickId);
        params.put("cover", coverUrl);
        params.put("posts", postIds.toString().substring(1, postIds.toString().indexOf("]")));
        Map logParams = new HashMap(params);
        logParams.remove("token");
        System.out.println("创建杂志数据" + logParams);
        RequestQueue queue = getRequestQueue();
        APIRequest postRequest = new APIRequest(Request.Method.POST, "https://mobile.api.example/createMagazine", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("result").equals("true")) {
                        // Only types "1" and "2" get a success toast, but the screen closes on
                        // success whatever the type.
                        if (type.equals("1")) {
                            ToastUtil.showToast(getApplicationContext(), "修改成功");
                        } else if (type.equals("2")) {
                            ToastUtil.showToast(getApplicationContext(), "创建成功");
                        }
                        MyHomePageActivity.reloadYoujiOnRestart = true;
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "创建失败：" + response.getString("reason"));
                    }
                } catch (JSONException e) {
                    LogUtil.e("Json parsing error.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        postRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        queue.add(postRequest);
    }

    /**
     * Checks the title first and then the post count, and shows a toast for the first failure
     * only. It returns true only when both checks pass.
     */
    private boolean validateInput() {
        boolean validate = false;
        if (StringUtil.isEmpty(pickName)) {
            ToastUtil.showToast(this, "为您的游记加个标题吧");
        } else if (postIds.size() == 0) {
            ToastUtil.showToast(this, "帖子不能为空哦");
        } else {
            validate = true;
        }
        return validate;
    }

    /***
     * 添加封面方法
     */
    public void pickCoverImage() {
        // Configures the shared a_2 instance before opening ImagesGridActivity with cropping on
        // and from=cover. onActivityResult ignores request code 1435, and coverUrl changes only
        // through a(Bitmap, float) and uploadCover.
        Intent intent = new Intent();
        a_2.a().b(0);
        a_2.a().a(true);
        intent.putExtra("isCrop", true);
        intent.putExtra("from", "cover");//来源标识
        intent.setClass(CreatMagezineActivity.this, ImagesGridActivity.class);
        startActivityForResult(intent, 1435);
    }

    @Override
    public void a(Bitmap bitmap, float proportion) {
        // The current time in milliseconds becomes the file name, so a value N gives SAVE_PATH + N
        // + ".jpg". The File built below depends on saveBitmap writing to exactly that path.
        final String imgUrl = String.valueOf(System.currentTimeMillis());
        FilesUtils.saveBitmap(bitmap, "" + imgUrl);
        String path = FilesUtils.SAVE_PATH + imgUrl + ".jpg";
        File myFile = new File(path);
        uploadCover(myFile);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter calls this when a row's handle is pressed, so a drag can start from the
        // handle through the ItemTouchHelper built in onCreate.
        itemTouchHelper.startDrag(viewHolder);//拖动
    }

    /**
     * Uploads the file together with the GROUP_TOKEN and GROUP_ACCOUNT preferences. If the result
     * is not "true", it shows the server's reason, or a generic failure text when the reason is
     * empty. On success it stores the returned path as coverUrl for the next submit and shows it
     * in coverImage with the host prepended.
     */
    public void uploadCover(final File file) {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(CreatMagezineActivity.this) {

            @Override
            protected UploadResult runInBackground(Void... voids) {
                String token = CreatMagezineActivity.this.readPreference("GROUP_TOKEN");
                String account = CreatMagezineActivity.this.readPreference("GROUP_ACCOUNT");
                UploadResult result = HttpRequestUtil.getInstance().uploadFile(token, account, file);
                return result;
            }

            @Override
            protected void onResult(UploadResult result) {
                if (!result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());
                    }
                } else {
                    if (!StringUtil.isEmpty(result.getReason())) {

                    }
                    Log.d("返回的url", "url:" + result.getUrl());
                    coverUrl = result.getUrl();
                    String imageUrl = "http://mobile.api.example/" + result.getUrl();
                    e_2.a(CreatMagezineActivity.this).a(imageUrl).a(b_2.ALL).a(coverImage);
                }
            }
        }.execute();
    }

    @Override
    public void a(List<com.pizidea.imagepicker.a.a_2> images) {
    }

    @Override
    public void a(String imagePath) {
        // Opens ImageCropActivity on the given path with request code 1431, which onActivityResult
        // here does not handle.
        Log.e("拍照", "take photo--" + imagePath);
        Intent intent = new Intent();
        intent.setClass(CreatMagezineActivity.this, ImageCropActivity.class);
        intent.putExtra("key_pic_path", imagePath);
        startActivityForResult(intent, 1431);
    }

    @Override//处理添加的内容  新加的，返回的数据
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the request code is 10, which the add button uses, and the result code is
        // also 10; any other reply leaves the lists untouched. The lists are cleared and refilled
        // from the three returned extras, and each must have at least as many entries as id_list.
        if (requestCode == 10 && resultCode == 10) {
            System.out.println("处理添加新帖子请求");
            postIds.clear();
            postImgs.clear();
            postTitles.clear();
            for (int i = 0; i < data.getStringArrayListExtra("id_list").size(); i++) {
                postIds.add(data.getStringArrayListExtra("id_list").get(i));
                postImgs.add(data.getStringArrayListExtra("img_list").get(i));
                postTitles.add(data.getStringArrayListExtra("title_list").get(i));
            }
            // A full refresh, since any row may have changed.
            adapter.notifyDataSetChanged();//状态刷新
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not close the screen by itself. Only
        // the dialog's second button finishes the activity, and touching outside the dialog does
        // not dismiss it.
        final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(CreatMagezineActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.a("是否放弃编辑").a(new String[]{"取消", "确定"})
                .a(cancelDialogInAnim)
                .b(cancelDialogOutAnim)
                .show();
        // Callbacks are listed in the same order as the labels: the first only dismisses the
        // dialog and the second finishes the activity.
        dialog.a(new com.flyco.dialog.b.a_2[]{
                new com.flyco.dialog.b.a_2() {
                    public void a() {
                        dialog.dismiss();
                    }
                },
                new com.flyco.dialog.b.a_2() {
                    public void a() {
                        finish();
                    }
                },

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this call before setContentView; otherwise it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//屏蔽自带的标题栏
        setContentView(R.layout.activity_creat_magezine);

        type = getIntent().getStringExtra("type");
        cancelDialogInAnim = new com.flyco.a.b.a_2();
        cancelDialogOutAnim = new com.flyco.a.c.a_2();
        coverImage = (ImageView) findViewById(R.id.maga_cover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
        // For example, a display 1080 px wide gives 1080 * 0.5625 = 607.5, which the cast
        // truncates to 607.
        layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5625f);//封面图宽高比
        coverImage.setLayoutParams(layoutParams);
        coverNameEdit = (EditText) findViewById(R.id.cover_name);
        addCoverButton = (Button) findViewById(R.id.add_cover);

        // The activity is passed in as the drag listener, so handle presses come back to
        // onStartDrag.
        adapter = new RecyclerListAdapter(this);
        //拖动
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.streaming_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The callback forwards moves and swipes to the adapter's onItemMove and onItemDismiss,
        // which edit the three lists.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // In edit mode the lists, cover, title and pick_id all come from the intent. Each image
        // path and the cover keep only what follows their first 30 characters, and that remainder
        // is what gets the host prepended for display.
        if (type.equals("1")) {
            //杂志内容初始化
            for (int i = 0; i < getIntent().getStringArrayListExtra("id_list").size(); i++) {
                postIds.add(getIntent().getStringArrayListExtra("id_list").get(i));
                postImgs.add(getIntent().getStringArrayListExtra("img_list").get(i).substring(30));
                postTitles.add(getIntent().getStringArrayListExtra("title_list").get(i));
            }
            //封面图片
            coverUrl = getIntent().getStringExtra("maga_cover").substring(30);
            String imageUrl = "http://mobile.api.example/" + coverUrl;
            e_2.a(CreatMagezineActivity.this).a(imageUrl).a(b_2.ALL).a(coverImage);
            //封面标题
            coverNameEdit.setText(getIntent().getStringExtra("maga_name"));
            // Assigned directly because the TextWatcher is attached further down, so this setText
            // does not reach it.
            pickName = coverNameEdit.getText().toString();
            pickId = getIntent().getStringExtra("pick_id");

        } else if (type.equals("2")) {
            for (int i = 0; i < getIntent().getStringArrayListExtra("id_list").size(); i++) {
                postIds.add(getIntent().getStringArrayListExtra("id_list").get(i));
                postImgs.add(getIntent().getStringArrayListExtra("img_list").get(i));
                postTitles.add(getIntent().getStringArrayListExtra("title_list").get(i));
            }
            coverUrl = postImgs.get(0);
            String imageUrl = "http://mobile.api.example/" + coverUrl;
            e_2.a(CreatMagezineActivity.this).a(imageUrl).a(b_2.ALL).a(coverImage);
            pickId = "";
        }
        System.out.println("imgList==" + postImgs);

        // This a_3 registration is removed again in onDestroy.
        a_2.a().a((a_2.a_3) CreatMagezineActivity.this);
        addCoverButton.setOnClickListener(new View.OnClickListener() {//添加封面
            @Override
            public void onClick(View view) {
                Log.e("addcover", "添加封面");
                final String[] stringItems = {"相册选择"};
                // A one-item list; selecting any position calls pickCoverImage and then closes the
                // list.
                final com.flyco.dialog.d.a_2 dialog = new com.flyco.dialog.d.a_2(CreatMagezineActivity.this, stringItems, null);
                dialog.a(false).show();

                dialog.a(new com.flyco.dialog.b.b_2() {
                    @Override
                    public void a(AdapterView<?> adapterView, View view, int position, long id) {
                        pickCoverImage();
                        dialog.dismiss();
                    }
                });
            }
        });
        coverNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps pickName in step with every edit to the title.
                pickName = coverNameEdit.getText().toString();
            }
        });
        finishButton = (ImageView) findViewById(R.id.finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both the title and the post list pass validation.
                if (validateInput()) {
                    submitMagazine();
                }
            }
        });

        exitButton = (ImageView) findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same discard dialog as onBackPressed, with the same two callbacks.
                final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(CreatMagezineActivity.this);
                dialog.a("是否放弃编辑").a(new String[]{"取消", "确定"})
                        .a(cancelDialogInAnim)
                        .b(cancelDialogOutAnim)
                        .show();
                dialog.a(new com.flyco.dialog.b.a_2[]{
                        new com.flyco.dialog.b.a_2() {
                            public void a() {
                                dialog.dismiss();
                            }
                        },
                        new com.flyco.dialog.b.a_2() {
                            public void a() {
                                finish();
                            }
                        },

                });
            }
        });
        addButton = (ImageView) findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current lists so the chooser starts from them. The reply comes back
                // to onActivityResult under request code 10.
                Intent intent = new Intent(CreatMagezineActivity.this, ChoosePostActivity.class);
                intent.putStringArrayListExtra("id_list", postIds);
                intent.putStringArrayListExtra("img_list", postImgs);
                intent.putStringArrayListExtra("title_list", postTitles);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 10);
            }
        });
        deleteButton = (ImageView) findViewById(R.id.del);
        // Deletion needs an existing pick_id, which create mode leaves empty, so the button is
        // hidden there.
        if (type.equals("2")) {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(CreatMagezineActivity.this);
                dialog.a("确定删除该杂志么").a(new String[]{"取消", "确定"})
                        .a(cancelDialogInAnim)
                        .b(cancelDialogOutAnim)
                        .show();
                dialog.a(new com.flyco.dialog.b.a_2[]{
                        new com.flyco.dialog.b.a_2() {
                            public void a() {
                                dialog.dismiss();
                            }
                        },
                        new com.flyco.dialog.b.a_2() {
                            // Sends the delete request, and the screen closes only if the server
                            // answers "true".
                            public void a() {
                                deleteMagazine();
                            }
                        },
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs FilesUtils.deleteDir, then removes the a_3 listener added in onCreate and the d
        // listener added in onResume before the superclass teardown.
        FilesUtils.deleteDir();//清空临时存储
        a_2.a().b((a_2.a_3) this);
        a_2.a().b((a_2.d) this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registers the d and b_2 callbacks each time the screen resumes.
        a_2.a().a((a_2.d) this);
        a_2.a().a((a_2.b_2) this);
        super.onResume();
    }

    /**
     * 拖动和编辑状态
     */
    class RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {


        /**
         * The activity itself, whose onStartDrag starts the ItemTouchHelper drag.
         */
        private final OnStartDragListener dragListener;

        public RecyclerListAdapter(OnStartDragListener dragListener) {
            this.dragListener = dragListener;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public ItemViewHolder onCreateItemView(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds the row
            // itself while the parent's layout params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
            return new ItemViewHolder(view);
        }

        public void bindItem(final ItemViewHolder holder, int position) {
            // The title and image come from the same index of the parallel lists, and the host is
            // prepended to the stored image path.
            holder.titleText.setText(postTitles.get(position));
            String imageUrl = "http://mobile.api.example/" + postImgs.get(position);
            e_2.a(CreatMagezineActivity.this).a(imageUrl).a(b_2.ALL).a(holder.postImage);

            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts a drag. Returning false leaves the touch event
                    // unconsumed for other handlers.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from postIds, which stays the same length as the other two
            // lists.
            return postIds.size();
        }

        /**
         * 拖动排序
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // All three lists are swapped at the same positions so ids, images and titles stay
            // aligned after a drag.
            Collections.swap(CreatMagezineActivity.this.postIds, fromPosition, toPosition);
            Collections.swap(CreatMagezineActivity.this.postImgs, fromPosition, toPosition);
            Collections.swap(CreatMagezineActivity.this.postTitles, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            // Returning true accepts the move.
            return true;
        }

        /**
         * 滑动删除
         */
        @Override
        public void onItemDismiss(int position) {
            // Removes the same index from all three lists before notifying the RecyclerView, so
            // the row count already matches when it updates.
            CreatMagezineActivity.this.postIds.remove(position);
            CreatMagezineActivity.this.postImgs.remove(position);
            CreatMagezineActivity.this.postTitles.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * 拖动状态
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

            public final TextView titleText;
            public final ImageView handleView;
            public final ImageView postImage;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.text);
                handleView = (ImageView) itemView.findViewById(R.id.handle);
                postImage = (ImageView) itemView.findViewById(R.id.post_img);
            }

            @Override
            public void onItemSelected() {
                // Grey marks the row being dragged or swiped.
                itemView.setBackgroundColor(Color.LTGRAY);
            }

            @Override
            public void onItemClear() {
                // 0 is a fully transparent ARGB colour, which clears the highlight.
                itemView.setBackgroundColor(0);
            }

        }
    }

}

/*
 * Collects an enterprise's registration details and four images, uploads the images, and then
 * posts the form. onClick opens an album picker or the camera with a request code.
 * onActivityResult shows a preview, writes a processed copy of the picked image and records that
 * copy's path in the slot of uploadPaths for that request code. The finish button calls
 * uploadAllPhotos, which uploads each slot under a key "F0" to "F3". Each upload's onResult stores
 * the returned URL in uploadedUrls and lowers pendingUploads; the last one to finish, once four
 * URLs are held, calls submitRegistration, which checks the fields and posts them with Volley.
 * progressDialog stays up from the first upload until the post or an upload round ends, and both
 * back paths ask before leaving.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flyco.a.a_2;
import com.flyco.dialog.d.b_2;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.RetryPolicy;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * Every click in the screen is routed through the single onClick below, so each clickable view
 * registered in initViews needs a case there.
 */
public class EnterpriseActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * Created only in uploadAllPhotos; submitRegistration and the upload callbacks dismiss it, so
     * they depend on uploadAllPhotos having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate and handed to the discard dialog in showDiscardDialog, together with
     * dismissAnimation.
     */
    private a_2 showAnimation;
    private a_2 dismissAnimation;
    private ImageView addPhotoImage;
    private EditText enterpriseNameEdit;
    private EditText enterpriseEmailEdit;
    private EditText enterpriseFullNameEdit;
    private EditText contactPersonEdit;
    private EditText mobilePhoneEdit;
    private EditText telephoneEdit;
    private EditText addressEdit;
    /**
     * Held as a field rather than a local so the error listener in submitRegistration can copy it
     * for logging after the request has failed.
     */
    private HashMap<String, String> requestParams;
    /**
     * Built in onCreate from the business licence file path and passed as EXTRA_OUTPUT to every
     * album picker intent.
     */
    private Uri outputPhotoUri;
    private ImageView licenseImage;
    private ImageView certificateImage;
    private ImageView orgImage;
    private String pathPrefix = "";
    private String tempPath = "";
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Folder of the four stale files that onCreate deletes on each start; it is read at
     * construction, so it follows the external storage root at that moment.
     */
    private String photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/img";
    /**
     * Album request codes 0 to 3 equal the uploadPaths slot they fill, and camera codes 4 to 6
     * fill slot code minus 3, so 4, 5 and 6 land in slots 1, 2 and 3.
     */
    private final int requestAddPhotoAlbum = 0;
    private final int requestLicenseAlbum = 1;
    private final int requestCertificateAlbum = 2;
    private final int requestOrgAlbum = 3;
    private final int requestLicenseCamera = 4;
    private final int requestCertificateCamera = 5;
    private final int requestOrgCamera = 6;
    /**
     * Index 0 is the album and index 1 is the camera, the order the "which" switch in onClick
     * relies on.
     */
    private final CharSequence[] pickerItems = {"相册", "拍照"};
    // 头像、营业执照、证书、组织机构代码证各占一位
    private List<String> uploadPaths = Arrays.asList(new String[4]);
    /**
     * Keyed "F0" to "F3" by uploadAllPhotos, where the digit is the uploadPaths slot;
     * submitRegistration maps F0 to headImage, F1 to businesslicense, F2 to certificate and F3 to
     * codecertificate.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();
    /**
     * Raised once per upload started and lowered in each upload's onResult, success or failure;
     * reaching zero marks the end of the round.
     */
    private int pendingUploads = 0;

    /**
     * Turns a downscale ratio into a power-of-two sample size: 3.7 floors to 3 and gives 2, 8.0
     * gives 8, and any ratio under 1 floors to 0 and gives 1 so the image is decoded at full size.
     */
    private static int computeSampleSize(double scale) {
        int initialSize = (int)Math.floor(scale);
        return initialSize == 0 ? 1 : Integer.highestOneBit(initialSize);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG at picPath/bitName; nothing is written unless
     * external storage reports "mounted", and a null bitmap leaves an empty file behind.
     */
    public static void saveBitmapToFile(String picPath, String bitName, Bitmap mBitmap) {
        File f;
        FileOutputStream fOut = null;
        String storageState = Environment.getExternalStorageState();
        // Missing folders along picPath are created first, because FileOutputStream cannot create
        // parent directories.
        if(storageState.equals("mounted")) {
            f = new File(picPath);
            if(!f.exists()) {
                f.mkdirs();
            }

            f = new File(picPath, bitName);
            try {
                fOut = new FileOutputStream(f);
                // compress returns false without throwing when encoding fails, so flush only runs
                // after a successful encode.
                if(mBitmap != null && mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    fOut.flush();
                }
            } catch (IOException e) {
                // A file half-written when the IOException hit is removed, so later readers of
                // this path find either a whole image or none.
                f.delete();
                e.printStackTrace();
            } finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Accepts exactly eleven digits that start with 1 followed by 3, 7, 5 or 8, so "13000000000"
     * passes while a ten-digit number or one starting "12" fails; empty or null input returns
     * false before the regex runs.
     */
    public static boolean isMobileNumber(String mobileNums) {
        return TextUtils.isEmpty(mobileNums)?false:mobileNums.matches("[1][3758]\\d{9}");
    }

    /**
     * Looks up every input and image view and registers this activity as the click listener for
     * the back, finish, head photo and three document rows; onCreate calls it after
     * setContentView, which the lookups need.
     */
    private void initViews() {
        Button longinBack = (Button) findViewById(R.id.btn_back1);
        Button longinNext = (Button) findViewById(R.id.btn_finish);
        addPhotoImage = (ImageView) findViewById(R.id.img_add_photo);
        enterpriseNameEdit = (EditText) findViewById(R.id.txt_enterprise_name);
        enterpriseEmailEdit = (EditText) findViewById(R.id.txt_enterprise_email);
        enterpriseFullNameEdit = (EditText) findViewById(R.id.txt_enterprise_fullname);
        contactPersonEdit = (EditText) findViewById(R.id.txt_contact_person);
        mobilePhoneEdit = (EditText) findViewById(R.id.txt_mobilephone);
        addressEdit = (EditText) findViewById(R.id.txt_address);
        telephoneEdit = (EditText) findViewById(R.id.txt_telephone);

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout1);
        RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.layout2);
        RelativeLayout layout3 = (RelativeLayout) findViewById(R.id.layout3);

        licenseImage = (ImageView) findViewById(R.id.img_license);
        certificateImage = (ImageView) findViewById(R.id.img_certificate);
        orgImage = (ImageView) findViewById(R.id.img_org);

        // The three RelativeLayout rows, not the ImageViews inside them, receive the clicks for
        // the licence, certificate and organisation code images.
        addPhotoImage.setOnClickListener(this);
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        longinNext.setOnClickListener(this);
        longinBack.setOnClickListener(this);
    }

    /**
     * Asks whether to drop the edit; the two callbacks are passed in the same order as the two
     * labels, the first only closing the dialog and the second finishing the activity.
     */
    private void showDiscardDialog() {
        final b_2 dialog = new b_2(this);
        dialog.a("是否放弃编辑").a(new String[]{"取消", "确定"}).a(showAnimation).b(dismissAnimation).show();
        // The callback array is attached after show() has already been called on the dialog.
        dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
                EnterpriseActivity.this.finish();
            }
        }});
    }

    /**
     * Starts one upload per slot in uploadPaths, so onClick only calls it once no slot is null.
     */
    private void uploadAllPhotos() {
        progressDialog = ProgressDialog.show(this, null,"正在加载，请稍后...");
        // The loop runs over indices 0 to 3, matching the four fixed slots of uploadPaths.
        for (int i=0;i<=3;i++){
            uploadFile(uploadPaths.get(i),"F"+i);
            // The counter goes up after each uploadFile call returns; pendingUploads is 4 once the
            // loop is done.
            pendingUploads+=1;
            Log.d("loadpath1",uploadPaths.get(i));
        }
    }

    /**
     * Called only from the last upload's onResult once four URLs are stored, so progressDialog is
     * already showing when it runs.
     */
    private void submitRegistration() {
        final String name = enterpriseNameEdit.getText().toString();
        final String email = enterpriseEmailEdit.getText().toString();
        final String fullname = enterpriseFullNameEdit.getText().toString();
        final String mobilephone = mobilePhoneEdit.getText().toString();
        final String tel = telephoneEdit.getText().toString();
        final String main_people = contactPersonEdit.getText().toString();
        final String address = addressEdit.getText().toString();
        // Values are read from uploadedUrls by slot key; a missing key yields null and that null
        // would be sent as the parameter.
        final String url1 = uploadedUrls.get("F1");//businesslicense
        final String url2 = uploadedUrls.get("F2");//certificate
        final String url3 = uploadedUrls.get("F3");//codecertificate
        final String url4 = uploadedUrls.get("F0");//headurl

        Log.d("url",url1+"|"+url2+"|"+url3);
        // Any empty text field or an empty image slot rejects the form; each failing branch also
        // dismisses the progress dialog and clears uploadedUrls so the next press of finish
        // uploads all four images again.
        if (name.equals("")||email.equals("")||fullname.equals("")||mobilephone.equals("")
                ||tel.equals("")||main_people.equals("")||address.equals("")||uploadPaths.contains(null)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (uploadedUrls.size()!=0){
                uploadedUrls.clear();
            }
            toastMsg(getString(R.string.register_error));
        } else {
            // The phone check runs only after every field is known to be non-empty.
            if (isMobileNumber(mobilephone) == false) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                toastMsg(getString(R.string.register_tel_error));
                if (uploadedUrls.size()!=0){
                    uploadedUrls.clear();
                }
            } else {
                // A fresh map is built for each submission, so nothing from an earlier failed
                // attempt carries over.
                requestParams = new HashMap<>();
                requestParams.put("headImage",url4);
                requestParams.put("businesslicense",url1);
                requestParams.put("certificate",url2);
                requestParams.put("codecertificate",url3);
                // Account and token are read from preferences under the GROUP_ACCOUNT and
                // GROUP_TOKEN keys, the same ones uploadFile uses.
                requestParams.put("account", readPreference("GROUP_ACCOUNT"));
                requestParams.put("token", readPreference("GROUP_TOKEN"));
                requestParams.put("function", "enterprise_register");
                requestParams.put("username", name);
                requestParams.put("address", address);
                requestParams.put("email", email);
                requestParams.put("enterprisename", fullname);
                requestParams.put("mobile", mobilephone);
                requestParams.put("tel", tel);
                requestParams.put("main_people", main_people);
                // A new request queue is created for each submission and stopped in both the
                // success and error callbacks once the single request has finished.
                final RequestQueue mQueue = Volley.newRequestQueue(this);
                APIRequest mStringRequest = new APIRequest(Request.Method.POST,
                        "https://mobile.api.example/enterprise_register",
                        requestParams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject objectResponse) {
                                // The queue is stopped before any UI work, since no further
                                // requests go through it.
                                mQueue.stop();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                LogUtil.i(objectResponse.toString());
                                ToastUtil.showToast(getApplicationContext(), "企业注册成功");
                                // After a successful registration the user is sent to
                                // PersonalInfoActivity and this screen is closed, so back does not
                                // return to the filled form.
                                Intent intent = new Intent(EnterpriseActivity.this, PersonalInfoActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error body is decoded with the platform default charset, and
                                // an empty string stands in when the error carries no network
                                // response.
                                String s = error.networkResponse != null ? new String(error.networkResponse.data) : "";
                                // the token is kept out of the log
                                Map<String, String> loggedParams = new HashMap<>(requestParams);
                                loggedParams.remove("token");
                                LogUtil.e(error.toString() + "str:" + s + "param:" + loggedParams);
                                mQueue.stop();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Clearing the stored URLs makes the next press of finish restart
                                // the full four-image upload.
                                uploadedUrls.clear();
                                ToastUtil.showToast(getApplicationContext(), "访问服务器失败");
                            }
                        });
                // 设置重连次数
                int socketTimeout = 120000;//120 seconds
                // With the Volley DefaultRetryPolicy arguments this means a 120 000 ms initial
                // timeout, one retry and a backoff multiplier of 1.0.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                mStringRequest.setRetryPolicy(policy);
                mQueue.add(mStringRequest);
            }

        }
    }

    /**
     * Resizes by separate x and y factors, so aspect ratio is kept only when the caller keeps it:
     * 4000x3000 asked for 1000x750 scales both axes by 0.25.
     */
    public Bitmap scaleBitmap(Bitmap src, int desWidth, int desHeight) {
        int srcWidth = src.getWidth(),
                srcHeight = src.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) desWidth / srcWidth,
                scaleY = (float) desHeight / srcHeight;
        matrix.postScale(scaleX, scaleY);

        // Passing true asks for filtering during the scale; the source bitmap is left intact and
        // stays the caller's to recycle.
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Decodes the image in two passes over two streams: the first reads only the bounds, the
     * second decodes with a sample size derived from them, and null is returned when the bounds
     * could not be read.
     */
    public Bitmap decodeSampledBitmap(Uri src, int dstWidth) throws IOException {
        InputStream s = getContentResolver().openInputStream(src);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream returns no pixels and only fills outWidth and
        // outHeight.
        opt.inJustDecodeBounds = true;
        opt.inDither = true;
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(s, null, opt);
        s.close();

        Bitmap bm = null;
        // Both dimensions are -1 when the stream was not a decodable image; the method then
        // returns null without a second decode.
        if (opt.outWidth != -1 && opt.outHeight != -1) {
            // The longer side decides the scale, so a portrait and a landscape image of the same
            // size are sampled alike.
            int size = opt.outHeight > opt.outWidth ? opt.outHeight : opt.outWidth;
            double scale = 1;
            if (size > dstWidth) {
                // Both operands are ints, so the division drops the fraction: a 3000 pixel side
                // with dstWidth 800 gives 3, which computeSampleSize turns into a sample size of
                // 2.
                scale = size / dstWidth;
            }

            // A fresh Options object is used because the first one still has inJustDecodeBounds
            // set, which would make the second decode return no bitmap.
            opt = new BitmapFactory.Options();
            opt.inSampleSize = computeSampleSize(scale);
            opt.inDither = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first stream was consumed and closed by the bounds pass, so the content URI is
            // opened again.
            s = getContentResolver().openInputStream(src);
            bm = BitmapFactory.decodeStream(s, null, opt);
            s.close();
        }
        return bm;
    }

    /**
     * Sets the window to hide the keyboard and also hides it at once using the decor view's window
     * token.
     */
    public void hideSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uploads one file in the background with the stored token and account, then records the
     * returned URL under numPath and settles the shared counter; the last upload of a round either
     * submits the form or abandons the round.
     */
    public void uploadFile(final String filePath, final String numPath) {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
            @Override
            protected UploadResult runInBackground(Void... params) {
                // Credentials are read inside runInBackground, so the values current when the task
                // runs are used.
                String token = readPreference("GROUP_TOKEN");
                String account = readPreference("GROUP_ACCOUNT");
                File file = null;
                try {
                    file = new File(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The File is passed even if its construction failed and left it null; what
                // happens then depends on HttpRequestUtil.
                UploadResult result = HttpRequestUtil.getInstance().uploadFile(token,account,file);
                return result;
            }

            @Override
            protected void onResult(UploadResult result) {
                // Only the exact string "true" counts as success; any other value shows the
                // server's reason, or a generic failure text when the reason is empty.
                if (result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                    }
                    Log.d("返回的url","url:"+result.getUrl());
                    // Each key is written once per round, so uploadedUrls.size() counts the
                    // uploads that succeeded.
                    uploadedUrls.put(numPath,result.getUrl());
                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());
                    }
                }
                // The counter is lowered for failures as well as successes, so a failed upload
                // still lets the round end.
                pendingUploads--;
                if (pendingUploads==0){
                    // Four stored URLs means every slot uploaded; for example, three successes and
                    // one failure leave size 3, and the round ends without submitting.
                    if (uploadedUrls.size()==4) {
                        submitRegistration();
                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Clearing the partial URLs makes a retry upload all four images again,
                        // not only the missing one.
                        uploadedUrls.clear();
                    }
                }
            }
        }.execute();
    }

    /**
     * Any non-OK result, such as a cancelled picker or camera, returns before anything is read, so
     * the earlier image and slot path stay in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            Log.e("TAG->onresult", "ActivityResult resultCode error");
            return;
        }
        Bitmap headBitmap;
        Bitmap bm;
        // Album branches 0 to 3 share one sequence: show a preview decoded from the URI, look up
        // the file path through the MediaStore DATA column, load and save a copy, and record the
        // copy's path in the slot equal to requestCode.
        if(requestCode == 0){
            try {
                final Uri uri = data.getData();
                // The preview is sample-decoded with 800 as the target, which keeps memory low;
                // the saved copy is made separately from the file path below.
                headBitmap= decodeSampledBitmap(uri, 800);
                addPhotoImage.setImageBitmap(headBitmap);
                addPhotoImage.setBackground(null);
                String[] proj = {MediaStore.Images.Media.DATA};//这里开始的第二部分，获取图片的路径：
                // The DATA column gives a filesystem path for the content URI, which
                // Bimp.loadBitmap needs; when it is null the branch returns and the slot keeps its
                // old value.
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    Log.e("TAG-->Error", "image path not found");
                    return;
                }
                Log.d("path0",path);
                Bitmap bitmap = Bimp.loadBitmap(path);
                // The saved copy reuses the source's base name without its extension:
                // "/sdcard/DCIM/a.png" gives "a", so the path recorded is FilesUtils.savePath +
                // "a.jpg".
                String fileName = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
                FilesUtils.saveBitmap(bitmap,""+fileName);
                String loadpath = FilesUtils.savePath+fileName+".jpg";
                // Filling the slot here is what later allows the finish button to start uploading.
                uploadPaths.set(requestCode, loadpath);
            } catch (IOException e) {
                Log.e("TAG-->Error", e.toString());
            }
        }
        // Same sequence as the head photo branch, but the preview goes to the licence image and
        // the path to slot 1.
        if(requestCode == 1){
            try {
                final Uri uri = data.getData();
                headBitmap= decodeSampledBitmap(uri, 800);
                licenseImage.setImageBitmap(headBitmap);
                String[] proj = {MediaStore.Images.Media.DATA};//这里开始的第二部分，获取图片的路径：
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    Log.e("TAG-->Error", "image path not found");
                    return;
                }
                Log.d("path1",path);
                Bitmap bitmap = Bimp.loadBitmap(path);
                String fileName = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
                FilesUtils.saveBitmap(bitmap,""+fileName);
                String loadpath = FilesUtils.savePath+fileName+".jpg";
                uploadPaths.set(requestCode, loadpath);
            } catch (IOException e) {
                Log.e("TAG-->Error", e.toString());
            }
        }
        // Certificate album branch; it fills slot 2 and logs the saved path rather than the source
        // path.
        if(requestCode == 2){
            try {
                final Uri uri = data.getData();
                headBitmap= decodeSampledBitmap(uri, 800);
                certificateImage.setImageBitmap(headBitmap);
                String[] proj = {MediaStore.Images.Media.DATA};//这里开始的第二部分，获取图片的路径：
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    Log.e("TAG-->Error", "image path not found");
                    return;
                }
                Bitmap bitmap = Bimp.loadBitmap(path);
                String fileName = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
                FilesUtils.saveBitmap(bitmap,""+fileName);
                String loadpath = FilesUtils.savePath+fileName+".jpg";
                Log.d("path2",loadpath);
                uploadPaths.set(requestCode, loadpath);

            } catch (IOException e) {
                Log.e("TAG-->Error", e.toString());
            }
        }
        // Organisation code album branch; it fills slot 3.
        if(requestCode == 3){
            try {
                final Uri uri = data.getData();
                headBitmap= decodeSampledBitmap(uri, 800);
                orgImage.setImageBitmap(headBitmap);
                String[] proj = {MediaStore.Images.Media.DATA};//这里开始的第二部分，获取图片的路径：
                Cursor cursor = managedQuery(uri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path == null) {
                    Log.e("TAG-->Error", "image path not found");
                    return;
                }
                Bitmap bitmap = Bimp.loadBitmap(path);
                String fileName = path.substring(path.lastIndexOf("/")+1,path.lastIndexOf("."));
                FilesUtils.saveBitmap(bitmap,""+fileName);
                String loadpath = FilesUtils.savePath+fileName+".jpg";
                Log.d("path3",loadpath);
                uploadPaths.set(requestCode, loadpath);
            } catch (IOException e) {
                Log.e("TAG-->Error", e.toString());
            }
        }
        // Camera branches 4 to 6 share one sequence: read the shared image.jpg that the camera
        // wrote, shrink it to a quarter per side, save that under a timestamped name, compress and
        // save a copy, and record the copy's path in slot requestCode - 3.
        if(requestCode == 4){
            // This is the file that onClick named as EXTRA_OUTPUT for the camera, at the root of
            // external storage; every camera request reuses it.
            bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
            // Each side is divided by four with integer division, so a 4000x3000 photo becomes
            // 1000x750.
            Bitmap scaled = scaleBitmap(bm, bm.getWidth() / 4, bm.getHeight()/4);
            // The full-size bitmap is recycled right away because only the scaled one is shown and
            // saved.
            bm.recycle();
            licenseImage.setImageBitmap(scaled);
            Date now = new Date(System.currentTimeMillis());
            // The name is "IMG_" followed by the date and time to the second, so two captures in
            // the same second share a file name.
            SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
            String bitName = formatter.format(now) + ".jpg";
            String strPath = picPath + bitName;
            // The quarter-size image is written into the camera folder first, because
            // Bimp.compressBitmap takes a path, not a bitmap.
            saveBitmapToFile(picPath,bitName,scaled);
            // The compressed bitmap is saved under the timestamp base name, so the path recorded
            // is FilesUtils.savePath plus that name plus ".jpg".
            Bitmap bitmap = Bimp.compressBitmap(strPath);
            String fileName = strPath.substring(strPath.lastIndexOf("/")+1,strPath.lastIndexOf("."));
            FilesUtils.saveBitmap(bitmap,""+fileName);
            String loadpath = FilesUtils.savePath+fileName+".jpg";
            Log.d("loadcompresspath_capture1",loadpath);
            // Request code 4 minus 3 puts the licence photo in slot 1, the same slot its album
            // branch fills.
            uploadPaths.set(requestCode - 3, loadpath);
        }
        // Certificate camera branch; request code 5 minus 3 fills slot 2.
        if(requestCode == 5){
            bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
            Bitmap scaled = scaleBitmap(bm, bm.getWidth() / 4, bm.getHeight()/4);
            bm.recycle();
            certificateImage.setImageBitmap(scaled);
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
            String bitName = formatter.format(now) + ".jpg";
            String strPath = picPath + bitName;
            saveBitmapToFile(picPath,bitName,scaled);
            Bitmap bitmap = Bimp.compressBitmap(strPath);
            String fileName = strPath.substring(strPath.lastIndexOf("/")+1,strPath.lastIndexOf("."));
            FilesUtils.saveBitmap(bitmap,""+fileName);
            String loadpath = FilesUtils.savePath+fileName+".jpg";
            Log.d("loadcompresspath_capture2",loadpath);
            uploadPaths.set(requestCode - 3, loadpath);
        }
        // Organisation code camera branch; request code 6 minus 3 fills slot 3.
        if(requestCode == 6){
            bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
            Bitmap scaled = scaleBitmap(bm, bm.getWidth() / 4, bm.getHeight()/4);
            bm.recycle();
            orgImage.setImageBitmap(scaled);
            Date now = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";
            String bitName = formatter.format(now) + ".jpg";
            String strPath = picPath + bitName;
            saveBitmapToFile(picPath,bitName,scaled);
            Bitmap bitmap = Bimp.compressBitmap(strPath);
            String fileName = strPath.substring(strPath.lastIndexOf("/")+1,strPath.lastIndexOf("."));
            FilesUtils.saveBitmap(bitmap,""+fileName);
            String loadpath = FilesUtils.savePath+fileName+".jpg";
            Log.d("loadcompresspath_capture3",loadpath);

            uploadPaths.set(requestCode - 3, loadpath);
        }
    }

    /**
     * Dispatches every click by view id: back asks before leaving, finish starts uploading only
     * once all four slots are filled, and the image areas open the album or camera with the
     * request code of their slot.
     */
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            // The discard dialog opens first and the keyboard is hidden afterwards, so the dialog
            // is not covered by it.
            case  R.id.btn_back1 :
                showDiscardDialog();
                hideSoftInput();
                break;
            // A null slot means an image was never picked or its path lookup failed, and the user
            // is told that not every file is ready.
            case R.id.btn_finish:
                if (!uploadPaths.contains(null)){
                    uploadAllPhotos();
                }else {
                    ToastUtil.showToast(getApplicationContext(), "您还没有上传全部文件");
                }
                break;
            // The head photo offers the album only; the handler ignores which item was tapped and
            // always launches the album picker.
            case R.id.img_add_photo:
                final String[] stringItems = { "相册选择"};
                final com.flyco.dialog.d.a_2 dialog = new com.flyco.dialog.d.a_2(this, stringItems, null);
                dialog.a(false).show();

                dialog.a(new com.flyco.dialog.b.b_2() {
                    @Override
                    public void a(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        intent.putExtra("scale", true);
                        intent.putExtra("return-data", true);
                        // outputPhotoUri points at the licence file path built in onCreate; the
                        // same value is passed to every album picker.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputPhotoUri);
                        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true);
                        startActivityForResult(intent, requestAddPhotoAlbum);
                        dialog.dismiss();
                    }
                });
                break;
            // Each document row shows the album or camera choice, and its two request codes map to
            // the same uploadPaths slot.
            case R.id.layout1:
                new AlertDialog.Builder(this)
                        .setTitle("选择照片")
                        .setItems(pickerItems,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The "which" index follows pickerItems: 1 is the camera, and the
                                // default branch, index 0, is the album.
                                switch (which) {
                                    // The camera writes to image.jpg at the external storage root,
                                    // the file that the camera branches of onActivityResult read
                                    // back.
                                    case 1:
                                        // 调用系统的拍照功能
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 指定调用相机拍照后照片的储存路径
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                                        startActivityForResult(intent, requestLicenseCamera);
                                        break;
                                    // The album branch returns a URI that onActivityResult
                                    // resolves to a file path through MediaStore.
                                    default:
                                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent1.setType("image/*");
                                        intent1.putExtra("scale", true);
                                        intent1.putExtra("return-data", true);
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputPhotoUri);
                                        intent1.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                                        intent1.putExtra("noFaceDetection", true);
                                        startActivityForResult(intent1, requestLicenseAlbum);
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            // Certificate row: the same choice, with codes 5 for the camera and 2 for the album.
            case R.id.layout2:
                new AlertDialog.Builder(this)
                        .setTitle("选择照片")
                        .setItems(pickerItems,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 1:
                                        // 调用系统的拍照功能
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 指定调用相机拍照后照片的储存路径
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                                        startActivityForResult(intent, requestCertificateCamera);
                                        break;
                                    default:
                                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent1.setType("image/*");
                                        intent1.putExtra("scale", true);
                                        intent1.putExtra("return-data", true);
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputPhotoUri);
                                        intent1.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                                        intent1.putExtra("noFaceDetection", true);
                                        startActivityForResult(intent1, requestCertificateAlbum);
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            // Organisation code row: the same choice, with codes 6 for the camera and 3 for the
            // album.
            case  R.id.layout3 :
                new AlertDialog.Builder(this)
                        .setTitle("选择照片")
                        .setItems(pickerItems,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 1:
                                        // 调用系统的拍照功能
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 指定调用相机拍照后照片的储存路径
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                                        startActivityForResult(intent, requestOrgCamera);
                                        break;
                                    default:
                                        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent1.addCategory(Intent.CATEGORY_OPENABLE);
                                        intent1.setType("image/*");
                                        intent1.putExtra("scale", true);
                                        intent1.putExtra("return-data", true);
                                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputPhotoUri);
                                        intent1.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
                                        intent1.putExtra("noFaceDetection", true);
                                        startActivityForResult(intent1, requestOrgAlbum);
                                        break;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the title bar before setContentView, as the window feature requires, clears leftover
     * image files from an earlier visit, and then sets up the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enterprise);
        showAnimation = new com.flyco.a.b.a_2();
        dismissAnimation = new com.flyco.a.c.a_2();
        // Declared outside the try so outputPhotoUri can be built from it after the deletions.
        File fileLicense = null;
        try {
            File fileHead = new File(photoDirectory+"/enterprise_headphoto.jpg");
            fileLicense = new File(photoDirectory+"/enterprise_businessliscense.jpg");
            File fileCertificate = new File(photoDirectory+"/enterprise_certificate.jpg");
            File fileCode = new File(photoDirectory+"/enterprise_codecertificate.jpg");
            if (fileHead.exists()) {
                fileHead.delete();
            }
            if (fileLicense.exists()){
                fileLicense.delete();
            }
            if (fileCertificate.exists()) {
                fileCertificate.delete();
            }
            if (fileCode.exists()){
                fileCode.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The licence file path becomes the EXTRA_OUTPUT value passed to the album pickers.
        outputPhotoUri = Uri.fromFile(fileLicense);
        initViews();
    }

    /**
     * The hardware back key is consumed and routed to the same discard prompt as the back button;
     * other keys take the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets the user pick images from a grid fragment, then either returns at once, sends one image to
 * a crop screen, or goes through a preview screen into the publish editor. onCreate fetches the
 * shared picker from the static a_2.a() and sets the selection limit to 12 minus the paths already
 * in Bimp.imagePaths, so 5 held leaves 7. It then registers this activity as the picker's a_2.c_2
 * callback and paints the OK button once by hand. Item taps branch on the picker's mode c(), and
 * results come back through onActivityResult under request codes 1431 (crop) and 2347 (preview).
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pizidea.imagepicker.c.c_2;
import com.calrifen.android.R;
import com.calrifen.android.multiphoto.Bimp;

import java.util.List;

/**
 * 多图选择器
 */
public class ImagesGridActivity extends FragmentActivity implements
        View.OnClickListener, com.pizidea.imagepicker.a_2.c_2 {

    private static final String TAG = ImagesGridActivity.class.getSimpleName();

    /**
     * Fetched in onCreate from the static a_2.a(); onActivityResult reads the picker through
     * a_2.a() again rather than through this field.
     */
    com.pizidea.imagepicker.a_2 imagePicker;
    c_2 gridFragment;

    private TextView okButton;
    String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_images_grid);

        // imagePicker初始化
        imagePicker = com.pizidea.imagepicker.a_2.a();

        // 清空已选图片
        imagePicker.j();

        // 最大可选张数
        imagePicker.a(12-Bimp.imagePaths.size());
        // 单选/多选模式
        imagePicker.c(0);

        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // Mode 0 hides the OK button because a tap in that mode leaves the screen directly from
        // the click listener below; any other mode keeps it visible for onClick.
        if (imagePicker.c() == 0) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_backpress).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

         // Declared final so the anonymous click listener can capture it; a missing extra gives
         // false, so the crop branch runs only when the caller asks for it.
         final boolean isCrop = getIntent().getBooleanExtra("isCrop", false);
        picPath = getIntent().getStringExtra("key_pic_path");
        

        gridFragment = new c_2();
        gridFragment
                .a(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // When d() is true, the adapter position is shifted down by one before it
                        // indexes g(), so tapping cell 4 reads entry 3.
                        if (imagePicker.d()) {
                            position--;
                        }

                        // 模式1进入预览，模式0直接返回所选图片
                        if (imagePicker.c() == 1) {
                            openPreview(position);
                        } else if (imagePicker.c() == 0) {
                        	// The crop path passes the tapped entry's field a as key_pic_path and
                        	// forwards the caller's "from" extra unchanged; the answer arrives in
                        	// onActivityResult under 1431.
                        	if(isCrop){
                        		Intent intent = new Intent();
                        		intent.setClass(ImagesGridActivity.this,
                                        ImageCropActivity.class);
                        		intent.putExtra("key_pic_path",
                                        ((com.pizidea.imagepicker.a.a_2) imagePicker.g().get(position)).a);
                        		Intent iIntent = getIntent();
        	                    String from = iIntent.getStringExtra("from");
        	                    intent.putExtra("from", from);
                                startActivityForResult(intent,
                                        1431);
        	                } else{
        	                	// Without crop, j() runs before the tapped entry is passed to
        	                	// a(position, item), and the screen then finishes with RESULT_OK
        	                	// and no data Intent.
        	                	imagePicker.j();
                               
                                imagePicker.a(position,
                                        (com.pizidea.imagepicker.a.a_2) imagePicker.g().get(position));
                                
                                setResult(Activity.RESULT_OK);
                                finish();
        	                }
                        }
                    }

                });

        // The grid fragment gets its click listener before it is attached to R.id.container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, gridFragment).commit();

        // Pairs with b(this) in onDestroy; both must stay so the shared picker stops calling back
        // into this activity once it is destroyed.
        imagePicker.a(this);

        // Calls the callback directly with position 0 and no item, so the OK button shows the
        // picker's current h() and b() counts before any selection event arrives.
        a(0, null, imagePicker.h(), imagePicker.b());
    }

    @Override
    protected void onDestroy() {
        imagePicker.b(this);
        Log.i(TAG, "=====removeOnImageItemSelectedListener");
        super.onDestroy();
    }

    /**
     * Any count above zero enables the button and formats select_complete with the count and the
     * limit, for example 3 and 7. A count of zero restores the complete label and disables the
     * button.
     */
    @Override
    public void a(int position, com.pizidea.imagepicker.a.a_2 item,
            int selectedItemsCount, int maxSelectImageCount) {
        if (selectedItemsCount > 0) {
            okButton.setEnabled(true);
            okButton.setText(getResources().getString(R.string.select_complete,
                    selectedItemsCount, maxSelectImageCount));
        } else {
            okButton.setText(getResources().getString(R.string.complete));
            okButton.setEnabled(false);
        }

        Log.i(TAG, "=====EVENT:onImageSelected");
    }

    /**
     * The tapped index travels as key_pic_selected; request code 2347 routes the answer to the
     * preview branch of onActivityResult.
     */
    private void openPreview(int pos) {
        // 打开预览
        Intent intent = new Intent();
        intent.putExtra("key_pic_selected", pos);
        intent.setClass(ImagesGridActivity.this, ImagePreviewActivity.class);
        startActivityForResult(intent, 2347);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled crop or preview leaves the grid open. For
        // 1431, data must be non-null and carry a Bitmap under "bitmap", or the extras access or
        // hashCode throws.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1431) {
                // 返回裁剪图片的数据
                Bundle extras = data.getExtras();
                Bitmap bmCropped = (Bitmap) extras.get("bitmap");
                Log.i(TAG, "=====get Bitmap:" + bmCropped.hashCode());
            } else if (requestCode == 2347) {
                // Each entry of i() has its field a appended to Bimp.imagePaths in list order
                // before EditPublishActivity starts. Nothing is deduplicated, so a path already
                // held is added again.
                final List<com.pizidea.imagepicker.a.a_2> okImages = com.pizidea.imagepicker.a_2
                        .a().i();
                for(int i=0; i<okImages.size(); i++){
	            	Bimp.imagePaths.add(okImages.get(i).a);
	            }
                startActivity(new Intent(ImagesGridActivity.this,EditPublishActivity.class));
            	finish();
                Log.e("预览", "从预览选择的照片");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // btn_ok finishes and hands i() to a(...); btn_pic_rechoose only finishes and leaves the
        // picker as it is.
        switch (v.getId()) {
        case R.id.btn_ok:
        	finish();
            imagePicker.a(imagePicker.i());
            break;
        case R.id.btn_pic_rechoose:
            finish();
            break;
        default:
            break;
        }
    }
}

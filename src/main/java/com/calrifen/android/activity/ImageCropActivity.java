/*
 * Hosts an image-editing fragment for the picture at the "key_pic_path" extra, with confirm and
 * re-choose buttons. onCreate places the fragment in the container with the path as its argument.
 * Confirm asks the fragment for a bitmap, closes the screen and hands the bitmap on. Re-choose
 * simply closes the screen.
 */
package com.calrifen.android.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrifen.android.R;

/*
  图片编辑Activity
 */
public class ImageCropActivity extends FragmentActivity implements View.OnClickListener {


    String picturePath;

    /**
     * Created in onCreate, and onClick reads it on confirm.
     */
    com.pizidea.imagepicker.c.a_2 imageFragment;



    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_pic_ok:
                // Asks the fragment for a bitmap, passing 800, then closes the screen and hands
                // the bitmap to the picker singleton with 0.
                Bitmap bitmap = imageFragment.a(800);
                finish();
                com.pizidea.imagepicker.a_2.a().a(bitmap,0);
                break;
            case R.id.btn_pic_rechoose:
                // Closes without producing a bitmap.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_crop);

        TextView OKButton = (TextView) this.findViewById(R.id.btn_pic_ok);
        TextView previewButton = (TextView) this.findViewById(R.id.btn_pic_rechoose);
        ImageView iv_show = (ImageView) this.findViewById(R.id.iv_show);

        OKButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        picturePath = getIntent().getStringExtra("key_pic_path");

        imageFragment = new com.pizidea.imagepicker.c.a_2();
        // The path is forwarded to the fragment under the same key it arrived with.
        Bundle data = new Bundle();
        data.putString("key_pic_path", picturePath);
        imageFragment.setArguments(data);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, imageFragment).commit();
    }
}

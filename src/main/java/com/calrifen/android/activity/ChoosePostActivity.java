/*
 * Hosts a RecyclerStreamingFragment in selection mode so the user can pick posts, seeded with the
 * ids, images and titles already chosen, which arrive as intent extras. The OK button requires at
 * least one selected id, then passes the fragment's three lists on toward CreatMagezineActivity.
 * With type "1" it starts that activity with type "2"; with type "2" it returns the lists as
 * result code 10 with type "1". In both cases this screen finishes.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calrifen.android.R;
import com.calrifen.android.fragments.RecyclerStreamingFragment;
import com.calrifen.android.util.ToastUtil;

public class ChoosePostActivity extends FragmentActivity {

    RecyclerStreamingFragment streamingFragment;
    Button okButton;
    Button returnButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_post);

        okButton=(Button) findViewById(R.id.btn_ok);
        returnButton=(Button)findViewById(R.id.btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        streamingFragment = new RecyclerStreamingFragment();
        // region 传递参数
        streamingFragment.tags = "";
        streamingFragment.userId = "-3";
        streamingFragment.city = "";
        streamingFragment.emptyMessage = "寂寥的世界没人懂的，发些帖子吧，行万里路也是珍贵的财富";
        streamingFragment.selectMode = true;
        // The previous selection is handed in before the fragment is committed, and the OK button
        // later reads the same fields back from the fragment.
        streamingFragment.selectedIds = getIntent().getStringArrayListExtra("id_list");
        streamingFragment.selectedImages= getIntent().getStringArrayListExtra("img_list");
        streamingFragment.selectedTitles= getIntent().getStringArrayListExtra("title_list");
        //endregion

        getSupportFragmentManager().beginTransaction().replace(R.id.container, streamingFragment).commit();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection keeps the screen open with a toast.
                if(streamingFragment.selectedIds.size()==0){
                    ToastUtil.showToast(getApplicationContext(), "您还没有选择帖子呢");
                }else {
                    Intent intent = new Intent(ChoosePostActivity.this, CreatMagezineActivity.class);
                    intent.putStringArrayListExtra("id_list", streamingFragment.selectedIds);
                    intent.putStringArrayListExtra("img_list", streamingFragment.selectedImages);
                    intent.putStringArrayListExtra("title_list", streamingFragment.selectedTitles);
                    Log.e("choose post activity",getIntent().getStringExtra("type"));
                    // Type "1" opens a new creation screen. Type "2" returns to the caller that is
                    // already editing. Any other type finishes with neither.
                    if(getIntent().getStringExtra("type").equals("1")){
                        Log.e("choose post activity","创建");
                        intent.putExtra("type","2");
                        startActivity(intent);
                    }else if(getIntent().getStringExtra("type").equals("2")){
                        Log.e("choose post activity","编辑添加");
                        intent.putExtra("type","1");
                        setResult(10, intent);
                    }
                    finish();


                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("ChoosePostActivity","on restart " );

    }

}

/*
 * Two-level photo picker. A folder-list fragment is added first. Choosing a folder hides that
 * fragment and stacks a photo-grid fragment built from the folder's photos, with stackDepth
 * tracking which level shows. The grid reports its list back through onPhotoSelected, which
 * rebuilds selectedPhotos, updates the remaining-count title and sets up the preview and confirm
 * buttons. Going back from the grid, by the cancel button or the back key, shows the folder
 * fragment again, pops the grid and clears the selection; at depth 0 the activity closes.
 * Remaining counts are measured against Bimp's static collections.
 */
package com.calrifen.android.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrifen.android.R;
import com.calrifen.android.activity.EditPublishActivity;
import com.calrifen.android.activity.PreviewActivity;
import com.calrifen.android.multiphoto.Bimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends FragmentActivity implements PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener{
	/** BitmapCache's stand-in for a photo that fails to decode; null: such a photo is not cached. */
	public static Bitmap defaultBitmap;
	/**
	 * Rebuilt from the grid's whole list on each onPhotoSelected call, keeping only entries whose
	 * choose flag is set; emptied when going back to the folder list.
	 */
	private List<PhotoInfo> selectedPhotos; // 已选择的照片集
	/**
	 * 0 while the folder list shows, 1 while a photo grid shows; onFolderSelected raises it and
	 * both back paths lower it.
	 */
	private int stackDepth = 0;
	private FragmentManager fragmentManager;
    private PhotoFolderFragment photoFolderFragment;
	private RelativeLayout bottomBar;// 底部栏
	private TextView titleView;
	private int maxCount;// 最大数量
	private Button previewButton;// 预览按钮
	private Button finishButton;// 完成按钮
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectphoto);
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(MyApplication.getDisplayMetrics());
		// Passed on to each PhotoFragment as its "count" argument; 0 when the starting intent
		// carries no "count" extra.
		maxCount = this.getIntent().getIntExtra("count", 0);
		fragmentManager = this.getSupportFragmentManager();
		selectedPhotos = new ArrayList<PhotoInfo>();		
		(findViewById(R.id.btn_camera)).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		bottomBar = (RelativeLayout) findViewById(R.id.bottom);
		previewButton = (Button)findViewById(R.id.btn_preview);
		finishButton = (Button)findViewById(R.id.btn_finish);
		((Button) findViewById(R.id.btn_cancle))
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//相册目录的层级为0时点击back退出相册，层级为1时退回到相册目录，不退出。
				if (stackDepth == 0) {
					finish();
				} else if (stackDepth == 1) {
                    // Besides clearing the selection, the cancel button also removes each chosen
                    // photo's absolute path from Bimp.selectedPaths.
                    stackDepth--;
                    for (int i=0; i<selectedPhotos.size(); i++){
						Bimp.selectedPaths.remove(selectedPhotos.get(i).getPath_absolute());
                    }
					selectedPhotos.clear();
                    bottomBar.setVisibility(View.GONE);
                    titleView.setText("选择相册");
                    // The hide in onFolderSelected was committed without addToBackStack, so
                    // popping the grid does not undo it and the folder fragment has to be shown
                    // explicitly.
                    fragmentManager.beginTransaction().show(photoFolderFragment).commit();
		            // Pops every back-stack entry above the first one, id 0, which added the
		            // folder fragment; flags 0 keeps that entry, so only the grid's entry is
		            // removed.
		            fragmentManager.popBackStack(0, 0);
				}
			}
		});
		titleView.setText("选择相册");
		// 创建fragment对象
		photoFolderFragment = new PhotoFolderFragment();
		// 开启事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 替换帧布局
		transaction.add(R.id.body, photoFolderFragment);
		// 回退栈
		transaction.addToBackStack((String) null);
		// 提交
		transaction.commit();
	}

	/**
	 * 监听手机上的键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At depth 1 the back key returns to the folder list like the cancel button, clearing
		// selectedPhotos but leaving Bimp.selectedPaths as it is.
		if (keyCode == KeyEvent.KEYCODE_BACK && stackDepth == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && stackDepth == 1) {
            stackDepth--;
			selectedPhotos.clear();
            titleView.setText("选择相册");
            bottomBar.setVisibility(View.GONE);
            fragmentManager.beginTransaction().show(photoFolderFragment).commit();
	        fragmentManager.popBackStack(0, 0);
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	/**
	 * Description:切换至所选相册的照片列表
	 */
	@Override
	public void onFolderSelected(List<PhotoInfo> list) {
		bottomBar.setVisibility(View.VISIBLE);
		// Remaining slots are 12 minus the bitmaps already in Bimp.selectedBitmaps; with 3 there,
		// the title offers 9.
		titleView.setText("还可以选择"+(12-Bimp.selectedBitmaps.size())+"张");
		
		fragmentManager.beginTransaction();
		// 创建fragment对象
		PhotoFragment photoFragment = new PhotoFragment();
		// 创建参数对象
        Bundle args = new Bundle();
        PhotoSerializable data = new PhotoSerializable();
        // Every photo's choose flag is reset, so a folder opened again starts with nothing ticked.
        for(PhotoInfo info : list){
        	info.setChoose(false);
        }            	
        data.setList(list);
        // 传递参数
        args.putInt( "count", maxCount);
        args.putSerializable("list", data);
        photoFragment.setArguments(args);
        // 开启事务
        fragmentManager.beginTransaction().hide(photoFolderFragment).commit();
        // This transaction goes on the back stack, which is what lets popBackStack(0, 0) remove
        // the grid later.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 替换帧布局
        transaction.add(R.id.body, photoFragment);
        // 在事务中加入动画
        transaction.setTransition(4097);
        // 回退栈
        transaction.addToBackStack((String) null);
        // 提交
        transaction.commit();

		stackDepth++;
	}

	@Override
	public void onPhotoSelected(List<PhotoInfo> list) {
		// Gets the grid's full list each time and keeps only the chosen entries, so deselected
		// photos drop out without a separate removal step.
		selectedPhotos.clear();
		for (PhotoInfo info : list) {
            if (info.isChoose()) {
            	selectedPhotos.add(info);
            }
		}
		// Example: 3 bitmaps in Bimp.selectedBitmaps and 2 chosen here gives 12 - 3 - 2 = 7.
		titleView.setText("还可以选择"+(12-Bimp.selectedBitmaps.size()-selectedPhotos.size())+"张");
		previewButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_white));
		previewButton.setTextColor(getResources().getColor(R.color.backgroud_green));
		previewButton.setOnClickListener(new View.OnClickListener() {//预览按钮事件
			
			@Override
			public void onClick(View arg0) {
				if(selectedPhotos.size() != 0){
					for (int i = 0; i < selectedPhotos.size(); i++) {
						String path_absolute = selectedPhotos.get(i).getPath_absolute();
						Bitmap bm = null;
						try {
							// If loading throws IOException, bm stays null and is still appended,
							// so Bimp.bitmapList gains one entry per selected photo before
							// PreviewActivity opens.
							bm = Bimp.loadBitmap(path_absolute);
						} catch (IOException e) {
							e.printStackTrace();
						} 
						Bimp.bitmapList.add(bm);
					}
					Intent intent = new Intent(SelectPhotoActivity.this, PreviewActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "您还没选择照片呢，请先选择", Toast.LENGTH_SHORT).show();
				}
			}
		});
		finishButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_green));
		finishButton.setTextColor(getResources().getColor(R.color.white));
		finishButton.setText("确定("+selectedPhotos.size()+")");
		finishButton.setOnClickListener(new View.OnClickListener() {//完成按钮事件
			
			@Override
			public void onClick(View arg0) {
				if(selectedPhotos.size() > 0){
					Intent intent = new Intent(SelectPhotoActivity.this,EditPublishActivity.class);
					startActivity(intent);
					// Finishing after starting EditPublishActivity takes the picker off the stack,
					// so back from there does not return here.
					finish();
				}else{
					Toast.makeText(SelectPhotoActivity.this, "至少选择一张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Runs after the listeners are set because setOnClickListener makes a view clickable
		// again. With nothing chosen, both buttons are greyed and made non-clickable.
		if(selectedPhotos.size() == 0){
			previewButton.setBackground(getResources().getDrawable(R.drawable.btn_shape));
			previewButton.setTextColor(getResources().getColor(R.color.txt_grey));
			previewButton.setClickable(false);
			finishButton.setBackground(getResources().getDrawable(R.drawable.btn_shape));
			finishButton.setTextColor(getResources().getColor(R.color.txt_grey));
			finishButton.setClickable(false);
			Toast.makeText(getApplicationContext(), "您没有选择照片哦", Toast.LENGTH_SHORT).show();
		}
	}

}

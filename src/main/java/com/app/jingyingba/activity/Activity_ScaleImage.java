/*
 * Loads the image through ImageLoader from the "path" extra or, when that extra is empty, by
 * decoding the file named by the "bitmap" extra. When TouchImageView reports isOnLongClick, a long
 * press opens an ActionSheet whose button 1 starts a worker thread. That thread copies either the
 * loader's cached file (pathAlbum) or the "bitmap" file to a timestamped .png and posts 1 or 0 to
 * mHandler, which reports the outcome using newFile. The activity serves as both the sheet's
 * selection listener and its cancel listener.
 */
package com.app.jingyingba.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.app.jingyingba.util.ToastUtil;
import com.app.jingyingba.view.ActionSheet;
import com.app.jingyingba.view.TouchImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen zoomable image; a long press offers to save a copy under LA/save on external
 * storage.
 */
public class Activity_ScaleImage extends Activity_Base implements ActionSheet.OnActionSheetSelected , DialogInterface.OnCancelListener{
	/**
	 * These folder paths are built from the external storage root when the instance is created.
	 */
	public String SDCARD_PATH = Environment.getExternalStorageDirectory()
			.toString();
	public String IMAGES_FOLDER = SDCARD_PATH + File.separator + "LA"
			+ File.separator + "images" + File.separator;
	public String IMAGES_FOLDER_SAVE = SDCARD_PATH + File.separator + "LA"
			+ File.separator + "save" + File.separator ;
	/**
	 * newFile is written on the worker thread and read by mHandler to show where the copy went.
	 */
	private String newFile ;
	private TouchImageView zoomImg;
	/**
	 * pathAlbum stays null on the "bitmap" branch, which makes a save fall back to the "bitmap"
	 * extra.
	 */
	private String pathAlbum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scaleimage);
		zoomImg = (TouchImageView) findViewById(R.id.image);
		
		Intent intent = getIntent() ;
		if (intent != null) {
		String path = getIntent().getStringExtra("path");
		if ("".equals(path)||path==null) {
			String bitmap = intent.getStringExtra("bitmap");
			try {
				FileInputStream in = new FileInputStream(bitmap);
				zoomImg.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
		ImageLoader.getInstance().displayImage(path, zoomImg);
		// Points at the loader's cached copy, named by hashing the URI in LA/images, which is the
		// file a save copies from.
		pathAlbum = IMAGES_FOLDER + new HashCodeFileNameGenerator().generate(path);
		}
		Log.e("YK", "++++++++++++++++++++++++" + pathAlbum);
		zoomImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (zoomImg.isOnLongClick())
					ActionSheet.showSheetSave(Activity_ScaleImage.this,
							Activity_ScaleImage.this, Activity_ScaleImage.this ,"保存图片到SD卡");
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		}
		
	}
	/**
	 * copyFile returns 1 only when the source exists and the whole copy completes. It returns 0
	 * when the source is missing or any step throws. Data moves in reads of up to 1444 bytes until
	 * read returns -1.
	 */
	public int copyFile(String oldPath, String newPath) {  
	       try {  
	           int bytesum = 0;  
	           int byteread = 0;  
	           File oldfile = new File(oldPath);  
	           if (oldfile.exists()) { //文件存在时  
	               InputStream inStream = new FileInputStream(oldPath); //读入原文件  
	               File file = new File(newPath) ; 
	               // Throws if the LA/save folder (made by Activity_Welcome) is missing, and the save then reports failure.
	               file.createNewFile() ;
	               FileOutputStream fs = new FileOutputStream(newPath);  
	               byte[] buffer = new byte[1444];  
	               while ( (byteread = inStream.read(buffer)) != -1) {  
	                   bytesum += byteread; //字节数 文件大小  
	                   System.out.println(bytesum);  
	                   fs.write(buffer, 0, byteread);  
	               }  
	               inStream.close(); 
	               fs.close();
	               return 1 ; 
	           }  
	       }   
	       catch (Exception e) {  
	           e.printStackTrace();  
	           return 0 ; 
	       } 
		return 0 ;  
	  }  
	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		case 1:
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The name uses the current millisecond count, so saves made at different
					// moments get different files.
					newFile = IMAGES_FOLDER_SAVE + System.currentTimeMillis()+ ".png";
					int result  ; 
					if (!"".equals(pathAlbum)&&pathAlbum!=null) {
						result = copyFile(pathAlbum, newFile);
					}else {
						result = copyFile(getIntent().getStringExtra("bitmap"), newFile);
					}
					
					Message msg = new Message();
					// The copy result becomes the message's what value, which matches the check
					// for 1 in mHandler.
					msg.what = result ;
					mHandler.sendMessage(msg);
				}
			}).start();
			break;


		}
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				ToastUtil.showMessage(Activity_ScaleImage.this, "保存成功至"+newFile, "");
				
			}else {
				ToastUtil.showMessage(Activity_ScaleImage.this, "保存失败", "");
			}
		};
	};
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}

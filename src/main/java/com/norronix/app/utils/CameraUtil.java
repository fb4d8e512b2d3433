/*
 * Drives the photo flow: take a picture or pick one from the gallery, then crop it. Every result
 * arrives in the calling Activity's onActivityResult. One shared instance keeps the current photo
 * file between calls. The camera choice and each crop create a new timestamp-named file under the
 * external cache directory, and getCurrentPhotoFile reports whichever was set last. Crop a camera
 * shot with doCropPhoto(activity) after CAMERA_WITH_DATA, or a gallery image with
 * doCropPhoto(activity, uri) after PHOTO_PICKED_WITH_DATA.
 */
package com.norronix.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes or picks a photo and crops it. Results come back to the given Activity's
 * onActivityResult: 3023 after the camera (the photo is getCurrentPhotoFile()), 3021 after the
 * gallery (data.getData() is the picked image), 6709 after cropping (the cropped image is
 * getCurrentPhotoFile()).
 */
public class CameraUtil {
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	public static final int CAMERA_WITH_DATA = 3023;
	public static final int PHOTO_CROPPED = 6709;

	private static CameraUtil sCameraUtil;
	private Context mContext;
	private File mCurrentPhotoFile;

	private CameraUtil(Context context) {
		// Stores the application context rather than the one passed in, because the instance
		// outlives any screen; only the first caller's context is ever kept.
		mContext = context.getApplicationContext();
	}

	public static CameraUtil getInstance(Context context) {
		if (sCameraUtil == null) {
			sCameraUtil = new CameraUtil(context);
		}
		return sCameraUtil;
	}

	/**
	 * 选择拍照或从相册选取
	 * @param isHead 是否为头像，只影响对话框标题
	 */
	public void showSelectImageDialog(final Activity activity, boolean isHead) {
		new AlertDialog.Builder(activity).setTitle(isHead ? "设置头像" : "选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera, which is told through EXTRA_OUTPUT to write its
						// picture into the new file.
						if (which == 0) {
							mCurrentPhotoFile = newPhotoFile();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
							activity.startActivityForResult(intent, CAMERA_WITH_DATA);
						} else {
							activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PHOTO_PICKED_WITH_DATA);
						}
					}
				}).show();
	}

	/**
	 * 剪裁刚拍的照片
	 */
	public void doCropPhoto(Activity activity) {
		// The Uri is built from the camera file before the overload replaces mCurrentPhotoFile, so
		// the crop reads the shot and writes to a fresh file.
		doCropPhoto(activity, Uri.fromFile(mCurrentPhotoFile));
	}

	/**
	 * 剪裁图片为正方形，结果存入新的当前图片文件
	 */
	public void doCropPhoto(Activity activity, Uri uri) {
		mCurrentPhotoFile = newPhotoFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Square crop scaled to 300 by 300 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
		activity.startActivityForResult(intent, PHOTO_CROPPED);
	}

	public File getCurrentPhotoFile() {
		return mCurrentPhotoFile;
	}

	/**
	 * 相册图片的文件路径
	 */
	public String getPath(Uri uri, Activity activity) {
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		// With no cursor the Uri's own path is returned; a cursor with no row gives null.
		if (cursor == null) {
			return uri.getPath();
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	private File newPhotoFile() {
		return new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
	}
}

package com.bellerio.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图、裁剪、压缩与保存图片
 */
public class PicCameraLocalUtil {

	/**
	 * 压缩后图片的最大边长
	 */
	private static final int MAX_SIDE = 1000;

	/**
	 * 图片存放目录
	 */
	private static File getPicDir(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pic");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	private static File newPicFile(Context context) {
		return new File(getPicDir(context), System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 调用相机拍照，照片写入返回的文件（上一次的文件删掉）；结果为Constant.REQUEST_CODE_CAMERA
	 */
	public static File selectPicFromCamera(File old, Activity activity) {
		if (old != null && old.exists()) {
			old.delete();
		}
		File cameraFile = newPicFile(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, Constant.REQUEST_CODE_CAMERA);
		return cameraFile;
	}

	/**
	 * 从相册选图；结果为Constant.REQUEST_CODE_LOCAL，图片Uri在data.getData()
	 */
	public static void selectPicFromLocal(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, Constant.REQUEST_CODE_LOCAL);
	}

	/**
	 * 相册返回的Uri转为文件路径：file直接取路径，content先查媒体库的路径，查不到时把内容复制到本地文件
	 */
	public static String getPicByUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0 && cursor.moveToFirst()) {
					String path = cursor.getString(index);
					if (path != null && new File(path).exists()) {
						return path;
					}
				}
			} finally {
				cursor.close();
			}
		}
		File file = newPicFile(context);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			LogUtil.e("PicCameraLocalUtil", "读取图片失败：" + e);
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * 按比例缩小图片（最大边不超过MAX_SIDE）并以JPEG另存，返回新文件路径
	 */
	public static String revitionImageSize(String path, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("不是图片：" + path);
		}
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null) {
			throw new IOException("图片解码失败：" + path);
		}
		File file = newPicFile(context);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * 调用系统裁剪，裁剪后的图片在结果的"data"中；结果为Constant.PHOTORESOULT
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constant.PHOTORESOULT);
	}

	/**
	 * 保存图片为JPEG文件，返回路径
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		File file = newPicFile(context);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			LogUtil.e("PicCameraLocalUtil", "保存图片失败：" + e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
		return file.getAbsolutePath();
	}
}

/*
 * Static helpers for external storage. They create app subdirectories, find camera folders under
 * /mnt, delete files or whole trees, name downloads by the MD5 digest of a URL, write timestamped
 * logs, and save or downscale bitmaps. getSdcardPath turns a relative subdirectory into an
 * absolute path and creates it, and outputLog2SD builds on it. The other methods take full paths
 * from the caller. No state is shared, and most failures end as a null or false return rather than
 * an exception.
 */
package com.torsazo.ivideo.commom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FileUtil {

	/**
	 * Subdirectory names relative to the external storage root, meant to be passed to
	 * getSdcardPath; outputLog2SD uses LOG_PATH.
	 */
	public static final String DOWNLOAD_PATH = "u_video/download";
	public static final String IMAGE_PATH = "u_video/image";
	public static final String LOG_PATH = "u_video/log";
	public static final String UPDATE_PATH = "u_video/update";
	/**
	 * Longest side in pixels that compressFile aims for, and the JPEG quality (0 to 100) it writes
	 * with.
	 */
	private static final int COMPRESS_MAX_SIZE = 1024;
	private static final int COMPRESS_QUALITY = 80;
	
	//获取SDCARD目录
	public static String getSdcardPath(String subPakage){
		// Stays null when external storage is not mounted; the mkdirs result is not checked, so
		// the path is returned even if creation failed.
		String mPath = null;
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			File sdcardDir = android.os.Environment.getExternalStorageDirectory();
			mPath = sdcardDir.getPath() + File.separator + subPakage;
			File fm = new File(mPath);
			if(!fm.exists()){
				fm.mkdirs();
			}
		}
		return mPath; 
	}
	
	//获取/mnt/下名为sdcard*的文件夹中的DCIM和Camera目录
	public static List<String> getSdcardPicPath(){
		File[] roots = null;
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			// Only direct children of /mnt whose lowercased name starts with "sdcard" match, e.g.
			// "sdcard0" or "SDCard1".
			File sdcardDir = new File("/mnt/");		
			roots = sdcardDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().startsWith("sdcard");
				}
			});
			List<String> paths = new ArrayList<String>();
			// listFiles returns null when /mnt cannot be listed; the empty array turns that into
			// an empty result list, so null comes back only when storage is unmounted.
			for(File fm : roots != null ? roots : new File[0]){
				if(fm.isDirectory()){
					String mPath_DCIM = fm.getPath() + File.separator + "DCIM";
					String mPath_Camera = fm.getPath() + File.separator + "Camera";
					File fm1 = new File(mPath_DCIM);
					File fm2 = new File(mPath_Camera);
					if(fm1.exists()){
						paths.add(mPath_DCIM);
					}
					if(fm2.exists()){
						paths.add(mPath_Camera);
					}
				}
			}
			return paths;
		}else{
			return null;
		}
	}
	
	//删除指定文件或文件夹
	public static boolean deleteDirOrFile(String filePath){
		// Deletes depth first, because File.delete fails on a non-empty directory; the first
		// failed delete returns false at once, leaving already deleted entries gone. An empty path
		// returns false.
		boolean result = false;
		if(!StringUtil.isEmpty(filePath)){
			try {
				File needDeleteFm = new File(filePath);
				if(needDeleteFm.isDirectory()){
					File[] childFiles = needDeleteFm.listFiles();
					for(File childFile : childFiles){
						if(childFile.isDirectory()){
							if(!deleteDirOrFile(childFile.getAbsolutePath())){
								return result;
							}
						}else{
							if(!childFile.delete()){
								return result;
							}
						}
					}
					if(!needDeleteFm.delete()){
						return result;
					}
				}else{
					if(!needDeleteFm.delete()){
						return result;
					}
				}
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	//删除指定文件
	public static boolean deleteFile(String filePath){
		// Returns true for any non-empty path that raises no exception, even when the path is a
		// directory, does not exist, or the delete fails.
		boolean result = false;
		if(!StringUtil.isEmpty(filePath)){
			try {
				File needDeleteFm = new File(filePath);
				if(needDeleteFm.isFile()){
					needDeleteFm.delete();
				}
				result = true;
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	//通过Url取得下载后的文件名
	public static String getFileName(String str) {
		String filename = null;
		try {
			// Same input string always yields the same name: the MD5 digest bytes converted by
			// Hex.byte2HexStr; a null input throws inside the try and returns null.
			MessageDigest complete = MessageDigest.getInstance("MD5");
			byte[] digest = complete.digest(str.getBytes());
			filename = Hex.byte2HexStr(digest);
		} catch (Exception e) {
		}
		return filename;
	}

	//输出文件日志
	public static void outputLog2SD(String model, String log){
		String dirPath = getSdcardPath(LOG_PATH);
		if(!StringUtil.isEmpty(dirPath) && !StringUtil.isEmpty(model)){
			// Each call writes a new file named by epoch millis and model, e.g. model "player" at
			// 123456 gives "123456_player.log"; nothing is written without a model or a storage
			// path.
			String fileName = Calendar.getInstance().getTimeInMillis() + "_" + model + ".log";
			try {
				File fm = new File(dirPath + File.separator + fileName);
				BufferedWriter output = new BufferedWriter(new FileWriter(fm));
				// The inner finally closes the writer even if the write fails; the outer catch
				// then only prints the error.
				try {
					output.write(log);
					output.flush();
				} finally {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//把图片以PNG保存到指定路径，目录不存在时自动创建
	public static void saveImage(Bitmap bitmap, String path) throws IOException {
		// A null bitmap is rejected before any file is created; missing parent directories are
		// created, and PNG is lossless, so the quality 100 does not shrink it.
		if (bitmap == null) {
			throw new IOException("No image to save: " + path);
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	//关闭流，忽略null，关闭失败只打印
	public static void closeQuietly(Closeable c) {
		// Null is ignored and close errors are printed, never thrown, so this can be called from
		// finally blocks.
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//压缩图片：长边缩到不超过COMPRESS_MAX_SIZE像素，以JPEG(质量COMPRESS_QUALITY)保存到dstPath
	public static File compressFile(String srcPath, String dstPath) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sample = 1;
		// Doubles the power-of-two sample until the longest side fits, e.g. 3000x2000: 3000, then
		// 1500, then 750 at sample 4, giving about 750x500. An unreadable source leaves the sizes
		// at -1, skips the loop, and fails at the null check below.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > COMPRESS_MAX_SIZE) {
			sample *= 2;
		}
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			throw new IOException("Cannot decode image: " + srcPath);
		}
		File file = new File(dstPath);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
		out.close();
		// Frees the pixel memory once the JPEG is written; the bitmap cannot be used afterwards.
		bitmap.recycle();
		return file;
	}
}

/*
 * Small static helpers for checking and deleting files, reading external-storage state, loading
 * and saving Properties files, and grabbing a frame from a video file. The methods share no state.
 * The config and thumbnail helpers report I/O or media failures as null or false instead of
 * throwing.
 */
package com.netease.cc.record.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class FileUtil {

	public static boolean isFileExists(String fpath) {
		File f = new File(fpath);
		return f.exists();
	}

	/**
	 * Returns false both when the path does not exist and when File.delete fails, so callers
	 * cannot tell the two apart.
	 */
	public static boolean deleteFile(String fpath) {
		File f = new File(fpath);
		if (f.exists())
			return f.delete();
		
		return false;
	}
	
	/**
	 * True only when the state string is exactly MEDIA_MOUNTED, so storage mounted read-only
	 * counts as absent.
	 */
	public static boolean isSDCardExist() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * Any failure, such as a missing file or a malformed escape in the file, yields null rather
	 * than an empty Properties, so callers must null-check the result.
	 */
	public static Properties loadConfig(String file) {
		Properties properties = new Properties();
		try (FileInputStream s = new FileInputStream(file)) {
			properties.load(s);
		} catch (Exception e) {
			properties = null;
		}
		return properties;
	}

	/**
	 * Creates the file if it is absent, then overwrites it completely with the properties. Returns
	 * true only after the stream has closed without error.
	 */
	public static boolean saveConfig(String file, Properties properties) {
		boolean rst = false;
		try {
			File appCofigFile = new File(file);
			if (!appCofigFile.exists())
				appCofigFile.createNewFile();
			try (FileOutputStream fis = new FileOutputStream(appCofigFile)) {
				properties.store(fis, "");
			}
			rst = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rst;
	}
	
	/**
	 * Returns a representative frame, since getFrameAtTime with no time lets the retriever pick
	 * one. Returns null when the path cannot be read as media.
	 */
	public static Bitmap getVideoThumbnail(String filePath) {  
        Bitmap bitmap = null;  
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一  
        //的接口，用于从输入的媒体文件中取得帧和元数据；  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try  
        {  
            //根据文件路径获取缩略图  
            retriever.setDataSource(filePath);  
            //获得一帧代表性图片  
            bitmap = retriever.getFrameAtTime();  
        }   
        catch(IllegalArgumentException e)   
        {  
            e.printStackTrace();  
        }   
        catch (RuntimeException e)   
        {  
            e.printStackTrace();  
        }   
        finally   
        {  
            try  
            {  
                // Release can throw too; catching it keeps whatever bitmap was already obtained as
                // the result.
                retriever.release();  
            }   
            catch (Exception e)   
            {  
                e.printStackTrace();  
            }  
        }   
        return bitmap;  
    }   

}

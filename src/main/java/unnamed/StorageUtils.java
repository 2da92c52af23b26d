/*
 * Reports storage sizes in bytes and builds the app's save folder path. Both size methods multiply
 * a StatFs block size by a block count. The external one returns -1 when the storage is not
 * mounted or its path is rejected.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

public class StorageUtils {
	
    public static long getRootTotalSize() {
    	String path = Environment.getRootDirectory().getPath();
    	StatFs statFs = new StatFs(path);
        // Both values are held in longs before multiplying, so the product does not overflow an
        // int.
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        long totalSize = blockSize * totalBlocks;
        return totalSize;
    }
    
    /**
     * 获取外部存储空间总容量
     */
    public static long getExternalTotalSize() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
        	String path = Environment.getExternalStorageDirectory().getPath();
        	StatFs statFs;
        	try {
        		statFs = new StatFs(path);
        	} catch (IllegalArgumentException e) {
        		Log.error(AppConfig.LOG_TAG,
        				MyApplication.getInstance().getString(R.string.invalid_path), e);
        		return -1;
        	}
            long blockSize;
            long totalBlocks;
        	// Above API 17 the long-returning getters are used; older releases fall back to the
        	// int ones.
        	if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR1){
        		blockSize = statFs.getBlockSizeLong();
        		totalBlocks = statFs.getBlockCountLong();
        	}else{
        		blockSize = statFs.getBlockSize();
        		totalBlocks = statFs.getBlockCount();
        	}
            long totalSize = blockSize * totalBlocks;
            return totalSize;
        } else {
        	// Unmounted storage returns -1, so callers must tell -1 apart from a real size.
        	return -1;
        }
    }

    /** The app's folder for saved files of a kind (1: pictures), ending with "/". */
    public static String getSaveDir(Context context, int kind) {
        // Any kind other than 1 passes null, which selects the root of the app's external files
        // folder.
        return context.getExternalFilesDir(kind == 1 ? Environment.DIRECTORY_PICTURES : null).getPath() + "/";
    }
}

/*
 * Copies one file from the app's assets to a filesystem path, streaming it in 1 MB chunks and
 * logging the total byte count.
 */
package com.obmevo.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	
	/**  
     * 从assets目录中复制单个文件到指定路径  
     * @param  context  Context  
     * @param  filename  String  assets中的文件名   
     * @param  newfilename  String  复制后的新文件路径
 	 */
    public static void copyAssetFileToFiles(Context context,String filename, String newfilename)throws IOException {   
        Log.e("sub", "filename="+filename+",newfilename="+newfilename);
        InputStream is  =context.getAssets().open(filename);   
        File to = new File(newfilename);
        // createNewFile does nothing if the file exists, and FileOutputStream opens it without
        // append, so an existing file is overwritten. A missing parent directory makes this throw
        // IOException.
        to.createNewFile();
        FileOutputStream fos = new FileOutputStream(to);
        try {
            byte[] data = new byte[1024*1024];
            int count = 0;
            int sum = 0;
            Log.e("sub", "is="+is);
            // read returns -1 at end of stream and may fill less than the buffer, so only count
            // bytes are written each time.
            while ((count = is.read(data)) != -1 ) {
                sum += count;
                fos.write(data, 0, count);
            }
            Log.i("main",sum + "");
        } finally {
            is.close();
            fos.flush();
            fos.close();
        }
    }   
	
}

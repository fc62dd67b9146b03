/*
 * Stores bitmaps as PNG files in one fixed folder on external storage, reads them back by file
 * name, and clears that folder. savePic creates the folder on demand and overwrites any file with
 * the same name, getPic decodes from the same folder, and deleteDir removes the plain files and
 * then the folder itself.
 */
package com.dranetra.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePicToLocal {


    /**
     * Built once at class load from the external storage root; every method resolves file names
     * against this directory.
     */
    private static File file = new File(Environment.getExternalStorageDirectory() + "/myquestion_cache");
    private String dir=null;

    public static File savePic(String name,Bitmap bm){

        if (!file.exists()) {
            file.mkdir();
        }
        // The name is joined with a slash, so a bare file name is expected; a name with slashes
        // points into subfolders that are not created here, and createNewFile then fails.
        File picFile = new File(file+ "/" + name);
        try {
        	if(picFile.exists()){
        		boolean is_not = picFile.delete();
        		System.out.println("is_not   savePic==="+is_not);
        	}
			picFile.createNewFile();
			System.out.println("picFile=="+picFile.toString());
			 try (OutputStream outStream = new FileOutputStream(picFile)) {
			 
             // PNG is lossless, so the quality value 80 has no effect on the output;
             // try-with-resources closes the stream even if compress throws.
             bm.compress(Bitmap.CompressFormat.PNG, 80, outStream);
             outStream.flush();
			 }

			File[] files = file.listFiles();
			for(int i=0;i<files.length;i++){
				System.out.println("文件的名字是    SavePicToLocal"+files[i].toString());
			}
			return picFile;
        
		} catch (FileNotFoundException e) {
			// On a missing path or any I/O error the method returns null instead of a file, so
			// callers must check the result.
			picFile=null;
		}catch (IOException e) {
					e.printStackTrace();
				picFile=null;
		}
        
        return picFile;
    }
    
    public static void deleteDir(){
    	File[] files;
    	if(file.exists()){
    		files = file.listFiles();
			for(int i=0;i<files.length;i++){
					// Only plain files are removed; if a subfolder remains, deleting the folder
					// below fails, because File.delete removes only empty directories.
					if (files[i].isFile()){
						if(files[i].exists()){
							boolean is_not = files[i].delete();
							System.out.println("is_not   deleteDir==="+is_not);
						}
					}
			}
    		if(file.exists()){
    			boolean haha = file.delete();
    			System.out.println("文件的名字是    deleteDir   haha"+haha);
    		}
    	}
    	files = file.listFiles();
    	if(files!=null){
    		for(int i=0;i<files.length;i++){
    			System.out.println("文件的名字是    deleteDir"+files[i].toString());
    		}
    	}
    }
    public static Bitmap getPic(String fileName){

         // Opening errors are printed rather than thrown, so a missing file still reaches the
         // decode step with fis left null.
         FileInputStream fis = null;
         try {
			fis = new FileInputStream(new File(file+"/"+fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
         Bitmap bitmap = BitmapFactory.decodeStream(fis);
         try {
             if (fis != null)
                 fis.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
         return bitmap;
    }

}

/*
 * Picks a storage directory and writes byte arrays into it. rootFile prefers a folder on mounted
 * external storage, creating it if absent, and otherwise falls back to the app's internal cache
 * directory, which is where saveFile writes.
 */
package com.brarovan.zajiang.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardUtils {

    public static final String DIR = "/ZaZhuang/";

    public static boolean hasSdCard(){
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

    public static File rootFile(Context context){
        File root = null;
        if(hasSdCard()){
            root = Environment.getExternalStorageDirectory();
            root = new File(root.getAbsolutePath() + DIR);
            if(!root.exists()){root.mkdirs();}
        }else{
            root = context.getCacheDir();
        }
        return root;
    }

    public static File saveFile(Context context, String name, byte data[]){

        File file = null;

        try {
            file = new File(rootFile(context).getAbsolutePath(), name);
            if(!file.exists()){
                file.createNewFile();
            }
            // Opening the stream truncates an existing file, so a save replaces old content; an
            // IOException makes the method return null.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // A null data array throws NullPointerException, which this catch does not handle.
                fos.write(data, 0, data.length);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }
}

/*
 * Small file and image helpers. One loads a remote image with Glide next to a title. The rest
 * write, read and delete one text file in the app's private data directory, named by
 * AppConstants.adDataFileKey, so saveToDataFile and readFromDataFile round-trip the same string.
 */
package com.symedor.gesturemusicplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileStorageUtils {

    public static void loadImage(ImageView mImageView, String logoUrl, String title,
                                 TextView name, Activity mActivity) {
        // Nothing happens, not even setting the title, when either view is null.
        if (name != null && mImageView != null) {
            name.setText(title);
            try {
                // thumbnail(0.2f) first shows a copy at 20% of full size while the full image
                // loads.
                Glide.with(mActivity).load(logoUrl)
                        .thumbnail(0.2f)
                        .into(mImageView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void saveToDataFile(Context mContext, String data) {
        FileWriter writer;
        try {
            // FileWriter without append mode replaces any earlier contents of the file.
            writer = new FileWriter(mContext.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileKey);
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static String readFromDataFile(Context mContext) {
        // Stays empty when the file is missing or cannot be read, because the IOException is only
        // logged.
        String originalDataFromFile = "";
        try {
            File file = new File(mContext.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileKey);
            //read text from file
            FileInputStream fin = new FileInputStream(file);
            byte fileContent[] = new byte[fin.available()];
            //returns the no of bytes that can be read from this file
            fin.read(fileContent);
            //close file
            fin.close();
            originalDataFromFile = new String(fileContent);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return originalDataFromFile;
    }

    public static void deleteDataFile(Context mContext) {
        File file = new File(mContext.getApplicationInfo().dataDir + "/" + AppConstants.adDataFileKey);
        if (file.exists()) file.delete();
    }
}

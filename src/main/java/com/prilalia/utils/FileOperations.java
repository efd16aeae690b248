package com.prilalia.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperations {
    private final Context appContext;
    /**
     * @param context The current context
     */
    public FileOperations(Context context) {
        this.appContext = context;
    }

    public void createAndSave(String fileName, String content) throws IOException {
        //create a file
        FileOutputStream fOut = appContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        fOut.write(content.getBytes());
        fOut.close();
    }

    public String openFile(String fileName) throws IOException {
        FileInputStream fin = appContext.openFileInput(fileName);
        String temp = "";
        int c;
        while ((c = fin.read()) != -1) {
            temp = temp + Character.toString((char) c);
        }
        return temp;
    }
}

/*
 * Stores a string as a file in the app's private storage and reads it back as a string, both
 * through the Context given to the constructor, which places bare file names in the app's own
 * files directory.
 */
package com.prilalia.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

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
        // MODE_PRIVATE replaces any earlier content of the same file rather than appending to it.
        try {
            fOut.write(content.getBytes());
        } finally {
            fOut.close();
        }
    }

    public String openFile(String fileName) throws IOException {
        // A file that does not exist makes openFileInput throw FileNotFoundException; an empty one
        // returns the empty string.
        FileInputStream fin = appContext.openFileInput(fileName);
        InputStreamReader reader = new InputStreamReader(fin);
        String temp = "";
        int c;
        try {
            while ((c = reader.read()) != -1) {
                temp = temp + Character.toString((char) c);
            }
        } finally {
            reader.close();
        }
        return temp;
    }
}

/*
 * Checks a master password and decrypts Base64-encoded ciphertext using an AES key kept as Base64
 * text in a file named "key", read through FileOperations. checkPwd encrypts the attempt with that
 * key and compares the Base64 result with the file "masterPassword". checkEncryptedPwd compares a
 * given string directly with the key file's text. Both set Globals.isLoged on a match. decryptData
 * reverses the encryption with the same key.
 */
package com.elnora.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class LogInHelper {

    private final String TAG = "PasswordManager";

    /**
     * Returns false only when opening "key" throws IOException; the contents are never examined.
     */
    public Boolean checkIsMasterPassword(Context context){

        FileOperations operations = new FileOperations(context);

        Boolean result = true;
        try {
            String fileData = operations.openFile("key");
        }
        catch (IOException e) {
            Log.i(TAG, "exception: " + e.getMessage());
            result = false;
        }

        return result;

    }

    //Check whether the string matches the content of the key file
    public Boolean checkEncryptedPwd (String encryptedPassword, Context context) throws IOException {

        //open the key file to get it
        FileOperations operations = new FileOperations(context);

        // Unlike the other methods, an IOException here reaches the caller.
        String fileData = operations.openFile("key");

        Boolean result = false;
        // Exact, case-sensitive comparison with the whole file text, including any trailing
        // newline.
        if (encryptedPassword.equals(fileData)){
            Globals.isLoged = true;
            result = true;

        }
        return result;
    }

    public Boolean checkPwd (String passwordTry, Context context){

        FileOperations operations = new FileOperations(context);
        String fileData = "";
        String fileDataVerification = "";
        EncryptionTools encryptionTools = new EncryptionTools();
        byte[] encryptedData = null;

        try {
            fileData = operations.openFile("key");
            fileDataVerification = operations.openFile("masterPassword");
        }
        catch (IOException e) {
            Log.i(TAG, "exception: " + e.getMessage());
            // Lets callers tell a failed read from a wrong password, since both return false.
            Globals.exceptionOnCheckPwd = true;
            return false;
        }
        Log.i(TAG, "secretString read from file");
        byte[] encodedKey = Base64.decode(fileData, Base64.DEFAULT);
        // The number of decoded bytes sets the AES key size, for example 16 bytes for AES-128.
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length,  "AES");

        try {
            encryptedData = encryptionTools.encryptData(originalKey, passwordTry);
        } catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }

        Boolean result = false;
        // Base64.DEFAULT wraps lines and ends with a newline, so the stored text must have been
        // encoded the same way. The match also depends on encryptData giving the same bytes for
        // the same key and input.
        if (Base64.encodeToString(encryptedData, Base64.DEFAULT).equals(fileDataVerification)){
            Globals.isLoged = true;
            result = true;

        }
        return result;
    }

    public String decryptData(String encryptedPwd, Context context){

        FileOperations operations = new FileOperations(context);
        String fileData = null;
        String decryptedPassword = null;

        try {
            fileData = operations.openFile("key");
        }
        catch (IOException e) {
            // The exception is only printed and the method goes on with fileData still null.
            e.printStackTrace();
        }

        byte[] encodedKey = Base64.decode(fileData, Base64.DEFAULT);
        SecretKeySpec originalKey = new SecretKeySpec(encodedKey, 0, encodedKey.length,  "AES");
        EncryptionTools encryptionTools = new EncryptionTools ();

        try {
            // encryptedPwd must be Base64 text; if one of the listed exceptions is thrown, the
            // method returns null.
            decryptedPassword = encryptionTools.decryptData(originalKey,android.util.Base64.decode(encryptedPwd.getBytes(), Base64.DEFAULT));
        } catch (InvalidKeyException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return decryptedPassword;
    }
}

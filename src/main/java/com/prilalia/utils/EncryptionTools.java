/*
 * Turns a passphrase or PIN into AES ciphertext and back with a key the caller supplies; each call
 * builds its own Cipher, so the class holds no state. Bytes from encryptData go back through
 * decryptData with the same key, which returns the text decoded as UTF-8.
 */
package com.prilalia.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionTools {

    /**
     * Encrypt AES
     */
    public byte[] encryptData(SecretKeySpec secretKey, String passphraseOrPin) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES");
        // AES keys must hold 16, 24 or 32 bytes; a key of any other length makes init throw
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptedData = cipher.doFinal(passphraseOrPin.getBytes());
        return encryptedData;
    }
    /**
     * Decrypt AES
     */
    public String decryptData(SecretKeySpec secretKey, byte[] encryptedData) throws NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeyException {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] decrypted = cipher.doFinal(encryptedData);
        String data_dec = new String(decrypted, "UTF-8");
        return data_dec;
    }
}

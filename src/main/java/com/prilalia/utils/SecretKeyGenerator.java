package com.prilalia.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utility to generate PBKDF2WithHmacSHA1 keys.
 */
public class SecretKeyGenerator {

    /**
     * Generate a secret key from the user's passphrase or PIN
     */
    public static String generateKey(String passphraseOrPin, String newSalt) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidAlgorithmParameterException {
        // Number of PBKDF2 hardening rounds to use. Larger values increase
        // computation time.
        int iterations = 10000;

        // Length of the generated key, in bits.
        int outputKeyLength = 256;

        // Produces 256 bits with 10000 iterations. The salt is the string's bytes in the platform
        // default charset, so the key changes if that charset differs.
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(passphraseOrPin.toCharArray(), newSalt.getBytes(), iterations, outputKeyLength);
        final SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);

        // The same 32 derived bytes are used as an AES-256 key.
        SecretKeySpec secret = new SecretKeySpec(secretKey.getEncoded(), "AES");

        // round trip through the derived AES key
        EncryptionTools tools = new EncryptionTools();
        // Encrypting and then decrypting the passphrase makes any cipher failure surface as an
        // exception from this method. The decrypted result is not compared.
        byte[] ciphertext = tools.encryptData(secret, passphraseOrPin);
        tools.decryptData(secret, ciphertext);

        // Returns the raw derived key. Base64.DEFAULT appends a trailing newline.
        return Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
    }
}

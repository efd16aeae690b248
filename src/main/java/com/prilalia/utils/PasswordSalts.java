package com.prilalia.utils;

import java.security.SecureRandom;

/**
 * Makes random salts for deriving the password manager key.
 */
public class PasswordSalts {

    /**
     * Salt length in bytes (128 bits).
     */
    private static final int SALT_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();

    /**
     * Returns a new salt of random bytes. Every call gives a fresh array.
     */
    public byte[] nextSalt() {
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return salt;
    }
}

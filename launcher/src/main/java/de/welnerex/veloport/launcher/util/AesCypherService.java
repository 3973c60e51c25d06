/*
 * Encrypts strings with AES in GCM mode under one fixed key and decrypts them again. encrypt draws
 * a fresh 12-byte IV for each call and puts it in front of the cipher text and tag. decrypt reads
 * the IV back from the first 12 bytes, then authenticates and decrypts the rest. A null input
 * gives null, and any cryptographic failure is rethrown as IllegalStateException.
 */
package de.welnerex.veloport.launcher.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES/GCM implementation of {@link CypherService}. The encrypted form is the random IV followed by
 * the cipher text.
 */
class AesCypherService implements CypherService {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt uses this length to split its input, so changing it makes earlier output unreadable.
     */
    private static final int IV_LENGTH = 12;
    /**
     * A 128-bit tag adds 16 bytes, so "abc" encrypts to 12 + 3 + 16 = 31 bytes.
     */
    private static final int TAG_BITS = 128;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    AesCypherService(SecretKey key) {
        this.key = key;
    }

    @Override
    public byte[] encrypt(final String text) {
        if (text == null) {
            return null;
        }
        try {
            var iv = new byte[IV_LENGTH];
            // GCM needs a distinct IV for every encryption under the same key, so each call draws
            // a new one.
            random.nextBytes(iv);
            var cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            var encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf keeps the IV and grows the array to its full length; arraycopy then fills in
            // the encrypted bytes after it.
            var result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String decrypt(final byte[] encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            var cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
            // Decrypts from offset 12. doFinal checks the tag and throws a
            // GeneralSecurityException on a wrong key or altered bytes.
            var plain = cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

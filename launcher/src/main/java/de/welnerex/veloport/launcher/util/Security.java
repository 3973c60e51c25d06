package de.welnerex.veloport.launcher.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Password digest, the key store kept in {@link Settings#user} under {@link Settings#KEY_STORE}, and
 * the encryption of the entries' user names and passwords with the key it holds.
 */
public final class Security {

    private static final String KEY_ALIAS = "launcher";

    private static CypherService cypherService;

    /**
     * Returns a one-way digest (SHA-256) of the password. It does not depend on the key, so it can
     * be compared with the stored password before {@link #init(char[])}.
     */
    public static byte[] encryptPassword(char[] password) {
        try {
            var digest = MessageDigest.getInstance("SHA-256");
            digest.update(StandardCharsets.UTF_8.encode(CharBuffer.wrap(password)));
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the stored key store with the password, or creates and stores a new one when there is
     * none yet.
     */
    public static void init(char[] password) throws Exception {
        var stored = Settings.user.readBytes(Settings.KEY_STORE);
        if (stored == null) {
            resetKeyStore(password);
            return;
        }
        var keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new ByteArrayInputStream(stored), password);
        cypherService = new AesCypherService((SecretKey) keyStore.getKey(KEY_ALIAS, password));
    }

    /**
     * Creates a key store with a new random key under the new password and writes it to the user
     * settings. Entries encrypted before can no longer be decrypted.
     */
    public static void resetKeyStore(char[] newPassword) throws Exception {
        var generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        var key = generator.generateKey();
        var keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setEntry(KEY_ALIAS, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(newPassword));
        var out = new ByteArrayOutputStream();
        keyStore.store(out, newPassword);
        Settings.user.writeBytes(Settings.KEY_STORE, out.toByteArray());
        cypherService = new AesCypherService(key);
    }

    /** Encrypts the text with the current key. */
    public static byte[] encrypt(String text) {
        return cypherService.encrypt(text);
    }

    /** Decrypts bytes encrypted with the current key. */
    public static String decrypt(byte[] encrypted) {
        return cypherService.decrypt(encrypted);
    }
}

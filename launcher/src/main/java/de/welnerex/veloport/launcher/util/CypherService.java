package de.welnerex.veloport.launcher.util;

/**
 * Contract: decrypt(encrypt(s)) must equal s. The encrypted form is raw bytes, not text, and null
 * decrypts to null.
 */
public interface CypherService {

    /**
     * Encrypts the given text with the implemented cypher algorithm.
     * 
     * @param text to encrypt
     * @return the bytes of the encrypted text
     */
    public byte[] encrypt(final String text);

    /**
     * Decrypts the given bytes to a text. Implementations must deliver the same
     * result as given to {@link #encrypt(String)} originally. if nothing was
     * encrypted before or the key used was lost, implementations may throw some
     * exception to signalize.
     * 
     * @param encrypted Data to decrypt
     * @return Decrypted data as a string or {@code null} if the given input was
     *         {@code null}.
     */
    public String decrypt(final byte[] encrypted);

}

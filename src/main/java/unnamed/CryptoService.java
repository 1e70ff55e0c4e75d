/*
 * Encrypts and decrypts text with AES in GCM mode under one session key decoded from Base64, and
 * keeps the session token for callers. encrypt and decrypt are inverses: encrypt emits Base64 of a
 * fresh 12-byte IV followed by the ciphertext with its 128-bit tag, and decrypt splits that same
 * layout apart again.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Szyfrowanie komunikacji z serwisem PC-Loyalty: AES/GCM kluczem sesji (crypto_key z odpowiedzi na
 * połączenie, Base64); szyfrogram to Base64 z 12 bajtów IV i danych. Token sesji idzie w nagłówku.
 */
public class CryptoService {

    private final String token;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public CryptoService(String token, String base64Key) {
        this.token = token;
        this.key = new SecretKeySpec(Base64.getDecoder().decode(base64Key), "AES");
    }

    public String getToken() {
        return token;
    }

    public String encrypt(String text) throws GeneralSecurityException {
        // A new random IV on every call, since GCM must never reuse an IV under the same key.
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // copyOf keeps the 12 IV bytes at the front and leaves room that arraycopy fills with the
        // ciphertext; 5 bytes of text give 12 + 5 + 16 tag = 33 bytes before Base64.
        byte[] all = Arrays.copyOf(iv, iv.length + data.length);
        System.arraycopy(data, 0, all, iv.length, data.length);
        return Base64.getEncoder().encodeToString(all);
    }

    public String decrypt(String text) throws GeneralSecurityException {
        // trim drops surrounding whitespace, such as a trailing newline, that the Base64 decoder
        // would reject.
        byte[] all = Base64.getDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The IV is taken from the first 12 decoded bytes and the rest is ciphertext plus tag; a
        // wrong key or altered data makes doFinal throw instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, 12));
        return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    }
}

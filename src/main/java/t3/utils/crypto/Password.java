/*
 * Keeps a secret string only as AES ciphertext plus a 16-byte IV, and hands all encryption and
 * decryption to the shared PasswordCipher singleton. Callers reach the plain text through
 * applyToChars or acceptChars. These decrypt into a temporary char array and overwrite it with '*'
 * once the callback returns. equals and hashCode also decrypt, then compare or digest the text
 * before wiping the buffers. XStream persistence goes through registerConverters, which adds the
 * PWD alias and installs PasswordConverter.
 */
package t3.utils.crypto;

import com.thoughtworks.xstream.XStream;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.pmw.tinylog.Logger;

/**
 * Holds a potentially secret string value in encrypted form.
 */
public class Password implements Serializable
{
  private static final int VERSION = 1;

  /**
   * Package-private so that PasswordConverter can read the ciphertext and IV directly when
   * marshalling.
   */
  final byte[] cipherText;
  final byte[] iv;

  /**
   * An empty password: the zero-length ciphertext makes decrypt return an empty array without
   * calling the cipher.
   */
  public Password() {
    this.cipherText = new byte[ 0 ];
    this.iv = new byte[0];
  }

  /**
   * Decrypts the other password and re-encrypts it under a fresh random IV, then overwrites the
   * decrypted copy. If decryption yields null, encrypt returns an empty array, so the copy ends up
   * empty.
   */
  public Password(Password pwd) {
    this( pwd.decrypt(), true );
  }

  public Password(byte[] cipherText, byte[] iv) {
    this.cipherText = cipherText;
    this.iv = iv;
  }

  public Password(char[] plainTextChars) {
    this(plainTextChars, true);
  }

  /**
   * A new random IV for each instance means the same text gives different cipherText each time,
   * which is why equals and hashCode work on decrypted text and not on the bytes.
   */
  public Password(char[] plainTextChars, boolean clearPlainText) {
    SecureRandom srnd = new SecureRandom();
    this.iv = new byte[16];
    srnd.nextBytes(iv);
    this.cipherText = PasswordCipher.getInstance().encrypt(plainTextChars, iv);

    // With clearPlainText set, the caller's own array is overwritten, so the caller must not reuse
    // it afterwards.
    if (clearPlainText && plainTextChars != null)
      Arrays.fill(plainTextChars, '*');
  }

  public boolean isNotEmpty() {
    // A failed decryption gives null, which counts as empty here.
    return (Boolean)applyToChars((Function<char[], Boolean>)chs -> chs != null && chs.length > 0);
  }

  /**
   * An IV left null by the converter sends PasswordCipher.decrypt down the legacy ECB path.
   */
  protected char[] decrypt() {
    if (cipherText.length == 0)
      return "".toCharArray();
    else
      return PasswordCipher.getInstance().decrypt(cipherText, iv);
  }

  /**
   * The finally block wipes the array even if fun throws. fun must therefore copy what it needs: a
   * returned reference to the array itself would come back filled with '*'.
   */
  public Object applyToChars(Function fun) {
    final char[] chs = decrypt();
    try {
      return fun.apply(chs);
    }
    finally {
      if (chs != null && chs.length > 0)
        Arrays.fill(chs, '*');
    }
  }

  public void acceptChars(final Consumer consumer) {
    applyToChars((Function<char[], Object>)chars -> {
      consumer.accept(chars);
      return null;
    }
    );
  }

  public String toPlainString() {
    Logger.debug( "" );
    // String::new copies the chars, so the result survives the wipe in applyToChars.
    return (String)applyToChars((Function<char[], String>)String::new);
  }

  public byte[] getCipherText() {
    return cipherText;
  }

  public byte[] getIv() {
    return iv;
  }

  public static void registerConverters(final XStream xStream) {
    xStream.alias( "PWD", Password.class );
    xStream.registerConverter( new PasswordConverter() );
  }

  public boolean equals( Object o ) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final char[] chars1 = decrypt();
    final char[] chars2 = ((Password)o).decrypt();
    try {
      return Arrays.equals( chars1, chars2 );
    }
    finally {
      Arrays.fill( chars1, ' ' );
      Arrays.fill( chars2, ' ' );
    }
  }

  /**
   * Hashes the UTF-8 bytes with SHA-1 and keeps the low 32 bits through BigInteger.intValue, so
   * equal plain texts hash alike whatever their IVs, consistent with equals.
   */
  public int hashCode() {
    final char[] chars = decrypt();
    if (chars == null)
      return 0;

    final Digest digest = new SHA1Digest();

    final byte[] utf8Bytes = PasswordCipher.getInstance().toUtf8Bytes(chars);
    Arrays.fill(chars, '*');

    digest.update(utf8Bytes, 0, utf8Bytes.length);
    Arrays.fill(utf8Bytes, (byte)0);

    final byte[] b = new byte[digest.getDigestSize()];
    digest.doFinal( b, 0 );
    return new BigInteger( b ).intValue();
  }

  /**
   * Holds 90 chars in which '*', '/', '-' and '+' each appear twice, so randomPassword picks each
   * of those with probability 2/90 and every other symbol with 1/90.
   */
  protected static final char[] SYMBOLS = new StringBuilder()
                               .append("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                               .append("abcdefghijklmnopqrstuvwxyz")
                               .append("0123456789").append("!@#$%^&*()_+-=.,/';:?><~*/-+").toString().toCharArray();

  /**
   * len 0 gives an empty password, and a negative len throws from the array allocation. The
   * generated chars are wiped by the constructor.
   */
  public static Password randomPassword(Random random, int len) {
    final char[] chars = new char[len];
    for (int i = 0; i < len; i++) {
      final int idx = random.nextInt(SYMBOLS.length);
      chars[i] = SYMBOLS[idx];
    }

    return new Password(chars, true);
  }

  /**
   * Shows only the Base64 ciphertext, without the IV, so the plain text never reaches logs through
   * toString.
   */
  public String toString() {
    return Base64.getEncoder().encodeToString(cipherText);
  }
}

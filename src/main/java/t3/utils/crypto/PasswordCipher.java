/*
 * Singleton that holds the fixed AES key and does all password encryption. The current scheme is
 * AES/CBC/PKCS5Padding over UTF-8 bytes with a random 16-byte IV per value. The legacy scheme is
 * AES/ECB over two bytes per char, low byte first. decrypt chooses the scheme by whether an IV is
 * present. The connection methods migrate stored values by decrypting them as legacy and
 * re-encrypting them in the current scheme. Failures are logged and returned as empty or null
 * results, never thrown, and the intermediate plain-text byte buffers are zeroed in finally
 * blocks.
 */
package t3.utils.crypto;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.pmw.tinylog.Logger;

import t3.veltavio.connman.ConnectionConfig;
import app.utils.connman.MongoConnectionInfo;
import t3.utils.ssh.SshSettings;

/**
 * Encrypts and decrypts password fields for connections.
 */
public class PasswordCipher
{
  private static final PasswordCipher INSTANCE = new PasswordCipher();

  private PasswordCipher() {
  }

  public static PasswordCipher getInstance() {
    return INSTANCE;
  }

  /**
   * The caller's array is erased once the Password is built.
   */
  public Password wrap( final char[] pwd ) {
    return new Password( pwd, true /* yes erase `pwd` (plain text) after creating the encrypted password instance*/ );
  }

  // 16-byte AES key
  private static byte[] KEY = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  /**
   * Expects every stored password on conn to be in legacy form, and replaces each with a
   * new-scheme Password. The secret and password are used without a null check, so conn must
   * supply both. SSH values are migrated only when present.
   */
  public void encryptConnectionPasswords( MongoConnectionInfo conn ) {
    //re-encrypt connection passwords with current key
    conn.setSecret( encryptPassword( conn.getSecret() ) );
    conn.setSecurePassword( PasswordCipher.getInstance().encryptPassword( conn.getPassword() ), conn.isSaveSecrets() );

    final SshSettings settings = conn.getSettings();
    if (settings != null) {
      final Password proxyPassword = settings.getPassword();
      if (proxyPassword != null)
        settings.setPassword( PasswordCipher.getInstance().encryptPassword( proxyPassword ) );

      final Password keystorePassword = settings.getPassphrase();
      if (keystorePassword != null)
        settings.setPassphrase( PasswordCipher.getInstance().encryptPassword( keystorePassword ) );
    }
  }


  /**
   * Same migration as for Mongo connections, covering only the secret and the optional SSH
   * password and passphrase.
   */
  public void encryptSqlConnectionPasswords( ConnectionConfig conn ) {
    //re-encrypt connection passwords with current key
    conn.setSecret( encryptPassword( conn.getSecret() ) );

    final SshSettings settings = conn.getSettings();

    if (settings != null) {
      final Password proxyPassword = settings.getPassword();
      if (proxyPassword != null)
        settings.setPassword( PasswordCipher.getInstance().encryptPassword( proxyPassword ) );

      final Password keystorePassword = settings.getPassphrase();
      if (keystorePassword != null)
        settings.setPassphrase( PasswordCipher.getInstance().encryptPassword( keystorePassword ) );
    }
  }

  /**
   * Always reads pwd's ciphertext as legacy ECB and ignores its IV, so pwd must not already be in
   * the new scheme. If legacy decryption fails it returns null, encrypt then gives an empty array,
   * and the result is an empty password with a fresh IV.
   */
  public Password encryptPassword( final Password pwd ) {
    final byte[] iv = new byte[ 16 ];
    final SecureRandom srnd = new SecureRandom();
    srnd.nextBytes( iv );

    //finally create the encrypted password in the new scheme (random IV)
    final byte[] bytes = encrypt( decryptLegacy( pwd.getCipherText() ), iv );

    return new Password( bytes, iv );
  }

  @Deprecated
  private char[] decodeLegacyChars( final byte[] decryptedData ) {
    // Each char comes from two bytes, low byte first: 0x41,0x00 gives 'A'. hi is not masked, so
    // 0xFF becomes -1, shifts to 0xFFFFFF00 and plus 0x41 casts to char 0xFF41, the same as
    // unsigned. An odd trailing byte is dropped.
    final int len = decryptedData.length / 2;
    final char[] res = new char[ len ];

    int pos = 0;
    for (int i = 0; i < len; i++) {
      int low = decryptedData[ pos++ ] & 0xFF;
      int hi = decryptedData[ pos++ ];
      int v = 0;
      v += hi;
      v <<= 8;
      v += low;
      res[ i ] = (char)v;
    }
    return res;
  }

  @Deprecated
  public char[] decryptLegacy( final byte[] encrypted ) {
    if (encrypted == null || encrypted.length == 0) {
      return "".toCharArray();
    }
    byte[] data = null;
    char[] chars = null;
    try {
      final SecretKeySpec key = new SecretKeySpec( KEY, "AES" );
      final Cipher cipher = Cipher.getInstance( "AES/ECB/PKCS5Padding" );
      cipher.init( Cipher.DECRYPT_MODE, key );
      data = cipher.doFinal( encrypted );

      return decodeLegacyChars( data );
    }
    catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
            | InvalidKeyException | BadPaddingException
            | IllegalArgumentException | ExceptionInInitializerError | NoClassDefFoundError e) {
      Logger.error( e, "Pwd decryption failed" );
      return chars;
    }
    finally {
      if (data != null)
        Arrays.fill( data, (byte)0 );
    }
  }

  public byte[] toUtf8Bytes( final char[] chars ) {
    // The encoder's buffer may be larger than the encoded text, so exactly limit() bytes are
    // copied out.
    final ByteBuffer bbuf = StandardCharsets.UTF_8.encode( CharBuffer.wrap( chars ) );

    final byte[] b2 = new byte[ bbuf.limit() ];
    bbuf.get( b2 );
    return b2;
  }

  public char[] fromUtf8Chars( final byte[] utf8bytes ) {
    final CharBuffer cbuf = StandardCharsets.UTF_8.decode( ByteBuffer.wrap( utf8bytes ) );
    final char[] c2 = new char[cbuf.limit()];
    cbuf.get(c2);
    return c2;
  }

  /**
   * Returns an empty array for null input or on any failure, such as an IV that is not 16 bytes.
   * Padding rounds the output up to whole 16-byte blocks: "abc" gives 16 bytes and a 16-byte text
   * gives 32.
   */
  public byte[] encrypt( final char[] plainTextChars, final byte[] iv ) {
    byte[] data = new byte[ 0 ];
    if (plainTextChars == null)
      return data;

    byte[] dataBytes = null;
    try {
      final SecretKeySpec key = new SecretKeySpec( KEY, "AES" );
      final Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
      cipher.init( Cipher.ENCRYPT_MODE, key, new IvParameterSpec( iv ) );

      dataBytes = toUtf8Bytes(plainTextChars);

      data = cipher.doFinal( dataBytes );
    }
    catch (NoSuchPaddingException | NoSuchAlgorithmException
            | IllegalBlockSizeException | InvalidKeyException
            | BadPaddingException | NoClassDefFoundError
            | InvalidAlgorithmParameterException e) {
      Logger.error( e, "Pwd encryption failure");
    }
    finally {
      if (dataBytes != null)
        Arrays.fill( dataBytes, (byte)0 );
    }
    return data; //empty array on failure
  }

  /**
   * A null IV marks legacy data. Otherwise empty input gives an empty array and a failure such as
   * bad padding gives null, so callers must handle both.
   */
  public char[] decrypt( byte[] encrypted, byte[] iv ) {
    if (iv == null)
      return decryptLegacy( encrypted );

    if (encrypted == null || encrypted.length == 0) {
      return "".toCharArray();
    }
    byte[] data = null;
    char[] chars = null;
    try {
      final SecretKeySpec key = new SecretKeySpec( KEY, "AES" );
      final Cipher cipher = Cipher.getInstance( "AES/CBC/PKCS5Padding" );
      cipher.init( Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv ) );
      data = cipher.doFinal( encrypted );
      chars = fromUtf8Chars(data);
    }
    catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException
            | InvalidKeyException | BadPaddingException
            | IllegalArgumentException | ExceptionInInitializerError | NoClassDefFoundError
            | InvalidAlgorithmParameterException e) {
      Logger.error( e, "Pwd decryption failed" );
    }
    finally {
      if (data != null)
        Arrays.fill( data, (byte)0 );
    }
    return chars;
  }

  public char[] decryptPassword( Password pwd ) {
    return decrypt( pwd.getCipherText(), pwd.getIv());
  }
}

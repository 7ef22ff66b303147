/*
 * Adapts a data store object to ByteStore by sending each write to its save and each read to its
 * load.
 */
package t3.utils.settings;

import java.io.IOException;

import t3.common.storage.TrustedDataStore;

public class ByteStoreAdapter implements ByteStore {
  
  private final TrustedDataStore delegate;
  
  public ByteStoreAdapter(final String signature) {
    // The signature goes straight to the delegate's constructor.
    this.delegate = new TrustedDataStore(signature);
  }
  
  @Override
  public void write(final byte[] bytes) throws IOException {
    this.delegate.save(bytes);
  }
  
  @Override
  public byte[] read() throws IOException {
    return this.delegate.load();
  }
}

/*
 * Wraps Bouncy Castle's PEMParser so that blocks it reports as unrecognised are skipped and
 * reading moves on to the next object. Any other I/O error is rethrown.
 */
package t3.utils.tls;

import java.io.IOException;
import java.io.Reader;

import org.bouncycastle.openssl.PEMParser;

public class TolerantPemParser extends PEMParser {

	public TolerantPemParser(Reader in) {
		super(in);
	}

	@Override
	public Object readObject() throws IOException {
		Object o;
		for(;;) {
			try {
				o = super.readObject();
				break;
			} catch (IOException e) {
				if (e.getMessage().startsWith("unrecognised object: ")) {
					// Skip unrecognised PEM objects
					continue;
				} else {
					throw e;
				}
			}
		}
		return o;
	}

}

/*
 * Runnable, started on its own thread by LicenseRegistrar.storeLicense, that posts the encoded
 * registration payload to the license registration URL. Network and TLS failures are only logged,
 * so the user sees nothing.
 */
package t3.common.lic.dialog;

import java.io.IOException;

import org.pmw.tinylog.Logger;

import app.utils.ExternalLink;
import t3.utils.online.FormPoster;
import t3.utils.tls.TlsException;

class RegistrationPoster implements Runnable {

    final LicenseRegistrar registrar;
    final String payload;

    RegistrationPoster(LicenseRegistrar registrar, String payload) {
        this.registrar = registrar;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Runs off the UI thread, so a slow or failing post does not affect the dialog.
        try {
            FormPoster.postForm(payload,
                    ExternalLink.LICENSE_REGISTRATION_URL.getUrl()
            );
        } catch (IOException iex) {
            Logger.error("Could not post document to error server\n" + iex);
        } catch (TlsException sslex) {
            Logger.error("Could not post document due to SSL error\n" + sslex);
        }
    }
}

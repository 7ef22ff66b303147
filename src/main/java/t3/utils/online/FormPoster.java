package t3.utils.online;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.pmw.tinylog.Logger;

import app.utils.UrlConnections;
import t3.utils.tls.TlsException;

/**
 * FormPoster sends URL-encoded POST forms to a target URL and returns the HTTP response code.
 */

public class FormPoster {

  // Logs the response message when the server does not answer with 200.
  public static int postForm(String form, String targetURL) throws IOException, TlsException {

    HttpURLConnection connection = (HttpURLConnection) UrlConnections.openSecureConnection(targetURL);
    connection.setRequestMethod("POST");
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    // form.length() counts chars while writeBytes sends the low byte of each char, so the two
    // agree in count for any form.
    connection.setRequestProperty("Content-Length", String.valueOf(form.length()));
    connection.setDoOutput(true);
    connection.setDoInput(true);

    DataOutputStream wr = null;
    try {
      wr = new DataOutputStream(connection.getOutputStream());
      wr.writeBytes(form);
    } finally {
      if(wr != null) {
        wr.close();
      }
    }
    int responseCode = connection.getResponseCode();
    // Any non-200 code, including other 2xx codes, is logged but still returned to the caller.
    if (responseCode != 200) {
      Logger.error("Response not OK: " + responseCode + " " + connection.getResponseMessage());
    }
    return responseCode;
  }
}

/*
 * Serialises a BSON document to indented JSON, URL-encodes it as the single form field "er" and
 * POSTs it over a secure connection to the configured error server. sendErrorReport stamps an id
 * if needed, then hands the form to postErrorReport, and logs encoding, I/O and TLS failures
 * instead of throwing them.
 */
package t3.utils.online;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Date;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.bson.types.ObjectId;
import org.pmw.tinylog.Logger;

import app.utils.ExternalLink;
import app.utils.UrlConnections;
import t3.utils.tls.TlsException;

public class ErrorReporter {

  // Sends the document to the error server; a document without '_id' gets a generated ObjectId.
  public static void sendErrorReport(final Document er) {

    // errorReport is the same object as er, so appending '_id' below changes the caller's document
    // too.
    Document errorReport = er;
    if (errorReport.get("_id") == null) {
      // Building the ObjectId from the current Date puts the present time in its timestamp part.
      ObjectId id = new ObjectId(new Date());
      errorReport.append("_id", id);
    }

    String erStr = errorReport.toJson(JsonWriterSettings.builder().indent(true).build());
      String erWithKey = null;
      try {
      // URLEncoder turns the indentation's spaces into '+' and newlines into %0A, so the
      // pretty-printed JSON fits into one form value.
      erWithKey = "er=" + URLEncoder.encode(erStr, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.error("Could not send Document due to unsupported encoding (UTF-8)\n" + e);
    }

    try {
      postErrorReport(erWithKey);
    } catch (IOException e) {
      Logger.error("Could not post document to error server\n" + e);
    } catch (TlsException f) {
      Logger.error("Could not post document due to SSL error\n" + f);
    }
  }

  // Posts an error report form and returns the HTTP response code.
  public static int postErrorReport(String form) throws IOException, TlsException {

    // only error report forms are posted
    if (!form.startsWith("er=")) {
      // The 400 is produced locally and no connection is opened.
      return 400;
    }

    final HttpURLConnection connection = (HttpURLConnection) UrlConnections.openSecureConnection(ExternalLink.ERROR_SERVER_URL.getUrl());
    connection.setRequestMethod("POST");
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    // The form is URL-encoded ASCII, so its char count equals the byte count that writeBytes sends
    // (one low byte per char).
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
    // A non-200 code is logged but still returned to the caller.
    int responseCode = connection.getResponseCode();
    if (responseCode != 200) {
      Logger.error("Response not OK: " + responseCode + " " + connection.getResponseMessage());
    }
    return responseCode;
  }
}

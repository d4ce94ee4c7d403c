package de.mibetix.launcher.client;

import de.mibetix.launcher.exception.LauncherError;
import de.mibetix.launcher.exception.LauncherException;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Client of the POS update daemon's REST API: each command is a form post to its own path under
 * the daemon URL, answered with a JSON object.
 */
public class RestClient {

  private String urlString;
  private HttpClientBuilder builder;

  /**
   * Uses the same transport as LauncherClient: the credentials, 3000 ms limits, the default trust
   * and a new client for each call.
   */
  public RestClient(String urlString, String user, String password) throws LauncherException {
    this.urlString = urlString;
    this.builder = new LauncherClient(urlString, user, password).getBuilder();
  }

  /**
   * Posts the parameters to urlString/command. A non-200 status or any other failure reaches the
   * caller as a LauncherException.
   */
  public JSONObject postJson(String command, List<NameValuePair> parameters) throws LauncherException {

    try {
      Header headers[] = new Header[] { 
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.APPLICATION_JSON.getMimeType())
      };

      HttpPost method = new HttpPost(urlString + "/" + command);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = builder.build();
      CloseableHttpResponse response = null;
      try {
        response = client.execute(method);
        if(response.getStatusLine().getStatusCode() == 200) {
          return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
        }
        else {
          throw new LauncherException();
        }
      }
      finally {
        if(response != null)
          try { response.close(); } catch(IOException ex) { }
        try { client.close(); } catch(IOException ex) { }
      }
    }
    catch(Exception ex) {
      throw new LauncherException(ex);
    }
    catch(Error er) {
      throw new LauncherError(er);
    }

  }

}

/*
 * Talks to the launcher server, where every request is a form-encoded HTTP POST to one URL
 * carrying a command parameter and is answered as plain-text lines. Each constructor configures a
 * shared HttpClientBuilder once, with three-second timeouts, the JVM default trust store and
 * default hostname checks, and optionally a user and password for any auth scope. Each request
 * method builds a fresh client from that builder, executes the POST, parses the body line by line,
 * and closes the reader, response and client in finally blocks. A non-200 status or any exception
 * along the way reaches the caller as a LauncherException, and a JVM Error is wrapped in a
 * LauncherError.
 */
package de.mibetix.launcher.client;

import de.mibetix.launcher.client.api.WebappCode;
import de.mibetix.launcher.client.api.WebappInfo;
import de.mibetix.launcher.client.api.WebappInstanceToken;

import de.mibetix.launcher.exception.LauncherError;
import de.mibetix.launcher.exception.LauncherException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;

public class LauncherClient {
  
  /**
   * This is the target of every POST; commands differ only in the command form field, not in the
   * path.
   */
  private String urlString;
  /**
   * The builder is configured once in a constructor; each request calls build() on it to get a new
   * client, which that request then closes.
   */
  private HttpClientBuilder builder;
  
  /**
   * This variant sends no credentials; the rest of its setup matches the three-argument
   * constructor.
   */
  public LauncherClient(String urlString) throws LauncherException {
    this.urlString = urlString;
    
    try {
      // Uses 3000 ms each for connecting, for leasing a pooled connection and for waiting between
      // data packets, so a stalled server fails after about three seconds per stage instead of
      // hanging.
      RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(3000)
        .setConnectionRequestTimeout(3000)
        .setSocketTimeout(3000).build();

      // A null keystore and a null strategy leave the JVM's default trusted certificates in place,
      // and the host name must also match the certificate.
      SSLContext context = SSLContexts.custom().loadTrustMaterial((KeyStore) null, (TrustStrategy) null).build();
      SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
        context, null, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

      builder = HttpClientBuilder.create()
        .setDefaultRequestConfig(requestConfig)
        .setSSLSocketFactory(sslSocketFactory);
    }
    catch(KeyManagementException ex) {
      throw new LauncherException(ex);
    }
    catch(NoSuchAlgorithmException ex) {
      throw new LauncherException(ex);
    }
    catch(KeyStoreException ex) {
      throw new LauncherException(ex);
    }
    
  }
  
  public LauncherClient(String urlString, String user, String password) throws LauncherException {
    this.urlString = urlString;
    
    try {
      CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
      // AuthScope.ANY offers the same user and password to any host, port or realm that asks for
      // authentication.
      credentialsProvider.setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));

      RequestConfig requestConfig = RequestConfig.custom()
        .setConnectTimeout(3000)
        .setConnectionRequestTimeout(3000)
        .setSocketTimeout(3000).build();

      SSLContext context = SSLContexts.custom().loadTrustMaterial((KeyStore) null, (TrustStrategy) null).build();
      SSLConnectionSocketFactory sslSocketFactory = new SSLConnectionSocketFactory(
        context, null, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());

      builder = HttpClientBuilder.create()
        .setDefaultCredentialsProvider(credentialsProvider)
        .setDefaultRequestConfig(requestConfig)
        .setSSLSocketFactory(sslSocketFactory);
    }
    catch(KeyManagementException ex) {
      throw new LauncherException(ex);
    }
    catch(NoSuchAlgorithmException ex) {
      throw new LauncherException(ex);
    }
    catch(KeyStoreException ex) {
      throw new LauncherException(ex);
    }
    
  }
  
  /**
   * Posts get-webapp-code for the customer e-mail and maps the first reply line: "send" to
   * SUCCESS_SEND, "resend" to SUCCESS_RESEND and "error" to SUCCESS_ERROR; any other text or an
   * empty body gives SERVER_ERROR.
   */
  public WebappCode getWebappCode(String customerEmail) throws LauncherException {

    try {
      // Cache-Control no-cache asks intermediaries not to answer from a cache; every request
      // method sends these same two headers and expects text/plain.
      Header headers[] = new Header[] { 
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.TEXT_PLAIN.getMimeType())
      };

      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      parameters.add(new BasicNameValuePair("command", "get-webapp-code"));
      parameters.add(new BasicNameValuePair("customer-email", customerEmail));
      
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      // A new client is built for each call and closed in the finally below, so no connection
      // outlives the request.
      CloseableHttpClient client = builder.build();
      CloseableHttpResponse response = null;
      try {
        response = client.execute(method);
        // Only status 200 is parsed; any other status throws here and is rewrapped by the outer
        // catch, so the caller gets a LauncherException whose cause is a LauncherException.
        if(response.getStatusLine().getStatusCode() == 200) {
          InputStreamReader isr = null;
          BufferedReader br = null;
          try {
            // No charset is given, here or in the other request methods, so the body is decoded
            // with the platform default encoding.
            isr = new InputStreamReader(response.getEntity().getContent());
            br = new BufferedReader(isr);
            String line = "";
            if((line = br.readLine()) != null) {
              if(line.equals("send")) {
                return new WebappCode(WebappCode.SUCCESS_SEND);
              }
              else if(line.equals("resend")) {
                return new WebappCode(WebappCode.SUCCESS_RESEND);
              }
              else if(line.equals("error")) {
                return new WebappCode(WebappCode.SUCCESS_ERROR);
              }
            }
            return new WebappCode(WebappCode.SERVER_ERROR);
          }
          finally {
            // Closing runs in this order: the reader, then its stream wrapper, then the response,
            // then the client; close failures are ignored so they cannot hide the result or the
            // original exception.
            if(br != null) 
              try { br.close(); } catch(IOException ex) { }
            if(isr != null) 
              try { isr.close(); } catch(IOException ex) { }
          }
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
      // Every checked and unchecked exception from building, sending or reading the request leaves
      // this method as a LauncherException.
      throw new LauncherException(ex);
    }
    catch(Error er) {
      // Errors are also caught and wrapped, so callers see a LauncherError instead of the raw
      // Error.
      throw new LauncherError(er);
    }
    
  }

  /**
   * Posts get-webapp-instances with the e-mail and a webapp code. When the first line is
   * code-right, the remaining lines become instance tokens; otherwise it returns null, for
   * code-error, code-wrong, code-expired, any other text or an empty body.
   */
  public Collection<WebappInstanceToken> getWebappInstances(String customerEmail, String webappCode) throws LauncherException {

    try {
      Header headers[] = new Header[] { 
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.TEXT_PLAIN.getMimeType())
      };
      
      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      parameters.add(new BasicNameValuePair("command", "get-webapp-instances"));
      parameters.add(new BasicNameValuePair("customer-email", customerEmail));
      parameters.add(new BasicNameValuePair("webapp-code", webappCode));
      
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = builder.build();
      CloseableHttpResponse response = null;
      try {
        response = client.execute(method);
        if(response.getStatusLine().getStatusCode() == 200) {
          InputStreamReader isr = null;
          BufferedReader br = null;
          try {
            isr = new InputStreamReader(response.getEntity().getContent());
            br = new BufferedReader(isr);
            String line = "";
            if((line = br.readLine()) != null) {
              if(line.equals("code-right")) {
                // Tokens are kept in a TreeMap keyed by getWebappInstanceDesc, so the result is
                // sorted by that description, and a later line with the same description replaces
                // an earlier one.
                Map<String, WebappInstanceToken> instances = new TreeMap<String, WebappInstanceToken>();
                while((line = br.readLine()) != null) {
                  // Each instance line is echoed to standard output before it is parsed.
                  System.out.println(line);
                  // Dots count as field separators just like tabs, so "a.b\tc\td\te\tf" splits
                  // into the six fields a, b, c, d, e and f.
                  String d[] = line.replace('.', '\t').split("\t");
                  // Lines with fewer than six fields are skipped, and any fields beyond the sixth
                  // are ignored.
                  if (d.length >= 6) {
                    WebappInstanceToken instance = new WebappInstanceToken(d[0], d[1], d[2], d[3], d[4], d[5]);
                    instances.put(instance.getWebappInstanceDesc(), instance);
                  }
                }
                // Returns the values view of the map, in key order; if every line was skipped,
                // this is an empty collection rather than null.
                return instances.values();
              }      
              else if(line.equals("code-error")) {
              }
              else if(line.equals("code-wrong")) {
              }
              else if(line.equals("code-expired")) {
              }
              return null;
            }
            return null;
          }
          finally {
            if(br != null) 
              try { br.close(); } catch(IOException ex) { }
            if(isr != null) 
              try { isr.close(); } catch(IOException ex) { }
          }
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

  /**
   * Posts get-access-token for the e-mail and instance name, and returns the first reply line
   * without any check, or null for an empty body.
   */
  public String getAccessToken(String customerEmail, String webappInstanceClientNm) throws LauncherException {

    try {
      Header headers[] = new Header[] { 
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.TEXT_PLAIN.getMimeType())
      };
      
      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      parameters.add(new BasicNameValuePair("command", "get-access-token"));
      parameters.add(new BasicNameValuePair("customer-email", customerEmail));
      // On the wire the parameter is named webapp-instance-nm, while the Java argument is
      // webappInstanceClientNm.
      parameters.add(new BasicNameValuePair("webapp-instance-nm", webappInstanceClientNm));
      
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = builder.build();
      CloseableHttpResponse response = null;
      try {
        response = client.execute(method);
        if(response.getStatusLine().getStatusCode() == 200) {
          InputStreamReader isr = null;
          BufferedReader br = null;
          try {
            isr = new InputStreamReader(response.getEntity().getContent());
            br = new BufferedReader(isr);
            String line = "";
            if((line = br.readLine()) != null) {
              return line;
            }
            return null;
          }
          finally {
            if(br != null) 
              try { br.close(); } catch(IOException ex) { }
            if(isr != null) 
              try { isr.close(); } catch(IOException ex) { }
          }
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

  
  /**
   * Posts get-client-info for an access token and fills a WebappInfo from key=value lines.
   * file-version and file-length are read as integers and file-name and hash as strings, and each
   * key starting with _param adds its value to the parameter list in reply order.
   */
  public WebappInfo getClientInfo(String accessToken) throws LauncherException {
    
    try {
      Header headers[] = new Header[] { 
          new BasicHeader("Cache-Control", "no-cache"),
          new BasicHeader("Accept", ContentType.TEXT_PLAIN.getMimeType())
      };
      
      List<NameValuePair> parameters = new ArrayList<NameValuePair>();
      parameters.add(new BasicNameValuePair("command", "get-client-info"));
      parameters.add(new BasicNameValuePair("access-token", accessToken));
      
      HttpPost method = new HttpPost(urlString);
      method.setHeaders(headers);
      method.setEntity(new UrlEncodedFormEntity(parameters));

      CloseableHttpClient client = builder.build();
      CloseableHttpResponse response = null;
      try {
        response = client.execute(method);
        if(response.getStatusLine().getStatusCode() == 200) {
          InputStreamReader isr = null;
          BufferedReader br = null;
          try {
            isr = new InputStreamReader(response.getEntity().getContent());
            br = new BufferedReader(isr);
            String line = "";
            // An empty body, or one with only unrecognised lines, returns this empty WebappInfo
            // rather than null.
            WebappInfo webappInfo = new WebappInfo();
            while((line = br.readLine()) != null) {
              // a line starting with "-" means no client info is available
              if(line.startsWith("-")) {
                // Returns at once and discards any fields already read from earlier lines.
                return null;
              }
              else if(line.startsWith("file-version=")) {
                // split("=")[1] keeps only the text between the first and second "=", so
                // "hash=ab=c" gives "ab". A line with nothing after "=" throws
                // ArrayIndexOutOfBoundsException, and a non-numeric version throws
                // NumberFormatException; both reach the caller as a LauncherException.
                webappInfo.setVersion(new Integer(line.split("=")[1]));
              }
              else if(line.startsWith("file-name=")) {
                webappInfo.setName(line.split("=")[1]);
              }
              else if(line.startsWith("file-length=")) {
                webappInfo.setLength(new Integer(line.split("=")[1]));
              }
              else if(line.startsWith("hash=")) {
                webappInfo.setHash(line.split("=")[1]);
              }
              else if(line.startsWith("_param")) {
                // This matches any key beginning with _param, such as _param1; a repeated
                // file-name or hash line overwrites the earlier value.
                webappInfo.getParameters().add(line.split("=")[1]);
              }
            }
            return webappInfo;
          }
          finally {
            if(br != null) 
              try { br.close(); } catch(IOException ex) { }
            if(isr != null) 
              try { isr.close(); } catch(IOException ex) { }
          }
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

  public String getUrlString() {
    return urlString;
  }

  /**
   * Package-private access to the shared builder lets same-package code build clients with the
   * same timeouts, TLS setup and credentials.
   */
  HttpClientBuilder getBuilder() {
    return builder;
  }
  
}

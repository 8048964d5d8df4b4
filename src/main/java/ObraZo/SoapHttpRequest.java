/*
 * Sends a SOAP message over HTTP. The instance collects the URL, content type and body through
 * setters. send reads the connection settings from the context's input row and hands everything to
 * the static send, which opens the connection, posts the body, and returns or rejects the
 * response.
 */
package ObraZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a SOAP message over HTTP with the timeout, proxy, firewall and header:name#/header:value#
 * inputs of the operation, and keeps the response text.
 */
public class SoapHttpRequest {

  private ProcedureContext context;
  private String url;
  private String contentType;
  private String postData;
  private String responseText;

  public SoapHttpRequest(ProcedureContext context) {
    this.context = context;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public void setPostData(String postData) {
    this.postData = postData;
  }

  public String getResponseText() {
    return responseText;
  }

  public void send()
    throws ProcedureException
  {
    ResultRow settings = context.getInputRow();
    // Applied before the request is built, using the same row that is then passed to the static
    // send.
    ConnectionSettings.apply(context, settings);
    responseText = send(url, "POST", contentType, postData, settings);
  }

  /**
   * Sends data to url and returns the response text. settings gives timeout (seconds, 0 for
   * none, default 60), proxy_server/proxy_port/proxy_user/proxy_password, firewall_type (TUNNEL,
   * SOCKS4 or SOCKS5) with firewall_server/firewall_port, and header:name#N/header:value#N. A
   * status of 400 or more fails with the status and the response text.
   */
  static String send(String url, String method, String contentType, String data, ResultRow settings)
    throws ProcedureException
  {
    if (Util.isEmpty(url)) {
      throw new ProcedureException("http", "A URL must be specified.");
    }
    try {
      Proxy proxy = Proxy.NO_PROXY;
      // Upper-casing makes the type case-insensitive, and an unset type counts as NONE.
      String firewallType = Util.valueOrDefault(settings.get("firewall_type"), "NONE").toUpperCase();
      if (!Util.isEmpty(settings.get("proxy_server"))) {
        // A proxy server takes precedence over any firewall setting, and its port defaults to 80.
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.get("proxy_server"), Integer.parseInt(Util.valueOrDefault(settings.get("proxy_port"), "80"))));
      } else if (!Util.isEmpty(settings.get("firewall_server")) && !firewallType.equals("NONE")) {
        boolean tunnel = firewallType.equals("TUNNEL");
        // TUNNEL uses an HTTP proxy on port 80 by default. Any other type, such as SOCKS4 or
        // SOCKS5, uses a SOCKS proxy on port 1080 by default.
        proxy = new Proxy(tunnel ? Proxy.Type.HTTP : Proxy.Type.SOCKS, new InetSocketAddress(settings.get("firewall_server"), Integer.parseInt(Util.valueOrDefault(settings.get("firewall_port"), tunnel ? "80" : "1080"))));
      }
      HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection(proxy);
      // Seconds become milliseconds: "30" gives 30000. "0" gives 0, which HttpURLConnection treats
      // as no timeout.
      int timeout = Integer.parseInt(Util.valueOrDefault(settings.get("timeout"), "60")) * 1000;
      conn.setConnectTimeout(timeout);
      conn.setReadTimeout(timeout);
      conn.setRequestMethod(method.toUpperCase());
      if (!Util.isEmpty(settings.get("proxy_user"))) {
        String auth = settings.get("proxy_user") + ":" + Util.valueOrDefault(settings.get("proxy_password"), "");
        // Proxy credentials are sent as Basic authentication of "user:password", with an empty
        // password when none is given.
        conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.toText(Base64.encode(BytesUtil.toBytes(auth), false)));
      }
      // Headers are numbered from 1 and read until the first missing name, so a gap ends the loop:
      // with names #1 and #3, only #1 is sent.
      for (int n = 1; settings.get("header:name#" + n) != null; n++) {
        conn.setRequestProperty(settings.get("header:name#" + n), Util.valueOrDefault(settings.get("header:value#" + n), ""));
      }
      if (!Util.isEmpty(contentType)) {
        // This is set after the custom headers, so it replaces a custom header named Content-Type.
        conn.setRequestProperty("Content-Type", contentType);
      }
      // A null body opens no output stream, so the request carries no body.
      if (data != null) {
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(data.getBytes(StandardCharsets.UTF_8));
        os.close();
      }
      int status = conn.getResponseCode();
      // Error statuses are read from the error stream, which may be null; the text is then empty.
      InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
      String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (in != null) in.close();
      if (status >= 400) {
        // A 404 reply gives a message such as HTTP 404 Not Found followed by the response text.
        throw new ProcedureException("http", "HTTP " + status + " " + conn.getResponseMessage() + ": " + text);
      }
      return text;
    } catch (IOException ex) {
      // Connection failures, timeouts and malformed URLs are all IOExceptions, and they surface
      // here with the URL.
      throw new ProcedureException("http", "Unable to reach " + url + ": " + ErrorMessages.messageOf(ex));
    }
  }
}

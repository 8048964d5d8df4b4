/*
 * Runs a SOAP exchange as a procedure. getDescription returns rsb:info markup that lists the
 * inputs, and execute either builds a request from those inputs, posts it over HTTP and reads the
 * reply, or takes a reply supplied directly. Either way, the reply text goes to the same
 * SoapEnvelope for parsing, guided by the xPath:* inputs. Input precedence runs SoapResponse
 * first, then SoapMessage, then the envelope, header and body inputs.
 */
package ObraZo;

import java.util.Hashtable;

public class SoapRequestBuilder implements Procedure{
  /**
   * Only returns the markup. execute looks up its inputs by name on its own, so renaming an input
   * means changing both this text and execute.
   */
  public String getDescription()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info desc='Builds a soap message and parses the response.'>");
    sb.append("<ns prefix=soap name=http://www.soapops.example/ns?SoapOps/v1/>");
    sb.append("<input name='envelopeNamespaceAttribute#' desc='Adds a SOAP envelope namespace attribute to the request.' />");
    sb.append("<input name='envelopeNamespaceValue#'     desc='Adds a SOAP envelope namespace value to the request.' />");
    sb.append("<input name='headerXPath#'                desc='Adds a SOAP header element to the request. Note, to add attributes use XPath@Attribute syntax. Note, headerXPath and HeaderValue must contian the same number of values.' />");
    sb.append("<input name='headerValue#'                desc='Adds a SOAP header element to the request. Note, to add attributes use XPath@Attribute syntax. Note, headerXPath and HeaderValue must contian the same number of values.' />");
    sb.append("<input name='bodyXPath#'                  desc='Adds a SOAP body element to the request. Note, to add attributes use XPath@Attribute syntax. Note, bodyXPath and bodyValue must contian the same number of values.' />");
    sb.append("<input name='bodyValue#'                  desc='Adds a SOAP body element to the request. Note, to add attributes use XPath@Attribute syntax. Note, bodyXPath and bodyValue must contian the same number of values.' />");
    sb.append("<input name='SoapMessage' desc='SOAP message body to send in the HTTP message.  Envelope, Header, and Body XPath/Values will be ignored.'/>");
    sb.append("<input name='SoapResponse' desc='SOAP message body received from a SOAP service. SoapMessage, Envelope, Header, and Body XPath/Values will be ignored.' />");
    sb.append("<input name='xPath:*'              desc='XPath of items you wish to return, and the name you wish to assign to that xpath. (Note, if GetAllRepeatedElements is true, you do not need to set xPath for those elements.)' />");
    sb.append("<input name=getAllRepeatedElements desc='Returns all the elements under the repeated element.' values='TRUE,FALSE' default='TRUE' />");
    sb.append("<input name=repeatedxPath          desc='The root of the repeated xpath element.' />");
    sb.append("<input name=URL                    desc='URL to send the soap message to.'  req=true/>");
    sb.append("<input name='timeout'           desc='Timeout, in seconds, for the operation to complete. Zero (0) means no timeout.' default='60' />");
    sb.append("<input name='proxy_server'      desc='IP Address or host name of the proxy server used for the request.' source='proxy_server' />");
    sb.append("<input name='proxy_auto'        desc='Whether or not Proxy should be detected from Windows system settings. This takes precedence over other proxy settings and is not available in Java.' source='proxy_auto' value='TRUE,FALSE' default='FALSE' />");
    sb.append("<input name='proxy_port'        desc='Port number of the proxy server.' source='proxy_port' />");
    sb.append("<input name='proxy_user'        desc='User ID used to authenticate with the proxy server.' source='proxy_user' />");
    sb.append("<input name='proxy_password'    desc='Password used to authenticate with the proxy server.' source='proxy_password' />");
    sb.append("<input name='proxy_authscheme'  desc='The proxy server's authentication scheme.'  values='BASIC, DIGEST, PROPRIETARY, NONE, NTLM' def='BASIC' />");
    sb.append("<input name='proxy_authtoken'   desc='The proxy authentication token.' />");
    sb.append("<input name='proxy_ssltype'     desc='The proxy server's SSL type.'  values='AUTO, ALWAYS, NEVER, TUNNEL' def='AUTO'/>");
    sb.append("<input name='firewall_server'   desc='IP Address or host name of the firewall.' source='firewall_host' />");
    sb.append("<input name='firewall_port'     desc='Port number of the firewall.' source='firewall_port' />");
    sb.append("<input name='firewall_user'     desc='User ID used to authenticate with the firewall.' source='firewall_user' />");
    sb.append("<input name='firewall_password' desc='Password used to authenticate with the firewall.' source='firewall_password' />");
    sb.append("<input name='firewall_type'     desc='The type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' source='firewall_type' default='NONE'/>");
    sb.append("<input name=header:name#            desc='The name for each custom header to pass with the request.' />");
    sb.append("<input name=header:value#           desc='The value for each custom header to pass with the request.' />");
    sb.append("<input name=sslcert             desc='The SSL certificate to be accepted from the server. Any other certificate will be rejected. This can take the form of a full PEM certificate, the path to a file containing the certificate, the public key, the MD5 thunbprint or the SHA1 thumbprint. If not specified any valid certificate will be accepted.' def='TRUSTED'/>");
    sb.append("<input name=method       desc='Sets the type of method to use for HTTP.' values='GET,POST,PUT,PATCH,DELETE,UPLOAD' default='POST' />");
    sb.append("<input name=contenttype  desc='HTTP header Content-Type of the message.' default='text/xml;charset=UTF-8' />");
    sb.append("<input name=RecordToFile desc='Records the HTTP data transfered to and from the server.' />");
    sb.append("<input name='ShowRequest'  desc='Outputs the Soap Request' default='FALSE' />");
    sb.append("<input name='ShowResponse' desc='Outputs the Soap Response' default='FALSE' />");
    sb.append("</rsb:info>");
    return sb.toString();
  }

  public void execute(ProcedureContext context)
    throws ProcedureException
  {
    // One SoapEnvelope, built from the context, assembles the request when one is needed and later
    // parses whatever response text was obtained.
    SoapEnvelope soapBuilder = new SoapEnvelope(context);
    String strResponse = "";
    // A non-empty SoapResponse skips building and sending entirely, so only parsing runs.
    if (TextUtil.isEmpty(context.getValue("SoapResponse")))
    {
      SoapHttpRequest client = new SoapHttpRequest(context);

      // Without a raw SoapMessage, the request is assembled from the envelope, header and body
      // inputs. With one, those inputs are ignored, including the count checks below.
      if (TextUtil.isEmpty(context.getValue("SoapMessage")))
      {
        // Paths and values pair up by index, so their counts must match before any element is
        // added. For example, two headerXPath and one headerValue fail here, before the body check
        // runs.
        if (context.count("headerXPath") != context.count("headerValue")) {
          throw new ProcedureException("Invalid input", "You must specify an equal number of 'headerXPath' and 'headerValue'.");
        }
        if (context.count("bodyXPath") != context.count("bodyValue")) {
          throw new ProcedureException("Invalid input", "You must specify an equal number of 'bodyXPath' and 'bodyValue'.");
        }
        // Each input named "envelopeNamespace:<name>" adds a namespace. <name> is the part after
        // the prefix, and the input's value is the namespace. Each envelopeNamespaceAttribute#
        // adds one too, with the envelopeNamespaceValue# at the same index.
        String PREFIX = "envelopeNamespace:";
        for (String s : context.getInputs().findNames(PREFIX + "*")) {
          soapBuilder.addEnvelopeNamespace(s.substring(PREFIX.length()), context.getValue(s));
        }
        // Unlike headers and bodies, attributes and values get no count check, so value i is
        // whatever getAt returns for that index.
        for (int i = 0; i < context.count("envelopeNamespaceAttribute"); i++) {
          soapBuilder.addEnvelopeNamespace(context.getAt("envelopeNamespaceAttribute", i), context.getAt("envelopeNamespaceValue", i));
        }
        if (context.count("headerXPath") > 0) {
          // Headers are added in input order, starting at index 0, and bodies below follow the
          // same order.
          for (int i = 0; i < context.count("headerXPath"); i++) {
            soapBuilder.addHeader(context.getAt("headerXPath", i), context.getAt("headerValue", i));
          }
        }
        if (context.count("bodyXPath") > 0) {
          for (int i = 0; i < context.count("bodyXPath"); i++) {
            soapBuilder.addBody(context.getAt("bodyXPath", i), context.getAt("bodyValue", i));
          }
        }
        // ShowRequest defaults to false. When it is true, the built message is output as
        // Soap_Request before it is posted.
        if (TextUtil.toBoolean(context.getValue("ShowRequest"), false)) {
          context.addOutput("Soap_Request", soapBuilder.getMessage());
        }
        // getMessage is called again here, so the posted text is whatever the envelope yields at
        // this point.
        client.setPostData(soapBuilder.getMessage());
      } else {
        if (TextUtil.toBoolean(context.getValue("ShowRequest"), false)) {
          context.addOutput("Soap_Request", context.getValue("SoapMessage"));
        }
        client.setPostData(context.getValue("SoapMessage"));
      }
      // URL is marked required in the descriptor, but this method passes it on as read without
      // checking it.
      client.setUrl(context.getValue("URL"));
      // When contenttype has no value, text/xml;charset=UTF-8 is used, matching the declared
      // default.
      client.setContentType(TextUtil.valueOrDefault(context.getValue("contenttype"), "text/xml;charset=UTF-8"));
      // send runs only after the post data, URL and content type are set, and its response text is
      // read twice below.
      client.send();

      // Soap_Response is output only when ShowResponse is true, and the same text goes on to
      // parsing either way.
      if (TextUtil.toBoolean(context.getValue("ShowResponse"), false)) {
        context.addOutput("Soap_Response", client.getResponseText());
      }
      strResponse = client.getResponseText();
    }
    else
    {
      // The supplied reply is parsed as it is, with no HTTP request made and no URL used.
      strResponse = TextUtil.valueOrDefault(context.getValue("SoapResponse"), "");
    }

    // An absent repeatedxPath becomes "", and getAllRepeatedElements defaults to true, as the
    // descriptor declares.
    String strRepeatedXPath = TextUtil.valueOrDefault(context.getValue("repeatedxPath"), "");
    boolean getAllRepElements = TextUtil.toBoolean(context.getValue("getAllRepeatedElements"), true);

    // Each input named xPath:<label> maps its value, an XPath, to <label>. For example, input
    // xPath:price with value /a/b gives the entry /a/b -> price.
    String[] availableXPaths = context.getInputs().findNames("xPath:*");
    Hashtable xPaths = new Hashtable();
    for (String xPath : availableXPaths)
    {
      // Keys are the XPath strings, so if two labels share an XPath, only the one put later in
      // findNames order is kept.
      xPaths.put(context.getValue(xPath), xPath.substring("xPath:".length()));
    }
    // Parsing receives the response text, the table from XPath to label, the repeated root and the
    // flag, and SoapEnvelope decides what gets output.
    soapBuilder.parseResponse(strResponse, xPaths, strRepeatedXPath, getAllRepElements);
  }
}

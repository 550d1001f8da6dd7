/*
 * Small replacement of outside code: ksoap2-android's org.ksoap2.transport.HttpTransportSE, written
 * for this project (no registry serves ksoap2). Posts a SOAP 1.1 request over HttpURLConnection
 * and reads the reply into the envelope. Only the members the app uses.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

    /** ksoap2's default timeout, in ms. */
    private static final int DEFAULT_TIMEOUT = 20000;

    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";

    /** Set by the app, never read. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this(url, DEFAULT_TIMEOUT);
    }

    /** timeout in ms, for connecting and for reading. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope)
            throws HttpResponseException, IOException, XmlPullParserException {
        StringBuilder xml = new StringBuilder(xmlVersionTag == null ? "" : xmlVersionTag);
        envelope.write(xml);
        byte[] corpo = xml.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("SOAPAction", soapAction);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setFixedLengthStreamingMode(corpo.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo);
            }
            int status = con.getResponseCode();
            if (status < 200 || status > 299) {
                InputStream erro = con.getErrorStream();
                if (erro != null)
                    erro.close();
                throw new HttpResponseException("HTTP request failed, HTTP status: " + status, status);
            }
            try (InputStream in = con.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            con.disconnect();
        }
    }
}

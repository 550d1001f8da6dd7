/*
 * Small replacement of outside code: ksoap2-android's org.ksoap2.SoapEnvelope, written for this
 * project (no registry serves ksoap2). Only the members the app uses, plus what HttpTransportSE
 * needs to write the request and read the reply.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {

    /** SOAP 1.1. ImportaPedidoTask passes the literal 110. */
    public static final int VER11 = 110;

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request element (a SoapObject). */
    public Object bodyOut;

    /** The reply's result text, "anyType{}" when empty, null when the reply holds no result. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the SOAP 1.1 envelope (without the XML declaration). */
    public void write(StringBuilder xml) {
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        writeBody(xml);
        xml.append("</v:Body></v:Envelope>");
    }

    protected void writeBody(StringBuilder xml) {
    }

    /** Reads the reply: Body / MResponse / MResult. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        Element raiz;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            raiz = f.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (SAXException | ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage(), null, e);
        }
        Element body = firstChild(raiz, "Body");
        Element resposta = body == null ? null : firstChild(body, null);
        Element resultado = resposta == null ? null : firstChild(resposta, null);
        if (resultado == null) {
            bodyIn = null;
            return;
        }
        String texto = resultado.getTextContent();
        bodyIn = texto.isEmpty() ? "anyType{}" : texto;
    }

    private static Element firstChild(Element pai, String localName) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        }
        return null;
    }
}

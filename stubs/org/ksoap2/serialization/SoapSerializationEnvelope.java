/*
 * Small replacement of outside code: ksoap2-android's
 * org.ksoap2.serialization.SoapSerializationEnvelope, written for this project (no registry serves
 * ksoap2). Only the members the app uses.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** The app always sets it; the request is always written .NET style (children in the method's namespace). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The result: its toString() is the result text, or "anyType{}" when the result is empty. */
    public Object getResponse() {
        return bodyIn;
    }

    @Override
    protected void writeBody(StringBuilder xml) {
        SoapObject obj = (SoapObject) bodyOut;
        xml.append('<').append(obj.name).append(" xmlns=\"").append(escape(obj.namespace)).append("\">");
        for (PropertyInfo p : obj.properties) {
            if (p.value == null) {
                xml.append('<').append(p.name).append("/>");
            } else {
                xml.append('<').append(p.name).append('>').append(escape(p.value.toString()))
                   .append("</").append(p.name).append('>');
            }
        }
        xml.append("</").append(obj.name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

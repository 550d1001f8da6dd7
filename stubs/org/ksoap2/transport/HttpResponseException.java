/*
 * Small replacement of outside code: ksoap2-android's org.ksoap2.transport.HttpResponseException,
 * written for this project (no registry serves ksoap2). Raised by HttpTransportSE.call for a
 * non-success HTTP status.
 */
package org.ksoap2.transport;

import java.io.IOException;

public class HttpResponseException extends IOException {

    public HttpResponseException(String detailMessage, int statusCode) {
        super(detailMessage);
    }
}

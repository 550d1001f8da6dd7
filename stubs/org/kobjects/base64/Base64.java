/*
 * Small replacement of outside code: kobjects' org.kobjects.base64.Base64, written for this project
 * (no registry serves kobjects). Only decode(String), handed on to java.util.Base64's MIME decoder
 * so whitespace and line breaks are skipped.
 */
package org.kobjects.base64;

public class Base64 {

    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}

/*
 * Runs an HTTP server on the loopback address and checks that Procedimentos.verificaConexaoWs
 * returns true only when the SOAP reply carries OK. The handler answers with the field resposta
 * only if the request has the expected SOAPAction header and a body calling fVerificaConexaoWs as
 * user system, and with ERRO otherwise, so a true result also proves the request's shape.
 */
package br.com.go.gold.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class VerificaConexaoWsTest {

    /**
     * volatile because the handler reads it on the server's thread while the test changes it
     * between calls.
     */
    private volatile String resposta = "OK";

    @Test
    public void soRespostaOkContaComoConectado() throws Exception {
        // Port 0 lets the system pick a free port, read back from getAddress() to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean verifica = "http://tempuri.org/fVerificaConexaoWs".equals(ex.getRequestHeaders().getFirst("SOAPAction"))
                    && corpo.contains("<fVerificaConexaoWs xmlns=\"http://tempuri.org/\"><usuario>system</usuario>");
            byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><fVerificaConexaoWsResponse xmlns=\"http://tempuri.org/\"><fVerificaConexaoWsResult>"
                    + (verifica ? resposta : "ERRO")
                    + "</fVerificaConexaoWsResult></fVerificaConexaoWsResponse></soap:Body></soap:Envelope>")
                    .getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 reply.
            ex.sendResponseHeaders(200, xml.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/webtablet/service.asmx";
            assertTrue(Procedimentos.verificaConexaoWs(url));
            // Any reply other than OK, here FALHA, must count as not connected.
            resposta = "FALHA";
            assertFalse(Procedimentos.verificaConexaoWs(url));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}

/*
 * Stand-in for the company's ERP web service (the ASMX the app reaches at
 * http://<host>/webtablet/service.asmx), written for this project's tests and manual runs. It is
 * not the company's service: it speaks the same wire form (SOAP 1.1 over HTTP POST, namespace
 * http://tempuri.org/, the methods and reply formats the app's conexaoweb classes use) on
 * 127.0.0.1 and answers from the rows it holds and from what the app sent. It serves the ERP
 * methods only; there is no licence service here.
 *
 * Data file: UTF-8, one row a line, "<method><TAB><row>"; blank lines and lines starting with '#'
 * are skipped. Rows for a method answered per order are tagged "<method>:<order>", e.g.
 * "fConsultaAcompanhamentoPedido:7<TAB>A" or "fConsultaPedidoItens:5001<TAB>...".
 *
 * Command line: java -cp target/classes erp.ErpStandIn [port [data file]]  (port 0 = any free port)
 */
package erp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ErpStandIn {

    private static final String NS = "http://tempuri.org/";

    /** Queries whose rows are separated by ';' (style A); every other query uses ';;' (style B). */
    private static final Set<String> STYLE_A = Set.of(
            "fConsultaEmpresa", "fConsultaFormaPagamento", "fConsultaFormaPagamentoCliente",
            "fConsultaBonificacao", "fConsultaDuplicataCliente", "fConsultaLimiteMin",
            "fConsultaCidade", "fConsultaTipoPedido", "fConsultaSegmento",
            "fConsultaAcrescimoPorSegmento");

    /** Queries answered from the rows held for them. */
    private static final Set<String> QUERIES = Set.of(
            "fConsultaValidacoes", "fConsultaVendedores", "fConsultaFormaPagamentoMax",
            "fConsultaFormaPagamentoCliente", "fConsultaConsignacao", "fConsultaBonificacao",
            "fConsultaClientes", "fConsultaGrade", "fConsultaProdutos", "fConsultaEmpresa",
            "fConsultaFormaPagamento", "fConsultaSenhaTablet", "fConsultaDuplicataCliente",
            "fConsultaGradeQuantidade", "fConsultaCFO", "pParametrosTributacao",
            "pParamTribProduto", "pParamTribST", "fConsultaUnidadeMed", "fConsultaFatConvUnMed",
            "fConsultaLimiteMin", "fConsultaMeta", "fRetornaLogo", "fConsultaTipoPedido",
            "fConsultaCidade", "fConsultaSegmento", "fConsultaAcrescimoPorSegmento",
            "fConsultaMensagens", "fConsultaPedidos", "fConsultaPedidoItens",
            "fConsultaAcompanhamentoPedido", "fConsultaVendaPorClientes",
            "fConsultaVendaPorProdutos", "fRecuperaImagem", "fConsultaEstoqueProduto");

    /** Count method -> the query whose rows it counts. */
    private static final Map<String, String> COUNTS = Map.of(
            "fConsultaQtdClientes", "fConsultaClientes",
            "fConsultaQtdProdutos", "fConsultaProdutos",
            "fConsultaQtddFatConvUnMed", "fConsultaFatConvUnMed",
            "fConsultaQtddCidade", "fConsultaCidade",
            "fQtddImagem", "fRecuperaImagem",
            "fConsultaQtdVendaPorClientes", "fConsultaVendaPorClientes",
            "fConsultaQtdVendaPorProdutos", "fConsultaVendaPorProdutos");

    /** Queries answered per order -> the request parameter that names the order. */
    private static final Map<String, String> KEYS = Map.of(
            "fConsultaAcompanhamentoPedido", "pedido",
            "fConsultaPedidoItens", "numPedido");

    /** The pInserirCliente parameters that fill a fConsultaClientes row, in its column order (0-16). */
    private static final List<String> CLIENT_COLUMNS = List.of(
            "idCliente", "tipo", "nome", "logradouro", "numero", "complemento", "bairro", "cidade",
            "estado", "telefone", "celular", "email", "obs", "cep", "inscricao", "nomeFant", "grade");

    /** Inserts and alterations that are recorded and answered OK (pInserirPedidos answers a number). */
    private static final Set<String> RECORDED_OK = Set.of(
            "pInserirCliente", "pInserirItensPedido", "pInserirItensFator", "pInserirVisita",
            "pAlteraPedido", "pAlteraMensagem");

    private static final DateTimeFormatter HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy*HH:mm:ss");

    /** One call the app made: the method and its parameters by local name. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;

        Call(String method, Map<String, String> params) {
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + params;
        }
    }

    private final HttpServer server;
    private final Map<String, List<String>> rows = new HashMap<>();
    private final Map<String, List<String>> itemsByOrder = new HashMap<>();
    private final List<Call> log = new ArrayList<>();
    private int lastOrder;

    /** Starts serving on 127.0.0.1:port (0 = any free port), every path. */
    public ErpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The full endpoint, e.g. http://127.0.0.1:8080/webtablet/service.asmx. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/webtablet/service.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    /** Loads rows from a data file (format at the top of this file). */
    public void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            int tab = line.indexOf('\t');
            if (tab < 0)
                throw new IOException("no TAB after the method: " + line);
            add(line.substring(0, tab).trim(), line.substring(tab + 1));
        }
    }

    /** Adds a row for a query; "method:order" for the queries answered per order. */
    public synchronized void add(String method, String row) {
        rows.computeIfAbsent(method, k -> new ArrayList<>()).add(row);
    }

    /** The parameters of every call of the method, in order. */
    public synchronized List<Map<String, String>> received(String method) {
        List<Map<String, String>> lista = new ArrayList<>();
        for (Call c : log) {
            if (c.method.equals(method))
                lista.add(c.params);
        }
        return lista;
    }

    /** Every call, in order. */
    public synchronized List<Call> log() {
        return new ArrayList<>(log);
    }

    /** The answer text ("" = empty result), or null for a method this service does not have. */
    synchronized String answer(String method, Map<String, String> p) {
        log.add(new Call(method, p));
        if (method.equals("fVerificaConexaoWs"))
            return "OK";
        if (method.equals("fConsultaHoraServidor"))
            return LocalDateTime.now().format(HORA);
        if (method.equals("pInserirPedidos"))
            return String.valueOf(++lastOrder);
        if (method.equals("pInserirItensPedido"))
            itemsByOrder.computeIfAbsent(p.getOrDefault("numPedido", ""), k -> new ArrayList<>())
                    .add(p.getOrDefault("codProd", ""));
        if (method.equals("pInserirCliente"))
            keepClient(p);
        if (method.equals("pAlteraMensagem"))
            markMessage(p);
        if (RECORDED_OK.contains(method))
            return "OK";
        if (method.equals("fConsultaItensPedido")) {
            List<String> itens = itemsByOrder.get(p.getOrDefault("pedido", ""));
            return itens == null ? "INEXISTENTE" : String.join(";", itens);
        }
        if (COUNTS.containsKey(method))
            return String.valueOf(rows.getOrDefault(COUNTS.get(method), List.of()).size());
        if (!QUERIES.contains(method))
            return null;

        String tag = KEYS.containsKey(method) ? method + ":" + p.getOrDefault(KEYS.get(method), "").trim() : method;
        List<String> lista = rows.getOrDefault(tag, List.of());
        String ini = p.containsKey("inicial") ? p.get("inicial") : p.get("Inicial");
        String fim = p.containsKey("final") ? p.get("final") : p.get("Final");
        if (ini != null && fim != null) {
            int de = Math.max(0, Integer.parseInt(ini.trim()) - 1);
            int ate = Math.min(lista.size(), Integer.parseInt(fim.trim()));
            lista = de < ate ? lista.subList(de, ate) : List.of();
        }
        return String.join(STYLE_A.contains(method) ? ";" : ";;", lista);
    }

    /** Holds a client the app sent as a fConsultaClientes row, in place of the one with its idCliente. */
    private void keepClient(Map<String, String> p) {
        List<String> cols = new ArrayList<>();
        for (String name : CLIENT_COLUMNS)
            cols.add(p.getOrDefault(name, ""));
        // bloq, vlFrete, objetivo, calcularST, limite, dividaAtiva, DEL, segmento
        cols.addAll(List.of("0", "0", "", "", "0", "0", "N", p.getOrDefault("segmento", "0")));
        String id = cols.get(0).trim();
        List<String> clientes = rows.computeIfAbsent("fConsultaClientes", k -> new ArrayList<>());
        clientes.removeIf(row -> row.split("\\*:", -1)[0].trim().equals(id));
        clientes.add(String.join("*:", cols));
    }

    /** Sets the status sent on the held message with that code, sender user and sender company. */
    private void markMessage(Map<String, String> p) {
        List<String> mensagens = rows.getOrDefault("fConsultaMensagens", List.of());
        for (int i = 0; i < mensagens.size(); i++) {
            String[] c = mensagens.get(i).split("\\*:", -1);
            if (c.length > 6 && c[6].trim().equals(p.getOrDefault("codigoMensagem", "").trim())
                    && c[1].trim().equals(p.getOrDefault("usuarioRemetente", "").trim())
                    && c[0].trim().equals(p.getOrDefault("empresaRementente", "").trim())) {
                c[5] = p.getOrDefault("status", "").trim();
                mensagens.set(i, String.join("*:", c));
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = null;
        Map<String, String> params = new LinkedHashMap<>();
        String texto;
        try (InputStream in = ex.getRequestBody()) {
            byte[] corpo = in.readAllBytes();
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element raiz = f.newDocumentBuilder().parse(new ByteArrayInputStream(corpo)).getDocumentElement();
            Element body = child(raiz, "Body");
            Element req = body == null ? null : child(body, null);
            if (req != null) {
                method = req.getLocalName();
                for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element)
                        params.put(n.getLocalName(), n.getTextContent());
                }
            }
            texto = method == null ? null : answer(method, params);
        } catch (Exception e) {
            texto = null;
            method = method == null ? "request" : method;
            params.put("error", String.valueOf(e));
        }

        String xml;
        int status;
        if (texto == null) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(method == null ? "no method in the request" : "not served: " + method + " " + params)
                    + "</faultstring></soap:Fault>";
        } else {
            status = 200;
            String res = method + "Result";
            xml = "<" + method + "Response xmlns=\"" + NS + "\">"
                    + (texto.isEmpty() ? "<" + res + "/>" : "<" + res + ">" + escape(texto) + "</" + res + ">")
                    + "</" + method + "Response>";
        }
        byte[] resposta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + xml + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, resposta.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resposta);
        }
    }

    private static Element child(Element pai, String localName) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
                return (Element) n;
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        ErpStandIn erp = new ErpStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1)
            erp.load(Paths.get(args[1]));
        System.out.println("ERP stand-in at " + erp.url());
        System.out.println("URL to give the app (settings): 127.0.0.1:" + erp.port());
    }
}

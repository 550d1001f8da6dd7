/*
 * Builds printable order documents in two forms: fixed-width text blocks (47 or 48 characters per
 * line) for a receipt and an order, and a PDF order file that can be opened or shared. The two
 * static template methods return plain strings built by padding and slicing accent-stripped text,
 * and the order template also loads each item's product through ProdutoDAO. The PDF path runs
 * through fPdf, which constructs a PedidoPdf and then calls fPdfPedido. The constructor loads the
 * company and client records and opens the document; fPdfPedido writes the header, item table and
 * footer in that order and closes the file. ViewShared hands one or more of the resulting URIs to
 * another app.
 */
package br.com.go.gold.impressao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.util.CpfCnpjUtils;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.ValorPorExtenso;
import br.com.go.gold.vendedor.Vendedor;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Holds the static text templates and the instance entry points for the PDF. An instance is needed
 * for fPdf and ViewShared because PedidoPdf is an inner class bound to it.
 */
public class Relatorios {

    /**
     * Fills a 47-character-wide receipt template with the amount in figures and in words, the
     * client, the description of what was paid, the city and today's date in long form. Texts of
     * 45 characters or more spill onto a second placeholder line, and the result is the finished
     * text block.
     */
    public static String TemplateReciboPedido(String xValor, String xCidade, String xCliente, String xComplemento, String EmpresaPedido) {

        // The company line is accent-stripped and passed through formataString with width 48
        // before it is concatenated into the template below, so it has to be computed first.
        EmpresaPedido = Procedimentos.formataString(Procedimentos.retiraAcento(EmpresaPedido),48,"E"," ");
        String xComandos = "-----------------------------------------------\n" +
                "|====================RECIBO===================|\n" +
                "-----------------------------------------------\n" +
                "                                               \n" +
                EmpresaPedido + "\n" +
                "                                               \n" +
                "-----------------------------------------------\n" +
                "|================DADOS DO RECIBO==============|\n" +
                "-----------------------------------------------\n" +
                "                                               \n" +
                "                                    #valor     \n" +
                "-----------------------------------------------\n" +
                "Recebi(emos) de:                               \n" +
                "#cliente                                       \n" +
                "#nome                                          \n" +
                "                                               \n" +
                "A quantia de:                                  \n" +
                "#extenso                                       \n" +
                "#descricao                                     \n" +
                "                                               \n" +
                "Proveniente de:                                \n" +
                "#complemento                                   \n" +
                "#continua                                      \n" +
                "-----------------------------------------------\n" +
                "                                               \n" +
                "#cid, #data                                    \n" +
                "                                               \n" +
                "                   Assinatura                  \n" +
                "                                               \n" +
                "_______________________________________________\n\n";


        String xLinhaCliente,xLinhaNome,xData,xLinhaComplemento,xExtenso = "";
        String xLinhaContinua;
        Double xDoubValor = Double.valueOf(0.0d);
        String xLinhaExtenso,xLinhaDescricao = "";

        // The date comes from ManipulaDatas in long form and is accent-stripped, like the client,
        // city and description texts.
        xData = Procedimentos.retiraAcento(ManipulaDatas.getDataAtualExtenso());

        // Normalizes the amount text according to which separators it holds. Dot only: the dot is
        // taken as the decimal point, as in "150.75". Comma only: the comma becomes a dot, so
        // "150,75" gives 150.75. Neither: a whole number. Both: dots are thousands separators and
        // are removed first, so "1.234,56" becomes "1234,56" and then 1234.56. Each branch passes
        // the text through validaNumerico before Double.valueOf.
        if ( (xValor.toString().indexOf(".") != -1) & (xValor.toString().indexOf(",") == -1) ) {
            xValor = Procedimentos.validaNumerico(xValor.toString());
            xDoubValor = Double.valueOf(xValor);
        } else if ((xValor.toString().indexOf(".") == -1) & (xValor.toString().indexOf(",") != -1)) {
            xValor = Procedimentos.validaNumerico(xValor.toString());
            xValor = xValor.replace(",",".");
            xDoubValor = Double.valueOf(xValor);
        } else if ((xValor.toString().indexOf(".") == -1) & (xValor.toString().indexOf(",") == -1)) {
            xValor = Procedimentos.validaNumerico(xValor.toString());
            xDoubValor = Double.valueOf(xValor);
        } else if ((xValor.toString().indexOf(".") != -1) & (xValor.toString().indexOf(",") != -1)) {
            xValor = xValor.replace(".","");
            xValor = Procedimentos.validaNumerico(xValor.toString());
            xValor = xValor.replace(",",".");
            xDoubValor = Double.valueOf(xValor);
        }

        // The words are built from the same parsed double, so #valor and #extenso always show one
        // amount.
        ValorPorExtenso extenso = new ValorPorExtenso(new BigDecimal(xDoubValor));

        xCidade = xCidade.toString();
        xCidade = Procedimentos.retiraAcento(xCidade);
        String xClienteSemAcento = Procedimentos.retiraAcento(xCliente.toString());
        // Client names under 45 characters fill #cliente alone and leave #nome empty. Longer ones
        // are cut at 45, with everything after that on the #nome line; a 60-character name gives
        // 45 + 15.
        if (xClienteSemAcento.length() < 45) {
            xLinhaCliente = xClienteSemAcento.substring(0, xClienteSemAcento.length());
            xLinhaNome = "";
        } else {
            xLinhaCliente = xClienteSemAcento.substring(0, 45);
            xCliente = xCliente.toString();
            xLinhaNome = xClienteSemAcento.substring(45, xClienteSemAcento.length());
        }

        // The payment description follows the same 45-character rule across #complemento and
        // #continua.
        String xComplementoSemAcento = Procedimentos.retiraAcento(xComplemento.toString());
        if (xComplementoSemAcento.length() < 45) {
            xLinhaComplemento = xComplementoSemAcento.substring(0, xComplementoSemAcento.length());
            xLinhaContinua = "";
        } else {
            xLinhaComplemento = xComplementoSemAcento.substring(0, 45);
            xComplemento = xComplemento.toString();
            xLinhaContinua = xComplementoSemAcento.substring(45, xComplementoSemAcento.length());
        }

        xExtenso = extenso.toString();
        xExtenso = Procedimentos.retiraAcento(xExtenso);
        // Same 45-character split for the amount in words, across #extenso and #descricao.
        // xLinhaDescricao keeps its "" start value when the text is short.
        if (xExtenso.length() < 45) {
            xLinhaExtenso = xExtenso.substring(0, xExtenso.length());
        } else {
            xLinhaExtenso = xExtenso.substring(0, 45);
            xExtenso = Procedimentos.retiraAcento(extenso.toString());
            xLinhaDescricao = xExtenso.substring(45, xExtenso.length());
        }

        // Placeholder names and values are paired by index, so both arrays must keep the same
        // order and a length of nine.
        String xNomCampos[] = {"#valor","#cliente","#nome","#complemento","#continua","#cid","#data","#extenso","#descricao"};
        String xValCampos[] = {"R$ " + Procedimentos.convertDecimal(xDoubValor),xLinhaCliente,xLinhaNome,xLinhaComplemento,xLinhaContinua,
                xCidade,xData,xLinhaExtenso,xLinhaDescricao};

        String mxComando = xComandos;
        // The bound 9-1 with <= visits indexes 0 to 8, one pass per pair; String.replace swaps
        // every occurrence of that placeholder.
        for (int i = 0; i <= 9-1; i ++) {
            mxComando = mxComando.replace(xNomCampos[i], xValCampos[i]);
        }

        return mxComando;

    }

    /**
     * Builds the text order: a header with company, client, order and seller data, one block of
     * rows per item, then the weight and money totals, all framed in 48-character lines. Money
     * strings may carry an "R$" prefix, which is stripped. Any exception shows a toast and yields
     * an empty string.
     */
    public static String TemplatePedido(Activity activity,Pedido pedido, Vendedor vendedor, ArrayList<Item> itens,String nEmpresa,
                                        String nCliente,String nPeso, String nDesc, String nGeral, String nBruto, String nPagamento) {
        String Comando="";
        String pPeso="";
        String pDesText="";
        String xItem = "";

        nDesc = nDesc.replace("R$","").trim();
        nGeral = nGeral.replace("R$","").trim();
        nBruto = nBruto.replace("R$","").trim();

        try {
            String nClienteSemAcento = Procedimentos.retiraAcento(nCliente);

            // The client name is split at 35 characters, the width of the value column after
            // "|Cliente..: ", across two header lines.
            if (nClienteSemAcento.length() < 35) {
                xItem = nClienteSemAcento.substring(0, nClienteSemAcento.length());
                pDesText = "";
            } else {
                xItem = nClienteSemAcento.substring(0, 35);
                pDesText = nClienteSemAcento.substring(35, nClienteSemAcento.length());
            }

            // Item rows are accumulated into Comando first. The assignment after this block wraps
            // them in the header and footer, so the loop must finish before that assignment reads
            // Comando. With an empty list the table body stays empty and the frame is still built.
            if (itens.size() != 0) {

                ProdutoDAO prodao = new ProdutoDAO(activity);
                prodao.conectar();

                for (Item item : itens) {
                    Produto produto = new Produto();

                    // Each item's product is looked up by code and company. The item's discount,
                    // quantity and unit value then overwrite the stored ones, and the quantity and
                    // unit value feed the printed columns.
                    produto = prodao.retornaProduto(item.getCodProduto(), item.getEmpresa());
                    produto.setDesconto(item.getDescProd());
                    produto.setQuantidade(item.getQuantidade());
                    produto.setValorUnitario(item.getVlrProduto());

                    String nDescProd = produto.getDescricao();
                    nDescProd = Procedimentos.retiraAcento(nDescProd);

                    Comando = Comando + "|----------------------------------------------|\n";
                    // Linha 1
                    Comando = Comando + "|" + Procedimentos.formataString(nDescProd, 21, "E", " ");
                    // The description is laid out in 21-character slices, one per line, in the
                    // first column. Under 21 characters it fits one line. Each continuation line
                    // is preceded by a row of empty QTD, VL and TOTAL cells, so the numeric cells
                    // land on the item's last line. A 50-character name falls in the 43-63 branch
                    // and prints characters 0-20, 21-41 and 42-49.
                    if (nDescProd.trim().length() < 21) {
                        Comando = Comando + "|";
                    } else if (nDescProd.trim().length() > 42 & nDescProd.trim().length() <= 63) {
                        // Linha 2
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(21, 42).trim(), 21, "E", " ");

                        // Linha 3
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(42, nDescProd.trim().length()).trim(), 21, "E", " ") + "|";

                    } else if (nDescProd.trim().length() > 63 & nDescProd.trim().length() <= 84) {
                        // Linha 2
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(21, 42).trim(), 21, "E", " ");

                        // Linha 3
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(42, nDescProd.trim().length()).trim(), 21, "E", " ");

                        // Linha 4
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(63, nDescProd.trim().length()).trim(), 21, "E", " ") + "|";
                    } else if (nDescProd.trim().length() > 84 & nDescProd.trim().length() <= 105) {
                        // Linha 2
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(21, 42).trim(), 21, "E", " ");

                        // Linha 3
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(42, nDescProd.trim().length()).trim(), 21, "E", " ");

                        // Linha 4
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(63, nDescProd.trim().length()).trim(), 21, "E", " ");

                        // Linha 5
                        Comando = Comando + "|     |         |        |\n";
                        Comando = Comando + "|" +
                                Procedimentos.formataString(nDescProd.substring(84, nDescProd.trim().length()).trim(), 21, "E", " ") + "|";
                    } else {

                        // Linha 2
                        Comando = Comando + "|     |         |        |\n";
                        // Reached for 21 to 42 characters and also for anything over 105: a single
                        // continuation line carries everything from character 21 on.
                        Comando = Comando + "|" +
                                Procedimentos.formataString(Procedimentos.retiraAcento(produto.getDescricao().substring(21,
                                        produto.getDescricao().trim().length())).trim(), 21, "E", " ") + "|";
                    }

                    // Quantidade
                    pPeso = String.valueOf(produto.getQuantidade());
                    // Quantity, unit value and total use widths 5, 9 and 8. With the 21-character
                    // description and five bars, they make up the 48-character row under the
                    // PRODUTO/QTD header.
                    pPeso = Procedimentos.formataString(pPeso, 5, "D", " ");
                    Comando = Comando + pPeso + "|";

                    // Valor Unit
                    pPeso = Procedimentos.convertDecimal(produto.getValorUnitario());
                    pPeso = "" + Procedimentos.formataString(pPeso, 9, "D", " ");
                    Comando = Comando + pPeso + "|";

                    // Valor Total
                    pPeso = Procedimentos.convertDecimal(produto.getQuantidade() * produto.getValorUnitario());
                    // The total is computed from getQuantidade and getValorUnitario only: 3 x
                    // 10.00 gives 30.00.
                    pPeso = Procedimentos.formataString(pPeso, 8, "D", " ");
                    Comando = Comando + pPeso + "|\n";
                }
                // The product connection is closed only after every item has been looked up.
                prodao.desconectar();
            }

            // Comando is replaced by the whole document, with the item rows built above inserted
            // under the column header. The value widths 35 and 33 are what remains of the
            // 48-character line after each label and the two bars.
            Comando = "=================PEDIDO DE VENDA================\n" +
                    "|                                              |\n" +
                    "|" + Procedimentos.formataString(Procedimentos.retiraAcento(nEmpresa), 46, "E", " ") + "|\n" +
                    "|                                              |\n" +
                    "|================DADOS DO CLIENTE==============|\n" +
                    "|                                              |\n" +
                    "|Cliente..: " + Procedimentos.formataString(xItem.trim(), 35, "E", " ") + "|\n" +
                    "|           " + Procedimentos.formataString(pDesText.trim(), 35, "E", " ") + "|\n" +
                    "|Pedido n.: " + Procedimentos.formataString(String.valueOf(pedido.getId()) + ", Ped. Gold n.: " + String.valueOf(pedido.getNumPedido()), 35, "E", " ") + "|\n" +
                    "|Vendedor.: " + Procedimentos.formataString(vendedor.getNumero() + " - " + Procedimentos.retiraAcento(vendedor.getNome()), 35, "E", " ") + "|\n" +
                    "|Data.....: " + Procedimentos.formataString(pedido.getData(), 35, "E", " ") + "|\n" +
                    "|F. Pag...: " + Procedimentos.formataString(nPagamento, 35, "E", " ") + "|\n" +
                    "|                                              |\n" +
                    "|=================ITENS DE VENDA===============|\n" +
                    "|----------------------------------------------|\n" +
                    "|PRODUTO              |  QTD|  VL. NIT|   TOTAL|\n" +
                    Comando +
                    "|==============================================|\n" +
                    "|                                              |\n" +
                    "|PESO.......: " + Procedimentos.formataString(Procedimentos.formataString(nPeso, 10, "D", " "), 33, "E", " ") + "|\n" +
                    "|TOTAL......: " + Procedimentos.formataString(Procedimentos.formataString(nBruto, 10, "D", " "), 33, "E", " ") + "|\n" +
                    "|DESCONTO...: " + Procedimentos.formataString(Procedimentos.formataString(nDesc, 10, "D", " "), 33, "E", " ") + "|\n" +
                    "|TOTAL GERAL: " + Procedimentos.formataString(Procedimentos.formataString(nGeral, 10, "D", " "), 33, "E", " ") + "|\n" +
                    "|                                              |\n" +
                    "|______________________________________________|\n\n";

        } catch (Exception e) {
            // Toast duration 1 is Toast.LENGTH_LONG. The partial text is dropped, so the caller
            // receives an empty string on failure.
            Toast.makeText(activity, "erro template " + e.toString(), 1).show();
            Comando = "";
        }
        return Comando;
    }

    /**
     * Generates the PDF for an order and returns its content URI, or null when iText raises
     * DocumentException while writing. The constructor does the database lookups and opens the
     * file, and both steps run on the calling thread.
     */
    public Uri fPdf(Activity activity, Pedido pedido, Vendedor vendedor, ArrayList<Item> itens, String Empresa, String nCliente,
                    String nPeso, String nDesc, String nGeral, String nBruto, String formaPagamento, String xFrete) {

        Uri xLink = null;

        PedidoPdf pedidoPdf = new PedidoPdf(activity, pedido, vendedor, itens, Empresa, nCliente, nPeso, nDesc, nGeral, nBruto,formaPagamento,xFrete);

        try {
            xLink = pedidoPdf.fPdfPedido();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return xLink;
    }

    /**
     * Opens or shares PDFs that already exist. A PedidoPdf made with the empty constructor is
     * enough here because its ViewShared reads none of the instance fields.
     */
    public void ViewShared(Activity activity, ArrayList<Uri> xUris) {

        PedidoPdf pdf = new PedidoPdf();
        pdf.ViewShared(activity, xUris);
    }

    /**
     * Writes one order as a PDF. The full constructor loads the company and client, creates
     * files/pdf/Pedido_<id>.pdf and opens the iText document; fPdfPedido then fills and closes it.
     * The fields carry state between these steps, so fPdfPedido is meant to be called once, after
     * that constructor.
     */
    public class PedidoPdf {

        Activity act;
        Vendedor vendedor;
        Document document;
        Empresa empresa;
        Cliente cliente;
        Pedido pedido;
        ArrayList<Item> listaItens;
        File arquivo;
        /**
         * Money totals are kept as text with "R$" removed, in the comma-decimal form that Rodape
         * parses.
         */
        String totalDesc;
        String totalGeral;
        String totalBruto;
        String totalPeso;
        /**
         * Fonts passed to every Frase call: Titulo for the order title, Label for bold pieces and
         * Text for normal ones.
         */
        Font Titulo;
        Font Label;
        Font Text;
        String formaPagamento;
        String totalFrete;
        /**
         * Read from shared preferences in fPdfPedido. Produtos and Rodape compare it with "N" and
         * "S", so it must be set before they run.
         */
        String exibeDesconto;

        /**
         * Leaves every field null and is used only to reach ViewShared.
         */
        public PedidoPdf() {
        }

        public PedidoPdf(Activity activity, Pedido pedido, Vendedor vendedor, ArrayList<Item> itens, String Empresa, String nCliente,
                         String nPeso, String nDesc, String nGeral, String nBruto,String formaPagamento,String xFrete) {
            Titulo = FontFactory.getFont("Arial", 12, Font.BOLD, BaseColor.BLACK);
            Label = FontFactory.getFont("Arial", 10, Font.BOLD, BaseColor.BLACK);
            Text = FontFactory.getFont("Arial", 10, Font.NORMAL, BaseColor.BLACK);

            act = activity;

            document = new Document();

            // totalDesc
            nDesc = nDesc.replace("R$","").trim();
            totalDesc = nDesc;

            // totalFrete
            xFrete = xFrete.replace("R$","").trim();
            totalFrete = xFrete;

            // totalGeral
            nGeral = nGeral.replace("R$","").trim();
            totalGeral = nGeral;

            // totalBruto
            nBruto = nBruto.replace("R$","").trim();
            totalBruto = nBruto;

            this.pedido = pedido;
            this.formaPagamento = formaPagamento;
            this.vendedor = vendedor;
            listaItens = itens;
            totalPeso = nPeso;

            // Consulta a Empresa
            EmpresaDAO empresaDAO = new EmpresaDAO(act);
            empresaDAO.conectar();
            // The company comes from the order's company code and the client from the order's
            // CPF/CNPJ. Each connection is closed right after its single lookup.
            empresa = (Empresa) empresaDAO.retornaEmpresa(pedido.getEmpresa());
            empresaDAO.desconectar();

            // Consulta o Cliente
            ClienteDAO clienteDAO = new ClienteDAO(act);
            clienteDAO.conectar();
            cliente = (Cliente) clienteDAO.retornaRegistro(pedido.getCpfCliente());
            clienteDAO.desconectar();

            // Nome e Local do Arquivo
            File pathCompleto = new File(act.getFilesDir(), "pdf");
            // getFilesDir returns an existing directory, so creating the single pdf level is
            // enough.
            if (!pathCompleto.exists()) {
                pathCompleto.mkdir();
            }
            arquivo = new File(pathCompleto, "Pedido_" + pedido.getId() + ".pdf");

            // A file left from an earlier run for the same order id is removed, so each generation
            // starts from an empty file.
            if (arquivo.exists()) {
                arquivo.delete();
            }

            try {
                // The writer has to be attached to the document before document.open() for content
                // to reach the file. Errors here are only printed.
                PdfWriter.getInstance(document, new FileOutputStream(arquivo));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            // The document stays open after the constructor; Cabecalho, Produtos and Rodape add to
            // it and fPdfPedido closes it.
            document.open();
        }

        public Uri fPdfPedido() throws DocumentException {

            // The preference file name combines a fixed prefix with Procedimentos.empresaPedido. A
            // missing key yields "N", the layout without the discount column.
            SharedPreferences shared = act.getSharedPreferences("ExibiDescPed_" + Procedimentos.empresaPedido, Context.MODE_PRIVATE);
            this.exibeDesconto = shared.getString("ExibiDescPed", "N");
            // Monta o cabecalho
            Cabecalho();

            // Monta os produtos
            Produtos();

            // Monta o Rodape
            Rodape();

            // close() finishes the PDF file before its URI is handed out.
            document.close();

            // FileProvider turns the private file into a content URI. The authority string must
            // match a provider declared in the app manifest whose paths cover files/pdf.
            return FileProvider.getUriForFile(act.getBaseContext(), "br.com.go.gold.fileprovider", arquivo);
        }

        /**
         * Writes the header: logo, order title and company data in one row, then date, seller and
         * id, then the client's name, document, address, city and phone rows. A DocumentException
         * or IOException is swallowed, so a failed header still leaves the rest of the PDF to be
         * written.
         */
        private void Cabecalho() {
            try {

                // Pegando Logo da pasta de imagens
                Image logo = null;
                File arquivoLogo = null;
                File pathLogo = new File(act.getFilesDir(), "imagens");
                arquivoLogo = new File(pathLogo, "logo_" + pedido.getEmpresa() + ".jpg");

                // The logo is optional. Without the file the first cell stays empty and the row
                // keeps its three columns.
                if (arquivoLogo.exists()) {
                    logo = Image.getInstance(arquivoLogo.getPath());
                    logo.setAlignment(Element.ALIGN_LEFT);
                    logo.scaleAbsolute(60, 60);

                }

                // Each array gives relative column widths, one entry per column: centro 1, left 2,
                // left2 4, foneFax 2 and fone 3.
                float centro[] = { 233F };
                float left[] = { 400F, 200F };
                float left2[] = { 170F, 150F, 80F, 200F };
                float foneFax[] = { 170F, 430F };
                float fone[] = { 170F, 430F, 180F };

                // Three columns in the ratio 70:70:233, for the logo, the title and the company
                // block.
                PdfPTable table = new PdfPTable(new float[] { 70F, 70F, 233F });
                // The title table has one column, so its three cells stack: a blank row, the
                // bordered title, then another blank row.
                PdfPTable titulo = new PdfPTable(centro);
                titulo.setWidthPercentage(75f);
                table.setWidthPercentage(100f);

                PdfPCell cell;
                if (logo == null) {
                    cell = new PdfPCell();
                } else {
                    cell = new PdfPCell(logo);
                }

                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorder(Rectangle.NO_BORDER);

                PdfPCell pdfCell;
                pdfCell = new PdfPCell(new Phrase());
                pdfCell.setBorder(Rectangle.NO_BORDER);
                titulo.addCell(pdfCell);

                pdfCell = new PdfPCell(Frase("<b>PEDIDO  -  " + pedido.getId() + "</b>", Titulo, Text));
                pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                titulo.addCell(pdfCell);

                pdfCell = new PdfPCell(new Phrase());
                pdfCell.setBorder(Rectangle.NO_BORDER);
                titulo.addCell(pdfCell);

                PdfPCell viewTitulo;
                viewTitulo = new PdfPCell(titulo);
                viewTitulo.setBorder(Rectangle.NO_BORDER);
                viewTitulo.setHorizontalAlignment(Element.ALIGN_CENTER);
                viewTitulo.setVerticalAlignment(Element.ALIGN_MIDDLE);

                PdfPCell viewEmpresa;
                // The whole company block sits inside one <b> pair, so Frase renders all of it in
                // Label.
                viewEmpresa = new PdfPCell(Frase("<b>" + empresa.getNome() + "\n"
                        + empresa.getEndereco() + "\n" + "CNPJ: "
                        + CpfCnpjUtils.Format.formatCnpj(empresa.getCnpj())
                        + "\nInsc. Est.: "
                        + empresa.getIncricaoEstadual() + "\n"
                        + "Tel.: " + empresa.getFone() + "</b>", Label, Text));
                viewEmpresa.setHorizontalAlignment(Element.ALIGN_RIGHT);
                viewEmpresa.setVerticalAlignment(Element.ALIGN_MIDDLE);
                viewEmpresa.setBorder(Rectangle.NO_BORDER);

                // Logo Titulo e Endereco Empresa
                table.addCell(cell);
                table.addCell(viewTitulo);
                table.addCell(viewEmpresa);
                document.add(table);

                // Data
                PdfPTable table1 = new PdfPTable(fone);
                // Each bold label before a value comes from the <b> prefix that Frase splits off.
                table1.setSpacingBefore(10);
                table1.setSpacingAfter(10);
                table1.setWidthPercentage(100f);
                table1.addCell(new PdfPCell(Frase("<b>Data: </b>" + pedido.getData(), Label,
                        Text)));
                table1.addCell(new PdfPCell(Frase("<b>Vendedor: </b>" + vendedor.getNumero() + " - "
                        + vendedor.getNome(), Label, Text)));
                table1.addCell(new PdfPCell(Frase("<b>Id. Gold: </b>" + pedido.getIdGold(),
                        Label, Text)));
                document.add(table1);


                // Cliente
                PdfPTable table2 = new PdfPTable(left);
                table2.setWidthPercentage(100f);
                table2.addCell(new PdfPCell(Frase("<b>Cliente: </b>" + cliente.getNome(),
                        Label, Text)));
                table2.addCell(new PdfPCell(Frase("<b>CNPJ/CPF:</b> " + pedido.getCpfCliente(), Label,
                        Text)));
                document.add(table2);

                PdfPTable table3 = new PdfPTable(left);
                table3.setWidthPercentage(100f);
                table3.addCell(new PdfPCell(Frase("<b>Endereço: </b>" + cliente.getLogradouro()
                        + " Nº " + cliente.getNumero(), Label, Text)));
                table3.addCell(new PdfPCell(Frase("<b>Inscr. Est.:</b>" + cliente.getInscricaoEstadual(),
                        Label, Text)));
                document.add(table3);

                PdfPTable table4 = new PdfPTable(left2);
                table4.setWidthPercentage(100f);
                table4.addCell(new PdfPCell(Frase("<b>Cidade: </b>" + cliente.getCidade(),
                        Label, Text)));
                table4.addCell(new PdfPCell(Frase("<b>Bairro: </b>" + cliente.getBairro(),
                        Label, Text)));
                table4.addCell(new PdfPCell(Frase("<b>Uf: </b>" + cliente.getEstado(), Label,
                        Text)));
                table4.addCell(new PdfPCell(Frase("<b>Cep: </b>" + cliente.getCEP(), Label,
                        Text)));
                document.add(table4);

                PdfPTable table5 = new PdfPTable(foneFax);
                table5.setWidthPercentage(100f);
                table5.addCell(new PdfPCell(Frase("<b>Fone: </b>" + cliente.getTelefone(), Label,
                        Text)));
                // The Fax cell carries only its label and fills the second column of the row.
                table5.addCell(new PdfPCell(Frase("<b>Fax: </b>", Label, Text)));
                document.add(table5);

            } catch (DocumentException | IOException e) {
            }
        }

        /**
         * Writes the item table. The column count depends on exibeDesconto, and every row, header
         * included, must add exactly that many cells. PdfPTable fills cells left to right and
         * wraps to the next row, so one extra or missing cell shifts every later row.
         */
        private void Produtos() {
            try {
                float fontTable[];

                // "N" gives six columns. Any other value gives seven, with a narrower name column,
                // while the discount header and cells below are added only for "S".
                if(exibeDesconto.equals("N")) {
                    // total com desconto
                    fontTable = new float[]{100F, 650F, 75F, 150F, 150F, 150F};
                } else {
                    // coluna extra para o desconto
                    fontTable = new float[]{100F, 500F, 75F, 150F, 150F, 150F,150F};
                }

                PdfPTable table = new PdfPTable(fontTable);
                table.setWidthPercentage(100f);
                table.setSpacingBefore(10);

                PdfPCell cellTable;

                cellTable = new PdfPCell(Frase("<b>Codigo</b>", Label,Text));
                table.addCell(cellTable);

                cellTable = new PdfPCell(Frase("<b>Nome</b>", Label,Text));
                cellTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(cellTable);

                cellTable = new PdfPCell(Frase("<b>Unid.</b>", Label,Text));
                table.addCell(cellTable);

                cellTable = new PdfPCell(Frase("<b>Qtdd.</b>", Label,Text));
                cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cellTable);

                cellTable = new PdfPCell(Frase("<b>Vl. Unit.</b>", Label,Text));
                cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cellTable);

                if(exibeDesconto.equals("S")) {
                    cellTable = new PdfPCell(Frase("<b>Vl. Desc.</b>", Label, Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    table.addCell(cellTable);
                }

                cellTable = new PdfPCell(Frase("<b>Total</b>", Label,Text));
                cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(cellTable);

                Produto produto;
                // The product and unit connections stay open for the whole loop and are closed
                // after the table is added.
                ProdutoDAO produtoDAO = new ProdutoDAO(act);
                produtoDAO.conectar();

                UnidMed unidMed;
                UnidMedDAO unidMedDAO = new UnidMedDAO(act);
                unidMedDAO.conectar();

                for (Item item : listaItens) {
                    produto = new Produto();
                    produto = produtoDAO.retornaProduto(item.getCodProduto(), item.getEmpresa());

                    cellTable = new PdfPCell(Frase(item.getCodProduto(), Label,Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);

                    cellTable = new PdfPCell(Frase(produto.getDescricao(), Label,Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);

                    unidMed = (UnidMed) unidMedDAO.retornaUnMedida(produto.getUnidMed());
                    // A unit code of 0 leaves the unit cell blank.
                    if (unidMed.getCodigo() == 0) {
                        cellTable = new PdfPCell();
                    } else {
                        cellTable = new PdfPCell(Frase(unidMed.getNome(), Label,Text));
                    }
                    cellTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);

                    cellTable = new PdfPCell(Frase(Procedimentos.formataString(
                            Procedimentos.convertDecimal(item.getQuantidade()), 9,
                            "D", " "), Label,Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);

                    // With "N" the unit price is shown already discounted: 10.00 with 5% gives a
                    // factor of 0.95 and 9.50. With "S" the list price is shown and the discount
                    // gets its own column.
                    if(exibeDesconto.equals("N")){
                        // fator de desconto
                        Double desconto = (1.00 - item.getDescProd() / 100.0);
                        // valor unitario com desconto aplicado
                        cellTable = new PdfPCell(Frase(Procedimentos.formataString(Procedimentos.convertDecimal(item.getVlrProduto() * desconto),9,"D"," "),Label,Text));
                    } else {
                        // Valor Unitario
                        cellTable = new PdfPCell(Frase(Procedimentos.formataString(Procedimentos.convertDecimal(item.getVlrProduto()),9,"D"," "),Label,Text));                    }

                    cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);

                    // Discount amount for the line: quantity 3, price 10.00 and 5% give 3 x 10.00
                    // / 100 x 5 = 1.50. The cell is always built but added only for "S".
                    Double tDesc = item.getQuantidade() * item.getVlrProduto() / 100.0 * item.getDescProd();
                    cellTable = new PdfPCell(Frase(Procedimentos.formataString(Procedimentos.convertDecimal(tDesc),9,"D"," "),Label,Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    if(exibeDesconto.equals("S")) {
                        table.addCell(cellTable);
                    }

                    // The total is the same in both layouts: 30.00 - 1.50 = 28.50, which also
                    // equals 3 x 9.50 from the "N" unit price. Width 11 is wider than the 9 used
                    // for the other numbers.
                    cellTable = new PdfPCell(Frase(Procedimentos.formataString(Procedimentos.convertDecimal(item.getQuantidade() * item.getVlrProduto() - tDesc),11,"D"," "),Label,Text));
                    cellTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellTable.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTable);
                }
                document.add(table);

                produtoDAO.desconectar();
                unidMedDAO.desconectar();

            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the footer: notes, total labels and values in one row, then the payment method
         * and a signature line with the client's name.
         */
        private void Rodape() {
            try {
                // Four columns: notes, labels, values and an empty filler.
                float rodaFone[] = {400F, 80F, 60F, 40F};

                // Observacoes e totais
                PdfPTable tPagto = new PdfPTable(rodaFone);
                tPagto.setWidthPercentage(100f);

                PdfPCell cell;
                PdfPCell cellValor;
                double desconto;

                if(exibeDesconto.equals("S")) {
                    cell = new PdfPCell(Frase("<b>Total Bruto:\nDesconto:\nFrete:\nTotal Geral: </b>",Label,Text));
                } else {
                    cell = new PdfPCell(Frase("<b>Total Bruto:\nFrete:\nTotal Geral: </b>",Label,Text));
                }
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);

                // Totals arrive as comma-decimal text. Dots are removed as thousands separators
                // and the comma becomes the decimal point, so "1.234,56" parses as 1234.56. Text
                // that still fails to parse throws NumberFormatException, which this catch does
                // not handle.
                desconto = Double.parseDouble(totalDesc.replace(".","").replace(",","."));
                Double frete = Double.parseDouble(totalFrete.replace(".","").replace(",","."));
                Double vlTotal = Double.parseDouble(totalGeral.replace(".","").replace(",","."));

                // With "S" the gross total is rebuilt as discount + total geral, so 10,00 and
                // 90,00 give 100,00; then come the discount, the freight and 90,00 + 5,00 freight
                // = 95,00. With "N" the first value is total geral itself, followed by the freight
                // and the same sum. Discount and freight are printed as received; computed values
                // go through convertDecimal.
                if(exibeDesconto.equals("S")) {
                    // Total Geral
                    cellValor = new PdfPCell(Frase(Procedimentos.convertDecimal(desconto+vlTotal) + "\n" + totalDesc + "\n" + totalFrete + "\n" + Procedimentos.convertDecimal(vlTotal + frete),Label,Text));
                } else {
                    // Total Geral sem desconto
                    cellValor = new PdfPCell(Frase(Procedimentos.convertDecimal(vlTotal) + "\n" + totalFrete + "\n" + Procedimentos.convertDecimal(vlTotal + frete),Label,Text));
                }
                cellValor.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellValor.setBorder(Rectangle.NO_BORDER);

                PdfPCell celObserva = new PdfPCell(Frase("<b>Observações</b>\n"+ pedido.getObservacao(),Label,Text));
                celObserva.setBorder(Rectangle.NO_BORDER);

                // One borderless empty cell, reused wherever a slot must stay blank.
                PdfPCell menu = new PdfPCell();
                menu.setBorder(Rectangle.NO_BORDER);
                tPagto.addCell(celObserva);
                tPagto.addCell(cell);
                tPagto.addCell(cellValor);
                tPagto.addCell(menu);
                tPagto.setSpacingBefore(10);

                document.add(tPagto);

                // inserir assinatura
                PdfPTable forma = new PdfPTable(new float[]{400,400});
                forma.setWidthPercentage(100f);

                cell = new PdfPCell(Frase("<b>Forma de Pagamento: </b>\n" + formaPagamento,Label,Text));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                forma.addCell(cell);
                forma.addCell(menu);

                cell = new PdfPCell(Frase(cliente.getNome(),Label,Text));
                // Only the top border is drawn, giving a line above the client's name to sign on.
                cell.setBorder(Rectangle.TOP);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setBorderColorBottom(BaseColor.WHITE);
                cell.setBorderColorLeft(BaseColor.WHITE);
                cell.setBorderColorRight(BaseColor.WHITE);
                forma.addCell(menu);
                forma.addCell(cell);
                forma.setSpacingBefore(20);

                document.add(forma);

            } catch (DocumentException e) {
                e.printStackTrace();
            }

        }

        /**
         * Opens one PDF for viewing, or sends several at once, through a chooser titled "Abrir".
         * An empty list reaches xUris.get(0) and throws IndexOutOfBoundsException.
         */
        public void ViewShared(Activity activity, ArrayList<Uri> xUris) {

            String chooserTitle = "Abrir";
            Intent intent;
            if (xUris.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, xUris);
                intent.setType("application/pdf");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(xUris.get(0),"application/pdf");
            }

            // setFlags replaces any flags already set. The read grant lets the chosen app open the
            // FileProvider content URIs, and NO_HISTORY keeps the launched screen out of the back
            // stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, chooserTitle);

            try {
                activity.startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                // When no app can handle the chooser, a short toast is shown instead of letting
                // the exception escape.
                Toast.makeText(activity.getApplicationContext(), "Não foi possível compartilhar o(s) arquivo(s)", Toast.LENGTH_SHORT).show();
            }
        }

        // Monta a frase alternando trechos em negrito (entre <b> e </b>) e texto normal
        private Phrase Frase(String palavra, Font Negrito, Font Normal) {
            Phrase phrase = new Phrase();
            int iIni, iFim;

            // Parsing looks at the first <b> and the first </b> only and recurses on the rest. For
            // "<b>Data: </b>12/03" it adds a bold "Data: ", then a recursive call adds "12/03" in
            // Normal.
            if (!palavra.contains("<b>")) {
                phrase.add(new Chunk(palavra, Normal));
            } else {

                iIni = palavra.indexOf("<b>");
                iFim = palavra.indexOf("</b>");

                // For text that starts with a tag, the bold piece runs to the first closing tag.
                // Without a closing tag iFim is -1, so only "<b>" is cut and the recursive call
                // handles the remainder.
                if (iIni == 0) {
                    String negrito = palavra.substring(iIni, iFim + 4);
                    negrito = negrito.replace("<b>", "");
                    negrito = negrito.replace("</b>", "");

                    phrase.add(new Chunk(negrito, Negrito));

                    // Pular para Proxima palavra
                    palavra = palavra.substring(iFim + 4, palavra.length());

                    if (palavra.length() > 0) {
                        // The chunks of the recursive result are appended in order to this phrase.
                        phrase.addAll(Frase(palavra, Negrito, Normal).getChunks());
                    }
                } else if (iIni == -1) {
                    phrase.add(new Chunk(palavra.substring(0, palavra.length()), Normal));
                } else {
                    // Text before the first tag goes in Normal, and the rest, starting at "<b>",
                    // is passed back in so the branch above handles it. "Tel.: <b>x</b>" gives a
                    // normal "Tel.: " then a bold "x".
                    phrase.add(new Chunk(palavra.substring(0, iIni), Normal));
                    palavra = palavra.substring(iIni, palavra.length());

                    // Pular para Proxima palavra
                    if (palavra.length() > 0) {
                        phrase.addAll(Frase(palavra, Negrito, Normal).getChunks());
                    }
                }
            }

            return phrase;
        }

    }

}

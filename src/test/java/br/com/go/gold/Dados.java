package br.com.go.gold;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.consig.Consignacao;
import br.com.go.gold.consig.ConsignacaoDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.List;
import java.util.Map;

/**
 * Test helper: the rows a download would bring (seller, company, clients, products, payment forms,
 * orders and items), built here and written through the app's DAOs with grava.
 */
public final class Dados {

    private Dados() {
    }

    /** The ERP stand-in's address on this machine, as the settings screen stores it. */
    public static String url(int porta) {
        return "127.0.0.1:" + porta + "/webtablet/service.asmx";
    }

    /** Seller numero of company empresa; url null leaves the seller without a web service. */
    public static Vendedor vendedor(int empresa, int numero, String nome, int rota, String url) {
        Vendedor v = new Vendedor();
        v.setEmpresa(empresa);
        v.setNumero(numero);
        v.setNome(nome);
        v.setRota(rota);
        v.setUrl(url);
        return v;
    }

    public static Empresa empresa(int codigo, String nome, String fantasia) {
        Empresa e = new Empresa();
        e.setCodigo(codigo);
        e.setNome(nome);
        e.setNomeFantasia(fantasia);
        return e;
    }

    /** A client with every text field blank but its name and town (the DAO writes no nulls), type "". */
    public static Cliente cliente(String cpf, String nome, String cidade, String estado) {
        Cliente c = new Cliente();
        c.setCPF(cpf);
        c.setNome(nome);
        c.setEmail("");
        c.setTelefone("");
        c.setCelular("");
        c.setLogradouro("");
        c.setNumero("");
        c.setComplemento("");
        c.setBairro("");
        c.setCidade(cidade);
        c.setEstado(estado);
        c.setCEP("");
        c.setInscricaoEstadual("");
        c.setTipo("");
        c.setObservacao("");
        c.setNomeFant("");
        return c;
    }

    /** A client of type 0 at RUA A, 10, CENTRO, SAO PAULO - SP, 01000000, with phone and mobile. */
    public static Cliente clienteSaoPaulo(String cpf, String nome) {
        Cliente c = cliente(cpf, nome, "SAO PAULO", "SP");
        c.setTelefone("1133334444");
        c.setCelular("11999998888");
        c.setLogradouro("RUA A");
        c.setNumero("10");
        c.setBairro("CENTRO");
        c.setCEP("01000000");
        c.setTipo("0");
        return c;
    }

    public static Produto produto(int empresa, String codigo, String descricao, double valor) {
        Produto p = new Produto();
        p.setEmpresa(empresa);
        p.setCodigo(codigo);
        p.setDescricao(descricao);
        p.setValorUnitario(valor);
        return p;
    }

    /** A product with the text fields the product list shows (brand, package, maker, branch stock) and a bar code. */
    public static Produto produto(int empresa, String codigo, String descricao, double valor, String barras) {
        Produto p = produto(empresa, codigo, descricao, valor);
        p.setMarca("MARCA");
        p.setEmbalagem("0");
        p.setCodigoFabricante("0");
        p.setEstoqueFilial("0");
        p.setCodigoBarras(barras);
        return p;
    }

    /** A payment form of company 1; aVista "S" for cash, null to leave it unset. */
    public static FormaPagamento formaPagamento(int codigo, String descricao, String aVista) {
        FormaPagamento f = new FormaPagamento();
        f.setEmpresa(1);
        f.setCodigo(codigo);
        f.setDescricao(descricao);
        f.setaVista(aVista);
        return f;
    }

    /** An unsent order of seller 12, payment form 1, sale type 1, price type 1, no e-mail, as the order screen saves it. */
    public static Pedido pedido(int empresa, int id, String cpf, double total, String data) {
        Pedido p = new Pedido();
        p.setEmpresa(empresa);
        p.setId(id);
        p.setCpfCliente(cpf);
        p.setNumVendedor(12);
        p.setVlrTotal(total);
        p.setData(data);
        p.setObservacao("");
        p.setFormaPag(1);
        p.setEnviaEmail("N");
        p.setTipoVenda("1");
        p.setTipoPreco("1");
        return p;
    }

    /** An item of order pedido of company 1. */
    public static Item item(int pedido, String produto, double quantidade, double valor) {
        Item it = new Item();
        it.setEmpresa(1);
        it.setNumPedido(pedido);
        it.setCodProduto(produto);
        it.setQuantidade(quantidade);
        it.setVlrProduto(valor);
        return it;
    }

    /** A client made on the tablet (status 1) and its order 1 not yet sent, with one item (2 x P001 at 10,00). */
    public static void clienteEPedidoPendentes(Context ctx, String cpf) {
        Cliente c = clienteSaoPaulo(cpf, "CLIENTE UM");
        c.setNumero("1");
        c.setStatus(1);
        grava(ctx, c);
        grava(ctx, produto(1, "P001", "PRODUTO UM", 0));
        grava(ctx, item(1, "P001", 2, 10.0));
        grava(ctx, pedido(1, 1, cpf, 20.0, ManipulaDatas.getDataAtual()));
    }

    public static void grava(Context ctx, Vendedor... linhas) {
        VendedorDAO dao = new VendedorDAO(ctx);
        dao.conectar();
        for (Vendedor v : linhas) {
            dao.inserirRegistro(v);
        }
        dao.desconectar();
    }

    public static void grava(Context ctx, Empresa... linhas) {
        EmpresaDAO dao = new EmpresaDAO(ctx);
        dao.conectar();
        for (Empresa e : linhas) {
            dao.inserirRegistro(e);
        }
        dao.desconectar();
    }

    public static void grava(Context ctx, Cliente... linhas) {
        ClienteDAO dao = new ClienteDAO(ctx);
        dao.conectar();
        for (Cliente c : linhas) {
            dao.inserirRegistro(c);
        }
        dao.desconectar();
    }

    public static void grava(Context ctx, Produto... linhas) {
        ProdutoDAO dao = new ProdutoDAO(ctx);
        dao.conectar();
        for (Produto p : linhas) {
            dao.inserirRegistro(p);
        }
        dao.desconectar();
    }

    /** A consignment count of company 1: quantidade of produto left with the client. */
    public static void gravaConsignacao(Context ctx, String cpf, String produto, double quantidade) {
        ConsignacaoDAO dao = new ConsignacaoDAO(ctx);
        dao.conectar();
        Consignacao c = new Consignacao();
        c.setEmpresa(1);
        c.setCpfCliente(cpf);
        c.setCodigo(produto);
        c.setQtdd(quantidade);
        dao.inserirRegistro(c);
        dao.desconectar();
    }

    public static void grava(Context ctx, FormaPagamento... linhas) {
        FormaPagamentoDAO dao = new FormaPagamentoDAO(ctx);
        dao.conectar();
        for (FormaPagamento f : linhas) {
            dao.inserirRegistro(f);
        }
        dao.desconectar();
    }

    public static void grava(Context ctx, Pedido... linhas) {
        PedidoDAO dao = new PedidoDAO(ctx);
        dao.conectar();
        for (Pedido p : linhas) {
            dao.inserirRegistro(p);
        }
        dao.desconectar();
    }

    public static void grava(Context ctx, Item... linhas) {
        ItemDAO dao = new ItemDAO(ctx);
        dao.conectar();
        for (Item it : linhas) {
            dao.inserirRegistro(it);
        }
        dao.desconectar();
    }

    /** The order as PedidoDAO reads it back (company 1). */
    public static Pedido lePedido(Context ctx, int id) {
        PedidoDAO dao = new PedidoDAO(ctx);
        dao.conectar();
        Pedido p = (Pedido) dao.retornaPedido(1, id);
        dao.desconectar();
        return p;
    }

    /** The order's items as ItemDAO reads them back (company 1). */
    public static List<Item> leItens(Context ctx, int id) {
        ItemDAO dao = new ItemDAO(ctx);
        dao.conectar();
        List<Item> l = dao.retornaRegistroPedido(1, id, true);
        dao.desconectar();
        return l;
    }

    /** The shown dialog with this title or message, or null. */
    public static Dialog dialogo(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) {
                ShadowAlertDialog s = shadowOf((AlertDialog) d);
                if (texto.equals(String.valueOf(s.getTitle())) || texto.equals(String.valueOf(s.getMessage()))) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * FileProvider keeps the roots it read from xml/file_paths, per authority, for the life of the
     * class; each Robolectric test has a data dir of its own, so a test that shares a file clears
     * them first and they are read again from this test's data dir.
     */
    public static void limpaRaizesFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}

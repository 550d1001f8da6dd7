package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import br.android.gold.R;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

/**
 * J13 on the orders list (ListaActivityPedidos): company spinner, search by id or client, and the
 * three sort menus. Companies, seller, clients and orders are written through the app's DAOs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR-w800dp-h1280dp")
public class PedidosNavegacaoJ13Test {

    private Context ctx;

    @Before
    public void dados() {
        ctx = RuntimeEnvironment.getApplication();
        Procedimentos.empresa = 1;
        Procedimentos.empresaPedido = 0;

        VendedorDAO vDao = new VendedorDAO(ctx);
        vDao.conectar();
        Vendedor v = new Vendedor();
        v.setEmpresa(1);
        v.setNumero(12);
        v.setNome("VENDEDOR");
        vDao.inserirRegistro(v);
        vDao.desconectar();

        EmpresaDAO eDao = new EmpresaDAO(ctx);
        eDao.conectar();
        eDao.inserirRegistro(empresa(1, "LOJA UM"));
        eDao.inserirRegistro(empresa(2, "LOJA DOIS"));
        eDao.desconectar();

        ClienteDAO cDao = new ClienteDAO(ctx);
        cDao.conectar();
        cDao.inserirRegistro(cliente("00000000000191", "BRUNO COSTA"));
        cDao.inserirRegistro(cliente("00012345678909", "ANA LIMA"));
        cDao.desconectar();

        PedidoDAO pDao = new PedidoDAO(ctx);
        pDao.conectar();
        pDao.inserirRegistro(pedido(1, 1, "00000000000191", "10/01/2025", 1));
        pDao.inserirRegistro(pedido(1, 2, "00012345678909", "05/02/2025", 0));
        pDao.inserirRegistro(pedido(1, 3, "00000000000191", "20/12/2024", 0));
        pDao.inserirRegistro(pedido(2, 1, "00012345678909", "01/03/2025", 0));
        pDao.desconectar();
    }

    @Test
    public void j13EmpresaBuscaEOrdenacao() {
        ListaActivityPedidos tela = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
        idle();
        Spinner empresas = tela.findViewById(R.id.spEmpresa);
        assertEquals("1 - LOJA UM", empresas.getSelectedItem().toString());
        assertEquals(1, Procedimentos.empresaPedido);
        assertEquals("3,2,1", ids(tela));
        assertEquals("3 - BRUNO COSTA | 00000000000191",
                ((CheckedTextView) tela.getListView().getChildAt(0).findViewById(R.id.txtNomeCliente)).getText().toString());

        tela.onQueryTextChange("2");
        assertEquals("2", ids(tela));
        tela.onQueryTextChange("Bru");
        assertEquals("3,1", ids(tela));
        // No match leaves the list as it was.
        tela.onQueryTextChange("xyz");
        assertEquals("3,1", ids(tela));
        tela.onQueryTextChange("");
        assertEquals("1,2,3", ids(tela));

        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_cliente));
        assertEquals("Ordenado por Cliente", ShadowToast.getTextOfLatestToast());
        assertEquals(2, primeiro(tela).getId());
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_data));
        assertEquals("Ordenado por Data", ShadowToast.getTextOfLatestToast());
        assertEquals("3,1,2", ids(tela));
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ordenar_status));
        assertEquals("Ordenado por Status", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Pedido) tela.getListAdapter().getItem(2)).getId());

        empresas.setSelection(1);
        idle();
        assertEquals(2, Procedimentos.empresaPedido);
        assertEquals("1", ids(tela));
        assertEquals("00012345678909", primeiro(tela).getCpfCliente());
    }

    private static String ids(ListaActivityPedidos tela) {
        ListAdapter a = tela.getListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(((Pedido) a.getItem(i)).getId());
        }
        return sb.toString();
    }

    private static Pedido primeiro(ListaActivityPedidos tela) {
        return (Pedido) tela.getListAdapter().getItem(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static Empresa empresa(int codigo, String fantasia) {
        Empresa e = new Empresa();
        e.setCodigo(codigo);
        e.setNome(fantasia + " LTDA");
        e.setNomeFantasia(fantasia);
        return e;
    }

    private static Cliente cliente(String cpf, String nome) {
        Cliente c = new Cliente();
        c.setCPF(cpf);
        c.setNome(nome);
        c.setEmail("");
        c.setTelefone("1133334444");
        c.setCelular("11999998888");
        c.setLogradouro("RUA A");
        c.setNumero("10");
        c.setComplemento("");
        c.setBairro("CENTRO");
        c.setCidade("SAO PAULO");
        c.setEstado("SP");
        c.setCEP("01000000");
        c.setInscricaoEstadual("");
        c.setTipo("0");
        c.setObservacao("");
        c.setNomeFant("");
        return c;
    }

    private static Pedido pedido(int empresa, int id, String cpf, String data, int status) {
        Pedido p = new Pedido();
        p.setEmpresa(empresa);
        p.setId(id);
        p.setCpfCliente(cpf);
        p.setNumVendedor(12);
        p.setVlrTotal(10 * id);
        p.setData(data);
        p.setStatus(status);
        p.setObservacao("");
        p.setFormaPag(1);
        p.setEnviaEmail("N");
        p.setTipoVenda("1");
        p.setAcomp("N");
        p.setTipoPreco("0");
        return p;
    }
}

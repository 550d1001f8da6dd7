/*
 * Robolectric tests that drive the client list and the screens it starts: search filtering,
 * creating and editing a client in ActivityCliente, ticking rows, deleting after a confirm dialog,
 * exporting unsent clients, recording a visit without a sale, and showing open titles. Each test
 * seeds the database through Dados or the DAOs and opens the list with abreLista. It then acts
 * through menu items, row clicks and views, and checks toasts, started intents, dialog text,
 * stored rows and each row's status text. Network tests start an ErpStandIn, store a seller whose
 * URL is built from its port(), and read back the parameters it received. para stops that server
 * after each test.
 */
package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.activity.ActivityCliente;
import br.com.go.gold.activity.ActivityDashboard;
import br.com.go.gold.activity.ActivityDuplicatas;
import br.com.go.gold.activity.ActivityVisita;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.duplicata.Duplicata;
import br.com.go.gold.duplicata.DuplicataDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;
import erp.ErpStandIn;

/**
 * The client list (ListaActivityClientes) and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesJobsTest {

    /**
     * Set only by the tests that need a server and null in the others, so para checks it before
     * calling stop.
     */
    private ErpStandIn erp;

    @After
    public void para() {
        if (erp != null) {
            erp.stop();
        }
    }

    /** Part of a CPF, of a name or of a fantasy name filters the list; no match leaves it. */
    @Test
    public void pesquisaCliente() {
        // Status 1 shows as Não Enviado and status 0 as Enviado (see cadastraCliente and
        // exportaClientes). The second client has an empty fantasy name, so only the first can
        // match mercado.
        gravaCliente("00012345678909", "JOSE DA SILVA", "MERCADO BOM", 1);
        gravaCliente("00098765432100", "MARIA SOUZA", "", 1);
        ListaActivityClientes lista = abreLista().get();
        assertEquals(2, lista.getListView().getAdapter().getCount());

        // 456789 appears only inside the first key, 00012345678909, so one row is left.
        lista.onQueryTextChange("456789");
        assertEquals(1, lista.getListView().getAdapter().getCount());
        assertEquals("JOSE DA SILVA", ((Cliente) lista.getListView().getAdapter().getItem(0)).getNome());
        // The lowercase query still matches MARIA SOUZA, and the match is expected at position 0
        // of the filtered list.
        lista.onQueryTextChange("souza");
        assertEquals("MARIA SOUZA", ((Cliente) lista.getListView().getAdapter().getItem(0)).getNome());
        // Clicking position 0 of the filtered list must open the filtered client, not the first
        // client of the full list; the started intent carries it as the cliente extra.
        lista.onListItemClick(lista.getListView(), null, 0, 0);
        Cliente aberto = shadowOf(lista).getNextStartedActivity().getParcelableExtra("cliente");
        assertEquals("MARIA SOUZA", aberto.getNome());
        lista.onQueryTextChange("mercado");
        assertEquals("JOSE DA SILVA", ((Cliente) lista.getListView().getAdapter().getItem(0)).getNome());
        // No client matches xyz, yet the count stays at 1: the adapter keeps the previous filtered
        // result instead of emptying.
        lista.onQueryTextChange("xyz");
        assertEquals(1, lista.getListView().getAdapter().getCount());
        // An empty query brings back both clients.
        lista.onQueryTextChange("");
        assertEquals(2, lista.getListView().getAdapter().getCount());
    }

    /** Menu_novo opens the form; blank, bad CPF and bad CNPJ are refused; a good one is stored padded. */
    @Test
    public void cadastraCliente() {
        // The controller is kept so the list can be paused and resumed after the form saves.
        ActivityController<ListaActivityClientes> c = abreLista();
        ListaActivityClientes lista = c.get();
        shadowOf(lista).clickMenuItem(R.id.menu_novo);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(ActivityCliente.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents but does not launch them, so the form is built by
        // hand from the captured intent.
        ActivityCliente tela = Robolectric.buildActivity(ActivityCliente.class, intent).setup().get();

        // Every required field except CEP is filled, so the first save is refused as incomplete.
        texto(tela, R.id.edtNomeCli, "JOSE DA SILVA");
        texto(tela, R.id.edtCpfCnpj, "12345678909");
        texto(tela, R.id.edtTelCli, "6232221100");
        texto(tela, R.id.edtCelCli, "62999887766");
        texto(tela, R.id.edtCidadeCli, "Goiania");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("Preencha todos os dados obrigatórios!", ShadowToast.getTextOfLatestToast());

        texto(tela, R.id.edtCepCli, "74000000");
        // 12345678900 fails the CPF check digits, whose correct last digit for 123456789 is 9, and
        // the 14-digit value is refused as well; both give the same message.
        texto(tela, R.id.edtCpfCnpj, "12345678900");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("CNPJ ou CPF inválido!", ShadowToast.getTextOfLatestToast());
        texto(tela, R.id.edtCpfCnpj, "11112345678909");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("CNPJ ou CPF inválido!", ShadowToast.getTextOfLatestToast());

        // With CEP set and the valid CPF restored, the save succeeds and the form finishes.
        texto(tela, R.id.edtCpfCnpj, "12345678909");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("Cliente inserido com sucesso!", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());

        // The 11-digit CPF is stored left-padded with zeros to 14 digits (12345678909 becomes
        // 00012345678909), the city typed as Goiania is read back as GOIANIA, and status is 1.
        Cliente gravado = leCliente("00012345678909");
        assertEquals("JOSE DA SILVA", gravado.getNome());
        assertEquals("GOIANIA", gravado.getCidade());
        assertEquals(1, gravado.getStatus());
        // After pause and resume the list shows the new client at row 0, reading Não Enviado for
        // status 1.
        c.pause().resume();
        assertEquals("Não Enviado", status(lista, 0));
    }

    /** Tapping a row opens the client; the change is stored and the status goes back to 1. */
    @Test
    public void editaCliente() {
        // Both clients start at status 0, so the return to 1 after the edit can be seen.
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 0);
        gravaCliente("00098765432100", "MARIA SOUZA", "", 0);
        ActivityController<ListaActivityClientes> c = abreLista();
        ListaActivityClientes lista = c.get();
        // With two rows ticked, menu_editar refuses and asks for a single client.
        marca(lista, 0);
        marca(lista, 1);
        shadowOf(lista).clickMenuItem(R.id.menu_editar);
        assertEquals("Selecione apenas um cliente para editar", ShadowToast.getTextOfLatestToast());

        ListView lv = lista.getListView();
        // A tap on the row itself opens the client, while marca's tap on the name only ticks it.
        // getView supplies a view for position 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        ActivityCliente tela = Robolectric.buildActivity(ActivityCliente.class, intent).setup().get();
        // The form is filled from the cliente extra and shows the stored 14-digit key.
        assertEquals("00012345678909", ((EditText) tela.findViewById(R.id.edtCpfCnpj)).getText().toString());
        texto(tela, R.id.edtEmail, "novo@ex.com");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("Cliente alterado com sucesso!", ShadowToast.getTextOfLatestToast());

        Cliente alterado = leCliente("00012345678909");
        assertEquals("novo@ex.com", alterado.getEmail());
        // Saving an edit sets the status from 0 back to 1, so the client becomes unsent again.
        assertEquals(1, alterado.getStatus());
        c.pause().resume();
        assertEquals("Não Enviado", status(lista, 0));
    }

    /** A ticked row drawn again (as scrolling does) stays ticked, and a tap on it unticks it. */
    @Test
    public void desmarcaClienteRedesenhado() {
        // Each marca builds the row anew with getView(position, null, ...), as a redraw while
        // scrolling does. The first tap ticks, and the second tap, on the redrawn row, unticks. So
        // menu_editar sees no tick and asks for a client.
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 0);
        ListaActivityClientes lista = abreLista().get();
        marca(lista, 0);
        marca(lista, 0);
        shadowOf(lista).clickMenuItem(R.id.menu_editar);
        assertEquals("Selecione um cliente", ShadowToast.getTextOfLatestToast());
    }

    /** With grade editing on, a decimal grade is refused with a message instead of a crash. */
    @Test
    public void gradeDecimalRecusada() {
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 0);
        // Grade editing is switched on per company: the preference file name ends in the company
        // number, 7, matching Procedimentos.empresa, and key EditaGrade holds S.
        Procedimentos.empresa = 7;
        RuntimeEnvironment.getApplication().getSharedPreferences("EditaGrade_7", Context.MODE_PRIVATE)
                .edit().putString("EditaGrade", "S").commit();
        // The client goes straight in as the cliente extra, skipping the list. The cast picks the
        // Parcelable overload of putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCliente.class)
                .putExtra("cliente", (android.os.Parcelable) leCliente("00012345678909"));
        ActivityCliente tela = Robolectric.buildActivity(ActivityCliente.class, intent).setup().get();
        // 1.5 is not a whole grade, so saving must show Grade Inválida! and leave the form open.
        texto(tela, R.id.edtGrade, "1.5");
        shadowOf(tela).clickMenuItem(R.id.menu_save);
        assertEquals("Grade Inválida!", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
    }

    /** Ticked clients are deleted on Sim; Não keeps them. */
    @Test
    public void apagaClientes() {
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 1);
        gravaCliente("00098765432100", "MARIA SOUZA", "", 1);
        ListaActivityClientes lista = abreLista().get();
        // Only row 0, JOSE DA SILVA, is ticked.
        marca(lista, 0);

        shadowOf(lista).clickMenuItem(R.id.menu_apagar);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja Excluir todos os Clientes selecionados?", shadowOf(dlg).getMessage().toString());
        // Não is the negative button. Idling the main looper runs any posted work, so the count
        // reflects what the dialog did; both clients remain.
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, contaClientes());

        // A second request confirmed with Sim deletes the ticked client, and the list refreshes to
        // the one left.
        shadowOf(lista).clickMenuItem(R.id.menu_apagar);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, contaClientes());
        assertEquals(1, lista.getListView().getAdapter().getCount());
        assertEquals("MARIA SOUZA", ((Cliente) lista.getListView().getAdapter().getItem(0)).getNome());
    }

    /** Menu_exportar sends each unsent client with pInserirCliente and marks it sent. */
    @Test
    public void exportaClientes() throws Exception {
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 1);
        gravaCliente("00098765432100", "MARIA SOUZA", "", 0);
        ListaActivityClientes lista = abreLista().get();
        // Before any seller is stored there is no URL, so export stops at Informe a URL.
        shadowOf(lista).clickMenuItem(R.id.menu_exportar);
        assertEquals("Informe a URL", ShadowToast.getTextOfLatestToast());

        // With the server started and a seller stored, the second attempt reaches it.
        erp = new ErpStandIn(0);
        gravaVendedor();
        shadowOf(lista).clickMenuItem(R.id.menu_exportar);
        // Export ends asynchronously, so the test waits until the dialog titled Exportação de
        // Clientes exists before reading its message.
        Espera.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Exportação de Clientes".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Exportado com sucesso",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Only JOSE DA SILVA had status 1, so exactly one pInserirCliente call arrives. It is
        // keyed by the 14-digit CPF and company 7; afterwards that client's status is 0 and both
        // rows read Enviado.
        List<Map<String, String>> enviados = erp.received("pInserirCliente");
        assertEquals(1, enviados.size());
        assertEquals("00012345678909", enviados.get(0).get("idCliente"));
        assertEquals("7", enviados.get(0).get("empresa"));
        assertEquals(0, leCliente("00012345678909").getStatus());
        assertEquals("Enviado", status(lista, 0));
        assertEquals("Enviado", status(lista, 1));
    }

    /**
     * One ticked client, menu_visita, a reason and menu_finalizar send and store the visit. Offline,
     * finalizing says so and claims no saved data, and the screen stays open.
     */
    @Test
    public void visitaSemVenda() throws Exception {
        // The order of steps matters here: server, seller and company are set before the list
        // opens.
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 0);
        erp = new ErpStandIn(0);
        gravaVendedor();
        Procedimentos.empresa = 7;
        ListaActivityClientes lista = abreLista().get();
        // With nothing ticked, menu_visita refuses; after one tick it starts ActivityVisita.
        shadowOf(lista).clickMenuItem(R.id.menu_visita);
        assertEquals("Selecione um cliente", ShadowToast.getTextOfLatestToast());

        marca(lista, 0);
        shadowOf(lista).clickMenuItem(R.id.menu_visita);
        Intent intent = shadowOf(lista).getNextStartedActivity();
        assertEquals(ActivityVisita.class.getName(), intent.getComponent().getClassName());

        // GPS and network providers both get the same last known position, so the visit sends
        // -16.68 and -49.25 whichever provider the screen reads.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location loc = new Location(p);
            loc.setLatitude(-16.68);
            loc.setLongitude(-49.25);
            shadowOf(lm).setLastKnownLocation(p, loc);
        }
        ActivityVisita visita = Robolectric.buildActivity(ActivityVisita.class, intent).setup().get();
        // The reason typed in autoTxtCliente reaches the server as obs.
        texto(visita, R.id.autoTxtCliente, "Cliente sem estoque");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored. With no active network, finalizing
        // shows the no-connection toast and the screen stays open.
        NetworkInfo rede = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(visita).clickMenuItem(R.id.menu_finalizar);
        assertEquals("Sem conexão com a internet", ShadowToast.getTextOfLatestToast());
        assertFalse(visita.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(rede);
        // Back online, the send ends asynchronously, so the test waits for the success toast
        // before checking that the screen finishes.
        shadowOf(visita).clickMenuItem(R.id.menu_finalizar);
        Espera.ate(() -> "Visita registrada com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visita.isFinishing());

        Map<String, String> enviada = erp.received("pInserirVisita").get(0);
        assertEquals("00012345678909", enviada.get("cliente"));
        // pedido 0 marks a visit with no order, both in the request and in the stored visit read
        // back by company 7 and client key.
        assertEquals("0", enviada.get("pedido"));
        assertEquals("Cliente sem estoque", enviada.get("obs"));
        assertEquals("-16.68", enviada.get("latitude"));
        assertEquals("-49.25", enviada.get("longitude"));
        VisitaDAO dao = new VisitaDAO(RuntimeEnvironment.getApplication());
        dao.conectar();
        Visita gravada = dao.retornaUltimaVisita(7, "00012345678909");
        dao.desconectar();
        assertEquals(0, gravada.getPedido());
        assertEquals("Cliente sem estoque", gravada.getObs());
    }

    /** Open titles from the client list (fixed client) and from the dashboard menu (Buscar). */
    @Test
    public void duplicatas() {
        gravaCliente("00012345678909", "JOSE DA SILVA", "", 0);
        DuplicataDAO dao = new DuplicataDAO(RuntimeEnvironment.getApplication());
        dao.conectar();
        // Two titles of the client: 100,00 with 30,00 still owed, and 50,00 fully paid. So the
        // totals read R$ 150,00 and R$ 30,00.
        dao.inserirRegistro(duplicata(1, "10/01/2030", 100.0, 30.0));
        dao.inserirRegistro(duplicata(2, "10/02/2030", 50.0, 0.0));
        dao.desconectar();

        ListaActivityClientes lista = abreLista().get();
        marca(lista, 0);
        // Opened for a ticked client, the screen is fixed to that client and Buscar is disabled.
        shadowOf(lista).clickMenuItem(R.id.menu_duplicatas);
        ActivityDuplicatas tela = Robolectric.buildActivity(ActivityDuplicatas.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("R$ 150,00", texto(tela, R.id.txtTotalProd));
        assertEquals("R$ 30,00", texto(tela, R.id.txtTotalSaldo));
        assertFalse(tela.findViewById(R.id.btnBuscar).isEnabled());

        // Opened from the dashboard no client is chosen, so Buscar first asks for one. After
        // txtCliente gets key and name joined by a dash, Buscar shows the same totals.
        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        shadowOf(dashboard).clickMenuItem(R.id.menu_duplicata);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActivityDuplicatas.class.getName(), intent.getComponent().getClassName());
        ActivityDuplicatas busca = Robolectric.buildActivity(ActivityDuplicatas.class, intent).setup().get();
        Button buscar = busca.findViewById(R.id.btnBuscar);
        buscar.performClick();
        assertEquals("Selecione um Cliente", ShadowToast.getTextOfLatestToast());
        texto(busca, R.id.txtCliente, "00012345678909 - JOSE DA SILVA");
        buscar.performClick();
        assertEquals("R$ 150,00", texto(busca, R.id.txtTotalProd));
        assertEquals("R$ 30,00", texto(busca, R.id.txtTotalSaldo));
    }

    /**
     * Clears the static ListaActivityClientes.atualiza flag before each build, so every test opens
     * the list with the same value; setup() runs create, start and resume.
     */
    private static ActivityController<ListaActivityClientes> abreLista() {
        ListaActivityClientes.atualiza = false;
        return Robolectric.buildActivity(ListaActivityClientes.class).setup();
    }

    /** Ticks a row the way a user does: a tap on its name. */
    private static void marca(ListaActivityClientes lista, int posicao) {
        // Each call builds a fresh row view for the position and clicks its name, so two calls on
        // one position tick and then untick.
        ListView lv = lista.getListView();
        View linha = lv.getAdapter().getView(posicao, null, lv);
        linha.findViewById(R.id.item_nome_cliente).performClick();
    }

    /**
     * The row view is rebuilt from the adapter, so the text reflects the adapter's current data
     * and not a stale view.
     */
    private static String status(ListaActivityClientes lista, int posicao) {
        ListView lv = lista.getListView();
        View linha = lv.getAdapter().getView(posicao, null, lv);
        return ((TextView) linha.findViewById(R.id.txtStatusCliente)).getText().toString();
    }

    /**
     * Sets the text of any TextView on the screen, EditText included; the two-argument overload
     * below reads it back.
     */
    private static void texto(android.app.Activity a, int id, String valor) {
        ((TextView) a.findViewById(id)).setText(valor);
    }

    private static String texto(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Seeds a complete client of GOIANIA, GO with fixed contact and address fields; only key,
     * name, fantasy name and status vary.
     */
    private static void gravaCliente(String cpf, String nome, String fantasia, int status) {
        Cliente c = Dados.cliente(cpf, nome, "GOIANIA", "GO");
        c.setNomeFant(fantasia);
        c.setEmail("cli@ex.com");
        c.setTelefone("6232221100");
        c.setCelular("62999887766");
        c.setLogradouro("RUA 1");
        c.setNumero("10");
        c.setBairro("CENTRO");
        c.setCEP("74000000");
        c.setTipo("0");
        c.setStatus(status);
        Dados.grava(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Opens and closes its own DAO connection around one lookup by key, so no connection stays
     * open between steps.
     */
    private static Cliente leCliente(String cpf) {
        ClienteDAO dao = new ClienteDAO(RuntimeEnvironment.getApplication());
        dao.conectar();
        Cliente c = (Cliente) dao.retornaRegistro(cpf);
        dao.desconectar();
        return c;
    }

    /**
     * Counts every stored client through a short-lived DAO connection.
     */
    private static long contaClientes() {
        ClienteDAO dao = new ClienteDAO(RuntimeEnvironment.getApplication());
        dao.conectar();
        long n = dao.contaRegistros();
        dao.desconectar();
        return n;
    }

    /** Seller 1 of company 7, pointed at the ERP stand-in as the settings screen stores it. */
    private void gravaVendedor() {
        // erp must be started before this runs, because the URL is built from erp.port().
        Dados.grava(RuntimeEnvironment.getApplication(), Dados.vendedor(7, 12, "VENDEDOR", 3, Dados.url(erp.port())));
    }

    /**
     * Builds one title of company 7 for client 00012345678909, issued 01/01/2030, with sequence 1
     * and quantity 1. Only number, due date, value and balance vary.
     */
    private static Duplicata duplicata(int numero, String vencimento, double valor, double saldo) {
        Duplicata d = new Duplicata();
        d.setEmpresa(7);
        d.setNumero(numero);
        d.setSequencia(1);
        d.setQuantidade(1);
        d.setCgcpfCliente("00012345678909");
        d.setDataEmis("01/01/2030");
        d.setDataVenc(vencimento);
        d.setValor(valor);
        d.setSaldoDevedor(saldo);
        return d;
    }
}

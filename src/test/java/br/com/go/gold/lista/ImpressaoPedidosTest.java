package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.activity.ActivityImpressaoBluetooth;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.util.Procedimentos;

/**
 * Printing from the orders list on a paired Bluetooth printer. Robolectric's Bluetooth
 * shadows stand in for the printer; the test reads back the bytes the app wrote to its socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoPedidosTest {

    private static final String CPF1 = "11111111000111";
    private static final String CPF2 = "22222222000122";

    @Before
    public void dados() {
        Procedimentos.empresa = 1;
        Procedimentos.empresaPedido = 1;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        Dados.grava(app, Dados.vendedor(1, 7, "JOAO VENDEDOR", 0, Dados.url(1)));
        Dados.grava(app, Dados.empresa(1, "DISTRIBUIDORA MODELO LTDA", "MODELO"));
        Dados.grava(app, Dados.cliente(CPF1, "MERCADO BOM PRECO", "CAMPINAS", "SP"),
                Dados.cliente(CPF2, "JOSÉ DA SILVA", "CAMPINAS", "SP"));
        Dados.grava(app, Dados.produto(1, "P1", "CANETA AZUL", 10));
        Dados.grava(app, Dados.formaPagamento(2, "A VISTA", null));

        // Orders 3 and 5 of client 1 (2 x 10,00 and 3 x 10,00), order 6 of client 2 (1 x 10,00).
        pedido(3, CPF1, 2);
        pedido(5, CPF1, 3);
        pedido(6, CPF2, 1);

        // A paired, switched-on printer.
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName("IMPRESSORA");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(impressora));
    }

    @Test
    public void imprimePedido() throws Exception {
        ListaActivityPedidos lista = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();

        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_imprimir_pedido));
        assertEquals("Selecione o Pedido para imprimir", ShadowToast.getTextOfLatestToast());

        marca(lista, 6);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_imprimir_pedido));
        Intent intent = shadowOf(lista).getNextStartedActivity();
        ActivityImpressaoBluetooth tela = Robolectric.buildActivity(ActivityImpressaoBluetooth.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String impresso = imprime(tela, tela.findViewById(R.id.btn_imprimir));

        assertTrue(impresso, impresso.startsWith("\u001b!\u0000=================PEDIDO DE VENDA================\n"));
        assertTrue(impresso, impresso.contains("|DISTRIBUIDORA MODELO LTDA"));
        assertTrue(impresso, impresso.contains("|Cliente..: " + CPF2 + " - JOSE DA SILVA     |\n")); // printed without accents
        assertTrue(impresso, impresso.contains("|Pedido n.: 6, Ped. Gold n.: 0"));
        assertTrue(impresso, impresso.contains("|F. Pag...: 2 - A VISTA"));
        // char 688, the end of the first block, falls in the frame line under ITENS DE VENDA
        assertTrue(impresso, impresso.contains("|=================ITENS DE VENDA===============|\n"
                + "|----------------------------------------------|\n|PRODUTO"));
        assertTrue(impresso, impresso.contains("|CANETA AZUL          |  1.0|    10,00|   10,00|\n")); // as wide as the header
        assertTrue(impresso, impresso.contains("|TOTAL GERAL:      10,00"));
        assertTrue(impresso, impresso.endsWith("|______________________________________________|\n\n\r\r"));
    }

    @Test
    public void imprimeRecibo() throws Exception {
        ListaActivityPedidos lista = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();

        marca(lista, 3);
        marca(lista, 6);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_recibo));
        assertEquals("Selecione pedidos do mesmo cliente!", ShadowToast.getTextOfLatestToast());

        lista = Robolectric.buildActivity(ListaActivityPedidos.class).setup().get();
        marca(lista, 3);
        marca(lista, 5);
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_recibo));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog recibo = ShadowDialog.getLatestDialog();
        assertEquals("Recibo", shadowOf(recibo).getTitle().toString());

        String impresso = imprime(lista, recibo.findViewById(R.id.btn_imprimir));

        assertTrue(impresso, impresso.startsWith("\u001b!\u0000-----------------------------------------------\n"
                + "|====================RECIBO===================|\n"));
        assertTrue(impresso, impresso.contains("R$ 50,00"));
        assertTrue(impresso, impresso.contains("Recebi(emos) de:                               \nMERCADO BOM PRECO"));
        assertTrue(impresso, impresso.contains("A quantia de:                                  \ncinquenta reais"));
        assertTrue(impresso, impresso.contains("Proveniente de:                                \nPed.: 3, 5"));
        assertTrue(impresso, impresso.endsWith("                   Assinatura                  \n"
                + "                                               \n"
                + "_______________________________________________\n\n\r\r"));
    }

    /** Ticks the order row of the list as the user does, by clicking its client name. */
    private static void marca(ListaActivityPedidos lista, int idPedido) {
        ListView lv = lista.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((Pedido) lv.getAdapter().getItem(i)).getId() == idPedido) {
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.txtNomeCliente).performClick();
            }
        }
    }

    /**
     * Clicks Imprimir and collects what reaches the printer: a reader thread waits for the socket the
     * app opens (field "socket" of the screen's util.Bluetooth) and drains its output.
     */
    private static String imprime(Object tela, View botao) throws Exception {
        ByteArrayOutputStream lidos = new ByteArrayOutputStream();
        Thread leitor = new Thread(() -> {
            try {
                BluetoothSocket socket = null;
                while (socket == null) {
                    Object bluetooth = campo(tela, "bluetooth");
                    socket = bluetooth == null ? null : (BluetoothSocket) campo(bluetooth, "socket");
                    Thread.sleep(10);
                }
                InputStream in = shadowOf(socket).getOutputStreamSink();
                for (int b = in.read(); b != -1; b = in.read()) {
                    lidos.write(b);
                }
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        leitor.start();
        botao.performClick();
        leitor.join(10000);
        return new String(lidos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Object campo(Object dono, String nome) throws Exception {
        Field f = dono.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(dono);
    }

    private static void pedido(int id, String cpf, int qtd) {
        Application app = RuntimeEnvironment.getApplication();
        Pedido p = new Pedido();
        p.setEmpresa(1);
        p.setId(id);
        p.setCpfCliente(cpf);
        p.setNumVendedor(7);
        p.setVlrTotal(qtd * 10.0);
        p.setData("01/02/2025");
        p.setFormaPag(2);
        Dados.grava(app, p);
        Dados.grava(app, Dados.item(id, "P1", qtd, 10));
    }
}

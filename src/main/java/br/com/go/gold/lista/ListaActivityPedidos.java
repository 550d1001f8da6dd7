/*
 * Shows the orders of one company in a list and acts on the orders the user has ticked: new, edit,
 * delete, import, export, duplicate, sort, sync, receipt and print. The company spinner sets the
 * static Procedimentos.empresaPedido, and every DAO query here is scoped by it. Each menu action
 * first takes listaMarcados, the ticked order ids, from the current PedidoAdapter. The order,
 * client and visit DAOs are opened in onResume and closed in onPause. When Bluetooth is off,
 * printing is paused: the requested action goes into tipoChamada, ativandoBluetooth stops onResume
 * from reloading the list, and onActivityResult resumes that action.
 */
package br.com.go.gold.lista;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityAcerto;
import br.com.go.gold.activity.ActivityCliente;
import br.com.go.gold.activity.ActivityDashboard;
import br.com.go.gold.activity.ActivityImpressaoBluetooth;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.adapter.PedidoAdapter;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.cliente.ClienteDAO;
import br.com.go.gold.conexaoweb.ExportaPedidoTask;
import br.com.go.gold.conexaoweb.ExportaVisitaTask;
import br.com.go.gold.conexaoweb.ImportaPedidoTask;
import br.com.go.gold.conexaoweb.SincronizaPedidoTask;
import br.com.go.gold.dialog.DialogExcluirPedido;
import br.com.go.gold.dialog.DialogNotificacao;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.impressao.Relatorios;
import br.com.go.gold.pedido.Pedido;
import br.com.go.gold.pedido.PedidoDAO;
import br.com.go.gold.pedido.item.Item;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.util.Bluetooth;
import br.com.go.gold.util.FormataSearch;
import br.com.go.gold.util.ManipulaDatas;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.util.VerificarConexao;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;
import br.com.go.gold.visita.Visita;
import br.com.go.gold.visita.VisitaDAO;

import java.util.ArrayList;
import java.util.Set;

/**
 * Registered as the SearchView's query listener in onCreateOptionsMenu, so each keystroke in the
 * search field runs onQueryTextChange.
 */
public class ListaActivityPedidos extends ListActivity implements SearchView.OnQueryTextListener {

    /**
     * Opened on every onResume and closed on every onPause. pRecibo and pPedido close and reopen
     * it before reading.
     */
    private PedidoDAO daoPedido;
    private Intent intent;
    private PedidoAdapter adapter;
    /**
     * Orders last loaded from the database. The search filters this list in memory, and the menu
     * actions replace it.
     */
    private ArrayList<Pedido> listaPedidos;
    /**
     * Current order, shared across methods. The duplicate action loads it before calling
     * duplicaPedido, which then edits and inserts that same object.
     */
    private Pedido pedido;
    private Cliente cliente;
    private Visita visita;
    /**
     * Ids of the ticked orders. Entries are passed as order ids to retornaPedido. Each list reload
     * or new adapter starts the ticks empty.
     */
    private ArrayList<Integer> listaMarcados;
    private SearchView sv;
    private ClienteDAO daoCliente;
    private VisitaDAO daoVisita;
    private ArrayList<Visita> listaVisita;
    /**
     * Used first for the company spinner. showDialogRecibo and its refresh button later replace it
     * with the Bluetooth device list.
     */
    private ArrayAdapter<String> arrayAdapter;
    private VendedorDAO dao;
    private Spinner spEmpresa;
    /**
     * Raw "ObrigSegTablet" preference value of the selected company. Only "S" turns on the segment
     * check.
     */
    private String ValSeg;
    private String codEmp;
    /**
     * Set each time a company is selected. When true, export first runs fValidaSegmento and stops
     * if any client has no segment.
     */
    private Boolean validaSegmento;

    // BLUETOOTH
    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Created again for each receipt or print menu action, and again inside showDialogRecibo.
     */
    private Bluetooth bluetooth;
    Spinner spBluetooth;
    /**
     * Device names shown in the receipt dialog's spinner. The print button refuses to print when
     * this list is empty.
     */
    ArrayList<String> dispositivos = new ArrayList<String>();
    Button btnImprimir, btnCancelar;
    Dialog dialog;
    EditText edtPagador, edtVlrPg, edtCidade, edtComplemento;
    /**
     * Bonded device chosen by the spinner listener. Printing sends to this device's name.
     */
    BluetoothDevice dispositivoSel;
    ImageButton btnAtualizarB1;
    /**
     * True while waiting for the user to answer the Bluetooth enable request. That request pauses
     * the activity, so onResume must not rebuild the list and lose the ticks.
     */
    boolean ativandoBluetooth = false;
    /**
     * "R" means resume the receipt and "P" means resume the order print once Bluetooth is on. An
     * empty value means nothing is pending.
     */
    String tipoChamada = "";
    private VerificarConexao con;

    /**
     * Opens the three DAOs the rest of the screen uses, then reloads the company's orders sorted
     * on PED_ID. The reload is skipped once when coming back from the Bluetooth enable request.
     */
    @Override
    protected void onResume() {
        daoPedido = new PedidoDAO(this);
        daoPedido.conectar();
        daoCliente = new ClienteDAO(this);
        daoCliente.conectar();
        daoVisita = new VisitaDAO(this);
        daoVisita.conectar();

        // On a normal resume the ticks are reset and the list is reloaded. After the Bluetooth
        // prompt the flag is only cleared, so the ticked orders survive until onActivityResult
        // uses them.
        if (!ativandoBluetooth) {
            listaMarcados = new ArrayList<Integer>();
            listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_ID", false);
            atualizaLista(listaPedidos);
        } else {
            ativandoBluetooth = false;
        }

        // Recreated on each resume. The export action uses this instance to check the connection.
        con = new VerificarConexao(this);
        super.onResume();
    }

    /**
     * Builds the action bar menu and adds a collapsible search item. Its hint shows that the
     * search matches the order number or the client name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inclusão obrigatória para adicionar o menu
        getMenuInflater().inflate(R.menu.menu_tela_lista_pedidos, menu);
        // The orientation is locked to portrait when the menu is created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Search
        sv = new SearchView(this);
        sv.setQueryHint("Pedido/Cliente");
        sv.setOnQueryTextListener(this);
        new FormataSearch(this, sv);
        MenuItem menu_item = menu.add("Pesquisar");
        menu_item.setIcon(R.drawable.acao_pesquisar);
        menu_item.setActionView(sv);
        menu_item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
    }

    /**
     * Loads the configured seller, fills the company spinner, and preselects the seller's company.
     * Selecting a company fires onItemSelected, which sets empresaPedido and loads the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.lista_pedidos);
        super.onCreate(savedInstanceState);

        getActionBar().setTitle("Pedidos");
        spEmpresa = (Spinner) findViewById(R.id.spEmpresa);

        dao = new VendedorDAO(this);
        dao.conectar();

        Vendedor v = new Vendedor();
        // The seller stored under id 1 is the configuration. An id of -1 leaves
        // Procedimentos.gradeConfig unchanged.
        v = (Vendedor) dao.retornaVendedor(1);
        dao.desconectar();

        if (v != null) {
            if (v.getId() != -1) {
                Procedimentos.gradeConfig = v.getGrade();
            }
        }

        EmpresaDAO daoe = new EmpresaDAO(this);
        daoe.conectar();
        VendedorDAO daov = new VendedorDAO(this);
        daov.conectar();
        ArrayList<Empresa> la = new ArrayList<Empresa>();
        la = (ArrayList<Empresa>) daoe.retornaRegistros("EMP_CODI", true);
        ArrayList<String> nomeEmpresa = null;
        nomeEmpresa = new ArrayList<String>();

        if (la != null) {
            for (Empresa e : la) {
                // Each entry reads "code - fantasy name". The selection listener splits the text
                // at the first " - " to get the code back.
                nomeEmpresa.add(String.valueOf(e.getCodigo()) + " - "
                        + String.valueOf(e.getNomeFantasia()));
            }
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nomeEmpresa);
            spEmpresa.setAdapter(arrayAdapter);
        }

        spEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                codEmp = String.valueOf(arg2);
                String item = arg0.getItemAtPosition(arg2).toString();
                // For example, the entry "4 - Loja Centro" gives part1 "4", so val is 4 and
                // empresaPedido becomes 4.
                String part1 = item.substring(0, item.indexOf(" - ")); // 004

                int val = 1;
                val = Integer.parseInt(part1.trim());
                // Code 0 is mapped to the default company in Procedimentos.empresa. Any other code
                // is used as is.
                if (val == 0) {
                    Procedimentos.empresaPedido = Procedimentos.empresa;
                } else {
                    Procedimentos.empresaPedido = Integer.parseInt(part1.trim());
                }

                // The preference file is per company, for example "ObrigSegTablet_4". A missing
                // key reads as "N", which disables the segment check.
                SharedPreferences prefs = arg0.getContext().getSharedPreferences("ObrigSegTablet_" + Procedimentos.empresaPedido, MODE_PRIVATE);
                ValSeg = prefs.getString("ObrigSegTablet", "N");
                if (ValSeg.equals("S")) {
                    validaSegmento = true;
                } else {
                    validaSegmento = false;
                }

                // Switching companies reloads the orders of the new company and clears the ticks.
                recarregaLista();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Rebuilds the seller's company label in the same "code - name" form so getPosition can
        // find it. setSelection then triggers the listener that loads the list.
        Empresa e = (Empresa) daoe.retornaEmpresa(v.getEmpresa());
        int posicao = arrayAdapter.getPosition(v.getEmpresa() + " - " + e.getNomeFantasia());
        spEmpresa.setSelection(posicao);

        daoe.desconectar();
        daov.desconectar();
    }

    /**
     * Closes the DAOs opened in onResume, so every resume reopens them.
     */
    @Override
    protected void onPause() {
        daoPedido.desconectar();
        daoCliente.desconectar();
        daoVisita.desconectar();
        super.onPause();
    }

    /**
     * Takes listaMarcados from the adapter before the switch, so every case works on the ticks as
     * they are now.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        listaMarcados = adapter.getListaMarcados();
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Goes back to the dashboard, clearing the activities above it, and closes this
                // screen.
                Intent intent = new Intent(this, ActivityDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.menu_novo:
                // A new empty Pedido is passed to the order screen. The ticks are cleared first.
                intent = new Intent(this, ActivityPedido.class);
                pedido = new Pedido();
                adapter.limparListaMarcados();
                listaMarcados = new ArrayList<Integer>();
                intent.putExtra("pedido", pedido);
                startActivity(intent);
                break;
            case R.id.menu_cliente:

                // Size not 0 and below 2 means exactly one order is ticked, so the loop runs once.
                // It opens the client whose CPF is on that order.
                if (listaMarcados.size() != 0 && listaMarcados.size() < 2) {
                    for (int index : listaMarcados) {
                        pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, index);
                        intent = new Intent(this, ActivityCliente.class);
                        cliente = (Cliente) daoCliente.retornaRegistro(pedido
                                .getCpfCliente());
                        intent.putExtra("cliente", cliente);
                        startActivity(intent);
                    }
                } else {
                    if (listaMarcados.size() >= 2) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione apenas um Pedido", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione um Pedido", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case R.id.menu_editar:
                // The same single-tick rule as above. The ticks are cleared before the order
                // screen opens.
                if (listaMarcados.size() != 0 && listaMarcados.size() < 2) {
                    for (int index : listaMarcados) {
                        intent = new Intent(this, ActivityPedido.class);
                        pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, index);
                        adapter.limparListaMarcados();
                        listaMarcados = new ArrayList<Integer>();
                        intent.putExtra("pedido", pedido);
                        startActivity(intent);
                    }
                } else {
                    if (listaMarcados.size() >= 2) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione apenas um Pedido para editar", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione um Pedido para editar", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case R.id.menu_apagar:

                // Any number of ticked orders can be deleted. The dialog gets the ticked ids and
                // the open order DAO.
                if (listaMarcados.size() != 0) {
                    DialogExcluirPedido dialogF = new DialogExcluirPedido(this, this, listaMarcados, daoPedido);
                    dialogF.confirmaSaida();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Selecione os Pedidos que deseja apagar", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.menu_importar:

                // The connection is checked right away before the import task starts in the
                // background.
                con = new VerificarConexao(this);
                if (con.verificaConexao()) {
                    ImportaPedidoTask importaPedido = new ImportaPedidoTask(
                            this, this, true);
                    importaPedido.execute();
                } else {
                    Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_exportar:

                // Export needs at least one tick, a connection, and a configured seller number.
                // When the company requires it, every ticked order's client must also have a
                // segment.
                if (listaMarcados.size() != 0) {

                    if (con.verificaConexao()) {

                        VendedorDAO dao = new VendedorDAO(this);
                        Vendedor v = new Vendedor();
                        dao.conectar();
                        v = (Vendedor) dao.retornaVendedor(1);
                        dao.desconectar();
                        // Seller number 0 means no seller was set in the configuration, so nothing
                        // is exported.
                        String numero = String.valueOf(v.getNumero()).toString();

                        if (numero.equals("0")) {
                            Toast.makeText(this, "O vendedor não informado na Configuração",
                                    Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        if (validaSegmento) {
                            if (!fValidaSegmento()) {
                                return true;
                            }
                        }

                        // The order export runs asynchronously. The visit exports below are
                        // started right away and do not wait for it to finish.
                        ExportaPedidoTask epT = new ExportaPedidoTask(this, this, listaMarcados);
                        epT.execute();

                        try {
                            for (int i : listaMarcados) {
                                Pedido pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, i);
                                visita = new Visita();
                                // Looks up the visit by the order's company and id. A visit with
                                // no client is treated as no visit, and nothing is sent for it.
                                visita = daoVisita.retornaVisita(pedido.getEmpresa(), pedido.getId());

                                if (visita.getCliente() != null) {
                                    listaVisita = new ArrayList<Visita>();
                                    listaVisita.add(visita);
                                    ExportaVisitaTask task = new ExportaVisitaTask(this, listaVisita);
                                    task.execute();
                                }
                            }
                        }catch (Exception ex){
                            Log.e("ERRO", String.valueOf(ex.getMessage()));
                        }
                    } else {
                        Toast.makeText(this, "Sem conexão com a internet", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Selecione os Pedidos que deseja exportar", Toast.LENGTH_SHORT);
                    toast.show();
                }

                break;

            case R.id.menu_ordenar_cliente:
                Toast.makeText(this, "Ordenado por Cliente", Toast.LENGTH_SHORT).show();
                // Sorting by client name uses retornaRegistrosNome. The other sorts pass a column
                // name to retornaRegistros.
                listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistrosNome(Procedimentos.empresaPedido, "CLI_NOME", true);
                atualizaLista(listaPedidos);
                break;

            case R.id.menu_ordenar_data:
                Toast.makeText(this, "Ordenado por Data", Toast.LENGTH_SHORT).show();
                listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_DATA", true);
                atualizaLista(listaPedidos);
                break;

            case R.id.menu_ordenar_status:
                Toast.makeText(this, "Ordenado por Status", Toast.LENGTH_SHORT).show();
                listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_STATUS", true);
                atualizaLista(listaPedidos);
                break;

            case R.id.menu_duplicar_pedido:

                // Exactly one tick is required. The order is loaded into the field first because
                // duplicaPedido edits and inserts that object.
                if (listaMarcados.size() != 0 && listaMarcados.size() < 2) {
                    for (int index : listaMarcados) {
                        pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, index);
                        duplicaPedido(index);
                        Toast toast = Toast.makeText(getApplicationContext(), "Pedido duplicado com sucesso", Toast.LENGTH_SHORT);
                        toast.show();
                        recarregaLista();
                    }
                } else {
                    if (listaMarcados.size() >= 2) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione apenas um Pedido para duplicar", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione um Pedido para duplicar", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                break;
            case R.id.menu_consignacao:
                // Opens the consignment settlement screen. The ticks are not used.
                intent = new Intent(this, ActivityAcerto.class);
                startActivity(intent);
                break;
            case R.id.menu_recibo:

                // BLUETOOTH
                bluetooth = new Bluetooth(this);

                if (!bluetooth.BluetoothAtivo()) {
                    ativandoBluetooth = true;
                    tipoChamada = "R";
                    bluetooth.AtivaBluetooth();
                } else {
                    tipoChamada = "";
                    pRecibo();
                }
                break;
            case R.id.menu_imprimir_pedido:

                // BLUETOOTH
                bluetooth = new Bluetooth(this);

                // The same flow as the receipt, with "P" so that onActivityResult continues with
                // pPedido(false).
                if (!bluetooth.BluetoothAtivo()) {
                    ativandoBluetooth = true;
                    tipoChamada = "P";
                    bluetooth.AtivaBluetooth();
                } else {
                    tipoChamada = "";
                    pPedido(false);
                }

                break;
            case R.id.menu_atualizar:

                // Loads the company's orders sorted on PED_DATA and hands that list to the sync
                // task. The list on screen is not rebuilt here.
                listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_DATA", true);

                SincronizaPedidoTask spT = new SincronizaPedidoTask(this, this,
                        true, listaPedidos);
                spT.execute();
                break;
            case R.id.menu_compartilhar:
                // Sharing builds PDFs and does not need Bluetooth. It accepts several ticked
                // orders.
                pPedido(true);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Only a RESULT_OK with request code 70 continues the pending receipt or print. Any other
     * result leaves it undone, and onResume clears ativandoBluetooth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // retorno do pedido de ativação do Bluetooth
            if (requestCode == 70) {
                if (tipoChamada == "R") {
                    pRecibo();
                }
                if (tipoChamada == "P") {
                    pPedido(false);
                }
            }
        }
    }

    /**
     * Reloads the company's orders sorted on PED_ID. A new adapter is set and listaMarcados is
     * reset, so no order stays ticked.
     */
    public void recarregaLista() {
        listaPedidos = new ArrayList<Pedido>();
        listaMarcados = new ArrayList<Integer>();
        listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_ID", false);
        adapter = new PedidoAdapter(listaPedidos, this);
        setListAdapter(adapter);
    }

    /**
     * Inserts a copy of the field pedido under a new id, then copies the items of order index to
     * the new id. The caller must have loaded pedido from index.
     */
    public void duplicaPedido(int index) {
        int ultimo;
        // The copy starts with status 0 and today's date.
        pedido.setStatus(0);
        // The copy has not been sent: no ERP number, tracking or send date of the original.
        pedido.setIdGold(0);
        pedido.setAcomp("N");
        pedido.setData_envio(null);
        String data = ManipulaDatas.getDataAtual();
        pedido.setData(data);
        listaPedidos = new ArrayList<Pedido>();
        // The new id is the id of the last order in this list plus one. For example, if the last
        // order has id 41 the copy gets 42. An empty list gives id 1.
        listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_ID", true);
        if (listaPedidos.size() != 0) {
            ultimo = listaPedidos.get(listaPedidos.size() - 1).getId() + 1;
        } else {
            ultimo = 1;
        }
        pedido.setEmpresa(Procedimentos.empresaPedido);
        pedido.setId(ultimo);
        daoPedido.inserirRegistro(pedido);
        // Only company, order number, product code, quantity, price, discount, weight and bonus
        // quantity are copied. Any other item field keeps the value a new Item has.
        ArrayList<Item> lItem = new ArrayList<Item>();

        ItemDAO daoItem = new ItemDAO(this);
        daoItem.conectar();

        lItem = (ArrayList<Item>) daoItem.retornaRegistroPedido(Procedimentos.empresaPedido, index, true);
        for (Item i : lItem) {
            Item item = new Item();
            item.setEmpresa(Procedimentos.empresaPedido);
            item.setNumPedido(ultimo);
            item.setCodProduto(i.getCodProduto());
            item.setQuantidade(i.getQuantidade());
            item.setVlrProduto(i.getVlrProduto());
            item.setDescProd(i.getDescProd());
            item.setPesoTotal(i.getPesoTotal());
            item.setQtddBonificacao(i.getQtddBonificacao());
            daoItem.inserirRegistro(item);
        }

        daoItem.desconectar();
    }

    /**
     * Shows the given list with a new adapter, so all ticks are cleared.
     */
    public void atualizaLista(ArrayList<Pedido> lp) {
        adapter = new PedidoAdapter(lp, this);
        setListAdapter(adapter);
    }

    /**
     * Shows a non-cancellable receipt dialog prefilled with payer, value, city and notes. The user
     * picks a bonded printer, and Imprimir sends the receipt text built from the current field
     * values.
     */
    public void showDialogRecibo(final Activity activity, String Pagador, double v, String obs, String cidade, double vlFrete) {

        dialog = new Dialog(activity);

        try {
            dialog.setContentView(R.layout.dialog_recibo);
            dialog.setTitle("Recibo");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            edtPagador = (EditText) dialog.findViewById(R.id.edtPagador);
            edtVlrPg = (EditText) dialog.findViewById(R.id.edtVlrPg);
            edtCidade = (EditText) dialog.findViewById(R.id.edtCidade);
            edtComplemento = (EditText) dialog.findViewById(R.id.edtComplemento);
            btnImprimir = (Button) dialog.findViewById(R.id.btn_imprimir);
            btnCancelar = (Button) dialog.findViewById(R.id.btn_Cancelar);
            spBluetooth = (Spinner) dialog.findViewById(R.id.spBluetooth);
            btnAtualizarB1 = (ImageButton) dialog.findViewById(R.id.btnAtualizarB1);

            edtPagador.setText(Pagador);
            edtVlrPg.setText(Procedimentos.convertDecimal(v));
            edtCidade.setText(cidade);
            edtComplemento.setText(obs);

            bluetooth = new Bluetooth(activity);
            // Bluetooth is enabled again when the dialog opens, before the device list is read.
            bluetooth.AtivaBluetooth();

            dispositivos = bluetooth.ListaDipositivos();
            arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, dispositivos);
            arrayAdapter.notifyDataSetChanged();
            spBluetooth.setAdapter(arrayAdapter);

            spBluetooth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    int cont = 0;

                    // Walks the bonded set and stops at the device whose position equals the
                    // spinner index. dispositivoSel is set on every pass, so if the index is past
                    // the end of the set it is left as the last device.
                    Set<BluetoothDevice> listDevicesFound = bluetooth.getBondedDevices();
                    for (BluetoothDevice test : listDevicesFound) {
                        dispositivoSel = test;

                        if (cont == arg2) {
                            // sem a permissão de conexão Bluetooth nada é feito
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ListaActivityPedidos.this.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // Saves "name - address" as the default device and connects to it. The
                            // next time the dialog opens, getPosition below preselects the entry
                            // that matches this text exactly.
                            bluetooth.SetDipositivoPadrao(dispositivoSel.getName() + " - " + dispositivoSel.getAddress());
                            bluetooth.ConectarDipositivo(dispositivoSel.getName());
                            return;
                        }
                        cont++;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // setSelection fires the listener above, which connects to the preselected device.
            // When there is no match the spinner keeps its first entry.
            int spinnerPosition = arrayAdapter.getPosition(bluetooth.GetDipositivoPadrao());
            if (spinnerPosition != -1) {
                spBluetooth.setSelection(spinnerPosition);
            }

            btnAtualizarB1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Rebuilds the device list and its adapter. The selection listener stays on
                    // the spinner.
                    dispositivos = bluetooth.ListaDipositivos();
                    arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, dispositivos);
                    arrayAdapter.notifyDataSetChanged();
                    spBluetooth.setAdapter(arrayAdapter);
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancel turns Bluetooth off as well as closing the dialog.
                    bluetooth.DesativaBluetooth();
                    dialog.dismiss();
                }
            });

            btnImprimir.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty device list stops printing with a notice.
                    if (dispositivos.size() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Nenhum dispositivo não foi selecionado", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    EmpresaDAO daoEmpresa = new EmpresaDAO(activity);
                    daoEmpresa.conectar();
                    Empresa emp = new Empresa();
                    emp = (Empresa) daoEmpresa.retornaEmpresa(Procedimentos.empresaPedido);
                    daoEmpresa.desconectar();

                    // sem a permissão de conexão Bluetooth nada é impresso
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ListaActivityPedidos.this.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    // The receipt is built from what is in the fields at the moment of the click,
                    // so edits the user made are included. The company name comes from the
                    // selected company.
                    String conteudo = Relatorios.TemplateReciboPedido(
                            edtVlrPg.getText().toString(),
                            edtCidade.getText().toString(),
                            edtPagador.getText().toString(),
                            edtComplemento.getText().toString(),
                            emp.getNome());

                    // Printing goes to dispositivoSel, which is set only by the spinner listener.
                    bluetooth.Imprimir(conteudo, dispositivoSel.getName());

                }
            });

            dialog.show();

            // Runs on both focus gain and focus loss. After validaNumerico, text with only "." or
            // no separator is parsed as is. Text with only "," has it turned into "." first, so
            // "12,5" parses as 12.5. Text with both separators is left as validaNumerico returned
            // it.
            edtVlrPg.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View arg0, boolean arg1) {

                    edtVlrPg.setText(Procedimentos.validaNumerico(edtVlrPg.getText().toString()));
                    if (edtVlrPg.getText().toString().indexOf(".") != -1 && edtVlrPg.getText().toString().indexOf(",") == -1) {
                        edtVlrPg.setText(Procedimentos.convertDecimal(Double.valueOf(edtVlrPg.getText().toString())));
                    } else if (edtVlrPg.getText().toString().indexOf(".") == -1 && edtVlrPg.getText().toString().indexOf(",") == -1) {
                        edtVlrPg.setText(Procedimentos.convertDecimal(Double.valueOf(edtVlrPg.getText().toString())));
                    } else if (edtVlrPg.getText().toString().indexOf(".") == -1 && edtVlrPg.getText().toString().indexOf(",") != -1) {
                        edtVlrPg.setText(Procedimentos.convertDecimal(Double.valueOf(edtVlrPg.getText().toString().replace(",", "."))));
                    }
                }
            });

        } catch (Exception e) {
            // Only failures while building the dialog reach this block. The listeners run later,
            // outside this try.
            Log.e("ERRO", "Erro ao exibir o recibo", e);
            Toast.makeText(activity, "Não foi possível abrir o recibo", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Filters listaPedidos in memory. An order matches if its id equals the query, or if its
     * client's name cut to the query's length equals the query. Each client is looked up by CPF.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        String str = Procedimentos.cortaString(newText, 0);
        ArrayList<Pedido> listaFiltro = new ArrayList<Pedido>();

        if (str.length() != 0) {
            for (Pedido p : listaPedidos) {
                if (String.valueOf(p.getId()).equals(str)) {
                    listaFiltro.add(p);
                }
                if (Procedimentos.cortaString(
                        (cliente = (Cliente) daoCliente.retornaRegistro(p.getCpfCliente())).getNome().toString(), str.length())
                        .equals(str)) {
                    listaFiltro.add(p);
                }
            }

            // When nothing matches, the list on screen is left as it was instead of being emptied.
            if (listaFiltro.size() != 0) {
                adapter = new PedidoAdapter(listaFiltro, this);
                setListAdapter(adapter);
            }

        } else {
            // An empty query reloads the company's orders from the database sorted on PED_ID,
            // replacing any earlier sort.
            listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_ID", true);
            atualizaLista(listaPedidos);
        }
        // Returning false lets the SearchView also apply its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Builds the receipt for the ticked orders. All of them must belong to the same client as the
     * first, and their totals are summed. It then opens showDialogRecibo with the client's name,
     * the total, a note listing the order numbers, and the client's city.
     */
    private void pRecibo() {
        // The order and client DAOs are closed and reopened before reading.
        daoPedido.desconectar();
        daoCliente.desconectar();
        daoPedido.conectar();
        daoCliente.conectar();
        listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_STATUS", true);
        if (listaPedidos.size() != 0) {

            if (listaMarcados.size() != 0) {
                double cont = 0;
                int flag = 0;
                int i = 0;
                String obs = "Ped.: ";
                String obsGold = "Ped. Gold.: ";
                String cpf = null;
                String nome = "";

                double vFrete = 0;
                String cidade = null;
                for (i = 0; i < listaMarcados.size(); i++) {

                    // Both notes collect ids with ", " after each one. The two characters are cut
                    // off after the loop.
                    obs = obs + String.valueOf(listaMarcados.get(i)) + ", ";
                    pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, listaMarcados.get(i));
                    obsGold = obsGold + String.valueOf(pedido.getNumPedido()) + ", ";
                    if (cpf == null) {
                        cpf = pedido.getCpfCliente().toString();
                    }
                    cliente = (Cliente) daoCliente.retornaRegistro(pedido
                            .getCpfCliente());
                    // The first ticked order sets the CPF. An order with a different CPF ends the
                    // loop with flag 1, and no dialog is shown.
                    if (pedido.getCpfCliente().toString().equals(cpf)) {
                        if (nome.indexOf(cliente.getNome()) == -1) {
                            nome = cliente.getNome();
                        }
                        cont = cont + pedido.getVlrTotal();
                        // City and freight are taken from the client of the last order read.
                        cidade = cliente.getCidade();
                        vFrete = cliente.getVlFrete();
                    } else {
                        flag = 1;
                        break;
                    }
                }

                if (flag == 1) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Selecione pedidos do mesmo cliente!", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Cuts the name to the length of its trimmed form, so "ANA " becomes "ANA".
                    nome = nome.substring(0, nome.trim().length());
                    obs = obs.substring(0, obs.length() - 2);
                    obsGold = obsGold.substring(0, obsGold.length() - 2);
                    // The Gold numbers are added unless the note is exactly "Ped. Gold.: 0". For
                    // ticks 3 and 5 with numbers 120 and 121 the result is "Ped.: 3, 5 | Ped.
                    // Gold.: 120, 121". A single tick 7 with number 0 gives "Ped.: 7".
                    if (!obsGold.equals("Ped. Gold.: 0")) {
                        obs = obs + " | " + obsGold;
                    }
                    ativandoBluetooth = false;
                    showDialogRecibo(this, nome, cont, obs, cidade, vFrete);
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Selecione o(s) Pedido(s) para emitir o recibo", Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Não existem pedidos", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * For each ticked order it loads the items and works out weight, discount and totals. To
     * print, the text goes to ActivityImpressaoBluetooth and only one order is allowed. To share,
     * a PDF is built per order and all of them are shared together.
     */
    private void pPedido(boolean compartilhar) {
        VendedorDAO daoVendedor = new VendedorDAO(this);
        Vendedor v = new Vendedor();
        daoVendedor.conectar();
        v = (Vendedor) daoVendedor.retornaVendedor(1);
        daoVendedor.desconectar();
        ArrayList<Item> lItem = new ArrayList<Item>();
        ItemDAO daoItem = new ItemDAO(this);

        EmpresaDAO daoEmpresa = new EmpresaDAO(this);
        daoEmpresa.conectar();
        Empresa emp = new Empresa();
        emp = (Empresa) daoEmpresa.retornaEmpresa(Procedimentos.empresaPedido);
        daoEmpresa.desconectar();

        FormaPagamentoDAO daoFormaPagamento = new FormaPagamentoDAO(this);
        FormaPagamento f = new FormaPagamento();

        Uri file = null;
        ArrayList<Uri> arquivos = new ArrayList<>();
        Relatorios rel = new Relatorios();

        daoPedido.desconectar();
        daoCliente.desconectar();
        daoPedido.conectar();
        daoCliente.conectar();
        listaPedidos = (ArrayList<Pedido>) daoPedido.retornaRegistros(Procedimentos.empresaPedido, "PED_STATUS", true);
        if (listaPedidos.size() != 0) {
            if (listaMarcados.size() != 0) {
                if (!compartilhar) {
                    // Printing requires exactly one ticked order. Sharing skips this check.
                    if (listaMarcados.size() > 1) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Selecione somente um pedido", Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                }

                for (int i = 0; i < listaMarcados.size(); i++) {

                    pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, listaMarcados.get(i));
                    // Id 0 means the order was not found. The return ends the whole method, so
                    // PDFs already built in this run are not shared.
                    if (pedido.getId() == 0) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Pedido não encontrado", Toast.LENGTH_SHORT);
                        toast.show();
                        return;

                    }

                    daoItem.conectar();
                    lItem = (ArrayList<Item>) daoItem.retornaRegistroPedido(Procedimentos.empresaPedido, pedido.getId(), true);
                    daoItem.desconectar();

                    // Per company preference, "FlexUnit_<code>", default "N". "S" means each
                    // item's flex value is per unit and is multiplied by the quantity.
                    SharedPreferences prefs = getSharedPreferences("FlexUnit_" + Procedimentos.empresaPedido, MODE_PRIVATE);
                    String FlexUnit = prefs.getString("FlexUnit", "N");

                    // calculo valor bruto do item
                    double vlrBruto = 0;
                    double vlrProd = 0;
                    double vlDesc = 0;
                    double vlPeso = 0;
                    double qtd = 0;
                    double contaFlex = 0;
                    double vlItem = 0;
                    double pesoItem = 0;
                    double pesoTotal = 0;
                    double descTotal = 0;
                    for (Item it : lItem) {
                        vlrProd = it.getVlrProduto();
                        vlDesc = it.getDescProd();
                        vlPeso = it.getPesoTotal();
                        qtd = it.getQuantidade();
                        contaFlex = it.getvlContaFlex();

                        vlItem = vlrProd * qtd;
                        pesoItem = vlPeso * qtd;
                        // The stored discount is a percentage of the item total and becomes a
                        // money value here. Price 10, quantity 3 and discount 10 give vlItem 30
                        // and vlDesc 3.
                        if (vlDesc != 0) {
                            vlDesc = vlDesc / 100 * vlItem;
                        }

                        // peso total
                        pesoTotal = pesoTotal + pesoItem;

                        if (FlexUnit.equals("S")) {
                            vlrProd = vlItem - vlDesc;
                            contaFlex = contaFlex * qtd;
                        } else {
                            vlrProd = vlItem - vlDesc;
                        }

                        // Adds item total minus discount minus flex. Continuing the example with
                        // flex 0.5 and FlexUnit "S", contaFlex becomes 1.5 and 25.5 is added. With
                        // "N" the flex stays 0.5 and 26.5 is added.
                        vlrBruto = vlrBruto + (vlrProd - contaFlex);
                        descTotal = descTotal + vlDesc;


                    }

                    // Puts the discounts back on top of vlrBruto. In the "S" example this is 25.5
                    // + 3 = 28.5.
                    double vlrTotal = vlrBruto + descTotal;

                    f = new FormaPagamento();
                    daoFormaPagamento.conectar();
                    f = daoFormaPagamento.consulta(Procedimentos.empresaPedido, pedido.getFormaPag());
                    daoFormaPagamento.desconectar();
                    String strFormaPag = "";
                    // A payment form with code 0 counts as not found, and an empty text is
                    // printed.
                    if (f.getCodigo() != 0) {
                        strFormaPag = String.valueOf(f.getCodigo()) + " - " + f.getDescricao();
                    }

                    String cpf = pedido.getCpfCliente().toString();
                    String nome = "";
                    // The client is looked up by the order's CPF. nome becomes that client's name
                    // for the "cpf - name" line.
                    cliente = (Cliente) daoCliente.retornaRegistro(pedido
                            .getCpfCliente());
                    if (pedido.getCpfCliente().toString().equals(cpf)) {
                        if (nome.indexOf(cliente.getNome()) == -1) {
                            nome = cliente.getNome();
                        }
                    }
                    double outros = pedido.getVlrTotal();
                    String cidade = cliente.getCidade();
                    // The order's freight value is used only in the PDF.
                    double vlFrete = pedido.getVlrFrete();

                    if (!compartilhar) {
                        ativandoBluetooth = false;
                        String conteudo = Relatorios.TemplatePedido(
                                this,
                                pedido,
                                v,
                                lItem,
                                emp.getNome(),
                                cpf + " - " + nome,
                                Procedimentos.convertDecimal(pesoTotal),
                                Procedimentos.convertDecimal(descTotal),
                                Procedimentos.convertDecimal(vlrBruto),
                                Procedimentos.convertDecimal(vlrTotal),
                                strFormaPag);
                        // The print text is passed as an extra to the Bluetooth print screen,
                        // which does the sending.
                        intent = new Intent(this, ActivityImpressaoBluetooth.class);
                        intent.putExtra("conteudo", conteudo);
                        startActivity(intent);
                    } else {
                        file = rel.fPdf(this, pedido, v,
                                lItem,
                                emp.getNome(),
                                cpf + " - " + nome,
                                Procedimentos.convertDecimal(pesoTotal),
                                Procedimentos.convertDecimal(descTotal),
                                Procedimentos.convertDecimal(vlrBruto),
                                Procedimentos.convertDecimal(vlrTotal),
                                strFormaPag,
                                Procedimentos.convertDecimal(vlFrete));
                        // Each order's PDF Uri is collected so all of them are shared in one call
                        // after the loop.
                        arquivos.add(file);
                    }
                }
                if (compartilhar) {
                    new Relatorios().ViewShared(this, arquivos);

                }
            } else {
                if (!compartilhar) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Selecione o Pedido para imprimir", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Selecione o(s) pedido(s) para compartilhar", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Não existem pedidos", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * Lists the ticked orders whose client has segment 0, one "CPF-Name" line per order. If any
     * exist it shows them in a notification and returns false, which stops the export. For
     * example, two such orders give two lines under the heading text.
     */
    private boolean fValidaSegmento() {
        String linhas = null;
        Boolean ret = true;
        for (Integer i : listaMarcados) {
            Pedido pedido = (Pedido) daoPedido.retornaPedido(Procedimentos.empresaPedido, i);
            if ((cliente = (Cliente) daoCliente.retornaRegistro(pedido
                    .getCpfCliente())).getSegmento() == 0) {
                if (linhas != null) {
                    linhas = linhas + "\n" + cliente.getCPF() + "-" + cliente.getNome();
                } else {
                    linhas = cliente.getCPF() + "-" + cliente.getNome();
                }
            }
        }
        if (linhas != null) {
            String texto = "Não foi informado o segmento dos clientes abaixo:\n"
                    + linhas;
            DialogNotificacao dialogF = new DialogNotificacao(this, texto, true);
            dialogF.showDialog();
            ret = false;
        }
        return ret;
    }
}

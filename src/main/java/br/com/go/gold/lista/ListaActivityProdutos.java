package br.com.go.gold.lista;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.acrescimoSegmento.AcresSegmento;
import br.com.go.gold.adapter.ProdutoAdapter;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.dialog.DialogListaProdutos;
import br.com.go.gold.dialog.DialogNotificacao;
import br.com.go.gold.dialog.DialogOpcao;
import br.com.go.gold.interfaces.DialogListerner;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.util.FormataSearch;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Product picker for an order: it reads the order context (client, factors, freight city, segment
 * surcharge) from the launching intent and returns either one product or the list of products
 * given quantities, through finish().
 */
public class ListaActivityProdutos extends ListActivity implements
        DialogListerner,
        SearchView.OnQueryTextListener {
    private ActionBar actionBar;
    private ProdutoAdapter adapter;
    private ProdutoDAO dao;
    private Produto produto;
    private SearchView sv;
    Vendedor vendedor;
    ArrayList<Fator> listFator;
    VendedorDAO vendedorDAO;
    ArrayList<Produto> produtos;
    private Intent data;
    Cliente cliente;
    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }
    CidadeFrete cidadeFrete;
    AcresSegmento acresSegmento;
    public Boolean consulta;
    String v_ListarTodos;
    String v_HistBusca;
    // busca automática de produtos
    SharedPreferences configuracao2;
    SharedPreferences configuracao14;
    // gravação do histórico de busca
    SharedPreferences configHistBusca;
    SharedPreferences.Editor editHistBusca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // define o layout e orientação da página
        setContentView(R.layout.lista_produtos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // mostra o título no actionBar
        actionBar = getActionBar();
        actionBar.setTitle("Produtos");

        produto = null;
        v_ListarTodos = "";
        v_HistBusca = "";
        // configuração rápida
        configuracao2 = getSharedPreferences("ListaProdutos" + "_" + Procedimentos.empresaPedido,
                Context.MODE_PRIVATE);
        // Both quick settings are per company because Procedimentos.empresaPedido is part of the
        // preference file name; "S" turns the option on and any other value leaves it off.
        configuracao14 = getSharedPreferences("AtivaHist" + "_" + Procedimentos.empresaPedido,
                Context.MODE_PRIVATE);
        // gravação do histórico de busca
        configHistBusca = getSharedPreferences("HistBusca" + "_" + Procedimentos.empresaPedido,
                Context.MODE_PRIVATE);
        editHistBusca   = configHistBusca.edit();

        // instancia as DAO
        vendedorDAO = new VendedorDAO(this);

        // recebe os objetos passados por parâmetro
        try {
            data = new Intent();
            data = getIntent();
            cliente     = data.getParcelableExtra("cliente");
            listFator   = data.getParcelableArrayListExtra("listFator");
            cidadeFrete = data.getParcelableExtra("cidadeFrete");
            acresSegmento = data.getParcelableExtra("acresSegmento");

        } catch (Exception erro) {
            Log.e("ERRO", String.valueOf(erro.getMessage()));
        }
        // variáveis link configuração rápida
        v_ListarTodos = configuracao2.getString("ListaProdutos", "N");
        v_HistBusca = configuracao14.getString("AtivaHist", "N");
        // mostra os dados do produto em um listView
        dao = new ProdutoDAO(this);
        // conecta ao banco de dados antes de consultar
        dao.conectar();
        // With "list all" on, an empty query loads every product at once; otherwise, with history
        // on, the last saved search text is replayed so the previous results come back.
        if (v_ListarTodos.equals("S")) {
            onQueryTextChange("");
        } else {
           if (v_HistBusca.equals("S")) {
               onQueryTextChange(configHistBusca.getString("HistBusca", ""));
           }
        }
        dao.desconectar();
        // se a consulta for = 0 (false), então mostra o botão de confirmação
        consulta = data.getBooleanExtra("consulta", false);
    }

    public boolean onQueryTextSubmit(String texto) {
        return false;
    }

    /**
     * Runs on every keystroke and from onCreate; returning false leaves the SearchView's default
     * handling in place.
     */
    public boolean onQueryTextChange(String texto) {
        try {
            int formaPag = 0;
            formaPag = data.getIntExtra("formaPag", 0);
            // gravação do histórico de busca
            if (v_HistBusca.equals("S")) {
                editHistBusca.putString("HistBusca", texto);
                editHistBusca.commit();
            }
            // se a string vier vazia, não mostra nada
            if (texto.length() <= 0 && !v_ListarTodos.equals("S")) {
                ArrayList<Produto> produtos = new ArrayList<Produto>();
                // altera o adapter do listView
                adapter = new ProdutoAdapter(this, produtos, formaPag, this, cidadeFrete, acresSegmento);
                adapter.setCliente(cliente);
                setListAdapter(adapter);
            } else {
                // caso contrário, pesquisa os produtos
                texto = Procedimentos.cortaString(texto, 0);
                ArrayList<Produto>  produtos = new ArrayList<Produto>();
                // The vendor is reloaded on each search; its grade, together with the client's
                // grade (0 when no client was passed), is passed to the product query.
                vendedorDAO.conectar();
                vendedor = (Vendedor) vendedorDAO.retornaVendedor(1);
                vendedorDAO.desconectar();
                // realiza a pesquisa de produtos no banco de dados
                if (cliente == null) {
                    produtos = (ArrayList<Produto>) dao.pesquisaRegistros(Procedimentos.empresaPedido,
                            texto, v_ListarTodos.equals("S"), vendedor.getGrade(), 0);
                }else {
                    produtos = (ArrayList<Produto>) dao.pesquisaRegistros(Procedimentos.empresaPedido,
                            texto, v_ListarTodos.equals("S"), vendedor.getGrade(), cliente.getGrade());
                }
                if (produtos.size() != 0) {
                    // altera o adapter do listView
                    adapter = new ProdutoAdapter(this, produtos, formaPag, this, cidadeFrete, acresSegmento);
                    adapter.setCliente(cliente);
                    setListAdapter(adapter);
                } else {
                    // altera o adapter do listView
                    adapter = new ProdutoAdapter(this, produtos, formaPag, this, cidadeFrete, acresSegmento);
                    adapter.setCliente(cliente);
                    setListAdapter(adapter);
                }
            }
        } catch (Exception erro) {
            Log.e("ERRO", String.valueOf(erro.getMessage()));
        }
        return false;
    }

    /**
     * Returns true only when no stock rule blocks and no selected product is already in the open
     * order. The stock check returns first, so repeated products are reported only after stock
     * passes.
     */
    private boolean validaProdutosLote() {
        Timer timer = new Timer();
        data = new Intent();
        ArrayList<Produto> itensPedido = new ArrayList<>();
        data = getIntent();
        // The launching intent must carry "itensPedido"; the loop below reads it without a null
        // check.
        itensPedido = data.getParcelableArrayListExtra("itensPedido");
        // verifica se irá validar o estoque lançado
        SharedPreferences validEst1 = getSharedPreferences("ValidaEstoque" + "_" + Procedimentos.empresaPedido, Context.MODE_PRIVATE);
        Boolean validEst2 = validEst1.getBoolean("validaEst", false);
        String mensagem = "",
                mensagem2 = "";
        for(int i = 0; i < adapter.getListaProdutoVenda().size(); i++) {
            // validação de estoque
            if (adapter.getListaProdutoVenda().get(i).getQuantidade() >
                    adapter.getListaProdutoVenda().get(i).getEstoque()) {
                if (mensagem.length() > 0) {
                    mensagem += "\n";
                }
                mensagem += adapter.getListaProdutoVenda().get(i).getCodigo() + " - " +
                        adapter.getListaProdutoVenda().get(i).getDescricao();
                // With stock validation on, over-stock items are marked not for sale and the whole
                // batch is refused; with it off, only a toast is shown and the check goes on.
                if (validEst2) {
                    // se o estoque foi excedido, o vender passa para 0 (false)
                    adapter.getListaProdutoVenda().get(i).setVender(0);
                }
            }
            // confere se o produto existe no pedido aberto
            for (int j = 0; j < itensPedido.size(); j++) {
                if (itensPedido.get(j).getCodigo().equals(adapter.getListaProdutoVenda().get(i).getCodigo())) {
                    if (mensagem2.length() > 0) {
                        mensagem2 += "\n";
                    }
                    mensagem2 += adapter.getListaProdutoVenda().get(i).getCodigo() + " - " +
                            adapter.getListaProdutoVenda().get(i).getDescricao();
                }
            }
        }
        if (mensagem.length() > 0) {
            if (validEst2) {
                // se deve validar o estoque, mostra um erro
                new DialogNotificacao(ListaActivityProdutos.this, "O estoque do(s) produto(s) foi " +
                        "excedido:\n" + mensagem, false).showDialog();
                timer.cancel();
                return false;
            } else {
                // se não deve validar o estoque, mostra um aviso
                Toast.makeText(ListaActivityProdutos.this, "O estoque do(s) produto(s) foi excedido.",
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (mensagem2.length() > 0) {
            // caso o produto já tenha sido adicionado no pedido, pede para substituir
            new DialogOpcao(ListaActivityProdutos.this, timer, this).confirmaSaida(
                    "Deseja substituir os produtos já existentes no pedido?" + "\n" + mensagem2);
            return false;
        }
        // tudo certo: estoque OK e nenhum produto repetido
        timer.cancel();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The item is matched by its title, so this text must stay equal to the one added in
        // onCreateOptionsMenu.
        if(menuItem.getTitle().equals("Confirmar")) {
            if (consulta.equals(false)) {
                if ((adapter == null) || (adapter.getListaProdutoVenda() == null) || (adapter.getListaProdutoVenda().size() <= 0)) {
                    Toast.makeText(ListaActivityProdutos.this, "Informe a quantidade dos produtos.", Toast.LENGTH_SHORT).show();
                } else {
                    if (validaProdutosLote()) {
                        // Clearing produto makes finish() return the whole selected list instead
                        // of a single product.
                        produto = null;
                        finish();
                    }
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Order context is read again from the launching intent on each click, and cliente is replaced
     * by the intent's value. In lookup mode (consulta true) nothing opens.
     */
    public void onListItemClick(int posicao) {
        try {
            data = new Intent();
            produto = new Produto();
            // Kept in the field so that finish() can return it when it is marked for sale.
            produto = (Produto) adapter.getItem(posicao);
            ArrayList<String> listaProdutosPedidos = new ArrayList<String>();
            ArrayList<Produto> itensPedido = new ArrayList<Produto>();
            data = getIntent();
            listaProdutosPedidos = data.getStringArrayListExtra("listaProdutosPedidos");
            itensPedido = data.getParcelableArrayListExtra("itensPedido");
            int pedido = data.getIntExtra("pedido", 0);
            cliente = data.getParcelableExtra("cliente");
            int formaPag = data.getIntExtra("formaPag", 0);
            if (consulta.equals(false)) {
                new DialogListaProdutos(ListaActivityProdutos.this, produto, produto, listaProdutosPedidos,
                        pedido, itensPedido, formaPag, cliente, listFator).confirmaSaida();
            }
        } catch (Exception erro) {
            Log.e("ERRO", String.valueOf(erro.getMessage()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // instancia a searchView
        sv = new SearchView(this);
        // define o texto a ser mostrado quando a caixa de busca estiver vazia
        sv.setQueryHint("Digite o Produto");
        // define o objeto responsável por tratar os eventos do componente
        sv.setOnQueryTextListener(this);
        // busca automática de produtos
        sv.setFocusable(true);  // torna o componente focável ao exibir a janela
        sv.setIconified(false); // coloca o componente no modo expandido por padrão
        // Keeps the search box expanded and focused as soon as the menu is built.
        sv.requestFocusFromTouch(); // requer o foco
        sv.setMaxWidth(500);
        // variáveis ligadas ao histórico de busca
        if (v_HistBusca.equals("S")) {
            // Restoring the saved text also fires onQueryTextChange, which reruns the search and
            // saves the same text again; the submit goes to onQueryTextSubmit, which does nothing.
            sv.setQuery(configHistBusca.getString("HistBusca", ""), true);
        }
        // formata a searchView
        new FormataSearch(ListaActivityProdutos.this, sv);
        // define o ícone para preencher a área da Action Bar da tela e define o
        // componente que será exibido nessa área
        menu.add("Pesquisar").
                setIcon(R.drawable.baseline_search_24).
                setActionView(sv).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // se a consulta for = 0 (false), então adiciona o botão de confirmação
        if (consulta.equals(false)) {
            menu.add("Confirmar").setIcon(R.drawable.baseline_check_24).
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Two result shapes: "produto" when a single product is held and marked for sale (vender ==
     * 1), else "produtos" with the adapter's list. When neither applies, no result is set. The
     * result intent is the launching intent with the extra added.
     */
    @Override
    public void finish() {
        // manda um objeto para a Activity chamadora
        if (produto != null) {
            if (produto.getVender() == 1) {
                data.putExtra("produto", produto);
                setResult(RESULT_OK, data);
            }
        } else {
            if ((adapter != null) && (adapter.getListaProdutoVenda() != null)) {
                data.putExtra("produtos", adapter.getListaProdutoVenda());
                setResult(RESULT_OK, data);
            }
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        // Reconnected on every resume because onPause closes it; each DAO call needs an open
        // connection.
        dao = new ProdutoDAO(this);
        dao.conectar();
        super.onResume();
    }

    @Override
    protected void onPause() {
        dao.desconectar();
        super.onPause();
    }

    @Override
    public void onOk() {
        // finaliza a activity
        produto = null;
        finish();
    }
}

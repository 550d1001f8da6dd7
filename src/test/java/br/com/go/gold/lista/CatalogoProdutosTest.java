/*
 * Covers the product catalogue opened read-only with the "consulta" extra: search by description
 * words, code and barcode, prices with a city's freight, a product's photo and the price taken
 * from a quantity grid. Setup resets Procedimentos.gradeConfig and stores four products, two each
 * for companies 2 and 1. The static fields Procedimentos.gradeConfig and empresaPedido carry state
 * between the dashboard, the tests and ListaActivityProdutos, so each test sets the values it
 * depends on.
 */
package br.com.go.gold.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import br.android.gold.R;
import br.com.go.gold.Dados;
import br.com.go.gold.Espera;
import br.com.go.gold.activity.ActivityDashboard;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.gradeQuantidade.GradeQuantidade;
import br.com.go.gold.gradeQuantidade.GradeQuantidadeDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.util.Procedimentos;

/**
 * The read-only product catalogue from the dashboard and a product's photo, under the
 * host's default language: prices still show in Brazilian form.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoProdutosTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void produtos() {
        // Static, so it is reset here; one test sets it to 3.
        Procedimentos.gradeConfig = 0;
        Dados.grava(ctx, Dados.produto(2, "P100", "PARAFUSO SEXTAVADO", 10.0, "7891000"),
                Dados.produto(2, "P200", "PORCA M8", 10.0, "7899999"),
                Dados.produto(1, "P300", "PARAFUSO COMUM", 10.0, "7895555"),
                Dados.produto(1, "P301", "PARAFUSO LONGO", 10.0, "7895556"));
    }

    @Test
    public void consultaPorEmpresaECidadeBuscaDescricaoCodigoEBarras() {
        Dados.grava(ctx, Dados.empresa(1, "MATRIZ", null), Dados.empresa(2, "FILIAL", null));
        CidadeFrete cidade = new CidadeFrete();
        cidade.setCodUf("41");
        cidade.setCod("4106902");
        cidade.setNome("CURITIBA");
        // A freight of 10.0 on this city; its codes make up the text "4106902 - CURITIBA - PR"
        // that the dialog accepts below.
        cidade.setValorFrete(10.0);
        CidadeFreteDAO cDao = new CidadeFreteDAO(ctx);
        cDao.conectar();
        cDao.inserirRegistro(cidade);
        cDao.desconectar();

        ActivityDashboard dashboard = Robolectric.buildActivity(ActivityDashboard.class).setup().get();
        // Waiting for the licence dialog first ensures that the next latest dialog is the company
        // choice, not a late licence answer.
        Espera.ate(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // the licence answer
        dashboard.telaListaProdutos(null);
        AlertDialog escolha = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Selecione a Empresa", shadowOf(escolha).getTitle().toString());
        shadowOf(escolha).clickOnItem(1); // "2 - FILIAL"

        Dialog dlgCidade = ShadowDialog.getLatestDialog();
        TextView edtCidade = dlgCidade.findViewById(R.id.autoTxtCidade);
        View aplicar = dlgCidade.findViewById(R.id.btnAplicarCidade);
        // A partial name is refused with a toast, and no screen opens.
        edtCidade.setText("CURIT");
        aplicar.performClick();
        assertEquals("Informe a cidade", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        edtCidade.setText("4106902 - CURITIBA - PR");
        aplicar.performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ListaActivityProdutos.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("consulta", false));
        // The company chosen in the dialog is left in the static empresaPedido.
        assertEquals(2, Procedimentos.empresaPedido);

        ListaActivityProdutos lista = Robolectric.buildActivity(ListaActivityProdutos.class, intent).setup().get();
        // "para sext" does not appear as a whole in "PARAFUSO SEXTAVADO", so each word is matched
        // on its own. Company 1's PARAFUSO products are not listed because only company 2's
        // products are.
        assertEquals("P100", busca(lista, "para sext"));
        assertTrue(linha(lista).startsWith("R$ 11,00 ")); // 10,00 + 10% freight of the city
        assertTrue(linha(lista).startsWith("R$ 11,00 ")); // a redraw shows the rounded price kept
        // "p20" matches by code, case ignored; "78999" below matches the start of a barcode.
        assertEquals("P200", busca(lista, "p20"));
        assertEquals("P200", busca(lista, "78999"));
    }

    @Test
    public void fotoDoProdutoAbreNoVisualizador() throws Exception {
        Dados.limpaRaizesFileProvider();
        File imagens = new File(ctx.getFilesDir(), "GoldAndroid/Imagens");
        imagens.mkdirs();
        // A 1x1 JPEG for P300 only; P301 has no image.
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "jpg", new File(imagens, "P300.jpg"));
        Procedimentos.empresaPedido = 1;
        Intent intent = new Intent(ctx, ListaActivityProdutos.class); // as the dashboard opens it
        intent.putExtra("consulta", true);
        intent.putExtra("pedido", 0);
        ListaActivityProdutos lista = Robolectric.buildActivity(ListaActivityProdutos.class, intent).setup().get();
        // "parafuso" lists company 1's P300 first and P301 second.
        lista.onQueryTextChange("parafuso");
        ListAdapter adapter = lista.getListAdapter();
        assertEquals("P300", ((Produto) adapter.getItem(0)).getCodigo());

        adapter.getView(0, null, lista.getListView()).findViewById(R.id.imgProduto).performClick();
        Intent ver = shadowOf(lista).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        // The photo is opened through the app's FileProvider as code + ".jpg" under its imagens
        // path.
        assertEquals("content://br.com.go.gold.fileprovider/imagens/P300.jpg", ver.getData().toString());
        assertEquals("image/*", ver.getType());

        adapter.getView(1, null, lista.getListView()).findViewById(R.id.imgProduto).performClick();
        // For P301 there is no file, so a toast appears and no viewer opens.
        assertEquals("Não existe imagem para esse produto", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lista).getNextStartedActivity());
    }

    @Test
    public void precoDaGradePorQuantidadeMantemOFreteAoRedesenhar() {
        // Setting 3 makes the price come from the quantity grid; the band from 1 to 99 prices P300
        // at 20,00.
        Procedimentos.gradeConfig = 3;
        Procedimentos.empresaPedido = 1;
        GradeQuantidade faixa = new GradeQuantidade();
        faixa.setEmpresa(1);
        faixa.setCodiProd("P300");
        faixa.setqtdIni(1);
        faixa.setqtdFim(99);
        faixa.setValor(20.0);
        GradeQuantidadeDAO gDao = new GradeQuantidadeDAO(ctx);
        gDao.conectar();
        gDao.inserirRegistro(faixa);
        gDao.desconectar();
        CidadeFrete cidade = new CidadeFrete();
        // A city with only its freight set, passed as an extra instead of being chosen in the
        // dialog.
        cidade.setValorFrete(10.0);
        Intent intent = new Intent(ctx, ListaActivityProdutos.class);
        intent.putExtra("consulta", true);
        intent.putExtra("cidadeFrete", cidade);

        ListaActivityProdutos lista = Robolectric.buildActivity(ListaActivityProdutos.class, intent).setup().get();
        assertEquals("P300", busca(lista, "parafuso comum"));
        // The list has drawn the row once already: grid price 20,00 + 10% freight stays.
        assertTrue(linha(lista).startsWith("R$ 22,00 "));
    }

    /** Types the text in the search box (the activity is its listener); the single row's code. */
    private static String busca(ListaActivityProdutos lista, String texto) {
        // The activity is the search box's listener, so the test calls the listener directly;
        // idling the main looper lets the filter's results reach the list.
        lista.onQueryTextChange(texto);
        shadowOf(Looper.getMainLooper()).idle();
        // Every search must narrow the list to exactly one row.
        assertEquals(1, lista.getListAdapter().getCount());
        return ((Produto) lista.getListAdapter().getItem(0)).getCodigo();
    }

    private static String linha(ListaActivityProdutos lista) {
        // A fresh view of row 0 each time, so two calls show whether drawing changes the stored
        // price.
        View v = lista.getListAdapter().getView(0, null, lista.getListView());
        return ((TextView) v.findViewById(R.id.txtValorProduto)).getText().toString();
    }
}

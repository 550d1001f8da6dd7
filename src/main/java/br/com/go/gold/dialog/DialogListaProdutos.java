package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.android.gold.R;
import br.com.go.gold.activity.ActivityPedido;
import br.com.go.gold.adapter.FatorAdapter;
import br.com.go.gold.bonificacao.BonificacaoDAO;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.gradeProduto.GradeProduto;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.gradeQuantidade.GradeQuantidade;
import br.com.go.gold.gradeQuantidade.GradeQuantidadeDAO;
import br.com.go.gold.icmsST.IcmsST;
import br.com.go.gold.pedido.fator.Fator;
import br.com.go.gold.pedido.fator.InterfaceFator;
import br.com.go.gold.pedido.item.ItemDAO;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.produto.ProdutoDAO;
import br.com.go.gold.unidMed.UnidMed;
import br.com.go.gold.unidMed.UnidMedDAO;
import br.com.go.gold.unidMed.fator.UnidMedFator;
import br.com.go.gold.unidMed.fator.UnidMedFatorDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DialogListaProdutos implements InterfaceFator.InterfaceFatorListener {

	/**
	 * Main entry dialog; built in the constructor and filled and shown by confirmaSaida.
	 */
	private final Dialog dialog;
	/**
	 * Reused for the manual-price password prompt on every confirm, so its buttons get new
	 * listeners each time it is shown.
	 */
	private final Dialog dialogSenha;
	private final VendedorDAO Vdao;
	private Vendedor vendedor;
	/**
	 * Reference copy of the product. Grade price, freight and payment surcharge are applied to it;
	 * it feeds valorUnitAnt and the original price used by pDescontoPorValorInformado.
	 */
	private final Produto produtoInf;
	/**
	 * Item being entered or edited. Confirmation writes quantity, discount, unit price, bonus and
	 * flex into it, and setVender(1) or setVender(0) marks whether the item is kept.
	 */
	private final Produto produtoIten;
	private ItemDAO itemPedidoDAO;
	/**
	 * False when built by the Activity constructor and true when built by the ActivityPedido
	 * constructor. Most branches use it to choose which of activity or atividadePedido is
	 * non-null.
	 */
	private final boolean edicao;
	private Activity activity;
	private ActivityPedido atividadePedido;
	/**
	 * Edit-mode item list, passed back to ActivityPedido.atualizaLista after a successful save.
	 */
	private ArrayList<Produto> listaItemPed;
	/**
	 * Codes of items already in the order. Only the add-mode constructor sets it, so the duplicate
	 * check on confirm runs only when adding.
	 */
	private ArrayList<String> listaProdutos;
	//Grade
	private GradeQuantidadeDAO gradeQuantidadeDao;
	private GradeQuantidade gradeQuantidade;	
	private GradeProdutoDAO gradeProdutoDAO;
	private GradeProduto gradeProduto;
	/**
	 * Set to true when the discount field was locked by the product grade or by the payment form's
	 * discount. It suppresses both password prompts and the limit-exceeded toast.
	 */
	private boolean semSenha;
	FormaPagamentoDAO daoFPag;
	FormaPagamento objPag;
	/**
	 * Payment form code used to look up the surcharge and discount in FormaPagamentoDAO.
	 */
	private int formaPag;
	//Fator de Conversão
	//======================
	private ListView listaItensFator;
	private Dialog dialogFator;
	private FatorAdapter fatorAdapter;
	private ArrayList<Fator> listFator;
	/**
	 * Receives the summed quantity from pCalculaUnidade.
	 */
	private Double qtddFator;
	private UnidMed unidMed;
	private UnidMedDAO unidMedDAO;
	private ProdutoDAO produtodao;
	private TextView txtProduto;
	private Button btnAplicarFator;
	private Button btnCancelaFator;
	private EditText edtQtddTotFator;
	private TextView txtUniMed;
	//======================
	private String contaFlex,contaFlexUnit,calcDescAutomatico,fatorVenda,acrescimoFPag,descontoFPag,fatorUnidadeMed,inserirPrecoMan,senhaPrecoMan;
	private UnidMedFatorDAO unidMedFatorDAO;
	private int codigoPedido;
	/**
	 * Pending flex items of the order, passed to ItemDAO when computing how much flex balance is
	 * already used.
	 */
	private ArrayList<Produto> itensPedidoFlex;
	private Cliente cliente;
	private IcmsST icmsST;
	private TextView txvST;
	/**
	 * Original key listener of the gross price field, saved in confirmaSaida. setKeyListener(null)
	 * makes a field read-only, and restoring this listener makes it editable again.
	 */
	private KeyListener listener;
	//Variaveis auxiliares
	private String valorUnitAnt;

	/**
	 * Add-mode constructor. It keeps the caller's product objects and code list, creates the DAOs
	 * against the activity, and loads the company flags; atividadePedido stays null.
	 */
	public DialogListaProdutos(Activity activity,Produto produtoInf,
			Produto produtoIten,ArrayList<String> listaProdutos,int codigoPedido,ArrayList<Produto> itensPedidoFlex,int formaPag,Cliente cliente,ArrayList<Fator> listFator) {
	
		this.activity =activity;
		this.produtoIten = produtoIten;

		this.produtoInf = produtoInf;
		this.listaProdutos = listaProdutos;
		dialog = new Dialog(activity);
		dialogSenha = new Dialog(activity);
		dialogFator = new Dialog(activity);
		Vdao = new VendedorDAO(activity);
		itemPedidoDAO = new ItemDAO(activity);
		edicao = false;
		gradeQuantidadeDao = new GradeQuantidadeDAO(activity);
		gradeQuantidade = new GradeQuantidade();
		gradeProdutoDAO = new GradeProdutoDAO(activity);
		gradeProduto = new GradeProduto();
		this.formaPag = formaPag;
		this.listFator = listFator;
		unidMedDAO = new UnidMedDAO(activity);
		
		// Each flag lives in its own preference file suffixed with the current company, opened in
		// mode 0 (private). The second argument of getString is the default used when the key was
		// never written.
		SharedPreferences prefContaFlex = activity.getSharedPreferences("ContaFlex_" +Procedimentos.empresaPedido,0);
		contaFlex = prefContaFlex.getString("ContaFlex","N");
		
		SharedPreferences prefFlexrUnit = activity.getSharedPreferences("FlexUnit_"+Procedimentos.empresaPedido,0);
		contaFlexUnit = prefFlexrUnit.getString("FlexUnit","N");

		SharedPreferences prefCalcDesc = activity.getSharedPreferences("CalcDesconto_" +Procedimentos.empresaPedido,0);
		calcDescAutomatico = prefCalcDesc.getString("CalcDesconto","N");
		
		SharedPreferences prefVenda = activity.getSharedPreferences("FatorVenda_" +Procedimentos.empresaPedido,0);
		fatorVenda = prefVenda.getString("FatorVenda","N");
		
		SharedPreferences prefAcres = activity.getSharedPreferences("AcresFormaPag_" +Procedimentos.empresaPedido,0);
		acrescimoFPag = prefAcres.getString("AcresFormaPag","S");
		
		SharedPreferences prefDesc = activity.getSharedPreferences("DescFormaPag_" +Procedimentos.empresaPedido,0);
		descontoFPag = prefDesc.getString("DescFormaPag","N");
		
		SharedPreferences prefFatorU = activity.getSharedPreferences("FatorUnidadeMed_" +Procedimentos.empresaPedido,0);
		fatorUnidadeMed = prefFatorU.getString("FatorUnidadeMed","N");
		
		SharedPreferences prefPrecoM = activity.getSharedPreferences("InserirPrecoManual_" +Procedimentos.empresaPedido,0);
		inserirPrecoMan = prefPrecoM.getString("InserirPrecoManual","N");
		
		SharedPreferences prefSenhaPM = activity.getSharedPreferences("SenhaPrecoManual_" +Procedimentos.empresaPedido,0);
		senhaPrecoMan = prefSenhaPM.getString("SenhaPrecoManual","");
		// Without manual-price permission the price password is cleared, so the manual-price
		// password dialog is never shown.
		if(inserirPrecoMan.equals("N")){
			senhaPrecoMan = "";
		}
		
		// Flex mode forces manual price on so the gross price field can be edited. The password
		// was cleared first, so with InserirPrecoManual "N" and ContaFlex "S" the price becomes
		// editable but no password is asked.
		if(contaFlex.equals("S")){
			inserirPrecoMan = "S";
		}
		unidMedFatorDAO = new UnidMedFatorDAO(activity.getApplicationContext());
		
		this.codigoPedido = codigoPedido;
		this.itensPedidoFlex = itensPedidoFlex;
		this.cliente = cliente;
		icmsST = new IcmsST();
		// Recreates the grade DAO with the application context, replacing the instance built a few
		// lines above.
		gradeProdutoDAO = new GradeProdutoDAO(activity.getApplicationContext());
		gradeProduto = new GradeProduto();
	}

	/**
	 * Returns true for every string, so each caller that tests it always takes its parsing branch.
	 */
	public static boolean isNumeric(String str) {
		return true;
	}
	
	/**
	 * Edit-mode constructor. It repeats the preference loading of the add-mode constructor, but
	 * keeps the product list as listaItemPed and leaves the activity field null. That null value
	 * is what the activity != null checks elsewhere rely on.
	 */
	public DialogListaProdutos(ActivityPedido atividadePedido,Produto produtoInf,
			Produto produtoIten,ArrayList<Produto> listaProdutos,int codigoPedido,ArrayList<Produto> itensPedidoFlex,int formaPag,Cliente cliente,ArrayList<Fator> listFator) {
		this.atividadePedido =atividadePedido;
		this.produtoIten = produtoIten;
		this.produtoInf = produtoInf;
		dialog = new Dialog(atividadePedido);
		dialogSenha = new Dialog(atividadePedido);
		dialogFator = new Dialog(atividadePedido);
		Vdao = new VendedorDAO(atividadePedido);
		itemPedidoDAO = new ItemDAO(atividadePedido);
		this.listaItemPed = listaProdutos;
		edicao = true;
		this.cliente = cliente;
		this.formaPag = formaPag;
		this.listFator = listFator;
		unidMedDAO = new UnidMedDAO(atividadePedido);
		SharedPreferences prefContaFlex = atividadePedido.getSharedPreferences("ContaFlex_" +Procedimentos.empresaPedido,0);
		contaFlex = prefContaFlex.getString("ContaFlex","N");
		
		SharedPreferences prefFlexrUnit = atividadePedido.getSharedPreferences("FlexUnit_"+Procedimentos.empresaPedido,0);
		contaFlexUnit = prefFlexrUnit.getString("FlexUnit","N");
		
		SharedPreferences prefCalcDesc = atividadePedido.getSharedPreferences("CalcDesconto_" +Procedimentos.empresaPedido,0);
		calcDescAutomatico = prefCalcDesc.getString("CalcDesconto","N");
		
		SharedPreferences prefVenda = atividadePedido.getSharedPreferences("FatorVenda_" +Procedimentos.empresaPedido,0);
		fatorVenda = prefVenda.getString("FatorVenda","N");
		
		SharedPreferences prefAcres = atividadePedido.getSharedPreferences("AcresFormaPag_" +Procedimentos.empresaPedido,0);
		acrescimoFPag = prefAcres.getString("AcresFormaPag","S");
		
		SharedPreferences prefDesc = atividadePedido.getSharedPreferences("DescFormaPag_" +Procedimentos.empresaPedido,0);
		descontoFPag = prefDesc.getString("DescFormaPag","N");
		
		SharedPreferences prefFatorU = atividadePedido.getSharedPreferences("FatorUnidadeMed_" +Procedimentos.empresaPedido,0);
		fatorUnidadeMed = prefFatorU.getString("FatorUnidadeMed","N");
		
		SharedPreferences prefPrecoM = atividadePedido.getSharedPreferences("InserirPrecoManual_" +Procedimentos.empresaPedido,0);
		inserirPrecoMan = prefPrecoM.getString("InserirPrecoManual","N");
		
		SharedPreferences prefSenhaPM = atividadePedido.getSharedPreferences("SenhaPrecoManual_" +Procedimentos.empresaPedido,0);
		senhaPrecoMan = prefSenhaPM.getString("SenhaPrecoManual","");
		
		// Same order as in the other constructor: the password is cleared before flex mode
		// switches manual price on.
		if(inserirPrecoMan.equals("N")){
			senhaPrecoMan = "";
		}
		
		if(contaFlex.equals("S")){
			inserirPrecoMan = "S";
		}
		unidMedFatorDAO = new UnidMedFatorDAO(atividadePedido.getApplicationContext());
		this.codigoPedido = codigoPedido;
		this.itensPedidoFlex = itensPedidoFlex;
		icmsST = new IcmsST();
		gradeProdutoDAO = new GradeProdutoDAO(atividadePedido.getApplicationContext());
		gradeProduto = new GradeProduto();
	}	
	
	/**
	 * Kept as a field because the factor dialog's apply button writes the summed quantity into it
	 * after confirmaSaida has returned.
	 */
	private EditText txtQuantidade;

	/**
	 * Builds and shows the entry dialog. It fills the fields from produtoIten, produtoInf, the
	 * payment form and the product grade, computes the initial net price, flex balance, total and
	 * ST value, and attaches every listener. It must be called once per instance: the listeners
	 * capture local view references, and the vendor DAO is opened here and closed just before
	 * show().
	 */
	public void confirmaSaida() {

		// requestWindowFeature has to come before setContentView, otherwise Android throws when
		// the feature is requested.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		try{

			// If inflation fails the error is only logged, and every findViewById call below
			// depends on this layout.
			dialog.setContentView(R.layout.dialog_custom);			

		}catch(Exception err){

			Log.e("CONS", String.valueOf(err.getMessage()));

		}

		TextView txtNomeProd = (TextView) dialog.findViewById(R.id.txtNomeProd);

		// Shows the description when there is one, otherwise falls back to the product code.
		if (produtoIten.getDescricao() != null) {
			txtNomeProd.setText(String.valueOf(produtoIten.getDescricao()));

		} else {
			txtNomeProd.setText(String.valueOf(produtoIten.getCodigo()));
		}
		
		// Opened here and closed near the end of this method; the vendedor object loaded next is
		// kept and read later by listeners for company, grade and flex balance.
		Vdao.conectar();
		
		
		vendedor = (Vendedor) Vdao.retornaVendedor(1);
		
		Button btnConfirmar = (Button) dialog.findViewById(R.id.btn_Confirmar);

		Button btnCancelar = (Button) dialog.findViewById(R.id.btn_Cancelar);


		txtQuantidade = (EditText) dialog.findViewById(R.id.edtQuantidade);
		
		final EditText txtDesconto = (EditText) dialog.findViewById(R.id.edtDesconto);
		
		final EditText edtPeso = (EditText) dialog.findViewById(R.id.edtPeso);
                    
        final EditText txtVlrUnitLiq = (EditText) dialog.findViewById(R.id.edtValorLiq);
		
		final EditText txtVlrUnitBrut = (EditText) dialog.findViewById(R.id.edtVlrUnit);		
		
		final TextView txtVlrDesconto = (TextView) dialog.findViewById(R.id.txtVlrDesconto);
		
		final TextView tvMens = (TextView) dialog.findViewById(R.id.tvMens);
		
		final TextView txtMensagem = (TextView) dialog.findViewById(R.id.txtMensagem);
		
		final TextView txtVlrUnit = (TextView) dialog.findViewById(R.id.txtVlrUnit);
		
		final EditText edtQtddBonificacao = (EditText) dialog.findViewById(R.id.edtQtddBonificacao);
		
		final TextView txvMaxBonificacao = (TextView) dialog.findViewById(R.id.txvMaxBonificacao);
		
		final EditText edtContaFlex = (EditText) dialog.findViewById(R.id.edtContaFlex);
		
		final TextView txtvContaFlex = (TextView) dialog.findViewById(R.id.txtvContaFlex);
		
		final EditText edtTotalProd = (EditText) dialog.findViewById(R.id.edtTotalProd);
		
		txvST = (TextView) dialog.findViewById(R.id.txtVlProdST);
		
		// Fires on every change to the quantity text, including the setText calls this method
		// makes in edit mode. Each time it refreshes the maximum bonus label and, when gradeConfig
		// is 3, reprices the item from the quantity grade.
		txtQuantidade.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence chars, int arg1, int arg2, int arg3) {
				
				//Verifica quantidades máximas de itens bonificados permitidas
				TextView edtQtddMaxBonificacao = txvMaxBonificacao;
				
				BonificacaoDAO bonificacaoDAO;

				if(!edicao){
					
					bonificacaoDAO = new BonificacaoDAO(activity.getApplicationContext());
					
				}
				else{
					bonificacaoDAO = new BonificacaoDAO(atividadePedido.getApplicationContext());
				}
				
				bonificacaoDAO.conectar();
				
				// The bonus DAO is opened and closed on each keystroke, and the maximum depends on
				// the quantity typed so far.
				Double qtddMaxBonificacao = bonificacaoDAO.retornaMaxBonificacao(String.valueOf(vendedor.getEmpresa()), produtoIten.getCodigo().toString(),txtQuantidade.getText().toString());
				
				edtQtddMaxBonificacao.setText("Máx. Bonificação: " +String.valueOf(qtddMaxBonificacao));
				
				bonificacaoDAO.desconectar();
				
				//Busca o preço pela grade de quantidade
				
				if(Procedimentos.gradeConfig == 3){
					
					objPag = new FormaPagamento();
					
					Double qtdd = 1.0;
					
					//Se a quantidade estiver vazia
					if(txtQuantidade.getText().toString().matches("")){
						qtdd = 1.0;
					}
					else
					{
						qtdd = Double.valueOf(txtQuantidade.getText().toString());
					}
					
					// Edit mode has atividadePedido set and add mode has activity set, so the DAOs
					// are created against whichever one exists.
					if(atividadePedido != null){
						
						gradeQuantidadeDao = new GradeQuantidadeDAO(atividadePedido);
						daoFPag = new FormaPagamentoDAO(atividadePedido);
						produtodao = new ProdutoDAO(atividadePedido);
					}else{
						gradeQuantidadeDao = new GradeQuantidadeDAO(activity);
						daoFPag = new FormaPagamentoDAO(activity);
						produtodao = new ProdutoDAO(activity);
					}

					gradeQuantidade = new GradeQuantidade();
					
					gradeQuantidadeDao.conectar();
					
					gradeQuantidade = (GradeQuantidade) gradeQuantidadeDao.retornaGradeProduto(Procedimentos.empresaPedido, produtoIten.getCodigo(),qtdd);
					
					gradeQuantidadeDao.desconectar();
					
					//Verifica se a grade é zero para pegar a tabela de preço ou não
					//======================================================================
					
					if(gradeQuantidade.getValor() != 0){
						
						//Salva o valor original
						produtoInf.setValorUnitario(gradeQuantidade.getValor());
						// Both product objects and both price fields get the raw tier price; only
						// produtoInf then receives freight and surcharge, and that adjusted value
						// becomes the baseline.
						produtoInf.setValorOriginal(gradeQuantidade.getValor());
						produtoIten.setValorOriginal(gradeQuantidade.getValor());
						produtoIten.setValorUnitario(gradeQuantidade.getValor());
						
						txtVlrUnitBrut.setText(String.valueOf(gradeQuantidade.getValor()));
						txtVlrUnitLiq.setText(String.valueOf(gradeQuantidade.getValor()));
						
						//Acréscimo do frete
						if (cliente.getVlFrete() > 0) {
							// Freight is a percentage of the price. For example, price 10.00 with
							// vlFrete 5 gives 10.00 + 10.00*5/100 = 10.50.
							produtoInf.setValorUnitario(produtoInf.getValorUnitario() + ((produtoInf.getValorUnitario() * cliente.getVlFrete()) / 100));
							produtoInf.setValorOriginal(produtoInf.getValorOriginal() + ((produtoInf.getValorOriginal() * cliente.getVlFrete()) / 100));
						}
						
						//Acréscimo da forma de pagamento
						daoFPag.conectar();
						objPag = daoFPag.consulta(Procedimentos.empresaPedido, formaPag);
						daoFPag.desconectar();
						if (objPag != null) {
							if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
								// The surcharge multiplies by (acrescimo/100 + 1) and rounds with
								// Arredondar. For example, 10.50 with a 2 percent surcharge gives
								// 10.71. Setting AcresFormaPag to "N" skips this step.
								produtoInf.setValorUnitario(Procedimentos.Arredondar(produtoInf.getValorUnitario() * ((objPag.getAcrescimo()/100)+1)));
								produtoInf.setValorOriginal(Procedimentos.Arredondar(produtoInf.getValorOriginal() * ((objPag.getAcrescimo()/100)+1)));
								
							}
						}
						// The adjusted price replaces the baseline, so later minimum-price and
						// restore logic follows the current tier.
						valorUnitAnt = String.valueOf(produtoInf.getValorUnitario());
						//======================
						
						recalculaDesconto(txtVlrUnitLiq, txtQuantidade, edtContaFlex,edtTotalProd, txtVlrUnitBrut,txtDesconto);
						CalculaTotal(txtVlrUnitLiq, txtQuantidade, edtContaFlex,edtTotalProd, txtVlrUnitBrut,txtDesconto);					
					}
					else{
						
						// Fallback when no tier price exists: the price from the product table
						// goes through the same freight, surcharge and baseline steps as the tier
						// branch.
						Produto p = new Produto();
						//Retornando o valor do produto
						produtodao.conectar();
						p = produtodao.retornaProduto(produtoIten.getCodigo(), Procedimentos.empresaPedido);
						produtodao.desconectar();
						
						//Salva o valor original
						produtoInf.setValorUnitario(p.getValorUnitario());
						produtoInf.setValorOriginal(p.getValorOriginal());
						produtoIten.setValorOriginal(p.getValorOriginal());
						produtoIten.setValorUnitario(p.getValorUnitario());
						
						txtVlrUnitBrut.setText(String.valueOf(p.getValorUnitario()));
						txtVlrUnitLiq.setText(String.valueOf(p.getValorUnitario()));
						
						//Acréscimo do frete
						if (cliente.getVlFrete() > 0) {
							produtoInf.setValorUnitario(produtoInf.getValorUnitario() + ((produtoInf.getValorUnitario() * cliente.getVlFrete()) / 100));
							produtoInf.setValorOriginal(produtoInf.getValorOriginal() + ((produtoInf.getValorOriginal() * cliente.getVlFrete()) / 100));
						}
						
						//Acréscimo da forma de pagamento
						daoFPag.conectar();
						objPag = daoFPag.consulta(Procedimentos.empresaPedido, formaPag);
						daoFPag.desconectar();
						if (objPag != null) {
							if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
								produtoInf.setValorUnitario(Procedimentos.Arredondar(produtoInf.getValorUnitario() * ((objPag.getAcrescimo()/100)+1)));
								produtoInf.setValorOriginal(Procedimentos.Arredondar(produtoInf.getValorOriginal() * ((objPag.getAcrescimo()/100)+1)));
						
							}
						}
						valorUnitAnt = String.valueOf(produtoInf.getValorUnitario());
						//======================
						
						recalculaDesconto(txtVlrUnitLiq, txtQuantidade, edtContaFlex,edtTotalProd, txtVlrUnitBrut,txtDesconto);
						CalculaTotal(txtVlrUnitLiq, txtQuantidade, edtContaFlex,edtTotalProd, txtVlrUnitBrut,txtDesconto);					
					
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clears the bonus label when the quantity is blank or exactly "0"; onTextChanged
				// ran just before and may have filled it.
				if(txtQuantidade.getText().toString().equals("") || txtQuantidade.getText().toString().equals("0")){
					txvMaxBonificacao.setText("");
				}
			}
		});
		
		tvMens.setText("Quantidade");
		txtMensagem.setText("Desconto");
		txtVlrUnit.setText("Valor unitário bruto");
				
		// Shows the item's maximum discount percentage; confirm later compares the typed discount
		// against this same value.
		txtVlrDesconto.setText("Máximo: " + String.valueOf(produtoIten.getDescontoAP()) + "%");
		
		//Se estiver alterando o pedido 
		if(edicao){
			if (inserirPrecoMan.equals("C")) {
				
				valorUnitAnt = String.valueOf(produtoInf.getValorUnitario());
				
			} else {
				valorUnitAnt = String.valueOf(produtoIten.getValorUnitario());
			}
			if(contaFlex.equals("S") && produtoIten.getValorOriginal() != 0){
				valorUnitAnt = String.valueOf(produtoIten.getValorOriginal());
			}
		}else{
			valorUnitAnt = String.valueOf(produtoInf.getValorUnitario());
			if(contaFlex.equals("S") && produtoInf.getValorOriginal() != 0){
				valorUnitAnt = String.valueOf(produtoIten.getValorOriginal());
			}
		}
		edtPeso.setText(String.valueOf(produtoIten.getPeso()));
		// The two replace calls first strip every '.' and then turn ',' into '.'. For example, a
		// value formatted as 1.234,56 becomes 1234.56, which Double.valueOf can parse.
		txtVlrUnitBrut.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
		txtDesconto.setText(String.valueOf(0.0));
		
		// A bonus of zero or less leaves the field blank rather than showing 0.0.
		if(produtoIten.getQtddBonificacao() > 0){
			edtQtddBonificacao.setText(String.valueOf(produtoIten.getQtddBonificacao()));
		}
		else{
			edtQtddBonificacao.setText("");
		}
        
		// The original listener is saved before any field is locked, so later branches can restore
		// it.
		listener = txtVlrUnitBrut.getKeyListener();
		
		// Applied in order: no manual price locks the gross field, flex mode unlocks it again, and
		// per-unit flex locks the net field because the net price is then derived as gross minus
		// discount minus flex.
		if(inserirPrecoMan.equals("N")){
			txtVlrUnitBrut.setKeyListener(null);
		}
		
		if(contaFlex.equals("S")){
			txtVlrUnitBrut.setKeyListener(listener);
		}
		
		if(contaFlexUnit.equals("S")){
			txtVlrUnitLiq.setKeyListener(null);
		}
		
		// The payment DAO may already exist from the quantity watcher; otherwise it is created
		// against the current context and connected.
		if(daoFPag == null){
			if(!edicao){
				daoFPag = new FormaPagamentoDAO(activity);
			}else{
				daoFPag = new FormaPagamentoDAO(atividadePedido);
			}
			daoFPag.conectar();
		}
		// objPag is read by every focus listener to reapply the payment surcharge, so it is loaded
		// before any listener can fire.
		objPag = daoFPag.consulta(Procedimentos.empresaPedido, formaPag);
		
		txtDesconto.setEnabled(true);
		semSenha = false;
		
		//===========================================================================================
		if(vendedor.getGrade() == 2 && cliente.getGrade() != 0){
			gradeProdutoDAO.conectar();
			gradeProduto = (GradeProduto) gradeProdutoDAO.retornaGradeProduto(Procedimentos.empresaPedido, cliente.getGrade(),produtoIten.getCodigo());
			gradeProdutoDAO.desconectar();
			
			// When the grade forbids discounts the field is forced to 0.00 and disabled, and
			// semSenha skips the password prompts.
			if(Procedimentos.trataStr(gradeProduto.getPermiteDesconto()).equals("N")){
				txtDesconto.setText("0.00");
				txtDesconto.setEnabled(false);
				semSenha = true;
			}
			else{
				// Edit mode restores quantity and discount. Setting the quantity fires the
				// TextWatcher. The discount stays locked when it equals the payment form's
				// automatic discount and DescFormaPag is "S".
				if(edicao){
								
					txtQuantidade.setText(String.valueOf(produtoIten.getQuantidade()));
					txtDesconto.setText(String.valueOf(produtoIten.getDesconto()));
					if (objPag != null) {
						if ((objPag.getDesconto() != 0) && descontoFPag.equals("S") && (objPag.getDesconto() == produtoIten.getDesconto())){
							txtDesconto.setEnabled(false);
							semSenha = true;
						}
					}				
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
				}else{
					// Add mode pre-fills the payment form's discount when it is non-zero and
					// DescFormaPag is "S", and locks the field.
					if (objPag != null) {
						if ((objPag.getDesconto() != 0) && descontoFPag.equals("S")){
							txtDesconto.setText(String.valueOf(objPag.getDesconto()));
							txtDesconto.setEnabled(false);
							semSenha = true;
						}
					}		
				}
			}
		}
		else{
			if(edicao){
				
				// Same edit and add handling as in the grade branch, applied when no grade rule is
				// active.
				txtQuantidade.setText(String.valueOf(produtoIten.getQuantidade()));
				txtDesconto.setText(String.valueOf(produtoIten.getDesconto()));
				if (objPag != null) {
					if ((objPag.getDesconto() != 0) && descontoFPag.equals("S") && (objPag.getDesconto() == produtoIten.getDesconto())){
						txtDesconto.setEnabled(false);
						semSenha = true;
					}
				}				
				txtVlrUnitBrut.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
				
				
				
			}else{
				if (objPag != null) {
                    if ((objPag.getDesconto() != 0) && descontoFPag.equals("S")){
                        txtDesconto.setText(String.valueOf(objPag.getDesconto()));
                        txtDesconto.setEnabled(false);
                        semSenha = true;
                    }
                }		
			}
		}

		
		// In add mode a zero original price is filled from the unit price, so later flex and
		// baseline logic has a non-zero reference.
		if(!edicao){
		double aux = produtoIten.getValorUnitario();
		
		 	if(produtoIten.getValorOriginal() == 0){
		 		
		 		produtoIten.setValorOriginal(aux);
		 		
		 	}
		}
		else{
			if(produtoIten.getValorOriginal() > 0){
				double aux = produtoIten.getValorOriginal();
			}
			else{
				double aux = produtoIten.getValorUnitario();
			}
			
		}
		
		//Calculando pelo Desconto
		if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0)
		{
			double valor = (produtoIten.getValorUnitario() * (Double.valueOf(txtDesconto.getText().toString())/100));
			Double descontoAux = valor;
			double preco = produtoIten.getValorUnitario();
			Double precoAux = preco;
			double liquido = precoAux - descontoAux;
			Double liquidoAux = liquido;
			txtVlrUnitLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
		}
		else{
			txtVlrUnitLiq.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
		}
		
		//Carrega o saldo da conta flex
		Double contaFlexAux = 0.0;
		itemPedidoDAO.conectar();
		
		double saldoContaFlex = vendedor.getvlCFlex() - itemPedidoDAO.saldoContaFlexUtilizado(Procedimentos.empresaPedido, codigoPedido, produtoIten.getCodigo(), itensPedidoFlex,contaFlexUnit.equals("S"));
		
		contaFlexAux = saldoContaFlex;
		
		String saldoContaFlexStr = Procedimentos.convertDecimal(contaFlexAux).replace(".", "").replace(",","."); 
		txtvContaFlex.setText(saldoContaFlexStr);
		
		itemPedidoDAO.desconectar();			
		
		// The item's own flex amount goes into the editable field, separate from the balance
		// label.
		String contaFlexAtual = Procedimentos.convertDecimal(produtoIten.getvl_CFlex()).replace(".", "").replace(",","."); 
        edtContaFlex.setText(contaFlexAtual);
		
		// With quantity-tier pricing both price fields are read-only, since the watcher sets them
		// from the grade.
		if(Procedimentos.gradeConfig == 3){
			txtVlrUnitLiq.setKeyListener(null);
			txtVlrUnitBrut.setKeyListener(null);
		}
		
		// Initial total, using the same arithmetic as CalculaTotal. With per-unit flex, gross 20,
		// discount 10 and flex 1 at quantity 3 give a net of 18 - 1 = 17 and a total of 51.
		// Without it, net 18 at quantity 3 minus flex 5 gives 49.
		try{
			txtVlrUnitLiq.setText(txtVlrUnitLiq.getText().toString().replace(",", "."));
            double vlrLiquido = Double.valueOf(txtVlrUnitLiq.getText().toString());
            double quantidade = Double.valueOf(Procedimentos.validaNumerico(txtQuantidade.getText().toString()));
            double vlrBruto = Double.valueOf(txtVlrUnitBrut.getText().toString());
            double contaFlexItem = 0;
			if(isNumeric(edtContaFlex.getText().toString())){
				contaFlexItem = Double.valueOf(edtContaFlex.getText().toString());
			}else{
				edtContaFlex.setText("0,00");
				contaFlexItem = 0.00;
			}
            
			
			double tot = 0;
			
			String vlTotal = "";
			
			double desc = 0;
			
			if(contaFlexUnit.equals("S")){
				
				if(isNumeric(txtDesconto.getText().toString())){
					desc = Double.valueOf(txtDesconto.getText().toString());
				}
				if(vlrBruto > 0){
					vlrBruto -= (vlrBruto/100)*desc;
					tot = (vlrBruto * quantidade) - (contaFlexItem * quantidade);
				}
			}else{
				
				tot = (vlrLiquido * quantidade) - contaFlexItem;
			
			}
			
			if(contaFlexUnit.equals("S")){
				vlrLiquido = vlrBruto - contaFlexItem;
				txtVlrUnitLiq.setText(Procedimentos.convertDecimal(vlrLiquido).replace(".", "").replace(",","."));
				tot = vlrLiquido * quantidade;
				vlTotal = Procedimentos.convertDecimal(tot).replace(".", "").replace(",","."); 
	            edtTotalProd.setText(vlTotal);
			}else{
				vlTotal = Procedimentos.convertDecimal(tot).replace(".", "").replace(",","."); 
	            edtTotalProd.setText(vlTotal);
			}
			
			//Txt para mostrar o valor do produto + st
			double vl = 0;
			if(activity != null){
				vl = icmsST.pCalculaICMSST(activity, Procedimentos.empresaPedido, cliente, produtoIten, tot);
			}else{
				vl = icmsST.pCalculaICMSST(atividadePedido, Procedimentos.empresaPedido, cliente, produtoIten, tot);
			}
			
			if(vl > 0){
				txvST.setText("Valor com ST: "+Procedimentos.convertDecimal(vl + tot));
			}else{
				txvST.setText("");
			}
		}catch(Exception err){
			Log.e("Erro", String.valueOf(err.getMessage()));
		}
		
		txtQuantidade.requestFocus();
		
		
		final EditText edtTotalLinha = edtTotalProd;
		final EditText edtQtddBonificacaoRef = edtQtddBonificacao;
		// Confirmation pipeline: require a quantity, detect a duplicate in add mode, restore or
		// auto-derive prices, check the sales factor, recompute the total, validate bonus and
		// flex, then apply the minimum-price and discount-limit rules before saving.
		btnConfirmar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//Validação da quantidade
				double quant = Double.valueOf(Procedimentos.validaNumerico(txtQuantidade.getText().toString()));
				if(quant != 0){                                
					// Set to 1 when the product code already appears in listaProdutos; that list
					// is null in edit mode, so editing never counts as a duplicate.
					int verificaDuplicidade = 0;

					if (listaProdutos != null) {

						for (String codigo : listaProdutos) {

							if (codigo.equals(produtoIten.getCodigo())) {
								verificaDuplicidade = 1;
							}
						}
					}

					//Volta o valor do Campo Valor Unitário	
					if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){

						txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
						
					}
					
					//Caso o cálculo de desconto automático esteja opcional, os campos serão preenchidos  
					if(calcDescAutomatico.equals("S")){
						pDescontoPorValorInformado(txtVlrUnitBrut,txtDesconto,txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLinha);
					}
					
					//Trata o fator da quantidade de venda
					if((produtoIten.getFatorVenda() != 0 && fatorVenda.equals("S"))){
						BigDecimal quantidadeItem = new BigDecimal(txtQuantidade.getText().toString());
						BigDecimal fatorVenda = new BigDecimal(produtoIten.getFatorVenda()).setScale(4, RoundingMode.HALF_EVEN);
						BigDecimal resto = quantidadeItem.remainder(fatorVenda);
						if(resto.compareTo(BigDecimal.ZERO) != 0){
							if(!edicao){
								Toast.makeText(activity.getApplicationContext(), "A quantidade não é compatível com o fator de vendas.\nFator de Vendas:"  + String.valueOf(produtoIten.getFatorVenda()),Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(atividadePedido.getApplicationContext(), "A quantidade não é compatível com o fator de vendas.\nFator de Vendas:"  + String.valueOf(produtoIten.getFatorVenda()),Toast.LENGTH_SHORT).show();
							}
							return;
						}
						
					}
					
					// Recomputed before validation so validaCFlex compares against the current
					// total.
					CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLinha,txtVlrUnitBrut,txtDesconto);
					//Verifica se a quantidade de itens bonificados informados não ultrapassa a quantidade máxima
					if(validaBonificacao(txtQuantidade,edtQtddBonificacaoRef) && validaCFlex(edtContaFlex,txtvContaFlex,txtVlrUnitBrut, txtQuantidade,txtVlrUnitLiq,edtTotalLinha,txtDesconto)){  
						
						if (verificaDuplicidade == 0) {
							
							final String valorDesc = Procedimentos.validaNumerico(txtDesconto.getText().toString());
							
							final String valorProd = Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString());
							
							//Menor valor permitido pelo desconto máximo
							double valorMaximo = 0;
							
							// Lowest gross price the maximum discount allows. For example,
							// baseline 50.00 with descontoAP 10 gives 50.00 - 5.00 = 45.00.
							valorMaximo = (Double.valueOf(valorUnitAnt) - ((Double.valueOf(valorUnitAnt) * produtoIten.getDescontoAP())/100));
							
							// In "C" mode any manual price below the baseline is refused and the
							// dialog stays open.
							if(inserirPrecoMan.equals("C") && Double.parseDouble(valorProd)  < Double.parseDouble(valorUnitAnt)){
								
								if(!edicao){
									Toast.makeText(activity, 
											"O valor não deve ser menor que R$ "+
											Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_SHORT)
											.show();
								}
								else{
									Toast.makeText(atividadePedido, 
											"O valor não deve ser menor que R$ "+
													Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_SHORT)
													.show();
								}
								return;
							}
							
							// Discount within the limit leads to the price checks; a discount
							// above the limit goes to the seller-password branch further down.
							if(Double.valueOf(valorDesc) <= produtoIten.getDescontoAP()){
								
								// A gross price below the allowed minimum means the seller lowered
								// the price directly, which needs the manual-price password when
								// one is configured.
								if(Double.valueOf(valorProd) < valorMaximo){
									
									//se a senha para o desconto for necessaria
									if(senhaPrecoMan != null && !senhaPrecoMan.equalsIgnoreCase("") && !semSenha){
										
										dialogSenha.setContentView(R.layout.dialog_senha);
										dialogSenha.setTitle("Senha para desconto");
										dialogSenha.setCanceledOnTouchOutside(false);
										dialogSenha.setCancelable(false);
										
										Button btnConfirmar = (Button) dialogSenha.findViewById(R.id.btn_Confirmar);
										
										Button btnCancelar = (Button) dialogSenha.findViewById(R.id.btn_Cancelar);
										
										final EditText edtSenha = (EditText) dialogSenha.findViewById(R.id.edtSenha);
										
										btnConfirmar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												String senha = edtSenha.getText().toString();
												
												if (senhaPrecoMan.equals(senha) == true) {
													
													// A blank or zero quantity saves nothing:
													// setVender(0) marks the item as not kept and both
													// dialogs close.
													if(txtQuantidade.getText().length() == 0 || Double.valueOf(txtQuantidade.getText().toString()) == 0)
													{   
														
														produtoIten.setVender(0);
														dialogSenha.dismiss();
														dialog.dismiss();
														
													}
													else{
														
														produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
														
														// A password-approved manual price is stored as the
														// unit price with discount 0, since the reduction is
														// already in the price.
														double descontoAux2 = 0;
														produtoIten.setDesconto(descontoAux2);
														produtoIten.setValorUnitario(Double.valueOf(valorProd));
														produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
														produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
														
														// Stock check: a quantity above stock shows a toast.
														// When ValidaEstoque_ has validaEst true, the dialog
														// stays open; when false, the item is saved anyway.
														// Add mode then finishes the calling activity and
														// edit mode refreshes the order list.
														if (!edicao) {                                                    
															if (produtoIten.getQuantidade() > (produtoIten.getEstoque())) {
																Toast.makeText(activity.getApplicationContext(), "O estoque do produto foi excedido", Toast.LENGTH_SHORT).show();
																
																SharedPreferences preferences = activity.getSharedPreferences("ValidaEstoque_" + Procedimentos.empresaPedido, 0);
																
																Boolean valida = preferences.getBoolean("validaEst",false);
																if(valida==false){
																	produtoIten.setVender(1);
																	activity.finish();
																	dialog.dismiss();
																}
																
															} else {
																produtoIten.setVender(1);
																activity.finish();
																dialog.dismiss();
															}
														} else {
															if (produtoIten.getQuantidade() > (produtoIten.getEstoque())) {
																Toast.makeText(atividadePedido.getApplicationContext(), "O estoque do produto foi excedido", Toast.LENGTH_SHORT).show();
																
																SharedPreferences preferences = atividadePedido.getSharedPreferences("ValidaEstoque_" + Procedimentos.empresaPedido, 0);
																
																Boolean valida = preferences.getBoolean("validaEst",false);
																if(valida==false){
																	produtoIten.setVender(1);
																	dialog.dismiss();
																	dialogSenha.dismiss();
																	atividadePedido.atualizaLista(listaItemPed,true);
																}
															} else {
																produtoIten.setVender(1);
																dialog.dismiss();
																dialogSenha.dismiss();
																atividadePedido.atualizaLista(listaItemPed,true);
															}
														}
													}
												} else {
													if (edicao == false) {
														Toast.makeText(activity, "Senha Incorreta!", Toast.LENGTH_SHORT).show();
													}
													else{
														Toast.makeText(atividadePedido, "Senha Incorreta!", Toast.LENGTH_SHORT).show();
													}
												}
											}
										});
										
										btnCancelar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												dialogSenha.dismiss();
												
											}
										});
										dialogSenha.show();
									}
									
									else if (!edicao) {
										//se a quantidade for nula ou zero
										if(txtQuantidade.getText().length() == 0 || Double.valueOf(txtQuantidade.getText().toString()) == 0)
										{
											
											produtoIten.setVender(0);
											dialogSenha.dismiss();
											dialog.dismiss();
											
										}
										
										else{
											produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
											// With no discount the typed gross price is stored;
											// with a discount the baseline price is stored
											// together with the percentage, so the discount is not
											// applied twice.
											if(Double.valueOf(valorDesc) == 0){
												produtoIten.setDesconto(Double.valueOf(valorDesc));
												produtoIten.setValorUnitario((Double.valueOf(valorProd)));
											}else{
												produtoIten.setDesconto(Double.valueOf(valorDesc));
												produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
											}
											produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
											produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
											
											if (produtoIten.getQuantidade() > (produtoIten.getEstoque())) {
												Toast.makeText(activity.getApplicationContext(), "O estoque do produto foi excedido", Toast.LENGTH_SHORT).show();
												
												SharedPreferences preferences = activity.getSharedPreferences("ValidaEstoque_" + Procedimentos.empresaPedido, 0);
												
												Boolean valida = preferences.getBoolean("validaEst",false);
												if(valida==false){
													produtoIten.setVender(1);
													activity.finish();
													dialog.dismiss();
												}
												
											} else {
												produtoIten.setVender(1);
												activity.finish();
												dialog.dismiss();
											}
										}
										
									}
									else{
										//se a quantidade for nula ou zero
										if(txtQuantidade.getText().length() == 0 || Double.valueOf(txtQuantidade.getText().toString()) == 0)
										{
											
											produtoIten.setVender(0);
											dialogSenha.dismiss();
											dialog.dismiss();
											
										}
										
										else{
											produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
											if(Double.valueOf(valorDesc) == 0){
												produtoIten.setDesconto(Double.valueOf(valorDesc));
												produtoIten.setValorUnitario(Double.valueOf(valorProd));
											}else{
												produtoIten.setDesconto(Double.valueOf(valorDesc));
												produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
											}
											produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
											produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
											produtoIten.setVender(1);
											dialog.dismiss();
											atividadePedido.atualizaLista(listaItemPed,true);
											
										}
										
									}
								}
								else if (!edicao) {
									
									//se a quantidade for nula ou zero
									if(txtQuantidade.getText().length() == 0 || Double.valueOf(txtQuantidade.getText().toString()) == 0)
									{
										
										produtoIten.setVender(0);
										dialog.dismiss();
										
									}
									
									else{
										
										produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
										
										if(Double.valueOf(valorDesc) == 0){
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorProd)));
										}else{
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
										}
										produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
										produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
										
										if (produtoIten.getQuantidade() > (produtoIten.getEstoque())) {
											Toast.makeText(activity.getApplicationContext(), "O estoque do produto foi excedido", Toast.LENGTH_SHORT).show();
											
											SharedPreferences preferences = activity.getSharedPreferences("ValidaEstoque_" + Procedimentos.empresaPedido, 0);
											
											Boolean valida = preferences.getBoolean("validaEst",false);
											if(valida==false){
												produtoIten.setVender(1);
												activity.finish();
												dialog.dismiss();
											}
										} else {
											produtoIten.setVender(1);
											activity.finish();
											dialog.dismiss();
										}
										
									}
								}
								else{
									//se a quantidade for nula ou zero
									if(txtQuantidade.getText().length() == 0 || Double.valueOf(txtQuantidade.getText().toString()) == 0)
									{
										
										produtoIten.setVender(0);
										dialogSenha.dismiss();
										dialog.dismiss();
										
									}
									
									else{
										produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
										if(Double.valueOf(valorDesc) == 0){
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorProd)));
										}else{
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
										}
										
										produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
										produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
										
										if (produtoIten.getQuantidade() > (produtoIten.getEstoque())) {
											Toast.makeText(atividadePedido.getApplicationContext(), "O estoque do produto foi excedido", Toast.LENGTH_SHORT).show();
											
											SharedPreferences preferences = atividadePedido.getSharedPreferences("ValidaEstoque_" + Procedimentos.empresaPedido, 0);
											
											Boolean valida = preferences.getBoolean("validaEst",false);
											if(valida==false){
												produtoIten.setVender(1);
												dialog.dismiss();
												atividadePedido.atualizaLista(listaItemPed,true);
											}
										} else {
											produtoIten.setVender(1);
											dialog.dismiss();
											atividadePedido.atualizaLista(listaItemPed,true);
										}
										
									}
								}
								
							}else {
								
								// Discount above descontoAP: the seller password from the
								// Configuracao_ preferences (key senhaVend) unlocks the save.
								if (!edicao) {     		
									//se a senha para o desconto for necessaria
									final Dialog dialogSenhaLimite = new Dialog(activity);
									
									if(!semSenha){
										Toast.makeText(activity, "Limite de desconto excedido!", Toast.LENGTH_SHORT).show();
									}
									
									SharedPreferences pref = activity.getSharedPreferences("Configuracao_" +Procedimentos.empresaPedido,0);
									final String senha = pref.getString("senhaVend","");
									
									// With no seller password configured, or with the discount
									// locked, the over-limit discount is saved directly by the
									// else branch without a prompt.
									if(senha != null && !senha.equalsIgnoreCase("") && !semSenha){
										
										dialogSenhaLimite.setContentView(R.layout.dialog_senha);
										dialogSenhaLimite.setTitle("Senha para desconto");
										dialogSenhaLimite.setCanceledOnTouchOutside(false);
										dialogSenhaLimite.setCancelable(false);
										
										Button btnConfirmar = (Button) dialogSenhaLimite.findViewById(R.id.btn_Confirmar);
										
										Button btnCancelar = (Button) dialogSenhaLimite.findViewById(R.id.btn_Cancelar);
										
										final EditText edtSenha = (EditText) dialogSenhaLimite.findViewById(R.id.edtSenha);
										
										btnConfirmar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												// An empty entry and a wrong password each get their
												// own toast; only an exact match saves.
												if(edtSenha.getText().toString().equals("")){
													Toast.makeText(activity, "Informe a senha!", Toast.LENGTH_SHORT).show();
												}else if (edtSenha.getText().toString().equals(senha)== false) {
													
													Toast.makeText(activity, "Senha Incorreta!", Toast.LENGTH_SHORT).show();
													
												}else{
													produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
													if(Double.valueOf(valorDesc) == 0){
														produtoIten.setDesconto(Double.valueOf(valorDesc));
														produtoIten.setValorUnitario((Double.valueOf(valorProd)));
													}else{
														produtoIten.setDesconto(Double.valueOf(valorDesc));
														produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
													}
													produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
													produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
													produtoIten.setVender(1);
													activity.finish();
													dialog.dismiss();
													
												}
												
											}
										});
										
										btnCancelar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												dialogSenhaLimite.dismiss();
												
												// Cancelling returns focus to the discount field so
												// the seller can lower it.
												txtDesconto.requestFocus();
												
											}
										});
										
										dialogSenhaLimite.show();
										
									}else{
										
										produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
										
										if(Double.valueOf(valorDesc) == 0){
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorProd)));
										}else{
											
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
											
										}
										
										produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
										produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
										produtoIten.setVender(1);
										activity.finish();
										dialog.dismiss();
									}
								} else {
									//se a senha para o desconto for necessaria
									final Dialog dialogSenhaLimite = new Dialog(atividadePedido);
									
									if(!semSenha){
										Toast.makeText(atividadePedido, "Limite de desconto excedido!", Toast.LENGTH_SHORT).show();
									}
									
									SharedPreferences pref = atividadePedido.getSharedPreferences("Configuracao_" +Procedimentos.empresaPedido,0);
									final String senha = pref.getString("senhaVend","");
									
									if(senha != null && !senha.equalsIgnoreCase("") && !semSenha){
										
										dialogSenhaLimite.setContentView(R.layout.dialog_senha);
										dialogSenhaLimite.setTitle("Senha para desconto");
										dialogSenhaLimite.setCanceledOnTouchOutside(false);
										dialogSenhaLimite.setCancelable(false);
										
										Button btnConfirmar = (Button) dialogSenhaLimite.findViewById(R.id.btn_Confirmar);
										
										Button btnCancelar = (Button) dialogSenhaLimite.findViewById(R.id.btn_Cancelar);
										
										final EditText edtSenha = (EditText) dialogSenhaLimite.findViewById(R.id.edtSenha);
										
										btnConfirmar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												if(edtSenha.getText().toString().equals("")){
													Toast.makeText(atividadePedido, "Informe a senha!", Toast.LENGTH_SHORT).show();
												}else if (edtSenha.getText().toString().equals(senha)== false) {
													
													Toast.makeText(atividadePedido, "Senha Incorreta!", Toast.LENGTH_SHORT).show();
													
												}else{
													produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
													if(Double.valueOf(valorDesc) == 0){
														produtoIten.setDesconto(Double.valueOf(valorDesc));
														produtoIten.setValorUnitario((Double.valueOf(valorProd)));
													}else{
														produtoIten.setDesconto(Double.valueOf(valorDesc));
														produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
													}
													produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
													produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
													produtoIten.setVender(1);
													dialogSenhaLimite.dismiss();
													atividadePedido.atualizaLista(listaItemPed,true);
													dialog.dismiss();
													
												}
												
											}
										});
										
										btnCancelar.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												dialogSenhaLimite.dismiss();
												
												txtDesconto.requestFocus();
												
											}
										});
										
										dialogSenhaLimite.show();
										
									}else{
										produtoIten.setQuantidade(Double.parseDouble(txtQuantidade.getText().toString()));
										if(Double.valueOf(valorDesc) == 0){
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorProd)));
										}else{
											produtoIten.setDesconto(Double.valueOf(valorDesc));
											produtoIten.setValorUnitario((Double.valueOf(valorUnitAnt)));
										}
										produtoIten.setQtddBonificacao(Double.parseDouble(Procedimentos.validaNumerico(edtQtddBonificacaoRef.getText().toString())));
										produtoIten.setvl_CFlex(Double.parseDouble(Procedimentos.validaNumerico(edtContaFlex.getText().toString())));
										produtoIten.setVender(1);
										dialogSenhaLimite.dismiss();
										atividadePedido.atualizaLista(listaItemPed,true);
										dialog.dismiss();
									}
								}
								
							}
						}
						else{
							// Reached only in add mode, because listaProdutos is null in edit
							// mode; the item is not saved and the dialog stays open.
							Toast.makeText(activity.getApplicationContext(), "Este produto já foi inserido no pedido!",Toast.LENGTH_SHORT).show();
						}
					}
				}
				else {
					// A zero or non-numeric quantity keeps the dialog open and moves focus back to
					// the quantity field.
					if (!edicao) {
						    Toast.makeText(activity, "Informe a quantidade!", Toast.LENGTH_SHORT).show();
					} else {
					        	Toast.makeText(atividadePedido, "Informe a quantidade!", Toast.LENGTH_SHORT).show();
					}
	        				
					txtQuantidade.requestFocus();
				}
			}
		});

		// Cancelling in add mode marks the item as not kept; in edit mode produtoIten is left as
		// it was.
		btnCancelar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (edicao == false) {
					produtoIten.setVender(0);
				}

				dialog.dismiss();

			}
		});
		
		// Runs on both focus gain and focus loss, because hasFocus is not checked; the same
		// applies to every focus listener below. It re-locks or unlocks the gross field,
		// recomputes the net price from the discount, and refreshes the total.
		txtQuantidade.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(inserirPrecoMan.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				// The net price is taken from the item's unit price raised by the payment
				// surcharge. For example, 10.00 with a 3 percent surcharge gives 10.30, and a 5
				// percent discount then gives 9.785.
				if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					//Calculando pelo Desconto
					double preco = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							preco = Procedimentos.Arredondar(preco * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(preco).replace(".", "").replace(",","."));
						}
					}
					
					double valor = (preco * (Double.valueOf(txtDesconto.getText().toString())/100));
					Double descontoAux = valor;
					Double precoAux = preco;
					double liquido = precoAux - descontoAux;
					Double liquidoAux = liquido;
					txtVlrUnitLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
				}
				else{
					// A zero or blank discount is written back as 0.0, so later Double.valueOf
					// calls on the field always get a number.
					txtDesconto.setText(String.valueOf(0.0));
				}
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLinha,txtVlrUnitBrut,txtDesconto);
			}
		});
		

        //fatores de conversão ==============================================================================================
        txtQuantidade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fatorUnidadeMed.equals("S")) {
                    fatorConversao();
                }

            }
        });
        //==============================================================================================	
		
		//verifica se o valor do desconto foi alterado
		final EditText edtTotalDesconto = edtTotalProd;
		// When the discount field gains or loses focus, the net price is rederived from the
		// discount and the total is recomputed.
		txtDesconto.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				recalculaDesconto(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalDesconto,txtVlrUnitBrut,txtDesconto);	
        		CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalDesconto,txtVlrUnitBrut,txtDesconto);
				
			}

		});

		//verifica se o valor do peso foi alterado
		final EditText edtTotalLiquido = edtTotalProd;
		// Same as the quantity listener, except that a non-zero discount resets the gross field to
		// valorUnitAnt rather than to the item's unit price.
		edtPeso.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(inserirPrecoMan.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				double precoBruto = produtoIten.getValorUnitario();
				
				if (objPag != null) {
					if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
						precoBruto = Procedimentos.Arredondar(precoBruto * ((objPag.getAcrescimo()/100)+1));
						txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));
					}
				}
				
                //Calculando pelo Desconto
                if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0)
                {
                    double valor = (precoBruto * (Double.valueOf(txtDesconto.getText().toString())/100));
                    Double descontoAux = valor;
                    Double precoAux = precoBruto;
                    double liquido = precoAux - descontoAux;
                    Double liquidoAux = liquido;
                    txtVlrUnitLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
               }else{
                   txtDesconto.setText(String.valueOf(0.0));
               }
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
    
   
			}

		});
		
		//Verifica se o valor do Valor Unitario Bruto foi alterado
		OnFocusChangeListener focusValorUnitBruto = new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(inserirPrecoMan.equals("N") && contaFlex.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
										
					//Calculando pelo Desconto
					double precoBruto = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							precoBruto = Procedimentos.Arredondar(precoBruto * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));
						}
					}
					
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));
				}else if(contaFlex.equals("S")){
					// For example, baseline 50.00 and typed 45.00 shows the toast and restores
					// 50.00; the seller must use discount or flex instead.
					if(Double.valueOf(Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString())) < Double.valueOf(valorUnitAnt))
					{
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
							}
						}
						txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
						
					}else{
						txtVlrUnitBrut.setKeyListener(listener);
					}
				
				}else if (inserirPrecoMan.equals("C")) {
				if(Double.valueOf(Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString())) < Double.valueOf(valorUnitAnt))
				{	
					if(activity != null){
						Toast.makeText(activity.getApplicationContext(), "O valor não deve ser menor que R$ "+Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_LONG).show();
					}else{
						if(atividadePedido != null){
							Toast.makeText(atividadePedido.getApplicationContext(), "O valor não deve ser menor que R$ "+Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_LONG).show();
						}
					}
					txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
					
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				} else {
					txtVlrUnitBrut.setKeyListener(listener);
				}
				// Without a discount the net price follows the gross price; in automatic-discount
				// mode the lower gross price is turned into a discount percentage instead.
				if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) == 0){
					if(calcDescAutomatico.equals("S")){
						pDescontoPorValorInformado(txtVlrUnitBrut,txtDesconto,txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido);
					}
					else{
						txtVlrUnitLiq.setText(txtVlrUnitBrut.getText().toString());
					}
				}
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
			}
		};
		
		txtVlrUnitBrut.setOnFocusChangeListener(focusValorUnitBruto);

		
		// Bonus field focus repeats the gross price rules, but without automatic discount. The net
		// price copies the gross price only when flex is not per unit.
		edtQtddBonificacao.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(inserirPrecoMan.equals("N") && contaFlex.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
										
					//Calculando pelo Desconto
					double precoBruto = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							precoBruto = Procedimentos.Arredondar(precoBruto * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));
						}
					}
					
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));					
				}else if(contaFlex.equals("S")){
					if(Double.valueOf(Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString())) < Double.valueOf(valorUnitAnt))
					{
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
							}
						}
						txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
						
					}else{
						txtVlrUnitBrut.setKeyListener(listener);
					}
				
				}else if (inserirPrecoMan.equals("C")) {
				if(Double.valueOf(Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString())).doubleValue() < Double.valueOf(valorUnitAnt).doubleValue()){
					
					if(activity != null){
						Toast.makeText(activity.getApplicationContext(), "O valor não deve ser menor que R$ "+Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_LONG).show();
					}else{
						if(atividadePedido != null){
							Toast.makeText(atividadePedido.getApplicationContext(), "O valor não deve ser menor que R$ "+Procedimentos.convertDecimal(Double.parseDouble(valorUnitAnt), 2), Toast.LENGTH_LONG).show();
						}
					}
					txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
					
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				} else {
					txtVlrUnitBrut.setKeyListener(listener);
				}
				if(contaFlexUnit.equals("N")){
					if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) == 0){
							txtVlrUnitLiq.setText(txtVlrUnitBrut.getText().toString());
					}
				}
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
			}
		});
		
	
		//Verifica se o valor do Valor Unitario Liquido foi alterado
		OnFocusChangeListener focusValorUnitLiq = new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(inserirPrecoMan.equals("N") && contaFlex.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
										
					//Calculando pelo Desconto
					double precoBruto = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							precoBruto = Procedimentos.Arredondar(precoBruto * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));
						}
					}
					
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(precoBruto).replace(".", "").replace(",","."));					
				}else if(contaFlex.equals("S")){
					if(Double.valueOf(Procedimentos.validaNumerico(txtVlrUnitBrut.getText().toString())) < Double.valueOf(valorUnitAnt))
					{
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_LONG).show();
							}
						}
						txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
						
					}else{
						txtVlrUnitBrut.setKeyListener(listener);
					}
				
				} else {
					txtVlrUnitBrut.setKeyListener(listener);
				}
				if(contaFlexUnit.equals("N")){
					if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) == 0){
							txtVlrUnitLiq.setText(txtVlrUnitBrut.getText().toString());
					}
				}
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
			}
		};
		
		txtVlrUnitLiq.setOnFocusChangeListener(focusValorUnitLiq);
		
		// Flex field focus re-derives gross and net from the surcharged price and discount, so the
		// total reflects the new flex amount.
		edtContaFlex.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(inserirPrecoMan.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
										
					//Calculando pelo Desconto
					double preco = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							preco = Procedimentos.Arredondar(preco * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(preco).replace(".", "").replace(",","."));
						}
					}
					
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(Procedimentos.convertDecimal(preco).replace(".", "").replace(",","."));
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					//Calculando pelo Desconto
					double preco = produtoIten.getValorUnitario();
					
					if (objPag != null) {
						if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
							preco = Procedimentos.Arredondar(preco * ((objPag.getAcrescimo()/100)+1));
							txtVlrUnitBrut.setText(Procedimentos.convertDecimal(preco).replace(".", "").replace(",","."));
						}
					}
					
					double valor = (preco * (Double.valueOf(txtDesconto.getText().toString())/100));
					Double descontoAux = valor;
					Double precoAux = preco;
					double liquido = precoAux - descontoAux;
					Double liquidoAux = liquido;
					txtVlrUnitLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
				}
				else{
					txtDesconto.setText(String.valueOf(0.0));
				}
				
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
			}
		});
		
		// Total field focus applies the discount to the item's unit price without the payment
		// surcharge.
		edtTotalProd.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(inserirPrecoMan.equals("N")){
					txtVlrUnitBrut.setKeyListener(null);
				}else if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					txtVlrUnitBrut.setKeyListener(null);
					txtVlrUnitBrut.setText(String.valueOf(valorUnitAnt));
				}else{
					txtVlrUnitBrut.setKeyListener(listener);
				}
				
				if(Double.valueOf(Procedimentos.validaNumerico(txtDesconto.getText().toString())) != 0){
					//Calculando pelo Desconto
					Double descontoAux = produtoIten.getValorUnitario() * (Double.valueOf(txtDesconto.getText().toString())/100);
					double preco = produtoIten.getValorUnitario();
					Double precoAux = preco;
					double liquido = precoAux - descontoAux;
					Double liquidoAux = liquido;
					txtVlrUnitLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
				}
				else{
					txtDesconto.setText(String.valueOf(0.0));
				}
				CalculaTotal(txtVlrUnitLiq,txtQuantidade,edtContaFlex,edtTotalLiquido,txtVlrUnitBrut,txtDesconto);
			}
		});
		
		//Com fatores de conversão a quantidade só é informada pelo diálogo de fatores
		if(fatorUnidadeMed.equals("S") && verificaFator(listFator, produtoInf).size() > 0){
			txtQuantidade.setKeyListener(null);
		}
		
		// All vendor data has been read by now, so the DAO is closed before the dialog appears.
		Vdao.desconectar();
		dialog.show();
		
	}
	
	/**
	 * A blank or zero bonus passes without a query. Otherwise the bonus must not exceed the
	 * maximum for the typed quantity; for example, maximum 2 with bonus 3 shows a toast, focuses
	 * the field and returns false.
	 */
	private boolean validaBonificacao(EditText edtQtdd, EditText edtBonificacao){
		if(Double.parseDouble(Procedimentos.validaNumerico(edtBonificacao.getText().toString())) != 0){
		//Verifica quantidades máximas de itens bonificados permitidas
				
			BonificacaoDAO bonificacaoDAO;
		
			if(!edicao){
			
				bonificacaoDAO = new BonificacaoDAO(activity.getApplicationContext());
			
			}
			else{
				bonificacaoDAO = new BonificacaoDAO(atividadePedido.getApplicationContext());
			}
		
			bonificacaoDAO.conectar();
		
			Double qtddMaxBonificacao = bonificacaoDAO.retornaMaxBonificacao(String.valueOf(vendedor.getEmpresa()), produtoIten.getCodigo().toString(),edtQtdd.getText().toString());
			
			bonificacaoDAO.desconectar();
			
			if(Double.parseDouble(edtBonificacao.getText().toString()) > qtddMaxBonificacao){
				if(!edicao){
					Toast.makeText(activity.getApplicationContext(), "A quantidade de bonificação e maior que o permitido!", Toast.LENGTH_SHORT).show();
			    }else{
			    	Toast.makeText(atividadePedido.getApplicationContext(), "A quantidade de bonificação e maior que o permitido!", Toast.LENGTH_SHORT).show();
			    }
				edtBonificacao.requestFocus();
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * Validates the flex amount against the available balance and the price, resetting the field
	 * and recomputing the total when it fails. Any exception is logged and the method returns
	 * false.
	 */
	private boolean validaCFlex(EditText edtFlex,TextView txtSaldoFlex, EditText edtVlrUnit,EditText edtQtd,EditText edtVlrLiq,EditText edtTotal,EditText edtDesconto){
		try {
			//Verifica se a quantidade foi informada
			if(!isNumeric(edtFlex.getText().toString())){
				edtFlex.setText(0);
			}
			
			if(!isNumeric(edtQtd.getText().toString())){
				edtQtd.setText(0);
			}
			
			// The balance checks run only when a flex amount was entered; a zero amount goes to
			// the baseline check in the else branch.
			if(Double.parseDouble(Procedimentos.validaNumerico(edtFlex.getText().toString())) != 0){
					
				Double saldoFlex = Double.valueOf(Procedimentos.validaNumerico(txtSaldoFlex.getText().toString()));
				
				if(contaFlex.equals("S")){
					if(contaFlexUnit.equals("S")){
						// With per-unit flex the amount used is flex times quantity. For example,
						// 2.00 x 10 = 20.00 against a balance of 15.00 fails, and the field is
						// reset to 0 and the total recomputed.
						if(Double.parseDouble(edtFlex.getText().toString()) * (Double.valueOf(Procedimentos.validaNumerico(edtQtd.getText().toString()))) > saldoFlex){
							if(!edicao){
							Toast.makeText(activity.getApplicationContext(), "Valor usado na conta flex é maior que o saldo disponivel!", Toast.LENGTH_SHORT).show();
						    }else{
						    Toast.makeText(atividadePedido.getApplicationContext(), "Valor usado na conta flex é maior que o saldo disponivel!", Toast.LENGTH_SHORT).show();
						    }
							edtFlex.setText("0");
							CalculaTotal(edtVlrLiq,edtQtd,edtFlex,edtTotal,edtVlrUnit,edtDesconto);
							edtFlex.requestFocus();
							return false;
						}
					}else{
						// With flex per line, the amount itself is compared to the balance.
						if(Double.parseDouble(edtFlex.getText().toString()) > saldoFlex){
							if(!edicao){
								Toast.makeText(activity.getApplicationContext(), "Valor usado na conta flex é maior que o saldo disponivel!", Toast.LENGTH_SHORT).show();
							}else{
							   Toast.makeText(atividadePedido.getApplicationContext(), "Valor usado na conta flex é maior que o saldo disponivel!", Toast.LENGTH_SHORT).show();
							}
							edtFlex.setText("0");
							CalculaTotal(edtVlrLiq,edtQtd,edtFlex,edtTotal,edtVlrUnit,edtDesconto);
							edtFlex.requestFocus();
							return false;
						}
					}
				}
				
				// Outside flex mode the remaining price checks do not apply and the value is
				// accepted.
				if(!contaFlex.equals("S")){
					return true;
				}
				
				// With per-unit flex the amount cannot exceed the gross unit price; with flex per
				// line the gross price cannot fall below the baseline.
				Double vlrBruto = Double.valueOf(Procedimentos.validaNumerico(edtVlrUnit.getText().toString()));
				if(contaFlexUnit.equals("S")){
					if(Double.parseDouble(edtFlex.getText().toString()) > vlrBruto)
					{
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "O valor da conta flex e maior que o valor do produto!", Toast.LENGTH_SHORT).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "O valor da conta flex e maior que o valor do produto!", Toast.LENGTH_SHORT).show();
							}
						}
						edtFlex.setText("0.00");
						CalculaTotal(edtVlrLiq,edtQtd,edtFlex,edtTotal,edtVlrUnit,edtDesconto);
						return false;
					}
				}
				else{
					if(vlrBruto < Double.valueOf(valorUnitAnt)){
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_SHORT).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_SHORT).show();
							}
						}
						edtVlrUnit.setText(String.valueOf(valorUnitAnt));
						return false;
					}
				}
			}
			else{
				// Even with zero flex, flex mode still refuses a gross price below the baseline.
				if(contaFlex.equals("S")){
					if(Double.valueOf(Procedimentos.validaNumerico(edtVlrUnit.getText().toString())) < Double.valueOf(valorUnitAnt)){
						if(activity != null){
							Toast.makeText(activity.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_SHORT).show();
						}else{
							if(atividadePedido != null){
								Toast.makeText(atividadePedido.getApplicationContext(), "Para diminuir o valor bruto use os campos Desconto e Conta Flex!", Toast.LENGTH_SHORT).show();
							}
						}
						edtVlrUnit.setText(String.valueOf(valorUnitAnt));
						return false;
					}
				}		
			}
			
			//Verifica se o campo conta flex possui algum valor
			CalculaTotal(edtVlrLiq,edtQtd,edtFlex,edtTotal,edtVlrUnit,edtDesconto);
			if(isNumeric(edtTotal.getText().toString())){
				Double vlrTotalLiquido = Double.valueOf(edtTotal.getText().toString());
				Double vlrContaFlex = Double.valueOf(Procedimentos.validaNumerico(edtFlex.getText().toString()));
				Double checaFlex = 0.0;
				Double vlrBrutoAux = 0.0;
				Double qtddAux = 0.0;
				if(contaFlexUnit.equals("S")){
					vlrBrutoAux = Double.valueOf(edtVlrUnit.getText().toString());
					qtddAux = Double.valueOf(edtQtd.getText().toString());
					checaFlex = vlrBrutoAux - (vlrBrutoAux/100 * Double.valueOf(Procedimentos.validaNumerico(edtDesconto.getText().toString())));
					checaFlex *= qtddAux;
				}
				else{
					checaFlex = vlrTotalLiquido;
				}
				
				if(contaFlex.equals("S")){
					vlrBrutoAux = Double.valueOf(edtVlrUnit.getText().toString());
					qtddAux = Double.valueOf(edtQtd.getText().toString());
					checaFlex = vlrBrutoAux - (vlrBrutoAux/100 * Double.valueOf(Procedimentos.validaNumerico(edtDesconto.getText().toString())));
					checaFlex *= qtddAux;
				}
				
				if(checaFlex < vlrContaFlex){
					if(activity != null){
						Toast.makeText(activity.getApplicationContext(), "Valor da conta flex superior ao total do produto!", Toast.LENGTH_SHORT).show();
					}else{
						if(atividadePedido != null){
							Toast.makeText(atividadePedido.getApplicationContext(), "Valor da conta flex superior ao total do produto!", Toast.LENGTH_SHORT).show();
						}
					}
					return false;					
				}
			}
			else{
				if(activity != null){
					Toast.makeText(activity.getApplicationContext(), "Valor da conta flex superior ao total do produto!", Toast.LENGTH_SHORT).show();
				}else{
					if(atividadePedido != null){
						Toast.makeText(atividadePedido.getApplicationContext(), "Valor da conta flex superior ao total do produto!", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
            
        } catch (Exception err) {
            
            // Any parse or view error counts as a failed validation, which blocks the save.
            Log.e("Erro", String.valueOf(err.getMessage()));
            return false;
        }

		
		return true;
		
	}
	
	/**
	 * Recomputes the line total and the ST label from the fields. The net price is normalized to a
	 * dot decimal, and each value that does not parse is treated as 0. With per-unit flex, net =
	 * gross less discount percentage less flex, rewritten into the net field; otherwise total =
	 * net times quantity minus flex. It returns true even after an exception, which is only
	 * logged.
	 */
	private boolean CalculaTotal(EditText edtVlrLiq,EditText edtQtd,EditText edtFlex,EditText edtTotal,EditText edtVlrUnit,EditText edtDesconto){


		
        try {
            edtVlrLiq.setText(edtVlrLiq.getText().toString().replace(",", "."));

        	Double vlrLiquido = 0.00;
        	if(Procedimentos.isDouble(edtVlrLiq.getText().toString())){
            	vlrLiquido = Double.valueOf(edtVlrLiq.getText().toString());
            }
            
        	Double quantidade = 0.00;
        	if(Procedimentos.isDouble(edtQtd.getText().toString())){
                quantidade = Double.valueOf(edtQtd.getText().toString());
        	}
        	
        	Double vlrBruto = 0.00;
        	if(Procedimentos.isDouble(edtVlrUnit.getText().toString())){
				vlrBruto = Double.valueOf(edtVlrUnit.getText().toString());
        	}
        	
			Double contaFlexItem = 0.00;
			if(isNumeric(edtFlex.getText().toString())){
				contaFlexItem = Double.valueOf(edtFlex.getText().toString());
			}else{
				edtFlex.setText("0,00");
                contaFlexItem = 0.0;
			}
            
            
			double tot = 0;
			
			double vlrDesc = 0;
			
			if(contaFlexUnit.equals("S")){
            	
            	if(isNumeric(edtDesconto.getText().toString())){
            		vlrDesc = Double.valueOf(edtDesconto.getText().toString());
            	}
            	// A zero or negative gross price gives a total of 0 instead of a negative value.
            	if(vlrBruto > 0){
            		vlrBruto -= (vlrBruto/100)*vlrDesc;
            		tot = (vlrBruto * quantidade) - (contaFlexItem * quantidade);
            	}
            	else{
            		tot = 0;
            	}
            	
            }else{
            	
            	tot = (vlrLiquido * quantidade) - contaFlexItem;
                
            }
			
			String vlTotal = "";
			
			if(contaFlexUnit.equals("S")){
				// For example, gross 30, discount 10 and per-unit flex 2 at quantity 4: gross 27,
				// net 25, total 100.
				vlrLiquido = vlrBruto - contaFlexItem;
				edtVlrLiq.setText(Procedimentos.convertDecimal(vlrLiquido).replace(".", "").replace(",","."));
				tot = vlrLiquido * quantidade;
				vlTotal = Procedimentos.convertDecimal(tot).replace(".", "").replace(",","."); 
	            edtTotal.setText(vlTotal);
			}else{
				vlTotal = Procedimentos.convertDecimal(tot).replace(".", "").replace(",","."); 
                edtTotal.setText(vlTotal);
			}
			
			//Txt para mostrar o valor do produto + st
			double vl = 0;
			if(activity != null){
				vl = icmsST.pCalculaICMSST(activity, Procedimentos.empresaPedido, cliente, produtoIten, tot);
			}else{
				vl = icmsST.pCalculaICMSST(atividadePedido, Procedimentos.empresaPedido, cliente, produtoIten, tot);
			}
			
			if(vl > 0){
				txvST.setText("Valor com ST: "+Procedimentos.convertDecimal(vl + tot));
			}else{
				txvST.setText("");
			}

        } catch (Exception err) {
            
            Log.e("Erro", String.valueOf(err.getMessage()));
        }
        return true;
	}
	
	/**
	 * Locks or unlocks the gross field, then sets net to the surcharged unit price less the
	 * discount percentage, rounded to 4 places. With no discount it only normalizes the discount
	 * field to 0.0 and leaves net as it is. It returns false in every case.
	 */
	private boolean recalculaDesconto(EditText edtVlrLiq,EditText edtQtd,EditText edtFlex,EditText edtTotal,EditText edtVlrUnit,EditText edtDesconto){
		if(inserirPrecoMan.equals("N")){
			edtVlrUnit.setKeyListener(null);
		}else if(Double.valueOf(Procedimentos.validaNumerico(edtDesconto.getText().toString())) != 0){
			edtVlrUnit.setKeyListener(null);
			// The gross field is first reset to the plain unit price; the surcharge step below
			// overwrites it when a surcharge applies.
			edtVlrUnit.setText(Procedimentos.convertDecimal(produtoIten.getValorUnitario()).replace(".", "").replace(",","."));
		}else{
			edtVlrUnit.setKeyListener(listener);
		}
		
		if(Double.valueOf(Procedimentos.validaNumerico(edtDesconto.getText().toString())) != 0){
			//Calculando pelo Desconto
			double preco = produtoIten.getValorUnitario();
			
			if (objPag != null) {
				if ((objPag.getAcrescimo() != 0) && !acrescimoFPag.equals("N")){
					preco = Procedimentos.Arredondar(preco * ((objPag.getAcrescimo()/100)+1));
					edtVlrUnit.setText(Procedimentos.convertDecimal(preco).replace(".", "").replace(",","."));
				}
			}
			
			double valor = (preco * (Double.valueOf(edtDesconto.getText().toString())/100));
			Double descontoAux = valor;
			Double precoAux = preco;
			double liquido = precoAux - descontoAux;
			Double liquidoAux = liquido;
			edtVlrLiq.setText(String.valueOf(Procedimentos.Arredondar2(liquidoAux,4)));
		}
		else{
			edtDesconto.setText(String.valueOf(0.0));
		}
		
		return false;
		
	}
	
	/**
	 * Turns a typed gross price below the original into a discount percentage. For example,
	 * original 50 and typed 40 give (1 - 40/50)*100 = 20 percent; gross goes back to 50 and net
	 * becomes 40. At or above the original, or when the original is 0, it falls back to
	 * recalculaDesconto, which also avoids dividing by zero.
	 */
	private void pDescontoPorValorInformado(EditText edtVlrBruto,EditText edtDesconto, EditText edtVlrLiq, EditText edtQtd, EditText edtFlex, EditText edtTotal){
		double vlrUnitOriginal = produtoInf.getValorOriginal();
		double vlrUnitInformado = Double.parseDouble(Procedimentos.validaNumerico(edtVlrBruto.getText().toString()));
		if(vlrUnitOriginal > vlrUnitInformado){
			double porcentagem = (1 - (vlrUnitInformado/vlrUnitOriginal))*100;
			edtDesconto.setText(String.valueOf(Procedimentos.convertDecimal(porcentagem).replace(".", "").replace(",",".")));
			edtVlrBruto.setText(Procedimentos.convertDecimal(vlrUnitOriginal).replace(".", "").replace(",","."));
			edtVlrLiq.setText(Procedimentos.convertDecimal(vlrUnitInformado).replace(".", "").replace(",","."));
		}else{
			recalculaDesconto(edtVlrLiq,edtQtd,edtFlex, edtTotal, edtVlrBruto, edtDesconto);
		}
	}

	/**
	 * Builds a new factor dialog on each call. It lists the product's unit factors, shows the base
	 * unit name, and registers this object as the adapter's listener, so quantity edits reach
	 * onSum. Apply copies the adapter's working list into listFator and the total into the
	 * quantity field.
	 */
	public void fatorConversao() {

        if (!edicao) {
            dialogFator = new Dialog(activity);
        } else {
            dialogFator = new Dialog(atividadePedido);

        }

        dialogFator.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFator.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogFator.setContentView(R.layout.dialog_fator);

        listaItensFator = (ListView) dialogFator.findViewById(R.id.listFator);

        txtProduto = (TextView) dialogFator.findViewById(R.id.txtNomeProdFat);

        btnAplicarFator = (Button) dialogFator.findViewById(R.id.btnAplicarFator);

        btnCancelaFator = (Button) dialogFator.findViewById(R.id.btnCancFator);

        edtQtddTotFator = (EditText) dialogFator.findViewById(R.id.edtQtddTotFator);

        txtUniMed = (TextView) dialogFator.findViewById(R.id.txtQtddProd);

        txtProduto.setText(produtoInf.getDescricao());

        unidMedDAO.conectar();
        unidMed = (UnidMed) unidMedDAO.retornaUnMedida(produtoInf.getUnidMed());
        unidMedDAO.desconectar();

        txtUniMed.setText(unidMed.getNome());

        final ArrayList<Fator> fatores = verificaFator(listFator, produtoInf);

        if (!edicao) {
            fatorAdapter = new FatorAdapter(activity.getApplicationContext(), fatores, this);
        } else {
            fatorAdapter = new FatorAdapter(atividadePedido.getApplicationContext(), fatores, this);
        }

        listaItensFator.setAdapter(fatorAdapter);

        btnCancelaFator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFator.dismiss();
            }
        });

        btnAplicarFator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int j = 0;
                // Removes earlier factor entries for this product, walking backward so each
                // removal does not shift indexes still to be visited; the adapter's entries are
                // then appended.
                int i = listFator.size() - 1;
                //Remove items do mesmo produto que estavam na lista acima
                while (i >= 0) {
                    if (listFator.get(i).getProduto().equals(produtoInf.getCodigo())) {
                        listFator.remove(i);
                    }
                    i--;
                }
                while (j < fatorAdapter.tmpListFator.size()) {
                    listFator.add(fatorAdapter.tmpListFator.get(j));
                    j++;
                }
                // Writing the total to the quantity field fires the quantity TextWatcher, so bonus
                // limits and tier prices follow the new quantity.
                txtQuantidade.setText(edtQtddTotFator.getText().toString());
                dialogFator.dismiss();
            }
        });

        // The total field starts from the current quantity until onSum recomputes it.
        edtQtddTotFator.setText(txtQuantidade.getText());

        // With no factors for the product the dialog is built but never shown.
        if (fatores.size() > 0) {
            dialogFator.show();
        }
    }
    
    /**
     * Returns the factor rows to display: the entries already in listFator for this product, plus
     * a zero-quantity Fator tagged with the current order for each configured unit not already
     * present. For example, units A and B with an earlier entry of 2 in B give [B(2), A(0)].
     */
    private ArrayList<Fator> verificaFator(ArrayList<Fator> listFator,Produto p){
    	ArrayList<Fator> listaFiltrada = new ArrayList<Fator>();
    	unidMedFatorDAO.conectar();
    	
    	if(listFator.size() > 0){
    		for (int iA = 0; iA < listFator.size(); iA++) {
    			if(listFator.get(iA).getProduto().equals(p.getCodigo())){
    				listaFiltrada.add(listFator.get(iA));
    			}
    		}
    	}
    	
    	ArrayList<UnidMedFator> lista = unidMedFatorDAO.retornaFatorUnMed(Procedimentos.empresaPedido,p.getCodigo());
    	
    	for (int i = 0; i < lista.size(); i++) {
    		if(!existeUnFator(listaFiltrada,lista.get(i))){
    			Fator f = new Fator();
    			f.setEmpresa(lista.get(i).getEmpresa());
    			f.setPedido(codigoPedido);
    			f.setProduto(lista.get(i).getProduto());
    			f.setQtdd(0.0);
    			f.setSequencia(lista.get(i).getSequencia());
    			f.setUnidade(lista.get(i).getUnidadeMedida());
    			listaFiltrada.add(f);
    		}
		}
    	unidMedFatorDAO.desconectar();
    	return listaFiltrada;
    }

    /**
     * Returns true when any entry in the listFator field has the same product and unit code as the
     * configured factor; the listaFiltrada argument is not read.
     */
    private boolean existeUnFator(ArrayList<Fator> listaFiltrada,UnidMedFator unidMedFator){
    	for (int i = 0; i < listFator.size(); i++) {
			if((listFator.get(i).getProduto().equals(unidMedFator.getProduto())) && (listFator.get(i).getUnidade() == unidMedFator.getUnidadeMedida())){
				return true;
			}
		}
    	return false;
    }
    
    /**
     * Listener callback from the factor adapter; it recomputes the total using whichever context
     * the current mode has.
     */
    @Override
    public void onSum() {

        if (!edicao) {
            pCalculaUnidade(activity.getApplicationContext());
        } else {
            pCalculaUnidade(atividadePedido.getApplicationContext());
        }
    }

    /**
     * Sums the entered quantities converted to the base unit. When the product's unit exists and
     * has calculaFator "N", nothing is summed and the total field is enabled for manual entry. For
     * example, with 12 units per box, 2 boxes and 5 units give 2*12 + 5*1 = 29.
     */
    private void pCalculaUnidade(Context context) {

        Double total = 0.0;

        Double unidadeFator = 0.0;

        unidMedDAO.conectar();
        UnidMed un = (UnidMed) unidMedDAO.retornaUnMedida(produtoInf.getUnidMed());
        unidMedDAO.desconectar();

        edtQtddTotFator.setEnabled(false);

        //Se a unidade não estiver configurada para calcular pelo fator
        if ((un.getCodigo() != 0) && (un.getCalculaFator().equals("N"))) {
            edtQtddTotFator.setEnabled(true);
        } else {

            for (int i = 0; i < fatorAdapter.tmpListFator.size(); i++) {
                Integer unidade = fatorAdapter.tmpListFator.get(i).getUnidade();
                Double qtdd = fatorAdapter.tmpListFator.get(i).getQtdd();

                // Rows with zero quantity are skipped, which avoids a factor lookup for each of
                // them.
                if (qtdd > 0) {
                    unidadeFator = fRetornaFator(unidade, context);
                    total += (unidadeFator * qtdd);
                }

            }

            // Shown with 4 decimals and dot as the separator, the same format the quantity field
            // expects.
            edtQtddTotFator.setText(Procedimentos.convertDecimal(total, 4).replace(".", "").replace(",", "."));

            qtddFator = total;

        }
    }

    /**
     * Returns how many base units one of the given unit holds by following the chain of configured
     * conversions. A unit with no target (0), or one that maps to itself, counts as 1.0. For
     * example, pallet to 10 boxes and box to 12 units gives 10 * (12 * 1) = 120. Each level opens
     * and closes its own DAO connection.
     */
    private Double fRetornaFator(int unidade, Context context) {

        UnidMedFatorDAO UnidMedFatordao = new UnidMedFatorDAO(context);

        Double qtdd = 0.00;
        Double fator = 0.00;
        int unidMedFator = 0;

        UnidMedFatordao.conectar();
        //verifica se o fator está parametrizado
        UnidMedFator unFator = (UnidMedFator) UnidMedFatordao.retornaFatorUnMed(Procedimentos.empresaPedido, produtoInf.getCodigo(), unidade);
        unidMedFator = unFator.getUnidadeMedidaFator();
        qtdd = unFator.getQtdd();
        UnidMedFatordao.desconectar();

        if ((unidMedFator == 0) || (unidMedFator == unidade)) {
            return 1.0;
        }

        fator = fRetornaFator(unidMedFator, context);

        return qtdd * fator;


    }
}

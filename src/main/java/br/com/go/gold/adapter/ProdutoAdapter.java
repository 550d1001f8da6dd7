/*
 * Binds product rows for a sales list and keeps a second list of the products the user has chosen
 * to sell, with their quantities. getView prices each row from the product's unit price, a grade
 * price chosen by Procedimentos.gradeConfig, a segment percentage, a freight percentage and a
 * payment-form surcharge, then fills the ViewHolder widgets with price, stock, codes and image.
 * Plus/minus clicks go through alteraQtdd and typed changes through MutableWatcher; both end in
 * inserirProduto, which adds, updates or removes entries in the list that getListaProdutoVenda
 * returns. Prices are written back into the shared Produto objects, and the vlCalculado flag set
 * at the end of getView marks a product as already priced.
 */
package br.com.go.gold.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.android.gold.R;
import br.com.go.gold.acrescimoSegmento.AcresSegmento;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cliente.Cliente;
import br.com.go.gold.formaPagamento.FormaPagamento;
import br.com.go.gold.formaPagamento.FormaPagamentoDAO;
import br.com.go.gold.gradeProduto.GradeProduto;
import br.com.go.gold.gradeProduto.GradeProdutoDAO;
import br.com.go.gold.gradeQuantidade.GradeQuantidade;
import br.com.go.gold.gradeQuantidade.GradeQuantidadeDAO;
import br.com.go.gold.lista.ListaActivityProdutos;
import br.com.go.gold.produto.Produto;
import br.com.go.gold.unidMed.fator.UnidMedFator;
import br.com.go.gold.unidMed.fator.UnidMedFatorDAO;
import br.com.go.gold.util.Procedimentos;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ProdutoAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Produto> listaProduto;
	private final int formPag;//0 - não passou // maior q 0 verdadeiro
	private final ListaActivityProdutos activity;
	FormaPagamentoDAO daoFPag;
	FormaPagamento objPag;
	/**
	 * Products chosen for sale, each the object returned by Procedimentos.copyObject with its own
	 * quantity; inserirProduto adds an entry only when no entry has the same code.
	 */
	private ArrayList<Produto> listaProdutoVenda;
	private final GradeProdutoDAO gDao;
	private GradeProduto gradeProduto;
	/**
	 * Starts as an empty Cliente, so getView takes the freight from it unless setCliente passes
	 * null; only then is cidadeFrete consulted.
	 */
	private Cliente cliente;
	private final GradeQuantidadeDAO gradeQuantidadeDao;
	private GradeQuantidade gradeQuantidade;
	/**
	 * Read once per adapter from the SharedPreferences file named for Procedimentos.empresaPedido;
	 * only "N" turns off the payment-form surcharge, and a missing key counts as "S".
	 */
	private final String acrescimoFPag;
	private final CidadeFrete cidadeFrete;
	private final AcresSegmento acresSegmento;

	UnidMedFatorDAO unidMedFatorDAO;
	ArrayList<UnidMedFator> listaUnidMedFator;

	public ProdutoAdapter(Context context, ArrayList<Produto> lst, int fPag,
						  ListaActivityProdutos activity, CidadeFrete frete, AcresSegmento objAcreSeg) {
		this.formPag = fPag;
		this.context = context;
		this.activity = activity;
		listaProduto = lst;
		gDao = new GradeProdutoDAO(context);
		gradeProduto = new GradeProduto();
		cliente = new Cliente();
		gradeQuantidadeDao = new GradeQuantidadeDAO(context);
		gradeQuantidade = new GradeQuantidade();
		SharedPreferences prefs = context.getSharedPreferences("AcresFormaPag_" + Procedimentos.empresaPedido, 0);
		acrescimoFPag = prefs.getString("AcresFormaPag", "S");
		cidadeFrete = frete;
		acresSegmento = objAcreSeg;
		this.listaProdutoVenda = new ArrayList<Produto>();
		unidMedFatorDAO = new UnidMedFatorDAO(context);
	}

	@Override
	public int getCount() {
		return listaProduto.size();
	}

	@Override
	public Object getItem(int position) {
		return listaProduto.get(position);
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		// A new row gets one ViewHolder and one watcher for its whole life; a recycled row gets
		// both back through the view tag.
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.linha_list_produtos, parent,
					false);
			vh = new ViewHolder(view);
			vh.mWatcher = new MutableWatcher();
			vh.mWatcher.vh = vh;
			// no caso do digite no editText
			vh.txtQtddItemList.addTextChangedListener(vh.mWatcher);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
			vh.mWatcher.vh = vh;
		}
		// The watcher is switched off while it is pointed at this position, so typing in a
		// recycled row updates the product now shown rather than the one the view held before.
		vh.mWatcher.setActive(false);
		vh.mWatcher.setPosition(position);
		vh.mWatcher.setActive(true);
			final Produto produto = listaProduto.get(position);

			vh.textState.setText(produto.getDescricao());

			String estoque = Procedimentos.convertDecimal(produto.getEstoque());
			vh.txtEstoque.setText("Estoque: " + estoque);

			String peso = Procedimentos.convertDecimal(produto.getPeso());

			double quantidade = produto.getQuantidade();

			Double valUnitario = 0.0;


		// Freight is a percentage of the price, e.g. 5.0 adds 5%.
		double VlFrete;

		if(cliente != null){
			VlFrete = cliente.getVlFrete();
		}else if(cidadeFrete != null){
			VlFrete = cidadeFrete.getValorFrete();
		}else {
			VlFrete = 0.0;
		}

		// Grade mode 3 takes the grade-quantity price for quantity 1.0 as the base price, but only
		// when it is non-zero and the product is not yet marked calculated.
		if(Procedimentos.gradeConfig == 3){
			gradeQuantidadeDao.conectar();
			gradeQuantidade = (GradeQuantidade) gradeQuantidadeDao.retornaGradeProduto(Procedimentos.empresaPedido , produto.getCodigo(), 1.0);
			gradeQuantidadeDao.desconectar();
			if(gradeQuantidade.getValor() != 0.0 && produto.getvlCalculado() != "S"){
				produto.setValorOriginal(gradeQuantidade.getValor());
				produto.setValorUnitario(gradeQuantidade.getValor());
			}
		}

		String valUni = Procedimentos.convertDecimal(produto.getValorUnitario());
		// Markups run in this order: segment percentage, then freight, then the payment-form
		// surcharge. Example: unit 100.00 with segment 10% gives 110.00, freight 5% gives 115.50,
		// and a 2% surcharge gives 117.81 after rounding.
		if(produto.getvlCalculado() != "S"){
		if(acresSegmento != null){
			valUni = Procedimentos.convertDecimal(produto.getValorUnitario() + produto.getValorUnitario() * acresSegmento.getPerc() / 100.0);
			valUnitario  = produto.getValorUnitario() + produto.getValorUnitario() * acresSegmento.getPerc() / 100.0;
		}else{
			valUni = Procedimentos.convertDecimal(produto.getValorUnitario());
			valUnitario  = produto.getValorUnitario();
		}

		// valUni, the shown text, and vlCalculado, the stored price, are built separately: the
		// text is formatted and parsed again, while vlCalculado is rounded with
		// Procedimentos.Arredondar.
		valUni = Procedimentos.convertDecimal(Procedimentos.convertDouble(valUni) + Procedimentos.convertDouble(valUni) * VlFrete / 100.0);
		double vlCalculado = Procedimentos.Arredondar(valUnitario  + valUnitario  * VlFrete / 100.0);

			// formPag 0 means no payment form was chosen, so no surcharge is looked up; otherwise
			// the form is read from the database on each bind.
			if (formPag != 0) {
				objPag = new FormaPagamento();
				daoFPag = new FormaPagamentoDAO(activity);
				daoFPag.conectar();
				objPag = daoFPag.consulta(Procedimentos.empresaPedido,
						formPag);
				if (objPag != null && objPag.getAcrescimo() != 0 && !acrescimoFPag.equals("N")) {
					vlCalculado = vlCalculado * (1 + objPag.getAcrescimo() / 100.0);
					vlCalculado = Procedimentos.Arredondar(vlCalculado);
					// The formatted value has its dots removed and its commas turned into dots
					// before display.
					valUni = Procedimentos.convertDecimal(vlCalculado).replace(".", "").replace(",", ".");
				}
				daoFPag.desconectar();
			}
			// The pre-markup price becomes the original and the marked-up price replaces the unit
			// price, so later binds read the marked-up value.
			produto.setValorOriginal(produto.getValorUnitario());
			produto.setValorUnitario(vlCalculado);

		}
		// Grade mode 2 reprices on every bind, whatever the calculated flag says. The original
		// comes from valorBase, or from valor when valorBase is 0.0, and the unit price becomes
		// valor plus freight; e.g. valor 50.00 with freight 10 gives 55.00.
		if(Procedimentos.gradeConfig == 2){
				gDao.conectar();
				gradeProduto = (GradeProduto) gDao.retornaValorGradeProduto(Procedimentos.empresaPedido , Procedimentos.gradeCli, produto.getCodigo());
				gDao.desconectar();
				if(gradeProduto.getValorBase() == 0.0){
					produto.setValorOriginal(gradeProduto.getValor());
					produto.setValorUnitario(gradeProduto.getValor());
				}else{
					produto.setValorOriginal(gradeProduto.getValorBase());
					produto.setValorUnitario(gradeProduto.getValorBase());
				}

			valUni = Procedimentos.convertDecimal(gradeProduto.getValor() + gradeProduto.getValor() * VlFrete / 100.0);
			produto.setValorUnitario(gradeProduto.getValor() + gradeProduto.getValor() * VlFrete / 100.0);
		}

			String marca = produto.getMarca();

			String embalagem = produto.getEmbalagem();

			// A quantity of 0 drops the "quantity x" prefix. Packaging "0" means none, and the
			// packaging line is then cleared.
			if (quantidade != 0) {
				if (!embalagem.equals("0")) {
					vh.textArea.setText(
							quantidade + " x R$ " + valUni + " x Peso: "
									+ peso + " x Marca: " + marca);
					vh.txtEmbalagem.setText("Embalagem: " + embalagem);
				} else {
					vh.txtEmbalagem.setText("");
					vh.textArea.setText(quantidade + " x R$ " + valUni
							+ " x Marca: " + marca);
				}
			} else {
				if (!embalagem.equals("0")) {
					vh.textArea.setText(
							"R$ " + valUni + " x Peso: " + peso
									+ " x Marca: " + marca);
					vh.txtEmbalagem.setText("Embalagem: " + embalagem);
				} else {
					vh.txtEmbalagem.setText("");
					vh.textArea.setText("R$ " + valUni + " x Peso: " + peso
							+ " x Marca: " + marca);
				}
			}

			// The image is read whole from <codigo>.jpg under the app files directory and decoded;
			// when there is no such file, the product's image resource is shown instead. Read
			// errors are only printed.
			if (vh.img != null) {

				// Localiza o icone utilizando o codigo do produto
				String idImagem = produto.getCodigo();

				// Cria o arquivo[Imagem] no formado jpg
				File caminhoArquivo = new File(context.getFilesDir(),
						"/GoldAndroid/Imagens/" + idImagem + ".jpg");

				if (caminhoArquivo.exists()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(caminhoArquivo);

						// ler dados do arquivo
						int tamanho = (int) caminhoArquivo.length();

						byte[] data = new byte[tamanho];
						fis.read(data, 0, tamanho);
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, tamanho);
						vh.img.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				} else {
					vh.img.setImageResource(produto.getImagem());
				}

				// On click the product is looked up again by position, and its file is shared
				// through the FileProvider authority with read permission for the viewer. A
				// missing file or any exception shows the same toast.
				vh.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							final String idImagem = ((Produto) getItem(position)).getCodigo();

							File diretorio = new File(context.getFilesDir(),
									"/GoldAndroid/Imagens/");

							// Cria o arquivo[Imagem] no formado jpg
							File caminhoArquivo = new File(diretorio, idImagem
									+ ".jpg");

							// Verifica se existe o arquivo que representa a imagem
							if (caminhoArquivo.exists()) {
								Intent it = new Intent();
								it.setAction(android.content.Intent.ACTION_VIEW);
								Uri uri = FileProvider.getUriForFile(
										context,
										"br.com.go.gold.fileprovider",
										caminhoArquivo);
								it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								it.setDataAndType(uri, "image/*");
								context.startActivity(it);
							} else {
								Toast.makeText(context,
										"Não existe imagem para esse produto",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(context,
									"Não existe imagem para esse produto",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

			}

			vh.textCodigoInterno.setText("Código: " + produto.getCodigo());
			// A null or "0" manufacturer code leaves the label without a value; branch stock and
			// barcode treat "0" the same way.
			if (produto.getCodigoFabricante() != null
					&& !produto.getCodigoFabricante().equals("0")) {
				vh.textCodigoFabricante.setText("Código Fabric.: "
						+ produto.getCodigoFabricante());
			} else {
				vh.textCodigoFabricante.setText("Código Fabric.: ");
			}

			if (produto.getEstoqueFilial() != null
					&& !produto.getEstoqueFilial().equals("0")) {
				vh.textEstoqueFiliais.setText(produto.getEstoqueFilial());
			} else {
				vh.textEstoqueFiliais.setText("");
			}

			// A box price of 0.0 shows the label alone.
			if (produto.getPrecoCaixa() == 0.0) {
				vh.txtPrecoCaixa.setText("Preço por Caixa:");
			} else {
				vh.txtPrecoCaixa.setText("Preço por Caixa:"
						+ Procedimentos.convertDecimal(produto.getPrecoCaixa()));
			}

			if (produto.getCodigoBarras().equals("0")) {
				vh.txtCodigoBarras.setText("Código de Barras:");
			} else {
				vh.txtCodigoBarras.setText("Código de Barras: "
						+ produto.getCodigoBarras());
			}
		// Marks the product as priced, so the next bind skips the grade-3 lookup and the markups.
		produto.setvlCalculado("S");
		final ViewHolder vh2 = vh;
		vh.imgBtnRemoverQtddProd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alteraQtdd(produto,"S",vh2);
			}
		});
		vh.txtQtddItemList.setTag("N");
		// Recycled rows keep their old text, so the quantity is restored from listaProdutoVenda or
		// cleared when the product is not there. With the watcher active, this setText also
		// reaches afterTextChanged.
		boolean naoEncontrou = true;
		for(int i =0; i<listaProdutoVenda.size();i++){
			if(produto.getCodigo().equals(listaProdutoVenda.get(i).getCodigo())){
				vh.txtQtddItemList.setText(Procedimentos.convertDecimal(listaProdutoVenda.get(i).getQuantidade()));
				naoEncontrou = false;
			}
		}
		if(naoEncontrou){
			vh.txtQtddItemList.setText("");
		}
		vh.imgBtnAddQtddProd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alteraQtdd(produto,"A",vh2);
			}
		});

		vh.txtQtddItemList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean b) {

			}
		});

		vh.llProduto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onListItemClick(position);
			}
		});
		// The add/remove controls are hidden in consulta mode and for products with any
		// UnidMedFator rows; the factor list is queried on each bind.
		unidMedFatorDAO.conectar();
		listaUnidMedFator = unidMedFatorDAO.retornaFatorUnMed(Procedimentos.empresaPedido , produto.getCodigo());
		unidMedFatorDAO.desconectar();
		if(activity.consulta == true || listaUnidMedFator.size() > 0){
			vh.llBotaoAdd.setVisibility(View.INVISIBLE);
		}else{
			vh.llBotaoAdd.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public ArrayList<Produto> getListaProdutoVenda(){
		return listaProdutoVenda;
	}

	/**
	 * op "A" adds one, and any other op subtracts one but never goes below zero. Text that fails
	 * the number check after separator normalization counts as 0.0. Example: "2" with "A" gives 3;
	 * "0" with "S" stays 0 and removes the product from the sale list.
	 */
	private void alteraQtdd(Produto produto, String op, ViewHolder vh2) {
		String qtd = vh2.txtQtddItemList.getText().toString();
		String qtdd = qtd.replace(".", "").replace(",", ".");
		double convert = 0.0;
		if(Procedimentos.isDouble(qtdd) == true){
			convert = Procedimentos.convertDouble(vh2.txtQtddItemList.getText().toString());
		}
		if(op.equals("A")){
			convert = convert + 1;
		}else{
			if(convert > 0){
				convert = convert - 1;
			}
		}
		inserirProduto(produto, convert);
		vh2.txtQtddItemList.setTag("S");
		// The watcher is off while the field is rewritten, so this change does not call
		// inserirProduto a second time.
		vh2.mWatcher.setActive(false);
		vh2.txtQtddItemList.setText(Procedimentos.convertDecimal(convert));
		vh2.mWatcher.setActive(true);
		vh2.txtQtddItemList.setTag("N");
	}

	/**
	 * Finds the product by code, and the last match wins. If it is absent and the quantity is
	 * positive, adds a copy with vender 1, that quantity and zeroed discounts. If it is present,
	 * 0.0 removes it and any other value updates its quantity. If it is absent and the quantity is
	 * zero or less, nothing happens.
	 */
	private void inserirProduto(Produto produto, double convert) {
		int posicao = -1;
		for(int i =0; i<listaProdutoVenda.size();i++){
			if(produto.getCodigo().equals(listaProdutoVenda.get(i).getCodigo())){
				posicao = i;
			}
		}
		if(posicao == -1){
			if(convert > 0){
				Produto prod = (Produto) Procedimentos.copyObject(produto);
				prod.setVender(1);
				prod.setQuantidade(convert);
				prod.setDesconto(0.00);
				prod.setDescontoAP(0.00);
				listaProdutoVenda.add(prod);
			}
		}else{
			if(convert == 0.0){
				listaProdutoVenda.remove(posicao);
			}else{
				listaProdutoVenda.get(posicao).setQuantidade(convert);
			}
		}
	}

	/**
	 * Each row view has one watcher; mPosition and vh are set again on each bind, and mActive lets
	 * code change the field without touching the sale list.
	 */
	class MutableWatcher implements TextWatcher {
		private int mPosition;
		private ViewHolder vh;
		private boolean mActive;
		void setPosition(int pos) { mPosition = pos; }
		void setActive(boolean active) { mActive = active; }
		@Override
		public void afterTextChanged(Editable s) {
			// Text that passes the number check sets that quantity; anything else removes the
			// product by passing 0.0.
			if (mActive) {
				if(Procedimentos.isDouble(vh.txtQtddItemList.getText().toString().replace(".","").replace(",", ".")) == true){
					double convert = Procedimentos.convertDouble(vh.txtQtddItemList.getText().toString());
					inserirProduto(listaProduto.get(mPosition),convert);
				}else{
					inserirProduto(listaProduto.get(mPosition),0.0);
				}
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int e, int count) {
		}
	}
	
	/**
	 * Keeps the row's widgets found by id, so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public MutableWatcher mWatcher;
		TextView textState;
		TextView txtEstoque;
		TextView textArea;
		TextView txtEmbalagem;
		ImageView img;
		TextView textCodigoInterno;
		TextView textCodigoFabricante;
		TextView textEstoqueFiliais;
		TextView txtPrecoCaixa;
		TextView txtCodigoBarras;
		ImageButton imgBtnRemoverQtddProd;
		TextView txtQtddItemList;
		ImageButton imgBtnAddQtddProd;
		LinearLayout llProduto;
		LinearLayout llBotaoAdd;

		public ViewHolder(View view) {
			textState = (TextView) view.findViewById(R.id.txtNomeProduto);
			txtEstoque = (TextView) view.findViewById(R.id.txtEstoqueProduto);
			textArea = (TextView) view.findViewById(R.id.txtValorProduto);
			txtEmbalagem = (TextView) view.findViewById(R.id.txtEmbalagem);
			img = (ImageView) view.findViewById(R.id.imgProduto);
			textCodigoInterno = (TextView) view.findViewById(R.id.txtCodigoInterno);
			textCodigoFabricante = (TextView) view.findViewById(R.id.txtcodigoFabricante);
			textEstoqueFiliais = (TextView) view.findViewById(R.id.txtEstoqueFilial);
			txtPrecoCaixa = (TextView) view.findViewById(R.id.txtPrecoCaixa);
			txtCodigoBarras = (TextView) view.findViewById(R.id.txtCodBarra);
			imgBtnRemoverQtddProd = (ImageButton) view.findViewById(R.id.imgBtnRemoverQtddProd);
			txtQtddItemList = (TextView) view.findViewById(R.id.txtQtddItemList);
			imgBtnAddQtddProd = (ImageButton) view.findViewById(R.id.imgBtnAddQtddProd);
			llProduto = (LinearLayout) view.findViewById(R.id.llProduto);
			llBotaoAdd = (LinearLayout) view.findViewById(R.id.llBotaoAdd);
		}
	}

	@Override
	public int getItemViewType(int position) {
		return position;

	}

}

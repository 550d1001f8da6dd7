/*
 * Reads and writes rows of the SQLite table PRODUTOS, where a product is identified by its code
 * together with its company. A caller opens the connection with conectar, which fills the shared
 * banco field, then calls the insert, update, delete, lookup, count and search methods, and
 * finishes with desconectar. Writes turn a Produto into ContentValues keyed by column name. Reads
 * run queries whose fixed column order lets each row be copied into a new Produto by position.
 * Searches are scoped to the company held in Procedimentos.empresaPedido and can be joined with
 * GRADE_PRODUTO.
 */
package br.com.go.gold.produto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.android.gold.R;
import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method except the constructor and conectar uses banco, so conectar must run first or those
 * calls throw NullPointerException.
 */
public class ProdutoDAO implements OperacoesBanco {

	/**
	 * Helper that supplies and closes the database; one per DAO instance.
	 */
	private final GerenciadorBanco persistencia;
	/**
	 * Null until conectar runs; desconectar closes it but keeps the reference, so conectar must
	 * run again before any further call.
	 */
	private SQLiteDatabase banco;

	public ProdutoDAO(final Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	@Override
	public boolean inserirRegistro(final Object objeto) {
		// True only when no row with the same code and company existed and insert was issued; an
		// existing product is left as it is and false is returned.
		boolean inseriu = false;
		// Any object that is not a Produto throws ClassCastException here.
		final Produto produto = (Produto) objeto;
		if (!(existeProduto(produto.getCodigo(), produto.getEmpresa()))) {
			final ContentValues values = new ContentValues();
			values.put("PRO_CODI", produto.getCodigo());
			values.put("PRO_DESC", produto.getDescricao());
			values.put("PRO_EST", produto.getEstoque());
			values.put("PRO_NOM", produto.getNome());
			values.put("PRO_VLR", produto.getValorUnitario());
			values.put("PRO_VLR_ATC", produto.getValorAtacado());
			values.put("PRO_DESC_AP", produto.getDescontoAP());
			values.put("PRO_DESC_AV", produto.getDesconto());
			values.put("PRO_MARCA", produto.getMarca());
			values.put("PRO_EMBALAGEM", produto.getEmbalagem());
			values.put("PRO_PESO", produto.getPeso());
			values.put("PRO_CODIFAB", produto.getCodigoFabricante());
			values.put("PRO_EST_FILIAL", produto.getEstoqueFilial());
			// PRODUTO_EMPRESA is written only here and not in alterarProduto, so a row's company
			// is fixed when it is inserted.
			values.put("PRODUTO_EMPRESA", produto.getEmpresa());
			values.put("PRO_PRECO_CAIXA", produto.getPrecoCaixa());
			values.put("PRO_CODBAR", produto.getCodigoBarras());
			values.put("PRO_GRUPO", produto.getGrupo());
			values.put("PRO_SUBSTITUTO", produto.getProdSubst());
			values.put("PRO_NCM", produto.getNcm());
			values.put("PRO_FATOR_VENDA", produto.getFatorVenda());
			values.put("PRO_UNID_MEDIDA", produto.getUnidMed());
			banco.insert("PRODUTOS", null, values);
			inseriu = true;
		}
		return inseriu;
	}

	/**
	 * Altera as informações de um produto no banco de dados.
	 *
	 * @param coluna
	 *            Código da empresa do produto a ser alterado
	 * @param valor
	 *            Código do produto a ser alterado
	 * @param objeto
	 *            produto com as informações a serem alteradas
	 * @return Retorna true se o produto foi encontrado e alterado, ou false
	 *         caso não exista um registro correspondente.
	 */
	public boolean alterarProduto(String coluna, String valor, Object objeto) {
		// Same cast as in inserirRegistro.
		Produto produtoAux = (Produto) objeto;

		// coluna is parsed to int for the existence check, so a non-numeric value throws
		// NumberFormatException before anything is written; the same text is later bound unparsed
		// to the update.
		if (existeProduto(valor, Integer.parseInt(coluna))) {
			final ContentValues values = new ContentValues();
			// PRO_CODI is overwritten with the object's code, so a different code renames the
			// product, while the WHERE clause still finds the row by the old code in valor.
			values.put("PRO_CODI", produtoAux.getCodigo());
			values.put("PRO_DESC", produtoAux.getDescricao());
			values.put("PRO_EST", produtoAux.getEstoque());
			values.put("PRO_NOM", produtoAux.getNome());
			values.put("PRO_VLR", produtoAux.getValorUnitario());
			values.put("PRO_VLR_ATC", produtoAux.getValorAtacado());
			values.put("PRO_DESC_AP", produtoAux.getDescontoAP());
			values.put("PRO_DESC_AV", produtoAux.getDesconto());
			values.put("PRO_MARCA", produtoAux.getMarca());
			values.put("PRO_EMBALAGEM", produtoAux.getEmbalagem());
			values.put("PRO_PESO", produtoAux.getPeso());
			values.put("PRO_CODIFAB", produtoAux.getCodigoFabricante());
			values.put("PRO_EST_FILIAL", produtoAux.getEstoqueFilial());
			values.put("PRO_PRECO_CAIXA", produtoAux.getPrecoCaixa());
			values.put("PRO_CODBAR", produtoAux.getCodigoBarras());
			values.put("PRO_GRUPO", produtoAux.getGrupo());
			values.put("PRO_SUBSTITUTO", produtoAux.getProdSubst());
			values.put("PRO_NCM", produtoAux.getNcm());
			values.put("PRO_FATOR_VENDA", produtoAux.getFatorVenda());
			values.put("PRO_UNID_MEDIDA", produtoAux.getUnidMed());
			// The row count returned by update is not read, so the true result rests on the
			// earlier existence check alone.
			banco.update("PRODUTOS", values, "PRODUTO_EMPRESA=? AND PRO_CODI=?", new String[] { coluna, valor });
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void conectar() {
		// The same handle serves every later call until desconectar.
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public void desconectar() {
		// Closes the helper and then the handle it supplied.
		persistencia.close();
		banco.close();
	}

	public void limparTabela() {
		// A null where clause deletes every row, across all companies.
		banco.delete("PRODUTOS", null, null);
	}

	/**
	 * Método usado para excluir registros da tabela de produto por meio da empresa e do código;
	 *
	 * @param produtoExcluir Produto a ser excluído.
	 * */
	public void excluir(Produto produtoExcluir) {
		// The company is bound as text next to the code; nothing tells the caller whether a row
		// was removed.
		String[] argumentos = new String[2];
		argumentos[0] = String.valueOf(produtoExcluir.getEmpresa());
		argumentos[1] = produtoExcluir.getCodigo();
		banco.delete("PRODUTOS", "PRODUTO_EMPRESA=? and PRO_CODI=?", argumentos);
	}

	/**
	 * Looks up one product by code and company. If several rows match, the loop overwrites
	 * produtoAux each time and keeps the last row read.
	 */
	public Produto retornaProduto(String codigo, int empresa) {
		Cursor cursor = banco.query("PRODUTOS", new String[] { "PRO_CODI", "PRO_DESC", "PRO_EST", "PRO_NOM",
				"PRO_VLR", "PRO_VLR_ATC", "PRO_DESC_AP", "PRO_DESC_AV", "PRO_MARCA", "PRO_EMBALAGEM", "PRO_PESO",
				"PRO_CODIFAB", "PRO_EST_FILIAL", "PRODUTO_EMPRESA", "PRO_PRECO_CAIXA", "PRO_CODBAR", "PRO_GRUPO",
				"PRO_SUBSTITUTO", "PRO_NCM", "PRO_FATOR_VENDA", "PRO_UNID_MEDIDA" }, "PRO_CODI=? AND PRODUTO_EMPRESA=?",
				new String[] { codigo, empresa + "" }, null, null, null, null);

		// Built before the query so the not-found path can still return an object.
		Produto produtoAux = new Produto();
		if (cursor.moveToFirst()) {
			do {
				produtoAux = new Produto();
				produtoAux.setCodigo(cursor.getString(0));
				produtoAux.setDescricao(cursor.getString(1));
				produtoAux.setEstoque(cursor.getDouble(2));
				produtoAux.setNome(cursor.getString(3));
				produtoAux.setValorUnitario(cursor.getDouble(4));
				produtoAux.setValorAtacado(cursor.getDouble(5));
				produtoAux.setDescontoAP(cursor.getDouble(6));
				produtoAux.setDesconto(cursor.getDouble(7));
				produtoAux.setMarca(cursor.getString(8));
				produtoAux.setEmbalagem(cursor.getString(9));
				produtoAux.setPeso(cursor.getDouble(10));
				produtoAux.setCodigoFabricante(cursor.getString(11));
				produtoAux.setEstoqueFilial(cursor.getString(12));
				produtoAux.setEmpresa(cursor.getInt(13));
				produtoAux.setPrecoCaixa(cursor.getDouble(14));
				produtoAux.setCodigoBarras(cursor.getString(15));
				// valorOriginal takes the same PRO_VLR column, index 4, as valorUnitario;
				// retornaRegistros and retornaRegistrosPorEmpresa do not set it.
				produtoAux.setValorOriginal(cursor.getDouble(4));

				produtoAux.setGrupo(cursor.getString(16));
				produtoAux.setProdSubst(cursor.getString(17));
				produtoAux.setNcm(cursor.getString(18));
				produtoAux.setFatorVenda(cursor.getDouble(19));
				produtoAux.setUnidMed(cursor.getInt(20));
			} while (cursor.moveToNext());
		} else {
			// With no matching row, only the searched code is set and every other field keeps
			// Produto's defaults; existeProduto is the direct way to test for a row.
			produtoAux.setCodigo(codigo);
		}
		cursor.close();

		return produtoAux;
	}

	@Override
	public List<Produto> retornaRegistros(final String coluna, final boolean sequencia) {
		// sequencia true gives ascending order, false gives descending.
		String sequenciaAux;
		if (!sequencia) {
			sequenciaAux = " DESC";
		} else {
			sequenciaAux = " ASC";
		}
		// coluna is placed as text into ORDER BY, so it must be a column name; for example
		// ("PRO_DESC", false) orders by "PRO_DESC DESC". There is no WHERE clause, so rows of all
		// companies are returned.
		final Cursor cursor = banco.query("PRODUTOS", new String[] { "PRO_CODI", "PRO_DESC", "PRO_EST", "PRO_NOM",
				"PRO_VLR", "PRO_VLR_ATC", "PRO_DESC_AP", "PRO_DESC_AV", "PRO_MARCA", "PRO_EMBALAGEM", "PRO_PESO",
				"PRO_CODIFAB", "PRO_EST_FILIAL", "PRODUTO_EMPRESA", "PRO_PRECO_CAIXA", "PRO_CODBAR", "PRO_GRUPO",
				"PRO_SUBSTITUTO", "PRO_NCM", "PRO_FATOR_VENDA", "PRO_UNID_MEDIDA" }, null, null, null, null, coluna
				+ sequenciaAux, null);
		// An empty table yields an empty list, not null.
		final List<Produto> lista = new ArrayList<Produto>();
		if (cursor.moveToFirst()) {
			do {
				final Produto produtoAux = new Produto();
				produtoAux.setCodigo(cursor.getString(0));
				produtoAux.setDescricao(cursor.getString(1));
				produtoAux.setEstoque(cursor.getDouble(2));
				produtoAux.setNome(cursor.getString(3));
				produtoAux.setValorUnitario(cursor.getDouble(4));
				produtoAux.setValorAtacado(cursor.getDouble(5));
				produtoAux.setDescontoAP(cursor.getDouble(6));
				produtoAux.setDesconto(cursor.getDouble(7));
				produtoAux.setMarca(cursor.getString(8));
				produtoAux.setEmbalagem(cursor.getString(9));
				produtoAux.setPeso(cursor.getDouble(10));
				produtoAux.setCodigoFabricante(cursor.getString(11));
				produtoAux.setEstoqueFilial(cursor.getString(12));
				produtoAux.setEmpresa(cursor.getInt(13));
				produtoAux.setPrecoCaixa(cursor.getDouble(14));
				produtoAux.setCodigoBarras(cursor.getString(15));
				produtoAux.setGrupo(cursor.getString(16));
				produtoAux.setProdSubst(cursor.getString(17));
				produtoAux.setNcm(cursor.getString(18));
				produtoAux.setFatorVenda(cursor.getDouble(19));
				produtoAux.setUnidMed(cursor.getInt(20));
				lista.add(produtoAux);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}

	@Override
	public long contaRegistros() {
		// Counts rows of every company.
		final String sql = "select count(*) from PRODUTOS";
		final SQLiteStatement statement = banco.compileStatement(sql);
		final long total = statement.simpleQueryForLong();
		statement.close();
		return total;
	}

	public boolean existeProduto(String codigo, int empresa) {
		// Existence test that inserirRegistro and alterarProduto use to decide whether to write.
		final String sql = "select count(*) from PRODUTOS where PRO_CODI=? AND PRODUTO_EMPRESA = ?";
		final SQLiteStatement statement = banco.compileStatement(sql);
		statement.bindString(1, String.valueOf(codigo));
		// Both values are bound as text; a null codigo becomes the string "null" through
		// String.valueOf.
		statement.bindString(2, String.valueOf(empresa));
		final long total = statement.simpleQueryForLong();
		statement.close();
		// Any count above zero counts as existing, including duplicates.
		return total > 0 ? true : false;
	}

	/**
	 * Método que pesquisa os produtos da empresa do pedido cuja descrição,
	 * código, código de barras ou código do fabricante contenham o texto
	 * informado, ordenados pela descrição.
	 *
	 * @param parametro
	 *            Não utilizado.
	 * @param textoParametro
	 *            String contendo o texto digitado para o filtro dos registros;
	 *            espaços funcionam como curinga.
	 * @param limitar
	 *            Quando true, a pesquisa não tem limite de registros; caso
	 *            contrário retorna no máximo 100 registros.
	 * @param tipoLimite
	 *            Quando 2, a pesquisa é feita junto à grade de produtos e
	 *            limitada a 100 registros.
	 * @param grupo
	 *            Número da grade usada quando tipoLimite é 2; 0 não filtra
	 *            pela grade.
	 * */
	public List<Produto> pesquisaRegistros(int parametro, String textoParametro, boolean limitar, int tipoLimite,
										   int grupo) {
		// Assigned in every branch below, so it is set by the time it is read.
		Cursor cursor = null;
		final List<Produto> listaAux = new ArrayList<Produto>();
		// O texto pesquisado vai como argumento da consulta, não concatenado ao SQL
		final String filtro = "%" + textoParametro.trim().replace(" ", "%") + "%";
		// The one pattern fills all four LIKE placeholders: description, code, barcode and
		// manufacturer code.
		final String[] argumentos = new String[] { filtro, filtro, filtro, filtro };
		// Any tipoLimite other than 2 searches PRODUTOS alone, filtered by the company in
		// Procedimentos.empresaPedido and ordered by description.
		if (tipoLimite != 2) {
			if (limitar) {
				cursor = banco.query("PRODUTOS", new String[] { "PRO_CODI", "PRO_DESC", "PRO_EST", "PRO_NOM",
						"PRO_VLR", "PRO_VLR_ATC", "PRO_DESC_AP", "PRO_DESC_AV", "PRO_MARCA", "PRO_EMBALAGEM",
						"PRO_PESO", "PRO_CODIFAB", "PRO_EST_FILIAL", "PRODUTO_EMPRESA", "PRO_PRECO_CAIXA",
						"PRO_CODBAR", "PRO_GRUPO", "PRO_SUBSTITUTO", "PRO_NCM", "PRO_FATOR_VENDA", "PRO_UNID_MEDIDA" },
						"PRODUTO_EMPRESA=" + Procedimentos.empresaPedido
								+ " AND (PRO_DESC like ? or PRO_CODI like ? or PRO_CODBAR like ? or PRO_CODIFAB like ?)",
						argumentos, null, null, "PRO_DESC",
						null);
			} else {
				// The final "100" is the LIMIT argument of query; the branch above passes null and
				// so returns every match.
				cursor = banco.query("PRODUTOS", new String[] { "PRO_CODI", "PRO_DESC", "PRO_EST", "PRO_NOM",
						"PRO_VLR", "PRO_VLR_ATC", "PRO_DESC_AP", "PRO_DESC_AV", "PRO_MARCA", "PRO_EMBALAGEM",
						"PRO_PESO", "PRO_CODIFAB", "PRO_EST_FILIAL", "PRODUTO_EMPRESA", "PRO_PRECO_CAIXA",
						"PRO_CODBAR", "PRO_GRUPO", "PRO_SUBSTITUTO", "PRO_NCM", "PRO_FATOR_VENDA", "PRO_UNID_MEDIDA" },
						"PRODUTO_EMPRESA=" + Procedimentos.empresaPedido
								+ " AND (PRO_DESC like ? or PRO_CODI like ? or PRO_CODBAR like ? or PRO_CODIFAB like ?)",
						argumentos, null, null, "PRO_DESC",
						"100");
			}
		} else {
			// tipoLimite 2 joins PRODUTOS with GRADE_PRODUTO on company and product code; DISTINCT
			// drops identical rows the join can produce.
			String sql = "SELECT DISTINCT PRO_CODI,PRO_DESC,PRO_EST,PRO_NOM,PRO_VLR,PRO_VLR_ATC,";
			// A nonzero grupo keeps only rows of that grade number whose GPROD_VALOR is above
			// zero.
			if (grupo != 0) {
				// Column 6 is GPROD_PERMITEDESCONTO instead of PRO_DESC_AP, with 'N' turned into
				// 0, so in this branch descontoAP comes from the grade. The column keeps position
				// 6 so that the copy loop below fits both query shapes.
				sql += "CASE GPROD_PERMITEDESCONTO WHEN 'N' THEN 0 ELSE GPROD_PERMITEDESCONTO END GPROD_PERMITEDESCONTO,"
						+ "PRO_DESC_AV,PRO_MARCA,PRO_EMBALAGEM,PRO_PESO,PRO_CODIFAB,"
						+ "PRO_EST_FILIAL,PRODUTO_EMPRESA,PRO_PRECO_CAIXA,PRO_CODBAR,"
						+ "PRO_GRUPO,PRO_SUBSTITUTO,PRO_NCM,PRO_FATOR_VENDA,PRO_UNID_MEDIDA FROM PRODUTOS,GRADE_PRODUTO "
						+ "WHERE GPROD_EMP = PRODUTO_EMPRESA AND GPROD_CODPROD = PRO_CODI AND GPROD_NUM = "
						+ String.valueOf(grupo) + " AND GPROD_VALOR > 0 AND ";
			} else {
				sql += "CASE GPROD_PERMITEDESCONTO WHEN 'N' THEN 0 ELSE GPROD_PERMITEDESCONTO END GPROD_PERMITEDESCONTO,"
						+ "PRO_DESC_AV,PRO_MARCA,PRO_EMBALAGEM,PRO_PESO,PRO_CODIFAB,"
						+ "PRO_EST_FILIAL,PRODUTO_EMPRESA,PRO_PRECO_CAIXA,PRO_CODBAR,"
						+ "PRO_GRUPO,PRO_SUBSTITUTO,PRO_NCM,PRO_FATOR_VENDA,PRO_UNID_MEDIDA FROM PRODUTOS,GRADE_PRODUTO "
						+ "WHERE GPROD_EMP = PRODUTO_EMPRESA AND GPROD_CODPROD = PRO_CODI AND ";
			}
			// The company is concatenated into the SQL, while the search text stays in the four
			// bound arguments that match the four placeholders.
			sql += "PRODUTO_EMPRESA=" + Procedimentos.empresaPedido
					+ " AND (PRO_DESC like ? or PRO_CODI like ? or PRO_CODBAR like ? or PRO_CODIFAB like ?) ";
			// This branch always stops at 100 rows, whatever limitar says.
			sql += "ORDER BY PRO_DESC LIMIT 100";
			cursor = banco.rawQuery(sql, argumentos);
		}
		// Both query shapes list 21 columns in the same order, so these indexes hold for either
		// cursor.
		if (cursor.moveToFirst()) {
			do {
				final Produto produtoAux = new Produto();
				produtoAux.setCodigo(cursor.getString(0));
				produtoAux.setDescricao(cursor.getString(1));
				produtoAux.setEstoque(cursor.getDouble(2));
				produtoAux.setNome(cursor.getString(3));
				produtoAux.setValorUnitario(cursor.getDouble(4));
				produtoAux.setValorAtacado(cursor.getDouble(5));
				produtoAux.setDescontoAP(cursor.getDouble(6));
				produtoAux.setDesconto(cursor.getDouble(7));
				produtoAux.setMarca(cursor.getString(8));
				produtoAux.setEmbalagem(cursor.getString(9));
				produtoAux.setPeso(cursor.getDouble(10));
				produtoAux.setCodigoFabricante(cursor.getString(11));
				produtoAux.setEstoqueFilial(cursor.getString(12));
				// Only this method sets an image, and every row gets the same drawable.
				produtoAux.setImagem(R.drawable.ic_imagem);
				produtoAux.setEmpresa(cursor.getInt(13));
				produtoAux.setPrecoCaixa(cursor.getDouble(14));
				produtoAux.setCodigoBarras(cursor.getString(15));
				// As in retornaProduto, valorOriginal repeats column 4.
				produtoAux.setValorOriginal(cursor.getDouble(4));

				produtoAux.setGrupo(cursor.getString(16));
				produtoAux.setProdSubst(cursor.getString(17));
				produtoAux.setNcm(cursor.getString(18));
				produtoAux.setFatorVenda(cursor.getDouble(19));
				produtoAux.setUnidMed(cursor.getInt(20));
				listaAux.add(produtoAux);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return listaAux;
	}

    /**
     * Same as retornaRegistros, but only for rows whose PRODUTO_EMPRESA equals filialAux. Both
     * filialAux and coluna are concatenated into the SQL, so they must be a company number and a
     * column name; for example ("PRO_CODI", true, "3") runs WHERE PRODUTO_EMPRESA=3 ORDER BY
     * PRO_CODI ASC.
     */
    public List<Produto> retornaRegistrosPorEmpresa(final String coluna, final boolean sequencia, String filialAux) {
		String sequenciaAux;
		if (!sequencia) {
			sequenciaAux = " DESC";
		} else {
			sequenciaAux = " ASC";
		}
		final Cursor cursor = banco.query("PRODUTOS", new String[] { "PRO_CODI", "PRO_DESC", "PRO_EST", "PRO_NOM",
				"PRO_VLR", "PRO_VLR_ATC", "PRO_DESC_AP", "PRO_DESC_AV", "PRO_MARCA", "PRO_EMBALAGEM", "PRO_PESO",
				"PRO_CODIFAB", "PRO_EST_FILIAL", "PRODUTO_EMPRESA", "PRO_PRECO_CAIXA", "PRO_CODBAR", "PRO_GRUPO", "PRO_SUBSTITUTO", "PRO_NCM",
				"PRO_FATOR_VENDA", "PRO_UNID_MEDIDA"}, "PRODUTO_EMPRESA=" + filialAux, null, null, null, coluna + sequenciaAux,
				null);
		// Empty when the company has no products.
		final List<Produto> lista = new ArrayList<Produto>();
		if (cursor.moveToFirst()) {
			do {
				final Produto produtoAux = new Produto();
				produtoAux.setCodigo(cursor.getString(0));
				produtoAux.setDescricao(cursor.getString(1));
				produtoAux.setEstoque(cursor.getDouble(2));
				produtoAux.setNome(cursor.getString(3));
				produtoAux.setValorUnitario(cursor.getDouble(4));
				produtoAux.setValorAtacado(cursor.getDouble(5));
				produtoAux.setDescontoAP(cursor.getDouble(6));
				produtoAux.setDesconto(cursor.getDouble(7));
				produtoAux.setMarca(cursor.getString(8));
				produtoAux.setEmbalagem(cursor.getString(9));
				produtoAux.setPeso(cursor.getDouble(10));
				produtoAux.setCodigoFabricante(cursor.getString(11));
				produtoAux.setEstoqueFilial(cursor.getString(12));
				produtoAux.setEmpresa(cursor.getInt(13));
				produtoAux.setPrecoCaixa(cursor.getDouble(14));
				produtoAux.setCodigoBarras(cursor.getString(15));
				produtoAux.setGrupo(cursor.getString(16));
				produtoAux.setProdSubst(cursor.getString(17));
				produtoAux.setNcm(cursor.getString(18));
				produtoAux.setFatorVenda(cursor.getDouble(19));
				produtoAux.setUnidMed(cursor.getInt(20));
				lista.add(produtoAux);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}

}

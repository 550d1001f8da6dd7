/*
 * Reads and writes order rows in the PEDIDOS table of a SQLite database opened through
 * GerenciadorBanco, copying each row to or from a Pedido. Call conectar before any other method,
 * since every method works through the banco field it sets, and call desconectar when finished.
 * Insert, update and remove first call existePedido on the company plus id pair, and do nothing
 * and return false when that check goes the wrong way. The three query methods read the same
 * twenty columns in a fixed order and copy them into Pedido setters by position.
 */
package br.com.go.gold.pedido;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import br.com.go.gold.persistencia.GerenciadorBanco;

import java.util.ArrayList;
import java.util.List;

public class PedidoDAO {
	private final GerenciadorBanco persistencia;
	/**
	 * Null until conectar runs, so calling any other method first throws a NullPointerException.
	 */
	private SQLiteDatabase banco;

	public PedidoDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	/**
	 * obj must be a Pedido or the cast throws ClassCastException. PED_EMP, PED_ID and PED_DATA are
	 * not in the values, so an update keeps the row's key and its original order date.
	 */
	public boolean alterarPedido(int emp, int id, Object obj) {
		boolean ok = false;
		Pedido ped = (Pedido) obj;

		if (existePedido(emp, id)) {
			ContentValues val = new ContentValues();
			
			val.put("PED_NUMGOLD", ped.getNumPedido());
			val.put("PED_GOLD_ID", ped.getIdGold());
			val.put("PED_CLI", ped.getCpfCliente());
			val.put("PED_VND", ped.getNumVendedor());
			val.put("PED_DSC", ped.getVlrDesconto());
			val.put("PED_VLR", ped.getVlrTotal());
			val.put("PED_STATUS", ped.getStatus());
			val.put("PED_OBS", ped.getObservacao());
			val.put("PED_FORMA_PAG", ped.getFormaPag());
			val.put("PED_ENVIA_EMAIL", ped.getEnviaEmail());
			val.put("PED_TIPO_VENDA", ped.getTipoVenda());
			val.put("PED_ACERTO", ped.getAcerto());
			val.put("PED_ACOMP", ped.getAcomp());
			val.put("PED_TIPOPRECO", ped.getTipoPreco());
			val.put("PED_DEDUZIDO_CRED", ped.getDeduzidoCredito());
			val.put("PED_DATA_ENVIO", ped.getData_envio());
			val.put("PED_VALOR_FRETE", ped.getVlrFrete());

			String emp1 = String.valueOf(emp);
			String id2 = String.valueOf(id);
			// The returned count of changed rows is not read, so ok only means the row existed
			// when existePedido ran.
			banco.update("PEDIDOS", val, "PED_EMP=? and PED_ID=?", new String[] {emp1, id2});
			ok = true;
		}

		return ok;
	}

	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	/**
	 * Counts every order row of every company, not just one company's rows.
	 */
	public long contaRegistros() {
		String sql = "select count(*) from PEDIDOS";
		SQLiteStatement statement = banco.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}

	public void desconectar() {
		persistencia.close();
		banco.close();
	}

	/**
	 * Both ints are concatenated straight into the SQL, so no quoting is needed. The result is
	 * true for one or more matching rows.
	 */
	public boolean existePedido(int emp, int id) {
		boolean existe = false;
		String sql = "select count(*) from PEDIDOS where PED_EMP=" + emp + " and PED_ID=" + id;
		SQLiteStatement statement = banco.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();

		if (count > 0) {
			existe = true;
		}

		return existe;
	}

	/**
	 * Same check as existePedido but on the PED_NUMGOLD column: emp 1 and numPedido 350 give
	 * "where PED_EMP=1 and PED_NUMGOLD=350".
	 */
	public boolean existePedidoGold(int emp, int numPedido) {
		boolean existe = false;
		String sql = "select count(*) from PEDIDOS where PED_EMP=" + emp + " and PED_NUMGOLD=" + numPedido;
		SQLiteStatement statement = banco.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();

		if (count > 0) {
			existe = true;
		}

		return existe;
	}

	/**
	 * The key comes from the Pedido itself. Unlike alterarPedido, this writes PED_EMP, PED_ID and
	 * PED_DATA. inseriu reports only that no row with that key existed; the row id that insert
	 * returns is not inspected.
	 */
	public boolean inserirRegistro(Object obj) {
		boolean inseriu = false;
		Pedido ped = (Pedido) obj;

		if (existePedido(ped.getEmpresa(), ped.getId()) == false) {
			ContentValues val = new ContentValues();
			val.put("PED_EMP", ped.getEmpresa());
			val.put("PED_ID", ped.getId());
			val.put("PED_NUMGOLD", ped.getNumPedido());
			val.put("PED_GOLD_ID", ped.getIdGold());
			val.put("PED_CLI", ped.getCpfCliente());
			val.put("PED_VND", ped.getNumVendedor());
			val.put("PED_DSC", ped.getVlrDesconto());
			val.put("PED_VLR", ped.getVlrTotal());
			val.put("PED_DATA", ped.getData());
			val.put("PED_STATUS", ped.getStatus());
			val.put("PED_OBS", ped.getObservacao());
			val.put("PED_FORMA_PAG", ped.getFormaPag());
			val.put("PED_ENVIA_EMAIL", ped.getEnviaEmail());
			val.put("PED_TIPO_VENDA", ped.getTipoVenda());
			val.put("PED_ACERTO", ped.getAcerto());
			val.put("PED_ACOMP", ped.getAcomp());
			val.put("PED_TIPOPRECO", ped.getTipoPreco());
			val.put("PED_DEDUZIDO_CRED", ped.getDeduzidoCredito());
			val.put("PED_DATA_ENVIO", ped.getData_envio());
			val.put("PED_VALOR_FRETE", ped.getVlrFrete());

			banco.insert("PEDIDOS", null, val);
			inseriu = true;
		}

		return inseriu;
	}

	/**
	 * Empties both tables for all companies at once, orders and their item rows in ITENS_PEDIDOS.
	 */
	public void limparTabelaPedidos() {
		banco.delete("PEDIDOS", null, null);
		banco.delete("ITENS_PEDIDOS", null, null);
	}

	/**
	 * Returns true only when delete actually removed at least one row. Rows in ITENS_PEDIDOS for
	 * the order are left untouched here.
	 */
	public boolean removerPedido(int emp, int id) {
		boolean removeu = false;

		if (existePedido(emp, id)) {
			String emp1 = String.valueOf(emp);
			String id2 = String.valueOf(id);
			removeu = banco.delete("PEDIDOS", "PED_EMP=? and PED_ID=?", new String[] {emp1, id2}) > 0;
		}

		return removeu;
	}

	/**
	 * Returns Object, so callers cast to Pedido. The result is never null: a missing order comes
	 * back as an empty Pedido with id -1.
	 */
	public Object retornaPedido(int emp, int id) {
		Pedido ped = new Pedido();
		String[] colunas = new String[] {"PED_EMP", "PED_ID", "PED_NUMGOLD", "PED_GOLD_ID", "PED_CLI", "PED_VND",
				"PED_DSC", "PED_VLR", "PED_DATA", "PED_STATUS", "PED_OBS", "PED_FORMA_PAG", "PED_ENVIA_EMAIL",
				"PED_TIPO_VENDA", "PED_ACERTO", "PED_ACOMP", "PED_TIPOPRECO", "PED_DEDUZIDO_CRED", "PED_DATA_ENVIO",
				"PED_VALOR_FRETE"};
		String emp1 = String.valueOf(emp);
		String id2 = String.valueOf(id);
		Cursor cursor = banco.query("PEDIDOS", colunas, "PED_EMP=? and PED_ID=?", new String[] {emp1, id2}, null, null, null, null);

		// The key should select at most one row. If several match, each pass replaces ped, so the
		// last row read is the one returned.
		if (cursor.moveToFirst()) {
			do {
				ped = new Pedido();
				ped.setEmpresa(cursor.getInt(0));
				ped.setId(cursor.getInt(1));
				ped.setNumPedido(cursor.getInt(2));
				ped.setIdGold(cursor.getInt(3));
				ped.setCpfCliente(cursor.getString(4));
				ped.setNumVendedor(cursor.getInt(5));
				ped.setVlrDesconto(cursor.getDouble(6));
				ped.setVlrTotal(cursor.getDouble(7));
				ped.setData(cursor.getString(8));
				ped.setStatus(cursor.getInt(9));
				ped.setObservacao(cursor.getString(10));
				ped.setFormaPag(cursor.getInt(11));
				ped.setEnviaEmail(cursor.getString(12));
				ped.setTipoVenda(cursor.getString(13));
				ped.setAcerto(cursor.getString(14));
				ped.setAcomp(cursor.getString(15));
				ped.setTipoPreco(cursor.getString(16));
				ped.setDeduzidoCredito(cursor.getInt(17));
				ped.setData_envio(cursor.getString(18));
				ped.setVlrFrete(cursor.getDouble(19));
			} while (cursor.moveToNext());
		} else {
			// -1 is the not-found marker that callers can test instead of null.
			ped.setId(-1);
		}

		cursor.close();
		return ped;
	}

	/**
	 * Inner join with CLIENTE on PED_CLI=CLI_CPF, so orders whose client CPF has no CLIENTE row
	 * are left out of the list. Because both tables are in the FROM clause, campo may name a
	 * client column as well as an order column.
	 */
	public List<Pedido> retornaRegistrosNome(int emp, String campo, boolean ordemCrescente) {
		ArrayList<Pedido> lista = new ArrayList<Pedido>();
		String direcao = " ASC";

		if (ordemCrescente == false) {
			direcao = " DESC";
		}

		String[] colunas = new String[] {"PED_EMP", "PED_ID", "PED_NUMGOLD", "PED_GOLD_ID", "PED_CLI", "PED_VND",
				"PED_DSC", "PED_VLR", "PED_DATA", "PED_STATUS", "PED_OBS", "PED_FORMA_PAG", "PED_ENVIA_EMAIL",
				"PED_TIPO_VENDA", "PED_ACERTO", "PED_ACOMP", "PED_TIPOPRECO", "PED_DEDUZIDO_CRED", "PED_DATA_ENVIO",
				"PED_VALOR_FRETE"};
		String emp1 = String.valueOf(emp);
		// The selected columns are unqualified, so they must not also exist in CLIENTE. campo and
		// the company number are pasted into the SQL text, and ordering by campo with
		// ordemCrescente false produces "campo DESC".
		Cursor cursor = banco.query("PEDIDOS, CLIENTE", colunas, "PED_EMP=" + emp1 + " and PED_CLI=CLI_CPF", null, null, null, campo + direcao, null);

		if (cursor.moveToFirst()) {
			do {
				Pedido ped = new Pedido();
				ped.setEmpresa(cursor.getInt(0));
				ped.setId(cursor.getInt(1));
				ped.setNumPedido(cursor.getInt(2));
				ped.setIdGold(cursor.getInt(3));
				ped.setCpfCliente(cursor.getString(4));
				ped.setNumVendedor(cursor.getInt(5));
				ped.setVlrDesconto(cursor.getDouble(6));
				ped.setVlrTotal(cursor.getDouble(7));
				ped.setData(cursor.getString(8));
				ped.setStatus(cursor.getInt(9));
				ped.setObservacao(cursor.getString(10));
				ped.setFormaPag(cursor.getInt(11));
				ped.setEnviaEmail(cursor.getString(12));
				ped.setTipoVenda(cursor.getString(13));
				ped.setAcerto(cursor.getString(14));
				ped.setAcomp(cursor.getString(15));
				ped.setTipoPreco(cursor.getString(16));
				ped.setDeduzidoCredito(cursor.getInt(17));
				ped.setData_envio(cursor.getString(18));
				ped.setVlrFrete(cursor.getDouble(19));

				lista.add(ped);
			} while (cursor.moveToNext());
		}

		cursor.close();
		return lista;
	}

	/**
	 * Single-table listing of one company's orders. Any exception is logged and whatever was
	 * already added to lista is returned, which may be an empty or partial list.
	 */
	public List<Pedido> retornaRegistros(int emp, String campo, boolean ordemCrescente) {
		ArrayList<Pedido> lista = new ArrayList<Pedido>();

		try {
			String direcao = " ASC";
			if (ordemCrescente == false) {
				direcao = " DESC";
			}

			// Dates are stored as dd/MM/yyyy text, so order by year, month, then day
			String campo2 = campo;
			// SUBSTR is 1-based, so positions 7 to 10 hold the year, 4 to 5 the month and 1 to 2
			// the day of dd/MM/yyyy. With ordemCrescente false this builds "SUBSTR(PED_DATA, 7, 4)
			// DESC, SUBSTR(PED_DATA, 4, 2) DESC, SUBSTR(PED_DATA, 1, 2)".
			if (campo.equals("PED_DATA")) {
				campo2 = "SUBSTR(" + campo + ", 7, 4)" + direcao + ", SUBSTR(" + campo + ", 4, 2)" + direcao + ", SUBSTR(" + campo + ", 1, 2)";
			}

			String[] colunas = new String[] {"PED_EMP", "PED_ID", "PED_NUMGOLD", "PED_GOLD_ID", "PED_CLI", "PED_VND",
					"PED_DSC", "PED_VLR", "PED_DATA", "PED_STATUS", "PED_OBS", "PED_FORMA_PAG", "PED_ENVIA_EMAIL",
					"PED_TIPO_VENDA", "PED_ACERTO", "PED_ACOMP", "PED_TIPOPRECO", "PED_DEDUZIDO_CRED", "PED_DATA_ENVIO",
					"PED_VALOR_FRETE"};
			String emp1 = String.valueOf(emp);
			// direcao is appended once more here. That supplies the direction for the day term of
			// a date sort, or for the whole field in any other sort.
			Cursor cursor = banco.query("PEDIDOS", colunas, "PED_EMP=?", new String[] {emp1}, null, null, campo2 + direcao, null);

			if (cursor.moveToFirst()) {
				do {
					Pedido ped = new Pedido();
					ped.setEmpresa(cursor.getInt(0));
					ped.setId(cursor.getInt(1));
					ped.setNumPedido(cursor.getInt(2));
					ped.setIdGold(cursor.getInt(3));
					ped.setCpfCliente(cursor.getString(4));
					ped.setNumVendedor(cursor.getInt(5));
					ped.setVlrDesconto(cursor.getDouble(6));
					ped.setVlrTotal(cursor.getDouble(7));
					ped.setData(cursor.getString(8));
					ped.setStatus(cursor.getInt(9));
					ped.setObservacao(cursor.getString(10));
					ped.setFormaPag(cursor.getInt(11));
					ped.setEnviaEmail(cursor.getString(12));
					ped.setTipoVenda(cursor.getString(13));
					ped.setAcerto(cursor.getString(14));
					ped.setAcomp(cursor.getString(15));
					ped.setTipoPreco(cursor.getString(16));
					ped.setDeduzidoCredito(cursor.getInt(17));
					ped.setData_envio(cursor.getString(18));
					ped.setVlrFrete(cursor.getDouble(19));

					lista.add(ped);
				} while (cursor.moveToNext());
			}

			cursor.close();
			return lista;
		} catch (Exception e) {
			// Only the message is logged under the tag CONS. The stack trace is dropped, and
			// callers get no sign that the query failed.
			Log.e("CONS", "EXPLODIU: " + e.getMessage());
		}

		// Reached only from the catch path, because the successful path returns inside the try.
		return lista;
	}
}

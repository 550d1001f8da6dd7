package br.com.go.gold.visita;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.go.gold.persistencia.GerenciadorBanco;
import br.com.go.gold.persistencia.OperacoesBanco;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the VISITA table, which has no primary key. conectar must run before any other
 * method, because banco stays null until it does.
 */
public class VisitaDAO implements OperacoesBanco {

	private final GerenciadorBanco persistencia;
	private SQLiteDatabase banco;

	public VisitaDAO(Context context) {
		persistencia = new GerenciadorBanco(context);
	}

	@Override
	public void conectar() {
		banco = persistencia.getWritableDatabase();
	}

	@Override
	public void desconectar() {
		persistencia.close();
		banco.close();
	}

	@Override
	public long contaRegistros() {
		SQLiteStatement compiledSt;
		compiledSt = banco.compileStatement("select count(*) from VISITA");
		try {
			return compiledSt.simpleQueryForLong();
		} finally {
			compiledSt.close();
		}
	}

	/**
	 * An order's visit is stored when the order is saved and again by ExportaVisitaTask once the
	 * server accepts it, so a row identical to an existing one is not inserted again and the
	 * method returns false.
	 */
	@Override
	public boolean inserirRegistro(Object object) {
		Visita visita = (Visita) object;
		if (existeVisita(visita)) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("VISITA_FILIAL", visita.getEmpresa());
		values.put("VISITA_VEND", visita.getVendedor());
		values.put("VISITA_CLI", visita.getCliente());
		values.put("VISITA_PED", visita.getPedido());
		values.put("VISITA_DATA", visita.getData());
		values.put("VISITA_HORA", visita.getHora());
		values.put("VISITA_LATITUDE", visita.getLatitude());
		values.put("VISITA_LONGITUDE", visita.getLongitude());
		values.put("VISITA_OBS", visita.getObs());
		banco.insert("VISITA", null, values);
		return true;
	}

	/**
	 * True when a row holds the same value in every column; null text matches only null.
	 */
	private boolean existeVisita(Visita visita) {
		String sql = "select count(*) from VISITA where VISITA_FILIAL=? and VISITA_VEND=? and VISITA_PED=?"
				+ " and VISITA_CLI IS ? and VISITA_DATA IS ? and VISITA_HORA IS ? and VISITA_LATITUDE IS ?"
				+ " and VISITA_LONGITUDE IS ? and VISITA_OBS IS ?";
		SQLiteStatement statement = banco.compileStatement(sql);
		statement.bindLong(1, visita.getEmpresa());
		statement.bindLong(2, visita.getVendedor());
		statement.bindLong(3, visita.getPedido());
		String[] textos = {visita.getCliente(), visita.getData(), visita.getHora(), visita.getLatitude(),
				visita.getLongitude(), visita.getObs()};
		for (int i = 0; i < textos.length; i++) {
			if (textos[i] == null)
				statement.bindNull(i + 4);
			else
				statement.bindString(i + 4, textos[i]);
		}
		try {
			return statement.simpleQueryForLong() > 0;
		} finally {
			statement.close();
		}
	}

	public List<?> retornaRegistros(String ordem, boolean asc) {
		return retornaVisitas(null, null, ordem + (asc ? " ASC" : " DESC"), null);
	}

	/**
	 * The visit stored with an order. Never null: with no row the result is an empty Visita, whose
	 * getCliente() is null.
	 */
	public Visita retornaVisita(int empresa, int pedido) {
		List<Visita> visitas = retornaVisitas("VISITA_FILIAL=? AND VISITA_PED=?",
				new String[] {String.valueOf(empresa), String.valueOf(pedido)}, null, null);
		return visitas.isEmpty() ? new Visita() : visitas.get(0);
	}

	/**
	 * The client's latest visit. Dates are stored as dd/MM/yyyy, so they are ordered by year, month
	 * and day, then by time. With no visit the result is an empty Visita, whose getData() is null.
	 */
	public Visita retornaUltimaVisita(int empresa, String cpfCliente) {
		List<Visita> visitas = retornaVisitas("VISITA_FILIAL=? AND VISITA_CLI=?",
				new String[] {String.valueOf(empresa), String.valueOf(cpfCliente)},
				"SUBSTR(VISITA_DATA, 7, 4) || SUBSTR(VISITA_DATA, 4, 2) || SUBSTR(VISITA_DATA, 1, 2) DESC, VISITA_HORA DESC",
				"1");
		return visitas.isEmpty() ? new Visita() : visitas.get(0);
	}

	private List<Visita> retornaVisitas(String selecao, String[] argumentos, String ordem, String limite) {
		List<Visita> visitas = new ArrayList<Visita>();
		Cursor cursor = banco.query("VISITA", new String[] {"VISITA_FILIAL", "VISITA_VEND", "VISITA_CLI",
				"VISITA_PED", "VISITA_DATA", "VISITA_HORA", "VISITA_LATITUDE", "VISITA_LONGITUDE", "VISITA_OBS"},
				selecao, argumentos, null, null, ordem, limite);
		if (cursor.moveToFirst()) {
			Visita visita;
			do {
				visita = new Visita();
				visita.setEmpresa(cursor.getInt(0));
				visita.setVendedor(cursor.getInt(1));
				visita.setCliente(cursor.getString(2));
				visita.setPedido(cursor.getInt(3));
				visita.setData(cursor.getString(4));
				visita.setHora(cursor.getString(5));
				visita.setLatitude(cursor.getString(6));
				visita.setLongitude(cursor.getString(7));
				visita.setObs(cursor.getString(8));
				visitas.add(visita);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return visitas;
	}
}

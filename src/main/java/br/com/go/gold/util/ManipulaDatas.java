/*
 * Date helpers for dd/MM/yyyy strings in the pt-BR locale. They cover the current date as text,
 * parsing with a time, validation, ordering checks, month-end and month-shift arithmetic,
 * reformatting and day differences. Most methods put a new SimpleDateFormat into the static
 * FormatoData just before using it, so no call relies on a format left by another. Most parse
 * failures are swallowed, and the input string or false is returned instead.
 */
package br.com.go.gold.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ManipulaDatas {

	private static SimpleDateFormat FormatoData;

	public static String getDataAtual() {
		Date dataAtual = new Date(System.currentTimeMillis());
		FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		return FormatoData.format(dataAtual);
	}

	public static Date getDataHoraAtual() {
		Date dataAtual = new Date(System.currentTimeMillis());
		return dataAtual;
	}

	public static Date stringToDate(String dt, String hora) {
		Date data;
		// The pattern is purely numeric, so Locale.ENGLISH does not change the result. The default
		// lenient parsing rolls out-of-range fields over instead of failing.
		SimpleDateFormat format = new SimpleDateFormat( "dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
		try {
			// A null or empty time parses the date at midnight.
			if(hora != null && !hora.equals("")){
				data = format.parse(dt+" " +hora);
			}else{
				data = format.parse(dt+" 00:00:00");
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// data invalida: usa o dia anterior
			Date dataAtual = getDataHoraAtual();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataAtual);
			calendar.add(Calendar.DATE, -1);
			data = calendar.getTime();
		}
		return data;
	}

	public static String getDataAtualExtenso() {
		Date dataAtual = new Date();
		FormatoData = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("pt", "BR"));
		return FormatoData.format(dataAtual);
	}

	public static boolean validaData(String dt) {
		boolean bSucesso = false;
		try {
			FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
			// Strict parsing rejects values such as day 32 or month 13. The other parsers here are
			// lenient and would roll those over.
			FormatoData.setLenient(false);
			FormatoData.parse(dt);
			bSucesso = true;
		} catch (ParseException e) {
		}
		return bSucesso;
	}

	public static boolean validaDatas(String strdt1, String strdt2) {
		boolean bSucesso = false;
		try {
			FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
			Date dt1 = FormatoData.parse(strdt1);
			Date dt2 = FormatoData.parse(strdt2);
			// Equal dates count as ordered. Either string failing to parse gives false.
			bSucesso = dt1.getTime() <= dt2.getTime();
		} catch (ParseException e) {
		}
		return bSucesso;
	}

    public static boolean validaDatas2(Date dt1, Date dt2) {
        return dt1.getTime() <= dt2.getTime();
    }
	public static String ultimoDiaMes(String fDt) {
		String strUltimoDia = fDt;
		FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		Calendar dtCalendar = Calendar.getInstance(new Locale("pt", "BR"));
		try {
			dtCalendar.setTime(FormatoData.parse(fDt));
			// getActualMaximum gives the number of days in the parsed month, for example 28 or 29
			// for February. It replaces the first two characters, so fDt must start with a
			// two-digit day.
			strUltimoDia = dtCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)+fDt.substring(2);
		} catch (ParseException e) {}
		return strUltimoDia;    
	}

	public static String buscaMesAnterior(String fDt, int nMesAnterior) {
		String strDataAjustada = fDt;
		FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		Calendar dtCalendar = Calendar.getInstance(new Locale("pt", "BR"));
		try {
			dtCalendar.setTime(FormatoData.parse(fDt));
			// Calendar clamps the day when the target month is shorter, so day 31 moved back one
			// month lands on that month's last day.
			dtCalendar.add(Calendar.MONTH,-nMesAnterior);
			strDataAjustada = FormatoData.format(dtCalendar.getTime());
		} catch (ParseException e) {}
		return strDataAjustada;
	}

	public static String DDMMYY(String sDate) {
		String sDateReturn = sDate;
		FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		try {
			Date date = FormatoData.parse(sDate);
			// Re-parses nothing. It only re-emits the parsed date with a two-digit year.
			FormatoData = new SimpleDateFormat("dd/MM/yy", new Locale("pt", "BR"));
			sDateReturn = FormatoData.format(date).toString();
		} catch (ParseException e) {}
		return sDateReturn;  
	}

	public static String DDMMYYYY(Date dt) {
		FormatoData = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
		return FormatoData.format(dt).toString();	 
	}

	public static String HHMMSS(Date dt) {
		FormatoData = new SimpleDateFormat("HH:mm:ss", new Locale("pt", "BR"));
		return FormatoData.format(dt).toString();	 
	}

	// Retorna o numero de dias inteiros entre duas datas (dateH - dateL); pode ser negativo.
	public static int diasEntreDatas(Date dateH, Date dateL) throws ParseException {
		// 86,400,000 fits in an int, so the multiplication does not overflow before it is widened
		// to long.
		final long millsPerDay = 1000 * 60 * 60 * 24;
		int days_, diff;
		// Integer division truncates toward zero. A 36-hour gap gives 1, and a gap of minus 36
		// hours gives -1.
		days_ = (int) ((dateH.getTime() - dateL.getTime()) / millsPerDay);
		diff = days_;
		return diff;
	}
}

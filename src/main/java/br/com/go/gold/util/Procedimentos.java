/*
 * Static helpers for a Brazilian-locale app. They strip symbols and accents from text, convert
 * numbers to and from comma-decimal strings, round, pad and cut strings, format dates, and map
 * state codes to abbreviations and back. Other helpers build SOAP properties, check that a web
 * service answers, and deep-copy objects through Gson. The methods keep no state between calls;
 * only setProperty calls another helper (validaNumerico). The public static fields are shared
 * values that none of these methods read or write.
 */
package br.com.go.gold.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Procedimentos {
		/**
		 * The two import-mode constants are the only final fields; every other static below is
		 * mutable, set and read directly by callers.
		 */
		public static final String IMPORTAR_SINC  = "S";
		public static final String IMPORTAR_TODOS = "T";
		public static boolean somenteClientes = false;
		public static boolean somenteMetas = false;
		/**
		 * Both start at -1 rather than 0; nothing in this class changes them.
		 */
		public static double acresSegAnterior = -1;	
		public static double freteAnterior = -1;
		public static String dataServidor;
		public static String horaServidor;
		public static String CpfCnpj;
		public static boolean executa = false;
		public static int gradeConfig;
		public static int gradeCli;
		public static int empresa;
		public static int empresaPedido;
		public static int codigoFormPag;

		/**
		 * A view is held in a static field, so whatever it is bound to outlives any single screen.
		 */
		public static TextView txtImportaDados;

		/**
		 * Deletes every occurrence of each listed punctuation or symbol and keeps letters, digits,
		 * spaces and accented letters, e.g. "Rua X, 12-A" becomes "Rua X 12A"; a null s throws.
		 */
		public static String retiraCaracteres(String s) {

			s = s.replace(":", "");
			s = s.replace(";", "");
		    s = s.replace(",", "");
		    s = s.replace(".", "");
		    s = s.replace(">", "");
		    s = s.replace("<", "");
		    s = s.replace("\\", "");
		    s = s.replace("/", "");
		    s = s.replace("?", "");
		    s = s.replace("°", "");  
		    s = s.replace("{", "");  
		    s = s.replace("}", "");  
		    s = s.replace("]", "");  
		    s = s.replace("[", "");  
		    s = s.replace("ª", "");  
		    s = s.replace("=", "");  
		    s = s.replace("§", "");  
		    s = s.replace("+", "");  
		    s = s.replace("-", "");  
		    s = s.replace("*", "");  
		    s = s.replace("_", "");  
		    s = s.replace("`", "");  
		    s = s.replace("´", "");  
		    s = s.replace("^", "");  
		    s = s.replace("~", "");  
		    s = s.replace(")", "");  
		    s = s.replace("(", "");  
		    s = s.replace("&", "");  
		    s = s.replace("¨", "");  
		    s = s.replace("%", "");  
		    s = s.replace("$", "");  
		    s = s.replace("#", "");  
		    s = s.replace("!", "");  

		    s = s.replace("'", "");  
		    s = s.replace("''", "");

		    s = s.replace("¬", "");  
		    s = s.replace("¢", "");  
		    s = s.replace("£", "");  
		    s = s.replace("|", ""); 
		    
		    return s;
		}

		public static String retiraAcento(String s) {
	        try{
	        // A match calls replace on the whole string, so every later copy of that letter is
	        // already converted; only the listed accented letters are handled, so "Ú" or "à" pass
	        // through unchanged.
	        for (int i = 0; i <= s.length() - 1; i++) {

	            if (s.substring(i, i + 1).equals("Á")) {
	                s = s.replace("Á", "A");
	            } else if (s.substring(i, i + 1).equals("á")) {
	                s = s.replace("á", "a");
	            } else if (s.substring(i, i + 1).equals("É")) {
	                s = s.replace("É", "E");
	            } else if (s.substring(i, i + 1).equals("é")) {
	                s = s.replace("é", "e");
	            } else if (s.substring(i, i + 1).equals("Í")) {
	                s = s.replace("Í", "I");
	            } else if (s.substring(i, i + 1).equals("í")) {
	                s = s.replace("í", "i");
	            } else if (s.substring(i, i + 1).equals("Ó")) {
	                s = s.replace("Ó", "O");
	            } else if (s.substring(i, i + 1).equals("ó")) {
	                s = s.replace("ó", "o");
	            } else if (s.substring(i, i + 1).equals("Ã")) {
	                s = s.replace("Ã", "A");
	            } else if (s.substring(i, i + 1).equals("ã")) {
	                s = s.replace("ã", "a");
	            } else if (s.substring(i, i + 1).equals("Õ")) {
	                s = s.replace("Õ", "O");
	            } else if (s.substring(i, i + 1).equals("õ")) {
	                s = s.replace("õ", "o");
	            } else if (s.substring(i, i + 1).equals("Ç")) {
	                s = s.replace("Ç", "C");
	            } else if (s.substring(i, i + 1).equals("ç")) {
	                s = s.replace("ç", "c");
	            } else if (s.substring(i, i + 1).equals("Â")) {
	                s = s.replace("Â", "A");
	            } else if (s.substring(i, i + 1).equals("â")) {
	                s = s.replace("â", "a");
	            } else if (s.substring(i, i + 1).equals("Ê")) {
	                s = s.replace("Ê", "E");
	            } else if (s.substring(i, i + 1).equals("ê")) {
	                s = s.replace("ê", "e");
	            } else if (s.substring(i, i + 1).equals("Ô")) {
	                s = s.replace("Ô", "O");
	            } else if (s.substring(i, i + 1).equals("ô")) {
	                s = s.replace("ô", "o");
	            } else if (s.substring(i, i + 1).equals("ª")) {
	                s = s.replace("ª", "");
	                // Deleting the symbol shortens the string and slides the next character into
	                // position i, so i steps back to examine it; the letter swaps keep the length
	                // and need no step back.
	                i--;
	            } else if (s.substring(i, i + 1).equals("º")) {
	                s = s.replace("º", "");
	                i--;
	            } else if (s.substring(i, i + 1).equals("°")) {
	                s = s.replace("°", "");
	                i--;
	            }
	        }
	        }catch(Exception e){e.printStackTrace();}
	        // If an exception is thrown, for example when s is null, the stack trace is printed
	        // and s is returned as it stood.
	        return s;
	    }
		
		/**
		 * Uses the pt-BR currency format and then drops the currency symbol, e.g. 1234.5 gives "R$
		 * 1.234,50" and returns "1.234,50".
		 */
		public static String convertDecimal(double value) {
			String dinheiro = "0,00";
			try {
				Locale locale = new Locale("pt", "BR");
				NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
				dinheiro = currencyFormatter.format(value);
				 // The symbol is stripped together with its no-break space first; the second
				 // replace removes it when it appears without that separator.
				 dinheiro = dinheiro.replace("R$"+ '\u00A0', "");
				 dinheiro = dinheiro.replace("R$", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dinheiro;
		}
		

		
		/**
		 * Formatting overwrites the zero string built by the loop, so tamanho only affects what is
		 * returned when formatting throws.
		 */
		public static String convertDecimal(double value, int tamanho) {
			int x = 0;
			String dinheiro = "0,";
			try {
				while (x < tamanho){
					dinheiro += "0";
					x++;
				}
				Locale locale = new Locale("pt", "BR");
				NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
				dinheiro = currencyFormatter.format(value);
				 dinheiro = dinheiro.replace("R$"+ '\u00A0', "");
				 dinheiro = dinheiro.replace("R$", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dinheiro;
		}
		
		
		/**
		 * Reads comma-decimal text. A null string or text that still fails to parse throws from
		 * parseDouble, which sits outside the try.
		 */
		public static Double convertDouble (String string){
			try {
		
			// With no dot, the comma is the decimal mark: "12,5" gives 12.5. With a dot, dots
			// count as thousands separators: "1.234,56" gives 1234.56, and "1.5" gives 15.0.
			if ( string.indexOf(".") == -1)
				{
				string = string.replace(",", ".");
				string  = (String) string.subSequence(0, string.length());
				}
			else{
				string = string.replace(".", "");
				string = string.replace(",", ".");
				string  = (String) string.subSequence(0, string.length());
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
			return Double.parseDouble(string);
			
		}



		/**
		 * Cuts the text at the first comma and parses what is left, so "12,75" gives 12; a dot is
		 * not handled, so "1.234" throws NumberFormatException from the parseInt outside the try.
		 */
		public static int convertInteiro(String intStr) {
			
			try {
			int idx = intStr.indexOf(",");
			if ( idx != -1 )
				intStr = (String) intStr.subSequence(0, idx);
			else
				intStr  = (String) intStr.subSequence(0, intStr.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return Integer.parseInt(intStr);
		}

		
		/**
		 * Null or empty input becomes "0"; any other text is returned unchanged, numeric or not.
		 */
		public static String validaNumerico(String strNumerico) {
			if (strNumerico == null || strNumerico.length() == 0 || strNumerico.equals(""))
				strNumerico = "0";
			return strNumerico;
		}

		/**
		 * True only for text that fits an int, so "1.5", "", null and values beyond the int range
		 * return false.
		 */
		public static boolean isNumeric(String string) {
			try {
				Integer.parseInt(string);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		/**
		 * Accepts anything Double.parseDouble accepts, such as "1.5" or "1e3", but not a comma
		 * decimal like "1,5".
		 */
		public static boolean isDouble(String string) {
			try {
				Double.parseDouble(string);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}

		/**
		 * Formats with Brazilian Portuguese symbols, whatever the device's language, so 3.14159
		 * becomes "3,14" and then 3.14. The "0.00" pattern has no grouping, so no thousands dots appear.
		 */
		public static double Arredondar(double numero) {
			// DecimalFormat rounds HALF_EVEN by default, so 0.125 becomes "0,12" and then 0.12.
			NumberFormat formatter = new DecimalFormat("0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
			String numero1 = formatter.format(numero);
			numero1 = numero1.replace(".", "");
			numero1 = numero1.replace(",", ".");
			numero = Double.parseDouble(numero1);
			return numero;
		}

		/**
		 * new BigDecimal(double) keeps the exact binary value, so HALF_DOWN matters only on exact
		 * ties: 2.5 at scale 0 gives 2.0, while 1.005 (stored just below) at scale 2 gives 1.0.
		 */
		public static double Arredondar2(double number, int scale) {
			BigDecimal bd = new BigDecimal(number);
			bd = bd.setScale(scale, RoundingMode.HALF_DOWN);
			return bd.doubleValue();
		}



		/**
		 * Each value is sent as a String-typed SOAP property; through validaNumerico, a null or
		 * empty value is sent as "0", even for text fields.
		 */
		public static PropertyInfo setProperty(String name, String valor) {

			PropertyInfo unProperty = new PropertyInfo();
			unProperty.setName(name);
			valor = validaNumerico(valor);
			unProperty.setValue(valor);
			unProperty.setType(String.class);
			return unProperty;
		}



		/**
		 * Maps null, empty and the literal "0" to an empty string, which works as the reverse of
		 * validaNumerico for display.
		 */
		public static String trataStr(String str) {
			if (str == null || str.length() == 0 || str.equals("0"))
				str = "";
			return str;
		}
		/**
		 * Lower-cases and trims, then keeps at most tamanho characters; a tamanho of 0 means no
		 * limit, e.g. ("  Café ", 3) gives "caf".
		 */
		public static String cortaString(String str, int tamanho) {
			try {
			str = str.toLowerCase();
			str = str.trim();
			if ( tamanho == 0 )
				// não usa o limite
				str = (String) str.subSequence(0, str.length());
			else
				if ( str.length() >= tamanho )
					str = (String) str.subSequence(0, tamanho);
				else
					str = (String) str.subSequence(0, str.length());
			} catch (Exception e) {
				// On failure, such as a negative tamanho, the error is logged and str is returned
				// as it was when the exception hit: lower-cased and trimmed, or null if the input
				// was null.
				Log.e("P.P.", "Fronho na Pesquisa de Produtos " + str+"/"+tamanho );
			}
			return str;	
		}
		
		/**
		 * Sends a SOAP 1.1 request carrying usuario and senha properties to the given endpoint and
		 * reports true only when the reply text is exactly "OK".
		 */
		public static boolean verificaConexaoWs(String url){
			
			try
			{		
			    final String NAMESPACE = "http://tempuri.org/";
			    String METHOD_NAME = "fVerificaConexaoWs";
			    String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
			    SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			    
			    String usuario = "system";
			    String senha   = "SENHA_PLACEHOLDER";
			    
				request.addProperty("usuario", usuario);
				request.addProperty("senha"  , senha);

				envelope.setOutputSoapObject(request);
				
				// The dotNet flag makes ksoap2 encode the request the way .NET ASMX services
				// expect.
				envelope.dotNet = true;
				envelope.bodyOut = request;				
				// The timeout is in milliseconds, so an endpoint that does not answer within four
				// seconds leads to the catch and a false result.
				final int timeOut = 4000;

				HttpTransportSE marshalTransport = new HttpTransportSE(url, timeOut);
				
				String xmlVersion = "<?xml version=\"1.0\" encoding= \"UTF-8\"?>";
				marshalTransport.setXmlVersionTag(xmlVersion);
					
				marshalTransport.call(SOAP_ACTION, envelope);
				
				Object response = envelope.getResponse();
				// A null response throws here, and the catch turns that into false as well.
				boolean conectou = response.toString().equals("OK");
				
				
				if ( conectou )				
					return true;
				else
					return false;
				
			}catch( Exception e){
				// cai aqui quando n tem conxão com a internet
				return false;
			}

			
		}
		

		/**
		 * Fits str to exactly tamanho characters. "E" appends pad on the right and "D" prepends it
		 * on the left, one pad per missing character, so ("7", 3, "D", "0") gives "007". Any other
		 * tipo leaves str unchanged, and any exception, such as a null argument, returns "".
		 */
		public static String formataString(String str, int tamanho, String tipo, String pad) {
			try
			{
			int count = str.length();
			if ( tamanho > str.length() )
			{
			count = str.length();
			if ( tipo.equals("E") )
			for (int i = count; i <= tamanho-1; i++)
			{
			str = str + pad;
			}
			else
			if ( tipo.equals("D") )
			for (int i = count; i <= tamanho-1; i++)
			{
			str = pad + str;
			}
			}
			else if ( tamanho < str.length() )
			{
			// When too long, "E" keeps the leftmost tamanho characters and "D" keeps the
			// rightmost: ("12345", 3, "D", ...) gives "345".
			if ( tipo.equals("E") )
			str  = (String) str.subSequence(0, tamanho);
			else
			if ( tipo.equals("D") )
			str  = (String) str.subSequence(str.length()-tamanho, str.length());
			}
			
			return str;
			}
			catch ( Exception e){	return ""; }
			}
		
        /**
         * tipo is a SimpleDateFormat pattern applied in the device's default locale; the result is
         * upper-cased, so month names from "MMM" come out in capitals.
         */
        @SuppressLint("SimpleDateFormat") 
        public static String formataData (java.util.Date data, String tipo)
        {
    		SimpleDateFormat dateFormat = new SimpleDateFormat(tipo);
    		return dateFormat.format(data).toUpperCase();
        }
        
		/**
		 * Maps the two-digit numeric codes of Brazilian states to their abbreviations, e.g. 35
		 * gives "SP"; any unlisted code gives "".
		 */
		public static String fUf(int codigoUf) {
			// Retorna a sigla do estado
			String valor = "";
			switch (codigoUf) {
			case 11:
				valor = "RO";
				break;
			case 12:
				valor = "AC";
				break;
			case 13:
				valor = "AM";
				break;
			case 14:
				valor = "RR";
				break;
			case 15:
				valor = "PA";
				break;
			case 16:
				valor = "AP";
				break;
			case 17:
				valor = "TO";
				break;
			case 21:
				valor = "MA";
				break;
			case 22:
				valor = "PI";
				break;
			case 23:
				valor = "CE";
				break;
			case 24:
				valor = "RN";
				break;
			case 25:
				valor = "PB";
				break;
			case 26:
				valor = "PE";
				break;
			case 27:
				valor = "AL";
				break;
			case 28:
				valor = "SE";
				break;
			case 29:
				valor = "BA";
				break;
			case 31:
				valor = "MG";
				break;
			case 32:
				valor = "ES";
				break;
			case 33:
				valor = "RJ";
				break;
			case 35:
				valor = "SP";
				break;
			case 41:
				valor = "PR";
				break;
			case 42:
				valor = "SC";
				break;
			case 43:
				valor = "RS";
				break;
			case 50:
				valor = "MS";
				break;
			case 51:
				valor = "MT";
				break;
			case 52:
				valor = "GO";
				break;
			case 53:
				valor = "DF";
				break;
			default:
				valor = "";
				break;
			}
			return valor;
		}
		
		
		/**
		 * Reverse of fUf, returned as a string, e.g. "SP" gives "35". Matching is exact and
		 * case-sensitive, so "sp" gives "", and a null UF throws.
		 */
		public static String fUfCodigo(String UF) {
			// Retorna o cod do estado
			String valor = "";
			
		    if ( UF.equals( "GO" ) ) 	valor = "52"; 
		    else if ( UF.equals( "AC" ) )	valor = "12";
		    else if ( UF.equals( "AL" ) )	valor = "27";
		    else if ( UF.equals( "AM" ) )	valor = "13";
		    else if ( UF.equals( "AP" ) )	valor = "16";
		    else if ( UF.equals( "BA" ) )	valor = "29";
		    else if ( UF.equals( "CE" ) )	valor = "23";
		    else if ( UF.equals( "DF" ) ) 	valor = "53";
		    else if ( UF.equals( "ES" ) ) 	valor = "32";
		    else if ( UF.equals( "MA" ) ) 	valor = "21";
		    else if ( UF.equals( "MG" ) ) 	valor = "31";
		    else if ( UF.equals( "MS" ) ) 	valor = "50";
		    else if ( UF.equals( "MT" ) ) 	valor = "51";
		    else if ( UF.equals( "PA" ) ) 	valor = "15";
		    else if ( UF.equals( "PB" ) ) 	valor = "25";
		    else if ( UF.equals( "PE" ) ) 	valor = "26";
		    else if ( UF.equals( "PI" ) ) 	valor = "22";
		    else if ( UF.equals( "PR" ) ) 	valor = "41";
		    else if ( UF.equals( "RJ" ) ) 	valor = "33";
		    else if ( UF.equals( "RN" ) ) 	valor = "24";
		    else if ( UF.equals( "RO" ) ) 	valor = "11";
		    else if ( UF.equals( "RR" ) ) 	valor = "14";
		    else if ( UF.equals( "RS" ) ) 	valor = "43";
		    else if ( UF.equals( "SC" ) ) 	valor = "42";
		    else if ( UF.equals( "SE" ) ) 	valor = "28";
		    else if ( UF.equals( "SP" ) ) 	valor = "35";
		    else if ( UF.equals( "TO" ) ) 	valor = "17";
		    else    valor = "";
			
			return valor;
		}		
		

		/**
		 * Deep-copies obj by serializing it to a Gson tree and reading that tree back into obj's
		 * runtime class. Fields Gson skips, such as transient ones, come back with default values,
		 * and an object that does not serialize to a JSON object makes getAsJsonObject throw.
		 */
		@SuppressWarnings("unchecked")
		public static <T> T copyObject(Object obj) {
			   Gson gson = new Gson();
			   JsonElement jsonTree = gson.toJsonTree(obj);
			   JsonObject jsonObject;
			   jsonObject = jsonTree.getAsJsonObject();
			   T ret = (T) gson.fromJson(jsonObject, (Type) obj.getClass());
			   return ret;
			}
		
}

/*
 * Formats and validates Brazilian CPF (11-digit) and CNPJ (14-digit) numbers. Format strips every
 * non-digit and adds the usual punctuation only when the digit count fits. isValid tries the CPF
 * check first and falls back to the CNPJ check. Both checks rebuild the two check digits with
 * calcularDigito and compare the result with the input.
 */
package br.com.go.gold.util;

public class CpfCnpjUtils {
	 
	private static final int pesoCPF[] = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
	private static final int pesoCNPJ[] = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

	/**
	 * A null input is returned as null. A wrong digit count returns the bare digits. For example,
	 * "12345678000195" becomes "12.345.678/0001-95".
	 */
	public static class Format {
		private static final int SIZE_OF_CPF = 11;
		private static final int SIZE_OF_CNPJ = 14;

		public static String formatCnpj(String unformattedCnpj) {
			String cnpj = unformattedCnpj;
			if (unformattedCnpj != null) {
				cnpj = unformattedCnpj.replaceAll("\\D", "");
				if (cnpj.length() == SIZE_OF_CNPJ) {
					cnpj = cnpj.replaceAll("([0-9]{2})([0-9]{3})([0-9]{3})([0-9]{4})([0-9]{2})", "$1\\.$2\\.$3/$4-$5");
				}
			}
			return cnpj;
		}

		public static String formatCpf(String unformattedCpf) {
			String cpf = unformattedCpf;
			if (unformattedCpf != null) {
				cpf = unformattedCpf.replaceAll("\\D", "");
				if (cpf.length() == SIZE_OF_CPF) {
					cpf = cpf.replaceAll("([0-9]{3})([0-9]{3})([0-9]{3})([0-9]{2})", "$1\\.$2\\.$3-$4");
				}
			}
			return cpf;
		}
	}

	/**
	 * Dots and hyphens are removed inside both checks, and slashes inside the CNPJ check, so
	 * formatted input is accepted. Any other non-digit character makes Integer.parseInt throw
	 * NumberFormatException, and nothing here catches it.
	 */
	public static boolean isValid(String numero) {
		boolean cnpjValido = false;
		boolean cpfValido = false;
		// A 14-digit input starting with 000 (a CPF padded to 14) is first tried as a CPF on its
		// last 11 characters. CNPJ is checked only if that fails. numero must not be null.
		if (numero.matches("000\\d{11}"))
			cpfValido = isValidCPF(numero.substring(3, 14));
		else
			cpfValido = isValidCPF(numero);

		if (cpfValido)
			return cpfValido;
		else
			cnpjValido = isValidCNPJ(numero);

		return cnpjValido;
	}
 
	/**
	 * Weights are aligned to the right end of peso, so the last digit always gets weight 2. For a
	 * 9-digit CPF prefix the weights run 10..2. With the first check digit added they run 11..2. A
	 * remainder of 0 or 1 gives 11 or 10, which becomes 0.
	 */
	private static int calcularDigito(String str, int[] peso) {
		int soma = 0;
		for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
			digito = Integer.parseInt(str.substring(indice, indice + 1));
			soma += digito * peso[peso.length - str.length() + indice];
		}
		soma = 11 - soma % 11;
		return soma > 9 ? 0 : soma;
	}

	@SuppressWarnings("all")
	private static String padLeft(String fonte, char caracterPreenchedor) {
		// Pads to width 11 and turns the padding spaces into the fill character. padLeft("3", '3')
		// gives eleven 3s.
		return String.format("%11s", fonte).replace(' ', caracterPreenchedor);
	}

	private static boolean isValidCPF(String cpf) {
		String numero, dig10, dig11, str1, str2;
		numero = cpf.trim().replace(".", "").replace("-", "");
		if ((numero == null) || (numero.length() != 11))
			return false;

		// Rejects the ten all-same-digit CPFs, which would otherwise pass the check-digit test.
		for (int i = 0; i < 10; i++)
			if (padLeft(Integer.toString(i), Character.forDigit(i, 10)).equals(numero))
				return false;

		dig10 = Integer.toString(calcularDigito(numero.substring(0, 9), pesoCPF));
		dig11 = Integer.toString(calcularDigito(numero.substring(0, 9) + dig10, pesoCPF));
		str1 = numero.substring(0, 9) + dig10 + dig11;
		str2 = numero;

		return str2.equals(str1);
	}

	private static boolean isValidCNPJ(String cnpj) {
		String numero, dig13, dig14, str1, str2;
		numero = cnpj.trim().replace(".", "").replace("-", "").replace("/", "");
		if ((numero == null) || (numero.length() != 14)) {
			return false;
		}
		// The CNPJ weights for 12 digits are 5,4,3,2,9,8,7,6,5,4,3,2. With the 13th digit added
		// they start at 6.
		dig13 = Integer.toString(calcularDigito(numero.substring(0, 12), pesoCNPJ));
		dig14 = Integer.toString(calcularDigito(numero.substring(0, 12) + dig13, pesoCNPJ));
		str1 = numero.substring(0, 12) + dig13 + dig14;
		str2 = numero;

		return str2.equals(str1);
	}
}

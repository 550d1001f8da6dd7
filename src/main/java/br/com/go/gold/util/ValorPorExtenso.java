package br.com.go.gold.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Valor em reais escrito por extenso, ex.: 1234,56 = "mil duzentos e trinta e quatro reais e
 * cinquenta e seis centavos". O valor é arredondado em 2 casas (HALF_UP), pois vem de um double.
 */
public class ValorPorExtenso {

	private static final String[] UNIDADES = { "zero", "um", "dois", "três", "quatro", "cinco",
			"seis", "sete", "oito", "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze",
			"dezesseis", "dezessete", "dezoito", "dezenove" };
	private static final String[] DEZENAS = { "", "", "vinte", "trinta", "quarenta", "cinquenta",
			"sessenta", "setenta", "oitenta", "noventa" };
	private static final String[] CENTENAS = { "", "cento", "duzentos", "trezentos", "quatrocentos",
			"quinhentos", "seiscentos", "setecentos", "oitocentos", "novecentos" };
	// Nomes das classes de milhar: singular e plural (índice 1 = milhares, 2 = milhões, ...).
	private static final String[][] CLASSES = { { "", "" }, { "mil", "mil" },
			{ "milhão", "milhões" }, { "bilhão", "bilhões" }, { "trilhão", "trilhões" },
			{ "quatrilhão", "quatrilhões" }, { "quintilhão", "quintilhões" },
			{ "sextilhão", "sextilhões" }, { "septilhão", "septilhões" },
			{ "octilhão", "octilhões" }, { "nonilhão", "nonilhões" }, { "decilhão", "decilhões" } };

	private final BigDecimal valor;

	public ValorPorExtenso(BigDecimal valor) {
		this.valor = valor.setScale(2, RoundingMode.HALF_UP);
	}

	@Override
	public String toString() {
		BigInteger reais = valor.toBigInteger();
		int centavos = valor.subtract(new BigDecimal(reais)).movePointRight(2).intValue();

		StringBuilder texto = new StringBuilder();
		if (reais.signum() > 0 || centavos == 0) {
			texto.append(inteiroPorExtenso(reais));
			if (reais.equals(BigInteger.ONE)) {
				texto.append(" real");
			} else {
				// "um milhão de reais", mas "um milhão e cem reais".
				if (reais.compareTo(BigInteger.valueOf(1000000)) >= 0
						&& reais.mod(BigInteger.valueOf(1000000)).signum() == 0) {
					texto.append(" de");
				}
				texto.append(" reais");
			}
		}
		if (centavos > 0) {
			if (texto.length() > 0) {
				texto.append(" e ");
			}
			texto.append(ateMil(centavos)).append(centavos == 1 ? " centavo" : " centavos");
		}
		return texto.toString();
	}

	/**
	 * Escreve um inteiro >= 0 separando-o em classes de três dígitos.
	 */
	private static String inteiroPorExtenso(BigInteger numero) {
		if (numero.signum() == 0) {
			return UNIDADES[0];
		}
		List<Integer> grupos = new ArrayList<Integer>(); // do menor para o maior
		BigInteger mil = BigInteger.valueOf(1000);
		while (numero.signum() > 0) {
			grupos.add(numero.mod(mil).intValue());
			numero = numero.divide(mil);
		}
		int ultimo = 0; // menor classe não nula
		while (grupos.get(ultimo) == 0) {
			ultimo++;
		}

		StringBuilder texto = new StringBuilder();
		for (int i = grupos.size() - 1; i >= 0; i--) {
			int g = grupos.get(i);
			if (g == 0) {
				continue;
			}
			if (texto.length() > 0) {
				// "e" antes da última classe quando ela é menor que cem ou centena redonda.
				texto.append(i == ultimo && (g < 100 || g % 100 == 0) ? " e " : " ");
			}
			if (i == 1 && g == 1) {
				texto.append("mil"); // "mil", não "um mil"
			} else {
				texto.append(ateMil(g));
				if (i > 0) {
					texto.append(" ").append(CLASSES[i][g == 1 ? 0 : 1]);
				}
			}
		}
		return texto.toString();
	}

	/**
	 * Escreve de 1 a 999.
	 */
	private static String ateMil(int n) {
		if (n == 100) {
			return "cem";
		}
		StringBuilder texto = new StringBuilder();
		int c = n / 100;
		int resto = n % 100;
		if (c > 0) {
			texto.append(CENTENAS[c]);
		}
		if (resto > 0) {
			if (texto.length() > 0) {
				texto.append(" e ");
			}
			if (resto < 20) {
				texto.append(UNIDADES[resto]);
			} else {
				texto.append(DEZENAS[resto / 10]);
				if (resto % 10 > 0) {
					texto.append(" e ").append(UNIDADES[resto % 10]);
				}
			}
		}
		return texto.toString();
	}
}

/*
 * Holds a nested listener interface with one no-argument callback, onSum.
 */
package br.com.go.gold.pedido.fator;

public class InterfaceFator {

	public interface InterfaceFatorListener {
		public void onSum();
	}
}

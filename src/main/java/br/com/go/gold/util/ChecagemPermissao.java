/*
 * Hands a permission name to the activity's own self-permission check and returns its grant code.
 */
package br.com.go.gold.util;

import br.com.go.gold.lista.ListaActivityPedidos;

public final class ChecagemPermissao {

    public static int checarPermissao(ListaActivityPedidos activity, String permissao) {
        return activity.checkSelfPermission(permissao);
    }
}

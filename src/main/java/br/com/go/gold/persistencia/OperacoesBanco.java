/*
 * Common lifecycle for table access objects: connect, count, insert, list ordered records,
 * disconnect.
 */
package br.com.go.gold.persistencia;

import java.util.List;

public interface OperacoesBanco {

    void conectar();

    long contaRegistros();

    void desconectar();

    boolean inserirRegistro(Object ojt);

    List<?> retornaRegistros(String campoOrdem, boolean crescente);

}

package br.com.go.gold.cidadeFrete;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CidadeFreteDAOTest {

    /**
     * DialogCidade parses each city's state code with Integer.parseInt. CID_FRETE_COD_UF is a REAL
     * column, so "35" is stored as 35.0; Android's cursor gives it back as "35" (%g).
     */
    @Test
    public void codigoDaUfVoltaComoInteiro() {
        CidadeFreteDAO dao = new CidadeFreteDAO(RuntimeEnvironment.getApplication());
        dao.conectar();
        CidadeFrete cidade = new CidadeFrete();
        cidade.setCod("3550308");
        cidade.setNome("SAO PAULO");
        cidade.setCodUf("35");
        cidade.setValorFrete(12.5);
        dao.inserirRegistro(cidade);

        List<?> cidades = dao.retornaRegistros("CID_FRETE_NOME", true);
        CidadeFrete lida = (CidadeFrete) cidades.get(0);
        assertEquals(35, Integer.parseInt(lida.getCodUf()));
        assertEquals(12.5, lida.getValorFrete(), 0.0);
        dao.desconectar();
    }
}

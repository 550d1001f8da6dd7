/*
 * Checks that FilterWithSpaceAdapter matches typed text, spaces included, anywhere in an entry and
 * regardless of case, and that the list widens again when the text no longer narrows it. Filtering
 * runs asynchronously, so each step polls for the expected count.
 */
package br.com.go.gold.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.go.gold.Espera;

@RunWith(RobolectricTestRunner.class)
public class FilterWithSpaceAdapterTest {

    @Test
    public void filtraPeloMeioComEspacosEVoltaAAmpliar() {
        final FilterWithSpaceAdapter<String> adapter = new FilterWithSpaceAdapter<String>(
                RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, android.R.id.text1,
                Arrays.asList("123 - MARIA JOSE DA SILVA", "456 - JOSE SANTOS", "789 - ANA DA COSTA"));

        adapter.getFilter().filter("jose da");
        Espera.ate(() -> adapter.getCount() == 1);
        assertEquals("123 - MARIA JOSE DA SILVA", adapter.getItem(0));

        // No entry contains "JOSE DAS".
        adapter.getFilter().filter("JOSE DAS");
        Espera.ate(() -> adapter.getCount() == 0);

        adapter.getFilter().filter("DA ");
        // "DA " matches "MARIA JOSE DA SILVA" and "ANA DA COSTA", but not "JOSE SANTOS".
        Espera.ate(() -> adapter.getCount() == 2);
    }
}

/*
 * Shows a non-cancelable dialog whose autocomplete field suggests freight cities loaded from
 * CidadeFreteDAO, requested sorted by name. Each suggestion reads "code - name - state", where the
 * state text comes from Procedimentos.fUf applied to the numeric state code. btnAplicar and
 * edtCidade are public fields and get no click handling in this class. The clear and cancel
 * buttons get their listeners here.
 */
package br.com.go.gold.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import br.android.gold.R;
import br.com.go.gold.adapter.FilterWithSpaceAdapter;
import br.com.go.gold.cidadeFrete.CidadeFrete;
import br.com.go.gold.cidadeFrete.CidadeFreteDAO;
import br.com.go.gold.util.Procedimentos;

import java.util.ArrayList;

public class DialogCidade {
    private final Dialog dialog;
    private final Activity act;
    private final CidadeFreteDAO dao;
    /**
     * Replaced on every showDialog call with the rows the DAO returns.
     */
    private ArrayList<CidadeFrete> listaCidades;
    /**
     * Cleared and refilled on each showDialog call, so calling it again does not duplicate
     * suggestions.
     */
    private final ArrayList<String> nomes;
    public AutoCompleteTextView edtCidade;
    public Button btnAplicar;
    private Button btnLimpar;
    private Button btnCancelar;

    public DialogCidade(Activity act) {
        this.act = act;
        this.dialog = new Dialog(act);
        this.listaCidades = new ArrayList<CidadeFrete>();
        this.nomes = new ArrayList<String>();
        this.dao = new CidadeFreteDAO(act);
    }

    public void showDialog() {
        try{
            dialog.setContentView(R.layout.dialog_cidade);
            dialog.setTitle("Cidade");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            btnAplicar = (Button) dialog.findViewById(R.id.btnAplicarCidade);
            btnLimpar = (Button) dialog.findViewById(R.id.btnApagarCidade);
            btnCancelar = (Button) dialog.findViewById(R.id.btnCancelarCidade);

            edtCidade = (AutoCompleteTextView) dialog.findViewById(R.id.autoTxtCidade);

            // The connection is opened only for this single read and closed right after it.
            this.dao.conectar();
                this.listaCidades = (ArrayList<CidadeFrete>) this.dao.retornaRegistros("CID_FRETE_NOME", true);
            this.dao.desconectar();

            nomes.clear();
            // The first entry is a prompt line, not a city, so real cities start at index 1.
            nomes.add("Informe a cidade");

            for(CidadeFrete cidade : listaCidades){
                // Example: code 10, name X and state code "35" give "10 - X - " followed by
                // fUf(35). A non-numeric state code makes parseInt throw, which skips to the
                // catch, and the dialog is not shown.
                nomes.add(cidade.getCod() + " - " + cidade.getNome() + " - " + Procedimentos.fUf(Integer.parseInt(cidade.getCodUf())));
            }

            FilterWithSpaceAdapter<String> adapter = new FilterWithSpaceAdapter<String> (act, R.layout.custom_item, R.id.autoCompleteItem, nomes);
            edtCidade.setAdapter(adapter);
            edtCidade.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            btnLimpar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only empties the text field; the suggestion list stays loaded.
                    edtCidade.setText("");
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
        }catch (Exception e){
            // Any setup failure is only printed, and the dialog may never appear.
            e.printStackTrace();
        }
    }
}

/*
 * Fills a message list with one row per Mensagem, showing the sending company and user names, a
 * colored read or unread label with a matching icon, and the message date. The Context passed in
 * must be the ListaActivityMensagens that hosts the list, because deletions report back to it. A
 * long press on a row's status icon opens a confirmation dialog. Confirming removes the message
 * from the database and then asks the activity to reload, so the adapter never edits listaMensagem
 * itself.
 */
package br.com.go.gold.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.android.gold.R;
import br.com.go.gold.empresa.Empresa;
import br.com.go.gold.empresa.EmpresaDAO;
import br.com.go.gold.lista.ListaActivityMensagens;
import br.com.go.gold.mensagem.Mensagem;
import br.com.go.gold.mensagem.MensagemDAO;
import br.com.go.gold.util.Procedimentos;
import br.com.go.gold.vendedor.Vendedor;
import br.com.go.gold.vendedor.VendedorDAO;

import java.util.ArrayList;

public class MensagemAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Mensagem> listaMensagem;

	/**
	 * Created again each time a deletion is confirmed, so it holds no connection between dialogs.
	 */
	private MensagemDAO mDao;

	/**
	 * Same object as context, cast so the delete dialog can ask the activity to reload; the
	 * constructor throws ClassCastException unless context is a ListaActivityMensagens.
	 */
	private ListaActivityMensagens list;
		
	public MensagemAdapter(Context context, ArrayList<Mensagem> listaMensagem) {
		this.context = context;
		this.list = (ListaActivityMensagens) context;
		this.listaMensagem = listaMensagem;
	}

	@Override
	public int getCount() {
		return listaMensagem.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listaMensagem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id shifts whenever the list changes.
		return position;
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recupera a Mensagem da posicao
		Mensagem mensagem = listaMensagem.get(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not used, so every row rebuild
		// repeats the database lookups below.
		View linhaView = inflater.inflate(R.layout.linha_list_mensagens, null);
		
		TextView textEmpRemet = (TextView)linhaView.findViewById(R.id.txtEmpresaRemet);
		if(textEmpRemet != null){
			Empresa empresa = new Empresa();	
			EmpresaDAO empresaDAO = new EmpresaDAO(context);
			// Each row opens and closes its own connection to look up the sender company by its
			// code.
			empresaDAO.conectar();
			empresa = (Empresa) empresaDAO.retornaEmpresa(mensagem.getEmpRemet());
			textEmpRemet.setText(empresa.getNome());
			empresaDAO.desconectar();
		}
		
		TextView textUsuRemet = (TextView)linhaView.findViewById(R.id.txtUsuarioGold);
		if(textUsuRemet != null){
			Vendedor vendedor = new Vendedor();
			VendedorDAO vDAO = new VendedorDAO(context);
			// Sender name comes from a vendor lookup keyed by the sending user, again with a
			// connection per row.
			vDAO.conectar();
			vendedor = (Vendedor) vDAO.retornaVendedorPorUsuario(mensagem.getUsuRemet());
			textUsuRemet.setText(vendedor.getNome());
			vDAO.desconectar();
		}
		
		TextView textStatusMensagem = (TextView)linhaView.findViewById(R.id.txtStatusMensagem);
		int statusMsg = mensagem.getStatusMsg();
		ImageView imgStatusMsg = (ImageView)linhaView.findViewById(R.id.imgMensagem);
		// Any nonzero status counts as read. The span ends match the label lengths, 4 for "Lida"
		// and 8 for "Não lida", so the whole label is colored.
		if(statusMsg != 0){
			Spannable textoStatus = new SpannableString("Lida");
			textoStatus.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.verdeEscuro)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textStatusMensagem.setText(textoStatus);
			if(imgStatusMsg != null)
				imgStatusMsg.setBackgroundResource(R.drawable.mensagem_lida2);
		}else{
			Spannable textoStatus = new SpannableString("N\u00e3o lida");
			textoStatus.setSpan(new ForegroundColorSpan(Color.RED), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textStatusMensagem.setText(textoStatus);
			if(imgStatusMsg != null)
				imgStatusMsg.setBackgroundResource(R.drawable.mensagem_nao_lida2);
		}
		

		TextView textDataMensagem = (TextView)linhaView.findViewById(R.id.txtDataMensagem);
		if(textDataMensagem != null)
			textDataMensagem.setText(mensagem.getDataMsg());
		
		// Trata ToqueLongo
		if(imgStatusMsg != null){
			imgStatusMsg.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					// The message is fetched again at click time, using the position captured when
					// this row was built.
					Mensagem mensagem = listaMensagem.get(position);
					AlertDialog alertDialog = createDialog(mensagem); 
					alertDialog.show();
					// Returning true consumes the long press, so no ordinary click is delivered
					// after it.
					return true;
				}
			});
		}	
		
		return linhaView;
	}
	
   /**
    * Builds the delete confirmation without showing it. The title uses the sender's name from a
    * fresh VendedorDAO lookup, passed through Procedimentos.trataStr, followed by the message
    * date.
    */
   public AlertDialog createDialog(final Mensagem mensagem) {
	   Vendedor vendedor = new Vendedor();
	   VendedorDAO vDAO = new VendedorDAO(context);
	   vDAO.conectar();
	   vendedor = (Vendedor) vDAO.retornaVendedorPorUsuario(mensagem.getUsuRemet());
	   vDAO.desconectar();
	   
	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
	   	alertDialogBuilder.setTitle("Excluir mensagem: "+Procedimentos.trataStr(vendedor.getNome())+" - "+mensagem.getDataMsg());
		alertDialogBuilder.setMessage("Deseja realmente excluir esta mensagem?");
		alertDialogBuilder.setIcon(R.drawable.acao_duvida2);
		// Not cancelable, so the dialog closes only through Sim or Não.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				mDao = new MensagemDAO(context);
				mDao.conectar();
				
				// The message is identified by five values together: sender company and user,
				// recipient company and user, and message code.
				mDao.removerMensagem(mensagem.getEmpRemet(), mensagem.getUsuRemet(), mensagem.getEmpDest(), mensagem.getUsuDest(), mensagem.getCodigoMsg());
				
				mDao.desconectar();
				
				// The removed item stays in listaMensagem until the activity reloads the list and
				// refreshes the rows.
				list.recarregaLista();
				dialog.cancel();
			}
		});
		alertDialogBuilder.setNegativeButton("N\u00e3o",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog,	int button) {
		        dialog.cancel();
		    }
		});

		AlertDialog alertDialog = alertDialogBuilder.create();		
		return alertDialog;
	}
}

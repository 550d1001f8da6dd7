/*
 * Provides image and folder helpers: one copies a bundled asset into the shared media store and
 * opens it in a viewer, while the others work under GoldAndroid/Imagens and GoldAndroid/BackUpBd
 * inside the app's private files directory. All methods are static and keep no state.
 */
package br.com.go.gold.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Arquivo {
	
	public static void abrirImagem(Activity activity, String nomeImagem) {
		Intent it  = null;  
    	Uri uri = null;
    	InputStream is = null;
    	Bitmap bitmap = null;
    	try {
    		it = new Intent();
    		is = activity.getAssets().open(nomeImagem);
    		bitmap = BitmapFactory.decodeStream(is);
    		is.close();
    		// insertImage adds the bitmap to the shared image collection, using the name as both
    		// title and description, and returns the new item's URI as a string, or null when the
    		// insert fails.
    		String inserido = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, nomeImagem, nomeImagem);
    		if (inserido == null) {
    			Log.e("", "Não foi possível abrir a imagem!");
    			return;
    		}
    		uri = Uri.parse(inserido); 
    	    // ACTION_VIEW with an image MIME type lets the system choose an installed viewer for
    	    // the stored copy.
    	    it.setAction(android.content.Intent.ACTION_VIEW);  
    	    it.setDataAndType(uri, "image/*");
    	    activity.startActivity(it);
    	} catch (IOException e) {  
		      Log.e("", "Não foi possível abrir a imagem!", e);  
		    }
	}
	
	/**
	 * Decodifica o arquivo image_name.jpg da pasta de imagens interna do aplicativo.
	 *
	 */
	public static void carregaImagens(String nomeArquivo, Context context) {
		
		File direExt = context.getFilesDir();
		// This is the same folder that createDirImageIfNotExists creates under getFilesDir.
		File dir = new File(direExt.getAbsolutePath() + "/GoldAndroid/Imagens");
		
		File f = new File(dir, "image_name.jpg");
		
	    try {
		    FileInputStream streamIn = new FileInputStream(f);
		    BitmapFactory.decodeStream(streamIn);
		    streamIn.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	   }
   }
	
	public static boolean createDirImageIfNotExists(Context context) {
        boolean ret = true;
        File file = new File(context.getFilesDir(), "/GoldAndroid/Imagens");
        // Returns true when the folder already exists or when mkdirs creates it together with any
        // missing parents; it returns false only when mkdirs reports failure.
        if (!file.exists()) {
            try {
                if (!file.mkdirs()) {
                    Log.e("Criar diretorio: ", "Problema ao criar o diretorio de imagens");
                    ret = false;
                }
            } catch (SecurityException ecx) { }
        }
        return ret;
    }
	
	public static boolean createDirBackUpIfNotExists(Context context) {
        boolean ret = true;
        File file = new File(context.getFilesDir(), "/GoldAndroid/BackUpBd");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("Criar diretorio: ", "Problema ao criar o diretorio de BackUpBd");
                ret = false;
            }
        }
        return ret;
    }
}

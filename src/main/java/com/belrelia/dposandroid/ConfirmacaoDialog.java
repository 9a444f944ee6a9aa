/*
 * Asks a yes/no question, or shows a single OK button when bSomenteUmBotao is set, and stores the
 * answer in flags that other code reads through the getters. bOpcaoSelecionada turns true on any
 * button press, and bConfirmado tells which button it was. setMensagem must be called before the
 * dialog is built.
 */
package com.belrelia.dposandroid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ConfirmacaoDialog extends DialogFragment {
	
	String sMensagem;
	/**
	 * Volatile so that a thread other than the one running the click handlers sees the answer.
	 */
	volatile boolean bConfirmado = false, bOpcaoSelecionada = false, bSomenteUmBotao = false;
	
	public Dialog onCreateDialog(Bundle savedInstanceState) {  
		  AlertDialog dialog;
		  // In the one-button form, OK counts as a confirmation.
		  if (bSomenteUmBotao) 
			    dialog= new AlertDialog.Builder(getActivity())
	          .setTitle("")
	          .setMessage(getMensagem())  
	          .setPositiveButton("OK",new android.content.DialogInterface.OnClickListener() {
	        	  public void onClick(DialogInterface dialog, int which) {
						bConfirmado = true;
						bOpcaoSelecionada = true;
	              }
            })
			.create();
			else 
			 dialog= new AlertDialog.Builder(getActivity())
	          .setTitle("")
	          .setMessage(getMensagem())  
	          .setPositiveButton("Sim",new android.content.DialogInterface.OnClickListener() {
	        	  public void onClick(DialogInterface dialog, int which) {
	        		  bConfirmado = true;
	        		  bOpcaoSelecionada = true;
	              }
	           })
			   .setNegativeButton("Nao",new DialogInterface.OnClickListener() {  
				   public void onClick(DialogInterface dialog, int which) {
					   bConfirmado = false;
					   bOpcaoSelecionada = true;
					}  
	         })			  
	         .create();
	      return dialog;  
	    }  
	
	public void setMensagem(String sValue) {

		// A leading '@' is dropped, so "@Confirma?" shows "Confirma?". An empty string throws at
		// charAt(0).
		if (sValue.charAt(0) == '@') {
			this.sMensagem = sValue.substring(1, sValue.length());
		}		
		else
			this.sMensagem = sValue;
	}
	public String getMensagem() {
		return this.sMensagem;
	}
	public boolean getConfirmado() {
		return bConfirmado;
	}

	/**
	 * Tells "not answered yet" apart from "answered no", since bConfirmado is false in both cases.
	 */
	public boolean getOpcaoSelecionada() {
		return bOpcaoSelecionada;
	}

}

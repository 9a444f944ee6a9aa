package com.fensaro.ctfclient.operacoes.util;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

/**
 * Classe responsável pela atualizacao da entrada em relação aos metodos de criptografia da operacao
 * 
 *
 */
public class CriptografiaOperacoesUtil {
	
	private CriptografiaOperacoesUtil(){
		//Construtor privado para não permitir instancias da classe
	}
	
	/**
	 * Atualiza o campo MetodoCriptografiaSenha da entrada e caso haja
	 * atualiza o metodo criptografia dados
	 * 
	 * @param pin
	 * @param tabelaCriptografia
	 */
	public static void atualizaEntradaCriptografia(PinEMV pin,TabelaCriptografia tabelaCriptografia){
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		// A null table leaves the input unchanged.
		if(tabelaCriptografia != null){
			//Ajusta qual sera o modo de criptografia			
			entradaApiTefC.setMetodoCriptografiaSenha(tabelaCriptografia.getCriptografiaSenhaPrincipal().getAlgoritmo());
			// Without a main data record, the data encryption method keeps its previous value. The
			// password method is set whenever a table is given.
			if(tabelaCriptografia.getCriptografiaDadosPrincipal() != null){
				//Ponto de avaliacao para o metodo de criptografia de dados.
				entradaApiTefC.setMetodoCriptografiaDados(tabelaCriptografia.getCriptografiaDadosPrincipal().getAlgoritmo());
			}
		}
	}
}

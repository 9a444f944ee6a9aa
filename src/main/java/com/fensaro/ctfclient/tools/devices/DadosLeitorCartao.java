package com.fensaro.ctfclient.tools.devices;

import java.util.Date;

/**
 * Interface a ser utilizada para configuracao de campos do EMV.
 * 
 * 
 */
public interface DadosLeitorCartao {

	void setValorInicialTransacao(long valor);

	void setDataTransacao(Date data);

	void setTipoAplicacao(int tipo);

	void setTimeStamp(String timeStamp);

}

/*
 * Running process: the ApiTef instance it uses, its start time and an integer id.
 */
package com.fensaro.ctfclient.operacoes.entrada;

import com.fensaro.ctfclient.apitef.Apitef;

import java.util.Date;

/**
 * Processo em execucao: a ApiTef que usa e o seu inicio.
 */
public interface IProcess {

	Apitef getApitef();

	Date getStartProcess();
	
		int getIdProcess();
}

/*
 * Pinpad table-load process: peripheral access, process identity, and table contents as lists of
 * lines keyed by string.
 */
package com.fensaro.ctfclient.operacoes.entrada;

import java.util.List;
import java.util.Map;

/**
 * Processo de carga de tabelas no pinpad: as tabelas recebidas, por rede.
 */
public interface ICargaTabelasPinpad extends IDevices, IProcess {

	Map<String, List<String>> getConteudoTabelas();

	void setConteudoTabelas(Map<String, List<String>> tabelas);
}

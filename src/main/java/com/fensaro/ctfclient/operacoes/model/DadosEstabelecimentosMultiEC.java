/*
 * Pairs a group code with the list of EstabelecimentoMultiEC entries that belong to it, as a
 * Serializable holder. The Integer code may be null. The list is stored and returned as the same
 * reference, not as a copy, so changes a caller makes to it show up here.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import java.io.Serializable;
import java.util.List;

/**
 * Estabelecimentos de um grupo multi-EC, guardados por grupo.
 */
public class DadosEstabelecimentosMultiEC implements Serializable {

	private Integer codigoGrupo;
	private List<EstabelecimentoMultiEC> listEstabelecimentoMultiECs;

	public Integer getCodigoGrupo() {
		return codigoGrupo;
	}

	public void setCodigoGrupo(Integer codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
	}

	public List<EstabelecimentoMultiEC> getListEstabelecimentoMultiECs() {
		return listEstabelecimentoMultiECs;
	}

	public void setListEstabelecimentoMultiECs(List<EstabelecimentoMultiEC> listEstabelecimentoMultiECs) {
		this.listEstabelecimentoMultiECs = listEstabelecimentoMultiECs;
	}

}

/*
 * Builds a map of AIDs grouped by application type from load-table lines. Each line of table type
 * "1" is sliced at fixed offsets into an Aid, and its type is folded onto credit or debit/voucher
 * where needed. The Aid is then added to its type's list unless that list already holds it or its
 * network is in the exclusion list given to the constructor. getMapAIDs exposes the live map as it
 * accumulates across calls.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import br.com.minonia.model.constants.CardApplicationTypeEnum;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.servicos.CTFClientCore;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorAIDs {

	private static final String TABELA_PARAMETROS_X_AID = "1";
	
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	private Map<String, List<Aid>> mapListAIDs = new HashMap<String, List<Aid>>();

	private List<String> redesPPNoApplication;
	
	public ControladorAIDs(List<String> redesPPNoApplication) {
		this.redesPPNoApplication = redesPPNoApplication;
	}
	
	/**
	 * Returns the two-character network at offsets 4–6 only for a table-type "1" line longer than
	 * 42 characters, and null otherwise. addLinhaCargaTabelas needs more than 175 characters, so a
	 * line can yield a network here and still be skipped there.
	 */
	public static String getRedeTabela(String linha) {
		String rede = null;

		if (linha != null && linha.length() > 42 && linha.substring(3, 4).equals(TABELA_PARAMETROS_X_AID)) {
			rede = linha.substring(4, 6);
		}
		return rede;
	}
		
	public void addLinhaCargaTabelas(String linha, boolean redeAutorizadoraPrioritaria) {
		if (linha != null && linha.length() > 175 && linha.substring(3, 4).equals(TABELA_PARAMETROS_X_AID)) {
			Aid aid = new Aid();
			aid.setPrioritario(redeAutorizadoraPrioritaria);
			aid.setRede(linha.substring(4, 6));
			aid.setIndice(linha.substring(6, 8));
			// The two digits at 8–10 give the AID length in bytes, doubled to count hex
			// characters: "07" gives 14 characters, read from 10 to 24.
			aid.setApplicationId(linha.substring(10, 10 + (Integer.parseInt(linha.substring(8, 10)) * 2)));
			aid.setTipoAplicacao(linha.substring(42, 44));
			// Any character at 166 other than "0" marks the AID as contactless.
			aid.setContactless(!linha.substring(166, 167).equals("0"));
			aid.setLimiteTransacionalContactless(new BigDecimal(0));
			if (aid.isContactless()) {
				String limite = linha.substring(167, 175);
				
				if (!limite.contains(" ")) {
					// The limit is eight hex characters, so "00002710" gives 10000; a limit
					// containing a space keeps the zero set above.
					aid.setLimiteTransacionalContactless(new BigDecimal(Integer.parseInt(limite, 16)));
				}
			}
			
			if (aid.getTipoAplicacao().equals(CardApplicationTypeEnum.PRIVATE_LABEL.getCode())) {
				logger.debug("Substituindo AID tipo: " + aid.getTipoAplicacao() + " pelo tipo: " + CardApplicationTypeEnum.CREDIT.getCode());
				aid.setTipoAplicacao(CardApplicationTypeEnum.CREDIT.getCode());
			} else if (
				aid.getTipoAplicacao().equals(CardApplicationTypeEnum.COIN_ACCEPTOR_OR_CDC.getCode()) || 
				aid.getTipoAplicacao().equals(CardApplicationTypeEnum.PURCHASE_AND_WITHDRAWAL.getCode())
			) {
				logger.debug("Substituindo AID tipo: " + aid.getTipoAplicacao() + " pelo tipo: " + CardApplicationTypeEnum.DEBIT_OR_VOUCHER.getCode());
				aid.setTipoAplicacao(CardApplicationTypeEnum.DEBIT_OR_VOUCHER.getCode());
			}
			
			// Grouping uses the type after the remapping above, so private-label AIDs land in the
			// credit list.
			List<Aid> listAids = mapListAIDs.get(aid.getTipoAplicacao());
			if (listAids == null) {
				listAids = new LinkedList<Aid>();
				mapListAIDs.put(aid.getTipoAplicacao(), listAids);
			}
			
			// Duplicate detection relies on Aid.equals across the whole list for that type.
			if (!listAids.contains(aid)) {
				if (!redesPPNoApplication.contains(aid.getRede())) {
					listAids.add(aid);
					logger.info("AID adicionado: " + aid.getApplicationId() + " do tipo: " + CardApplicationTypeEnum.getEnumByCode(aid.getTipoAplicacao()));
				} else {
					logger.info("AID nao suportado pelo pinpad:   " + aid.getApplicationId());
				}
			} else {
				logger.info("AID ignorado:   " + aid.getApplicationId());
			}
		}
	}
	
	public Map<String, List<Aid>> getMapAIDs() {
		return mapListAIDs;
	}
}

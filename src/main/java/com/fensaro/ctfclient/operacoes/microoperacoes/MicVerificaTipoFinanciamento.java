/*
 * Maps the plan held in the shared Contexto to a string token that the caller uses to choose its
 * next step. A predated plan is split further by a flag on the API output, and a null or unmatched
 * plan yields ERRO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * MicroOperação resposável por verificar o tipo de financiamento da operação. 
 * Retorna o Tipo financiamento de acordo com o plano.
 */
public class MicVerificaTipoFinanciamento {

	public static final String PLANO_AVISTA = "PLANO_AVISTA";

	public static final String PLANO_PREDATADO = "PLANO_PREDATADO";

	public static final String PLANO_PREDATADO_SUPRIME_GARANTIA = "PLANO_PREDATADO_SUPRIME_GARANTIA";
	
	public static final String PLANO_CDC = "PLANO_CDC";

	public static final String PLANO_PARCELADO = "PLANO_PARCELADO";

	public static final String PLANO_PARCELEMAIS = "PLANO_PARCELEMAIS";
	
	public static final String PLANO_ADMINISTRADORA = "PLANO_ADMINISTRADOR";

	public static final String PLANO_FINANCIAMENTO_LOJISTA = "PLANO_FINANCIAMENTO_LOJISTA";

	public static final String ERRO = "ERRO";
	
    /**
     * The _process argument is not read; the result depends only on the plan and, for predated
     * plans, on SaidaApiTefC.
     */
    public String execute(Process _process) {

		// A null plan skips every comparison and falls through to ERRO.
		if (Contexto.getContexto().getPlano() != null) {
			
			if (Contexto.getContexto().getPlano() == Plano.AVISTA) {
				return PLANO_AVISTA;
			}
			else if (Contexto.getContexto().getPlano() == Plano.PREDATADO) {
				
				//Flag da automacao comercial sinalizando a supresao da exibicao de mensagem pos recebimento do cupom de exibicao de garantia
				if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().isSuprimeExibicaoGarantia()) {
					// Suppression needs both an existing API output and its flag set; with no
					// output, the plain predated token is returned.
					return PLANO_PREDATADO_SUPRIME_GARANTIA;
				}
				
				return PLANO_PREDATADO;
			}
			else if (Contexto.getContexto().getPlano() == Plano.CDC) {
				return PLANO_CDC;
			}
			else if (Contexto.getContexto().getPlano() == Plano.PARCELEMAIS) {
				return PLANO_PARCELEMAIS;
			}
			else if (Contexto.getContexto().getPlano() == Plano.PARCELADO) {
				return PLANO_PARCELADO;
			}
			else if (Contexto.getContexto().getPlano() == Plano.ADMINISTRADORA) {
				return PLANO_PARCELADO;
			}
			else if (Contexto.getContexto().getPlano() == Plano.LOJISTA) {
				return PLANO_PARCELADO;
			}
		}
		
		// Reached when the plan is null or matches none of the tested values.
		return ERRO;
		
	}
}

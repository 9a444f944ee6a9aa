/*
 * Sends the parameter change tags from the authorizer output to the pinpad, returning UNECESSARY
 * when the output carries none and SUCCESS after sending.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

public class MicExecutaChangeParameter
{

  public static final String SUCCESS = "SUCCESS";

  public static final String UNECESSARY = "UNECESSARY";

  /**
   * Contrutor padrão.
   */
  public MicExecutaChangeParameter()
  {
    super();
  }

  /**
   * Método para envio das tags de alteração de parâmetros ao pinpad.
   * 
   * @param process Processo.
   * @return String SUCCESS ou UNECESSARY.
   * @throws ExcecaoPerifericos
   *           periféricos
   */
  public String execute( Process process ) throws ExcecaoPerifericos
  {
    SaidaApiTefC saidaTef = Contexto.getContexto().getSaidaApiTefC();

    if( saidaTef.getTagsChangeParameter() == null )
    {
      return UNECESSARY;
    }
    PinEMV emv = process.getPerifericos().getPin();

    // The event handler is activated before the pinpad call and is not reset here.
    PerifericoEventHandler.setActive( true );

    // The tags are prefixed with their character count halved by integer division, through
    // completaString with width 2 and fill '0': a 10-character tag string gives 5 before the tags.
    // Pinpad errors propagate as ExcecaoPerifericos.
    emv.changeParameter( StringUtil.completaString( String.valueOf( ( saidaTef.getTagsChangeParameter().length() / 2 ) ), 2, '0', 3 ) + saidaTef.getTagsChangeParameter() );

    return SUCCESS;
  }

}

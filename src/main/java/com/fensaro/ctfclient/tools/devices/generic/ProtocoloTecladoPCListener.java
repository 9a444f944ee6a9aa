package com.fensaro.ctfclient.tools.devices.generic;

import java.util.EventListener;

/**
 * Interface que deve ser implementada pela classe que deseja utilizar os servicos
 * dos multiplexadores.
 * 
 */
public interface ProtocoloTecladoPCListener extends EventListener{
    
    /**
     * Recebe o evento gerado pela sequencia de caracteres tratados. Os codigos dos
     * caracteres sao obtidos atraves do metodo
     * {@link EventoSequenciaTeclado#getSeqLida() getSeqLida()}
     * da classe {@link EventoSequenciaTeclado EventoSequenciaTeclado}.
     * 
     * @param evento evento EventoSequenciaTeclado.
     */
    public void codigoDigitado(EventoSequenciaTeclado evento);
}

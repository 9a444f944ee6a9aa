/*
 * Background timer that, unless cancelled, sends an ENTRA key event to an EntradaDeDados after
 * roughly delay milliseconds.
 */
package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.tools.devices.EntradaDeDados;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;

public class VerificaTemporizacao extends Thread{
		
	private EntradaDeDados entradaDeDados = null; 
	private long delay; 
	private boolean habilitado;
	
	
	public VerificaTemporizacao(EntradaDeDados entradaDeDados, long delay) {
		super();
		this.entradaDeDados = entradaDeDados; 
		this.delay = delay; 
		this.habilitado = true;
	}
	
	
	@Override
	public void run() {
		// Sleeps in 100 ms steps so a cancel is noticed within one step; a delay of 250 gives
		// three steps, about 300 ms.
		for(int i=0; i<delay; i+=100){
			if(!isHabilitado()){
				break;				
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		// Checked again so that a cancel during the last sleep still stops the event.
		if(isHabilitado()){
			EventoTeclado eventoTeclado = new EventoTeclado("", "ENTRA", 0);
			entradaDeDados.eventoOcorrido(eventoTeclado);
		}
		
	}
	
	
	private boolean isHabilitado() {
		return habilitado;
	}

	
	public void cancelaTemporizacao(){
		this.habilitado = false;
	}


}

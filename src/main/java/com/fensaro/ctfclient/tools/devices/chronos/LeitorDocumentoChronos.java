package com.fensaro.ctfclient.tools.devices.chronos;

import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.ExcecaoErroInicializacaoPeriferico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.generic.ExcecaoPortaSerial;
import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

import java.io.IOException;

/**
 * Document reader for the chronos device. A background thread waits while disabled. Once enabled,
 * it arms the device, reads one CMC7 track, reports it and disables itself again.
 */
public class LeitorDocumentoChronos extends LeitorDocumento implements Runnable
{
    private boolean    leitorFinalizado = false;
    private boolean threadPronta = false; 
	private ProtocoloChronos protocolo;
    private Thread leitorThread;
    
    public LeitorDocumentoChronos(String serial, String baudRatio,String dataBits,String parity, String stopBits) throws ExcecaoPerifericos
    {
        try{
        	protocolo = ProtocoloChronos.getInstanciaProtocolo(serial,baudRatio,dataBits,parity,stopBits);
        }catch(ExcecaoLocal e){
        	throw new ExcecaoErroInicializacaoPeriferico(this,e.getCodigo(),e);
        }
       
        // sem resposta de status o equipamento nao esta acessivel
        if(protocolo.statusImpressora() == -1){
        	throw new ExcecaoErroInicializacaoPeriferico(this,"PER83");
        }
        
        // cria uma thread de espera por um documento a ler
        leitorThread = new Thread(this);
        leitorThread.start();
        synchronized(this) {
            while(!threadPronta) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // nao faz nada
                }
            }
        }
    }

    
    /**
     * Libera o leitor da na Serial.
     */
    public void liberaRecursos() throws ExcecaoPerifericos
    {
        // Disable first so that a read in progress is cancelled and the 'S'/'W' commands go out
        // before the flag ends the thread.
        this.desabilita();
        synchronized(this) {
            leitorFinalizado = true;
            notifyAll();
        }
        leitorThread = null;
        super.liberaRecursos();    
    }
    
    
    
    
    /**
     * Thread de espera por um cheque, usando o protocolo do chronos.
     */
    public void run()
    {
      
       while (!leitorFinalizado) {     	   
            if(leitorFinalizado) return;                                    
      
          	// Aguardando a habilitacao.			
        	while(getHabilitado() == false) {        		
        		
        		// Set on every pass, but it matters only for the first one, which releases the
        		// constructor.
        		threadPronta = true;        		
        		
        		synchronized(this) {
        		    notifyAll();
	                try {
	                    if(getHabilitado() == false && !leitorFinalizado) wait();
	                } catch (InterruptedException e) {
	                    // nao faz nada
	                }
        		}
                // liberaRecursos sets this flag. It is checked after every wake so the thread
                // exits without sending commands to the device.
                if(leitorFinalizado) return;  
        		
        	}           
                                 
            
            // chamando o comando de espera pela trilha
            try {
            	protocolo.cmdCheque((byte)'Y');
                protocolo.cmdCheque((byte)'Z');                
            } catch (IOException e) {
            	// The error is reported, but the read below still runs.
            	this.erroOcorrido("PER83",0);
			}                        
            
            byte[] cmc7;            
            
            // Aguardando a cmc7.
            
            cmc7 = protocolo.recebeCMC7(40000);
            
            try{
                
                // null covers timeout, cancellation and IO failure in recebeCMC7; all three are
                // reported as the same PER83 event. The buffer is always 50 bytes, so zero bytes
                // after the track are dropped from the string.
                if(cmc7!=null){
                  int tamanho = cmc7.length;
                  while(tamanho > 0 && cmc7[tamanho - 1] == 0) tamanho--;
        	      this.codigoLido( new String(cmc7, 0, tamanho),0);
                }
                else
                {
                    this.eventoOcorrido(new EventoLeitorDocumento(this,"",0,true,true,"PER83"));
                }
                // De-setando o bit que indica que estou esperando pela trilha
                // Desligando o led
                protocolo.cmdCheque((byte)'S');
           	    protocolo.cmdCheque((byte)'W');
                
            } catch (IOException e) {
            	this.erroOcorrido("PER83",0);
			}           

            // One read per enabling: after every attempt, successful or not, the thread goes back
            // to waiting for habilita.
            setHabilitado(false);           
        }
    }

    /**
     * Sets cancelaEnvioComando so recebeCMC7 stops at its next poll, which comes within 300 ms.
     * Only when enabled does it send 'S'/'W', close communication and wake the thread.
     */
    public synchronized void desabilita() throws ExcecaoPerifericos {	
        if (protocolo.getUsandoProtocolo() == ProtocoloChronos.LEITOR_EM_USO)
        {
        	protocolo.setCancelaEnvioComando(true);
        	protocolo.setUsandoProtocolo(ProtocoloChronos.LEITOR_LIVRE);
        }		
        if (getHabilitado() == true) {        
        	try { 
        		protocolo.cmdCheque((byte)'S');
            	protocolo.cmdCheque((byte)'W');
        	} catch (IOException e1) {}
            
            protocolo.fecharComunicacao();
        	protocolo.setUsandoProtocolo(ProtocoloChronos.LEITOR_LIVRE);        	
            setHabilitado(false);        
            notifyAll();
        }
    }
    
    
    public synchronized void habilita() throws ExcecaoPerifericos {
    	System.out.println("HABILITA!!!!");
	try{
        	// Every habilita raises the shared open count by one; it is matched by
        	// fecharComunicacao in desabilita.
        	protocolo.abrirComunicacao();            
        	setHabilitado(true);
            protocolo.setCancelaEnvioComando(false);
        	protocolo.setUsandoProtocolo(ProtocoloChronos.LEITOR_EM_USO);
        	// A status of -1 (no reply) has every bit set, so it passes this power check.
        	if( (protocolo.statusImpressora() & 0x4) == 0)
         	// A impressora nao esta energizada
         	{
               this.erroOcorrido("PER83",0);
         	}        	
            // Wakes run from its wait for enabling.
            notifyAll(); 
        }catch(ExcecaoPortaSerial e){
            throw new ExcecaoPerifericos(this,e.getCodigo(),e);
        }        
    }

}

package com.fensaro.ctfclient.tools.devices.chronos;

import com.fensaro.ctfclient.tools.devices.generic.ExcecaoPortaSerial;
import com.fensaro.ctfclient.tools.devices.generic.PortaSerial;
import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

import java.io.IOException;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * Esta classe trabalha como protocolo de comunicacao entre a impressora de cheques
 * chronos e a classe PortaSerial. Eh nessa classe que estao os comandos descritos no protocolo
 * da impressora, e o reconhecimento das respostas do equipamento.
 */
final class ProtocoloChronos implements SerialPortEventListener 
{
    /**
     * Values of usandoProtocolo: habilita sets LEITOR_EM_USO, and desabilita sets it back to
     * LEITOR_LIVRE.
     */
    public static final int LEITOR_EM_USO = 1;
    public static final int LEITOR_LIVRE = 0;
    
    /**
     * A single port is shared by every instance. It is created once, when the class loads.
     */
    public static PortaSerial porta;

    private int                 BIT2 = 4;
    private int                 BIT3 = 8;
    /**
     * Only the parameters of the first getInstanciaProtocolo call are ever used.
     */
    private static ProtocoloChronos        instancia=null;
    private String              serial;
    private String              baudRatio;
    private String              dataBits;
    private String              parity;
    private String              stopBits;
    private static boolean      comunicacaoAberta = false;
    /**
     * Number of abrirComunicacao calls not yet matched by fecharComunicacao. The port is closed
     * only when this drops to zero.
     */
    private static  Integer     qtdAberturas= new Integer(0); 
    private boolean             cancelaEnvioComando;
    private int usandoProtocolo = LEITOR_LIVRE;
    
	static {
		porta = new PortaSerial();
	}
        
    
	
    /**
     * Constroi o protocolo setando a porta serial que ira comunicar.
     */
    
   private ProtocoloChronos(String serial, String baudRatio,String dataBits,String parity, String stopBits) throws ExcecaoLocal
   {
       this.serial= serial;
       this.baudRatio = baudRatio;
       this.dataBits = dataBits;
       this.parity  = parity ;
       this.stopBits= stopBits;       
       // The singleton therefore starts with the open count at 1.
       abrirComunicacao();
   }

   
   /**
    * Este metodo fecha a comunicacao para se outra instancia do ProtocoloChronos sendo usada
    * por outro Leitor
    */

    protected synchronized void fecharComunicacao(){
    	Integer coisas;
    	synchronized(qtdAberturas){
    	coisas = qtdAberturas.intValue();
    	// A close with the count already at zero is ignored, so the count never goes negative.
    	if(coisas == 0){
    		return;
    	}
        coisas--;
        qtdAberturas = new Integer(coisas);
        if (coisas == 0) {
    	    this.porta.fecharPortaSerial();
            comunicacaoAberta = false;
	    }
    }
   }
    
    /**
     * Este metodo abre a comunicacao para se outra instancia do ProtocoloChronos sendo usada
     * por outro Leitor
     */    
     protected synchronized void abrirComunicacao() throws ExcecaoPortaSerial{
         synchronized(qtdAberturas){
         // The count rises even when the port is already open, so every open needs its own close.
         qtdAberturas = new Integer(qtdAberturas.intValue() + 1);
        	 if(comunicacaoAberta){
        		 return;
        	 }

             porta.abrirPortaSerial(this,this.serial,this.baudRatio,this.dataBits,this.parity,this.stopBits);
     		porta.port.setRTS(true);
     		porta.port.setDTR(true); 
     		porta.port.setInputBufferSize(2048);
     		porta.port.setOutputBufferSize(2048);
     		comunicacaoAberta = true; 
    		
    		try {
    			// Drops bytes already buffered so later replies are not mixed with stale input.
    			limpaSerial();
    		} catch (java.io.IOException e) {
    			throw new ExcecaoPortaSerial("PER83",e);
    		}	
     		
         }
    }   


   /**
    * Aguardar ate a mensagem ser impressa, bloqueia a thread corrente
    * ate que o tempo estoure ou a impressao termine. Funciona passando
    * 0x00 via protocolo para a classe PortaSerial e aguarda o receivedTimeout
    * para receber o status da impressora.
    *
    * @param segundos Tempo maximo de espera, em milissegundos.
    *
    * @return O status do equipamento. (Este valor indica alguns aspectos sobre
    * o status fisico do equipamento.)
    */
   public int aguardaImpressao(int segundos)
   {
      int status;

      // Loops while there is no reply (-1) or BIT3 (8) is set. Each status call can wait up to
      // 1000 ms, so with segundos=3000 the method can take about 4000 ms.
      long ultimaChamada =  System.currentTimeMillis() ;

      do
      {
         status = this.statusImpressora();
      }
      while( (status==-1 || (status & BIT3)>0)  && ((System.currentTimeMillis() - ultimaChamada) <segundos));

      return status;
   }


      /**
   * Monta o comando a ser enviado para o cheque conforme o manual
   * e manda para a PortaSerial para ser enviado.
   *
   * @param comando Byte indicando o comando para pedir do cheque.
   */
  public void cmdCheque(byte comando) throws java.io.IOException
  {
	 // Draining before each command ensures the next read sees only the reply to this command.
	 limpaSerial();
	 // Every command is ESC (27) followed by the command byte.
	 porta.out.write(27);
	 porta.out.write((int)comando);
  }



   /**
   * Monta o comando a ser enviado para o cheque conforme o manual
   * e manda para a PortaSerial para ser enviado.
   *
   * @param comando Byte indicando o comando para pedir do cheque.
   * @param dados Dados a serem enviados.
   */
  public void cmdCheque(byte comando,String dados) throws java.io.IOException
  {
     byte[]  data;

 	 limpaSerial();
	 porta.out.write(27);
	 porta.out.write((int)comando);
     
     // Encoded with the platform default charset. The data is terminated by CR (13).
     data=dados.getBytes();

     for(int i=0; i<data.length; i++)
     {
    	 porta.out.write((int)data[i]);
     }

     porta.out.write(13);
  }



  /**
  * Envia uma linha para o  equipamento.
  *
  * @param linha Linha a ser enviada.
  */
  public void enviaLinha(String linha) throws java.io.IOException
  {
     byte[] data;

     // Unlike cmdCheque, there is no ESC prefix and no draining; the line ends with LF (10).
     data=linha.getBytes();

     for(int i=0; i<data.length; i++)
     {
    	 porta.out.write((int)data[i]);
     }

     porta.out.write(10);

  }


     /**
     * Aguardar ate que apareca um documento no leitor.
     *
     * @param segundos Tempo maximo de espera, em milissegundos.
     *
     */
	 public int esperaDocumento(int segundos) {
		// Polls every ~500 ms plus up to 200 ms waiting for the reply. Returns 1 when BIT2 (4) is
		// clear and -1 otherwise. After an IOException, the status from the last poll decides.
		int status = 0;
		int descartado;
		
		try {
			while (porta.in.available() > 0) {
				descartado = porta.in.read();
			}
			long ultimaChamada = System.currentTimeMillis();
			do {
			porta.out.write(0);
			porta.out.flush();	
				Thread thr;
				try {
					thr = Thread.currentThread();
					thr.sleep(500);
				} catch (InterruptedException e) {

				}
				
				status = porta.receberByteTimeout(200);
				
				if (!((status & BIT2) != 0)) {
					break;
				}
			} while ((System.currentTimeMillis() - ultimaChamada) < segundos);
		} catch (IOException ioe) {}
		return ( ( (status & BIT2) == 0)?1: -1);
	 }

    protected boolean getCancelaEnvioComando() {
		return cancelaEnvioComando;
	}
	
	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ProtocoloChronos getInstanciaProtocolo(String serial,String baudRatio, String dataBits, String parity, String stopBits) throws ExcecaoLocal {
		if(instancia==null){
			instancia = new ProtocoloChronos(serial,baudRatio,dataBits,parity,stopBits);
		}
		return instancia;
	}
	
	public int getUsandoProtocolo() {
		return usandoProtocolo;
	}
	
	public void  limpaSerial() throws java.io.IOException {
		int descartado;
		
		while (porta.in.available() > 0) {
			descartado = porta.in.read();
		}
	}
    
   /**
   * Aguarda um cheque ser passado e retorna a trilha cmc7.
   * Caso a trilha nao seja lida no tempo retorna null.
   */
    public synchronized byte[] recebeCMC7(int segundos){
    	int lido;
    	
	    long ultimaChamada;
    	long delta = 0;
    	
    	System.out.println("em recebe CMC7");
    	
    	// Positions after the last track byte stay zero.
    	byte[] trilha = new byte[50];
    	
    	ultimaChamada =  System.currentTimeMillis() ;
		try{
			// Polls every 300 ms until input arrives, cancellation is requested, or segundos ms
			// pass; 40000 ms is about 133 polls.
			while(((int)delta)<segundos ){
				if(porta.in.available() == 0 && !getCancelaEnvioComando())       {
					try{
			    	Thread thr = Thread.currentThread();
					thr.sleep(300);
					}catch(InterruptedException ie)
					{}
				}else{
					break;
				}
				delta = System.currentTimeMillis() - ultimaChamada;
			}
			if(getCancelaEnvioComando()){
				System.out.println("%%%%%%%%%% caindo fora por cancelamento");
				return null;
			}
			
			// os bytes recebidos sao tratados com sinal
			if(porta.in.available() > 0) {
				// After the byte cast, a received 0xFF also reads as -1 and ends the read as a
				// timeout.
				lido = (byte)porta.receberByteTimeout(100);
			}else{
				lido = -1;
			}
			
			if(lido==-1){
				System.out.println("%%%%%%%%%% caindo fora por TIMEOUT");
				return null;
			}
			
			int n=0;

			// The first byte is stored only if it is positive. Zero and other negative values are
			// dropped.
			if(lido>0)
			{
				trilha[n] = (byte)lido;
				n++;
			}
			
			for(;;)
			{
				// Each further byte must arrive within 800 ms. Any negative value (a timeout, or a
				// byte of 0x80 or above after the cast) discards the partial track.
				lido = (byte)porta.receberByteTimeout(800);
				
				if(lido < 0)
				{
					return null;
				}				
				System.out.println("aux = " + lido);
				// NUL, LF and CR are never stored. CR ends the track.
				if(lido != 0 && lido != 10 && lido != 13)
				{
					trilha[n] = (byte)lido;
					n++;
				}				
				if(lido==13){
					System.out.println("%%%%%%%%%% trilha lida de fato.");
					return trilha;
				}
			}
    	}
    	catch(IOException e)
    	{
			return null;
		}
        
    }

    protected void setCancelaEnvioComando(boolean cancelaEnvioComando) {
		this.cancelaEnvioComando = cancelaEnvioComando;
	}
	
	public void setUsandoProtocolo(int usandoProtocolo) {
		this.usandoProtocolo = usandoProtocolo;
	}

    /**
     * Pergunta pelo status da impressora.
     *
     * @return O status do equipamento. (Este valor indica alguns aspectos sobre
     * o status fisico do equipamento.)
     */
   public int statusImpressora()
   {
      int status=-1;

      try{
	      // A 0x00 byte serves as the status request. The reply must arrive within 1000 ms; a
	      // write failure returns -1.
	      porta.out.write(0);
    	  porta.out.flush();
      }catch(IOException ioe){
    	  return -1;
      }
      status=porta.receberByteTimeout(1000);
      return status;
   }

    /**
     * Metodo detector de eventos da porta serial.
     *
     * @param event
     */
    public void serialEvent(SerialPortEvent event) {
        // nao faz nada

    }

}

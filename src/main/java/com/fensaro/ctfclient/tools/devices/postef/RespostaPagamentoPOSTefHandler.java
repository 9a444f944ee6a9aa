/*
 * Runs as a thread that finishes a payment only when the message identifier supplied by the
 * subclass matches the timestamp held by the POSTef: on a match it calls handlerEventoPOSTef() and
 * then posTef.reset(), otherwise it logs the identifier and calls handlerTimeStampError().
 */
package com.fensaro.ctfclient.tools.devices.postef;

abstract public class RespostaPagamentoPOSTefHandler<ProvedorMensagem extends ProvedorMensagemHandler<?>> extends POSTefHandler {

	private POSTef<?> posTef;
	private POSTefListener posTefListener;
	private ProvedorMensagem provedorMensagem;
	
	public RespostaPagamentoPOSTefHandler(ProvedorMensagem provedorMensagem, POSTef posTef, POSTefListener posTefListener) {
		this.provedorMensagem = provedorMensagem;
		this.posTef = posTef;
		this.posTefListener = posTefListener;
	}
	
	/**
	 * @return the posTef
	 */
	public POSTef<?> getPosMovel() {
		return posTef;
	}

	/**
	 * @return the provedorMensagem
	 */
	public ProvedorMensagem getProvedorMensagem() {
		return provedorMensagem;
	}
	
	/**
	 * @return the posTefListener
	 */
	public POSTefListener getPosTefListener() {
		return posTefListener;
	}

	/**
	 * Both values must be non-null for a match, so a null identifier or timestamp always takes the
	 * error path; reset is called after the handler, so the handler runs before any effect of
	 * reset.
	 */
	@Override
	public void run() {
		
		// se a mensagem de id = timestamp
		if(getMenssagemId() != null && getPosMovel().getTimestampPagamento() != null && getMenssagemId().equals(getPosMovel().getTimestampPagamento())) {
			handlerEventoPOSTef();
			posTef.reset();
		} else {
			logger.info("timestamp invalido para finalizacao de venda: " + getMenssagemId());
			handlerTimeStampError();
			
		}
		
		// Both paths then sleep 150 ms before the thread ends; an interrupt only cuts the sleep
		// short and is otherwise ignored.
		try{
			Thread.sleep(150);
		}catch(InterruptedException interException){
		}
		
	}

	abstract protected void handlerEventoPOSTef(); 
	abstract protected void handlerTimeStampError();
	abstract protected String getMenssagemId();
}

package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.config.ConfiguracaoTeclado;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe utilizada para simular o comportamento de um dispositivo teclado utilizando como entrada o teclado "aberto"
 * do PC. Pelo fato de depender do teclado do PC, esta classe depende do foco do teclado no momento em que ocorre o
 * evento de tecla.
 */
public class TecladoPC extends Teclado implements ProtocoloTecladoPCListener {

	/**
	 * Logs under the Periferico category, which is shared with other devices.
	 */
	private static final Logger logger = LogManager.getLogger(Periferico.class);

	// Objeto do tipo ProtocoloTecladoPC.
	private ProtocoloTecladoPC proto;

	/**
	 * Construtor padrao.
	 * 
	 * @throws ExcecaoPerifericos caso ocorra algum erro
	 *         na criacao do objeto.
	 */
	public TecladoPC() throws ExcecaoPerifericos {
	}

	/**
	 * Constroi um objeto do tipo TecladoPC tendo como responsavel o objeto frame
	 * corrente.
	 *
	 * @param config configuracao do teclado.
	 * @param frame frame dos objetos visuais.
	 *
	 * @throws ExcecaoPerifericos caso ocorra algum erro
	 *         na criacao do objeto.
	 */
	public TecladoPC(ConfiguracaoTeclado config, Frame frame) throws ExcecaoPerifericos{
		super(config, frame);
	}

	/**
	 * Desabilita o periferico. Apos esta operacao, n„o serao mais
	 * gerados eventos a partir do periferico.
	 * 
	 * @throws ExcecaoPerifericos caso ocorra algum erro na desativacao do metodo.
	 */
	public void desabilita() throws ExcecaoPerifericos {
		setHabilitado(false);
		super.desabilita();
	}

	/**
	 * Habilita o periferico. Apos esta operacao, o periferico comeca a
	 * gerar eventos.
	 * 
	 * @throws ExcecaoPerifericos caso ocorra algum erro na ativacao do metodo.
	 */
	public void habilita() throws ExcecaoPerifericos {
		setHabilitado(true);
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent k) {

		int code;
        // Same encoding as ProtocoloTecladoPC.keyPressed (char + 512 when there is no key code,
        // +256 with Shift). So keys received here and through codigoDigitado carry the same codes.
        if(k.getKeyCode()==0 && k.getKeyChar()!=0){
            code=k.getKeyChar()+512;
        }else{
            code=k.getKeyCode();
        }

        if(k.isShiftDown()){
            code+=256;
        }
        
        // O codigo da tecla nao e registrado, pois pode fazer parte de uma senha
        logger.debug("tecla recebida");

		super.teclaRecebida(code);
	}

	/**
	 * Libera os recursos reservados pela instancia. Este metodo deve
	 * ser chamado para que a instancia seja removida do mecanismo
	 * de gerenciamento de perifericos.
	 * 
	 * @throws ExcecaoPerifericos caso algum problema ocorra
	 *         na liberacao de recursos.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		// Disables first so no key is forwarded while resources are released.
		desabilita();
		super.liberaRecursos();
		// proto is null when setFrame never registered this object.
		if (proto != null) {
			proto.removeProtocoloTecladoPCListener(this);
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * 
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
		// Keeps focus on the frame so key events keep arriving.
		Frame f = (Frame) e.getSource();
		f.requestFocus();
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Repassa cada tecla da sequencia recebida para o teclado.
	 * 
	 * @param teclado sequencia de teclas.
	 */
	public void codigoDigitado(EventoSequenciaTeclado teclado) {
		int[] seq = teclado.getSeqLida();
		int tam = teclado.getNumCaracteresDigitados();
		// Uses the count from the event rather than the array length. Each key goes through
		// teclaRecebida as if it had been typed directly.
		for (int i = 0; i < tam; i++) {
			teclaRecebida(seq[i]);
		}
	}

	public void setFrame(Frame fr) {
		super.setFrame(fr);

		// getInstancia returns an existing instance even if it was built for another frame.
		if (getFrame() != null) {
			try {
				// Registra este objeto como ouvinte padrao do protocolo
				proto = ProtocoloTecladoPC.getInstancia(fr);
				// A null prefix and suffix make this object the default listener, replacing any
				// previous one. tamanhoMaximo and escopo play no part for the default listener.
				proto.addProtocoloTecladoPCListener(null, null, 1, null, this);
			} catch (ExcecaoPerifericos ex) {
				// On failure the error is only printed, and proto keeps its previous value.
				ex.printStackTrace();
			}
		}
	}
}

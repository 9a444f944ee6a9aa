/*
 * Reads documents from a serial-port reader using two threads that share the receive buffer, byte
 * count and end-of-frame flag. The port's event thread calls serialEvent, which gathers one frame
 * (a 0x02 start byte, data, a 0x03 byte, then one more byte) and wakes waiting threads when the
 * frame is complete. The worker thread started by each constructor waits while the reader is
 * disabled. Once a frame is complete, it takes the bytes between the start byte and 0x03, reports
 * them through codigoLido or erroOcorrido, and disables the reader. habilita opens the port once,
 * desabilita closes it, and liberaRecursos stops the worker.
 */
package com.fensaro.ctfclient.tools.devices.procomp;

import com.fensaro.ctfclient.tools.devices.ExcecaoErroInicializacaoPeriferico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.LeitorDocumento;
import com.fensaro.ctfclient.tools.devices.generic.ExcecaoPortaSerial;
import com.fensaro.ctfclient.tools.devices.generic.PortaSerial;

import java.io.IOException;
import java.io.InputStream;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.swing.JFrame;

/**
 *  Implementação da integração de leitor com a arquitetura do PERIFERICOS
 */
public class LeitorDocumentoProcomp extends LeitorDocumento implements Runnable,
		SerialPortEventListener {
	private PortaSerial serial = new PortaSerial();
	private InputStream inputStream;
	private int numBytesLidos;
	private boolean fimRecepcao, esperandoLRC;
	/**
	 * Receive buffer; a frame longer than its 12600 bytes is dropped in serialEvent.
	 */
	private byte[] bufferLeitura = new byte[12600];

	private boolean comunicacaoAberta = false;   
	private boolean leitorFinalizado = false;    

	private String porta, speed, databits, parity, stopbits;  
	//Thread de leitura dos dados do leitor de codigo de barras 
    Thread leitorThread;


	/**
	 * Uses 2400 baud, 7 data bits, odd parity and 1 stop bit; the worker thread starts at once but
	 * stays in wait() until habilita enables the reader.
	 */
	public LeitorDocumentoProcomp(JFrame frame, String porta) {    
		this.porta = porta;
		this.speed = "2400";
		this.databits = "7";
		this.parity = "O";
		this.stopbits = "1";
		this.esperandoLRC = false;

		leitorThread = new Thread(this);
		leitorThread.start();
	}

	public LeitorDocumentoProcomp(JFrame frame, String porta, String speed,
			String databits, String parity, String stopbits) {  
		this.porta = porta;
		this.speed = speed;
		this.databits = databits;
		this.parity = parity;
		this.stopbits = stopbits;
		this.esperandoLRC = false;

		leitorThread = new Thread(this);
		leitorThread.start();
	}

	/**
	 * desabilita closes the port first; the flag is then set and notifyAll wakes the worker from
	 * wait() so run returns.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		desabilita();
		leitorFinalizado = true;
		synchronized (this) {
			this.notifyAll();
		}

		leitorThread = null;
		super.liberaRecursos();
	}

	public void run() {
        int respInvalida = 0;
		while (!leitorFinalizado) {
			if (leitorFinalizado)
				return;

			while (!getHabilitado()) {
				synchronized (this) {
					try {
						// Checking the flag under the lock keeps the worker from waiting when
						// liberaRecursos has already set it.
						if (!leitorFinalizado)
							this.wait();
					} catch (InterruptedException e) {
					}
				}
				if (leitorFinalizado)
					return;
			}

			if (getHabilitado() && fimRecepcao) {
				fimRecepcao = false;
				// Valido enquanto todos os bytes recebidos forem digitos
				int barCodevalido = 1;
				// Drops the start byte, the 0x03 byte and the final byte: frame 0x02 '1' '2' '3'
				// 0x03 X gives numBytesLidos 6, tamanhoCodigo 3 and code "123" from
				// bufferLeitura[1..3].
				int tamanhoCodigo = numBytesLidos - 3;
				// A frame of fewer than 3 bytes gives an empty code and is reported as an error.
				if (tamanhoCodigo < 0) {
					tamanhoCodigo = 0;
					respInvalida = 1;
				}
				byte codigo[] = new byte[tamanhoCodigo];
				for (int i = 0; i < codigo.length; i++) {
					// A '?' byte (63) marks the whole reading invalid; other non-digit bytes only
					// set the type to 0.
					if (bufferLeitura[i + 1] == 63) {
						respInvalida = 1;
						break;
					}
					if (bufferLeitura[i + 1] < 48 || bufferLeitura[i + 1] > 57)
						barCodevalido = 0;
					codigo[i] = bufferLeitura[i + 1];
				}
				if (respInvalida == 0) {
					String cod = new String(codigo);
					System.out.println("\nResposta do Leitor de Documentos:"
							+ cod + "\nTipo:" + barCodevalido);
					codigoLido(cod,barCodevalido);
				} else {
					// After the error is reported, respInvalida is cleared so the next frame
					// starts as valid.
					erroOcorrido("PER86",barCodevalido);
					respInvalida = 0;
				}
				numBytesLidos = 0;
				// Each frame disables the reader, so another habilita is needed before the next
				// reading is reported.
				setHabilitado(false);
			}
		}
	}

	public void serialEvent(SerialPortEvent event) {
		switch (event.getEventType()) {
		case SerialPortEvent.DATA_AVAILABLE:

			try {
				while (inputStream.available() > 0) {
					byte oneByte = (byte) inputStream.read();

					// A start byte restarts the frame at index 0 and discards any partial data,
					// except when it arrives as the byte after 0x03.
					if (oneByte == 0x02 && esperandoLRC == false) { 
						esperandoLRC = false;
						numBytesLidos = 1;
						bufferLeitura[numBytesLidos - 1] = oneByte;
					} else if (numBytesLidos >= bufferLeitura.length) {
						esperandoLRC = false;
						numBytesLidos = 0;
					} else if (oneByte == 0x03 && esperandoLRC == false) { 
						esperandoLRC = true;
						numBytesLidos++;
						bufferLeitura[numBytesLidos - 1] = oneByte;
					} else if (esperandoLRC == true) { 
						esperandoLRC = false;
						numBytesLidos++;
						bufferLeitura[numBytesLidos - 1] = oneByte;
						fimRecepcao = true;
					} else {
						numBytesLidos++;
						bufferLeitura[numBytesLidos - 1] = oneByte;
					}
					if (fimRecepcao) {  
						esperandoLRC = false;
						synchronized (this) {
							this.notifyAll();
						}
					}
				}
			} catch (IOException e) {
				// Clears the pending-final-byte state so the next frame starts fresh.
				esperandoLRC = false;
				break;
			}
			break;
		}
	}

	public void desabilita() throws ExcecaoPerifericos {

		// Closes the port only if habilita opened it.
		if(comunicacaoAberta) {
			serial.fecharPortaSerial();
		}
		comunicacaoAberta = false;
		setHabilitado(false);
		super.desabilita();
	}

	public void habilita() throws ExcecaoPerifericos {
		try{
			// Repeated calls while the port is open only enable the reader again.
			if(comunicacaoAberta == true) {
				setHabilitado(true);
				return;
			}

			// Passes this object, which is the SerialPortEventListener, so serialEvent receives
			// the port's data.
			serial.abrirPortaSerial(this, porta, speed, databits, parity,
					stopbits);
			try {
				inputStream = serial.port.getInputStream();

			} catch (IOException e) {
				System.out.println("IOException");
				// Closes the port before throwing; comunicacaoAberta stays false, so the next
				// habilita tries to open it again.
				serial.port.close();
				throw new ExcecaoErroInicializacaoPeriferico(
						this, "PER107",e);
			}
			comunicacaoAberta = true;
			setHabilitado(true);
			
		} catch (ExcecaoPortaSerial excecaoSerial) {
			throw new ExcecaoPerifericos(this, "PER01", excecaoSerial);
		}
		

	}
}

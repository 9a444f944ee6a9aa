/*
 * Serves one request that arrives over a Socket and sends the reply on that same socket.
 * getProtocolo reads the 15-byte header and then the body from the socket's input, decodes them
 * with Protocolo.build, and caches the result. enviar writes the reply text and then closes the
 * connection. getProtocolo must therefore be called before enviar, because after enviar the socket
 * is closed.
 */
package com.fensaro.ctfclient.tools.devices.postef.wifi;

import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.postef.ProvedorMensagemHandler;
import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Recebe uma mensagem via wifi e envia a resposta pelo mesmo socket.
 */
public class ProvedorMensagemWifi extends ProvedorMensagemHandler<Socket> {

	protected final static Logger logger = LogManager.getLogger(Periferico.class);

	private Protocolo protocolo;

	public ProvedorMensagemWifi(TipoMensagem mensagem, Socket provedor) {
		super(mensagem, provedor);
	}

	/**
	 * Returns the cached result on later calls. A failed attempt is logged and returns null
	 * without caching anything, so the next call tries to read from the socket again.
	 */
	public Protocolo getProtocolo() {
		if (this.protocolo != null) {
			return this.protocolo;
		}
		try {
			Socket socket = getProvedor();

			//extrai o cabeçalho da consulta
			Protocolo.Header header = Protocolo.header(socket.getInputStream());
			logger.info("mensagem recebida: " + header);

			//segue para extrair os dados após o cabeçalho (dados da transação)
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The buffer is sized to the body length announced in the header. Reading goes on
			// until at least that many bytes have been collected in os.
			byte[] entrada = new byte[header.getTamanhoMensagem()];
			int total = 0, n = 0;
			for (; total < header.getTamanhoMensagem(); ) {
				n = socket.getInputStream().read(entrada);
				total += n;
				os.write(entrada, 0, n);
			}
			String dados = new String(os.toByteArray());
			if (logger.isDebugEnabled()) {
				logger.debug("dados recebidos: " + dados);
			}
			//converte mensagem para um protocolo

			this.protocolo = Protocolo.build(header, dados);

			return this.protocolo;
		} catch (Exception e) {
			logger.error("processaRequisicao: ", e);
		}
		return null;
	}

	@Override
	public <Type extends Serializable> void enviar(Type msg) {
		// The cast means only String messages can be sent; any other type throws
		// ClassCastException, which the IOException handler below does not catch.
		String mensagem = (String) msg;

		try {
			this.getProvedor().setKeepAlive(true);
			OutputStream os = getProvedor().getOutputStream();
			os.write(mensagem.getBytes());
			os.flush();
			// The socket is closed right after each reply, so one handler answers exactly one
			// message.
			this.closeSocket(this.getProvedor());
		} catch (IOException e) {
			logger.error("nao foi possivel enviar mensagem", e);
		}
	}

	private void closeSocket(Socket s) {
		if (s != null) {
			try {
				logger.debug("socket close");
				// Shutting down output signals end-of-stream to the peer while input stays open.
				// Reading until the peer closes lets it consume the whole reply before this side
				// calls close. All errors here are swallowed so that closing never fails the send.
				s.shutdownOutput();
				try {
					// consome o restante da entrada até o outro lado fechar
					byte[] bb = new byte[4];
					int i = -1;
					while ((i = s.getInputStream().read(bb)) > 0) {
						logger.debug("aguardando close: " + i);
					}
				} catch (Exception e) {
				}
				s.close();
				logger.debug("socket close ok");
			} catch (Exception ex) {
			}
		}
	}

}

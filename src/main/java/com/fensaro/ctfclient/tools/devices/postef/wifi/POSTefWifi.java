/*
 * Serves Wi-Fi POS terminals through a plain TCP listener on port 3000. conecta starts a thread
 * that opens the server socket, marks the device as initialised and accepts connections one at a
 * time. Each socket is wrapped as a pagamento_postef message for the inherited handler. desconecta
 * closes the socket, which makes the blocked accept throw, and the loop ends through the catch.
 */
package com.fensaro.ctfclient.tools.devices.postef.wifi;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.postef.POSTef;
import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class POSTefWifi extends POSTef<ProvedorMensagemWifi> {
	protected static final Logger logger = LogManager.getLogger(POSTefWifi.class);
	/**
	 * Created by the connection thread; desconecta skips closing it while it is still null.
	 */
	private ServerSocket server;

	@Override
	public void conecta() {
		new Thread() {
			@Override
			public void run() {
				try {
					server = new ServerSocket(3000);

					// Set before the first accept, so the device counts as initialised while it
					// waits for a terminal.
					setInicializado(true);

					while (isInicializado()) {
						final Socket client = server.accept();
						logger.debug("socket recebido...");

						ProvedorMensagemWifi provedor = new ProvedorMensagemWifi(TipoMensagem.pagamento_postef, client);
						handler(provedor);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void desconecta() throws ExcecaoPerifericos {
		super.desconecta();
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected synchronized void handlerPagamentoPOSTef(final ProvedorMensagemWifi provedor) {
		super.handlerPagamentoPOSTef(provedor);
		execute(new ConsultaPagamentoPOSTefWifi(provedor, getPagamentoPendente(), getTimestampPagamento()));
	}

	@Override
	protected synchronized void handlerResultadoPagamento(final ProvedorMensagemWifi provedor) {
		super.handlerResultadoPagamento(provedor);
		execute(new RespostaPagamentoPOSTefWifi(provedor, this, getPosTefListener()));
	}
}

/*
 * Creates and configures the native TEF API object from the client configuration. newInstancia
 * picks the JNI binding for Android integration and the JNA binding otherwise, then copies
 * versions and flags. It sets the communication endpoints either from an explicit list in the
 * config or by encoding the configured host list, fetching an authorization token when any host
 * uses HTTP. Last it sets the transaction identification code and the multi-EC settings; an
 * ExcecaoApiAc is rethrown as a RuntimeException.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.apitef.Apitef;
import com.fensaro.ctfclient.apitef.ApitefJNA;
import com.fensaro.ctfclient.apitef.ApitefJNI;
import com.fensaro.ctfclient.apitef.model.ContingenciaConexao;
import com.fensaro.ctfclient.autenticacao.AutenticacaoUtil;
import com.fensaro.ctfclient.autenticacao.DadosAutenticacao;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ConfContingenciaConexao;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.communication.ServicoCTF;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorApitefC {

	private static final Logger log = LogManager.getLogger(CTFClientCore.class);

	public static Apitef newInstancia() {
		Apitef apitef = null;

		try {
			ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
			
			if( config.isIntegracaoAndroid() ){
				apitef = new ApitefJNI(ControladorConfCTFClient.VERSAO_CLIENT + ControladorConfCTFClient.VERSAO_CLIENT_DRAFT, config.getTimeOutDefault(), config.getConfTraceApiwebctf().isHabilitado(), config.getConfTraceApiwebctf().getQtdDias(), ControladorConfCTFClient.getDiretorioTrabalho());
			}else{
				// Only the JNI branch passes the working directory; the JNA branch passes null in
				// that position.
				apitef = new ApitefJNA(ControladorConfCTFClient.VERSAO_CLIENT + ControladorConfCTFClient.VERSAO_CLIENT_DRAFT, config.getTimeOutDefault(), config.getConfTraceApiwebctf().isHabilitado(), config.getConfTraceApiwebctf().getQtdDias(), null);
			}
			// Only the first five characters of the version constant are passed; a shorter
			// constant would throw StringIndexOutOfBoundsException.
			apitef.setVersaoCielo(ControladorConfCTFClient.VERSAO_CIELO.substring(0, 5));
			apitef.setVersaoEspecificacaoRedecard(ControladorConfCTFClient.VERSAO_ESPECIFICACAO_REDECARD);
			apitef.setVersaoClientRedecard(ControladorConfCTFClient.VERSAO_REDECARD);
			apitef.setPingUDP(config.isPingUDP());
			apitef.setVersaoPathTerminal(config.getVersaoPathTerminal());
			ConfContingenciaConexao confContingenciaConexao = null;
			ContingenciaConexao contingenciaConexao = null;
			if(config.getConfContingenciaConexao() != null){
				confContingenciaConexao = config.getConfContingenciaConexao();
				contingenciaConexao = new ContingenciaConexao();
				// Each contingency limit is copied only when its enabled flag is set; otherwise
				// the ContingenciaConexao default stays.
				if(confContingenciaConexao.isMaximoConexao()){
					contingenciaConexao.setMaximoConexao(confContingenciaConexao.getMaximoConexao());
				}
				if(confContingenciaConexao.isTempoMaximoConexao()){
					contingenciaConexao.setTempoMaximoConexao(confContingenciaConexao.getTempoMaximoConexao());
				}
				if(confContingenciaConexao.isResetConexao()){
					contingenciaConexao.setResetConexao(confContingenciaConexao.getResetConexao());
				}
				apitef.setContingenciaConexao(contingenciaConexao);
			}
			// comunicacao informada diretamente na configuracao
			if(config.getComunicacaoCTF()!=null && config.getComunicacaoCTF().length>0){
				// An explicit communication list takes precedence over the host list; the
				// certificate and token are set only when configured, with no HTTP check.
				apitef.setComunicacaoCTF(config.getComunicacaoCTF());
				
				// autenticacao
				if(config.getCertificadoHttps()!=null) {
					apitef.setCertificadoHttps(config.getCertificadoHttps());
				}
				
				// token de autenticacao
				if (config.getTokenTerminal() != null) {
					apitef.setTokenTerminal(config.getTokenTerminal());
				}
			// comunicacao montada a partir da lista de hosts
			} else {
				boolean comHttps = false;

				// With no hosts, setComunicacaoCTF is not called here, and comHttps stays false,
				// so no token is fetched.
				if (config.getIps() != null && config.getIps().size() > 0) {
					List<String> hostComunicacao = new ArrayList<String>();
					for (ServicoCTF servicoCTF : config.getIps()) {
						// Each entry is a run of tag, four-character length and value: first the
						// host address, then the service identifier, then a fixed "0001" length
						// followed by the protocol code. The length is the character count, padded
						// with '0' to four characters by StringUtil.completaString.
						String hosteninfo = "6022" + StringUtil.completaString("" + servicoCTF.getHost().getEndereco().length(), 4, '0', true) + servicoCTF.getHost().getEndereco();
						String servicos = hosteninfo + "6023" + StringUtil.completaString("" + servicoCTF.getIdentificadorServico().length(), 4, '0', true) + servicoCTF.getIdentificadorServico();
						String protocoloPorta = servicos + "6024" + "0001" + servicoCTF.getCodigoProtocolo();
						
						// A single HTTP-protocol host is enough to require the token below.
						if (!comHttps && servicoCTF.getProtocolo().contains("HTTP")) {
							comHttps = true;
						}
						
						hostComunicacao.add(protocoloPorta);
					}
					apitef.setComunicacaoCTF(hostComunicacao.toArray(new String[] {}));
				}
				
				// tratamento para https
				if (comHttps) {
					// The https setup below runs whatever suporteHttps says; that flag only
					// decides whether this warning is logged.
					if (!config.isSuporteHttps() && comHttps) {
						log.warn("parametro suporteHttps desabilitado -> host https encontrado na lista de ips. suporteHttps sera habilitado.");
					}
					
					AutenticacaoUtil autenticacaoUtil = AutenticacaoUtil.getInstance();
					
					try {
						DadosAutenticacao dadosAutenticacao = autenticacaoUtil.getDadosAutenticacao();
						String tokenAutorizacao = null;
						
						// Stored authentication data takes precedence; the token from
						// getTokenAutorizacao is used only when there is none.
						if (dadosAutenticacao != null) {
							tokenAutorizacao = dadosAutenticacao.getToken();
						} else {
							tokenAutorizacao = autenticacaoUtil.getTokenAutorizacao();
						}

						if (tokenAutorizacao != null) {
							apitef.setTokenTerminal(tokenAutorizacao);
							// The working directory is prefixed by plain concatenation, so it has
							// to end with a path separator; when there is no directory, the bare
							// file name is used.
							apitef.setCertificadoHttps(ControladorConfCTFClient.getDiretorioTrabalho() != null ? ControladorConfCTFClient.getDiretorioTrabalho() + "ca-bundle.crt" : "ca-bundle.crt");
						} else {
							log.error("token de autenticacao invalido. realize nova autenticacao.");
							// The catch just below catches the thrown exception and only logs it,
							// so newInstancia still returns the object, now with its communication
							// cleared.
							apitef.setComunicacaoCTF(null);
							throw new Exception("Token invalio.");
						}
					} catch (Exception e) {
						log.error("nao foi possivel recuperar os dados de autorizacao do terminal. " + e.getMessage());
					}
				}
				
			}

			// Flags are checked in this order, so a config with both isIntegracaoPOSTefDigital and
			// isIntegracaoAndroid true gets 3.
			if(config.isIntegracaoPOSTefDigital()){
				apitef.setIdentificacaoTransacao(3);
			}else if(config.isIntegracaoWeb()){
				apitef.setIdentificacaoTransacao(2);
			}else if(config.isIntegracaoAndroid()){
				apitef.setIdentificacaoTransacao(4);
			}else{
				apitef.setIdentificacaoTransacao(0);
			}
			log.info("identificacao transacao => "+apitef.getIdentificacaoTransacao());
			
			// Multi-EC values are set only when multi-EC is enabled; otherwise the object keeps
			// its defaults.
			if (config.isMultiEC()) {
				apitef.setMultiEC(config.isMultiEC());
				apitef.setCodigoGrupoMultiEC(config.getCodigoGrupoMultiEC());
			}
			
		} catch (ExcecaoApiAc e) {
			throw new RuntimeException(e);
		}
		return apitef;
	}
}

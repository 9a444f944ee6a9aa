/*
 * Talks to a fuel-pump controller over a TCP socket with fixed-width ASCII messages, each starting
 * with a four-digit total length that counts itself and a two-digit command code. Callers set host
 * and port with setParametrosInicializacao, take the single instance from getInstancia, and call a
 * query method. Each query method builds a request, sends it through executaComando and slices the
 * reply at fixed offsets into StatusFusion, DadosPistaFusion, StatusPresetFusion or
 * DadosListaPreset. Address, connection and contingency flag are static and shared by all callers,
 * and the socket is opened on demand and closed after most replies. The query methods return null
 * when there is no reply or the reply code is not the expected response; eco returns false in
 * those cases.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import com.fensaro.ctfclient.apitef.model.BombaFusion;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorFusion {

	private final static Logger logger = LogManager.getLogger(Periferico.class);

	/**
	 * Set only by setParametrosInicializacao and read by init on each reconnect, so a new address
	 * takes effect from the next connection opened.
	 */
	private static String ip;
	private static int porta;

	/**
	 * Created lazily by getInstancia and then returned on every later call.
	 */
	private static ControladorFusion controladorFusion = null;

	/**
	 * Shared connection: null before the first command and after an I/O failure, and closed after
	 * most replies, so executaComando reopens it in either case.
	 */
	private static Socket socket = null;

	/**
	 * Two-digit codes sit at offsets 4-5 of every message; each request code has a response code
	 * one higher (01 gets 02, 05 gets 06), which the parsers check before reading fields.
	 */
	protected final String CMD_GENERICO_ERRO="00";
	protected final String CMD_ECO = "01";
	protected final String CMD_RESP_ECO = "02";
	protected final String CMD_INFO_PISTA = "03";
	protected final String CMD_RESP_INFO_PISTA = "04";
	protected final String CMD_PRESET = "05";
	protected final String CMD_RESP_PRESET = "06";
	protected final String CMD_STATUS_PRESET = "07";
	protected final String CMD_RESP_STATUS_PRESET = "08";
	protected final String CMD_CANCELAMENTO_PRESET = "09";
	protected final String CMD_RESP_CANCELAMENTO_PRESET = "10";
	protected final String CMD_FINALIZA_PRESET = "11";
	protected final String CMD_RESP_FINALIZA_PRESET = "12";
	protected final String CMD_LISTAR_PRESET = "13";
	protected final String CMD_RESP_LISTAR_PRESET = "14";

	/**
	 * Error detail code, at offsets 6-7 of a generic error reply, that makes executaComando close
	 * the connection instead of keeping it open.
	 */
	protected final String ERRO_TIMEOUT="05";
	private final int MAX_RETRY=3;
	/**
	 * Read timeout in ms, so a device that accepts the connection but never answers does not
	 * hold executaComando's lock forever.
	 */
	private final static int TIMEOUT_LEITURA=30000;
	
	/**
	 * Static, so it is shared by every caller; this class only stores and returns it.
	 */
	private static boolean modoContingencia=false;

	/**
	 * Resets the static flag, so a value set through setModoContingencia before the first
	 * getInstancia call is lost.
	 */
	private ControladorFusion() {
		modoContingencia=false;
	}

	public static ControladorFusion getInstancia() {

		if(controladorFusion==null) {
			controladorFusion = new ControladorFusion();
		}

		return controladorFusion;

	}

	/**
	 * Opens nothing; init reads these values the next time executaComando needs a socket, so they
	 * must be set before the first command.
	 */
	public static void setParametrosInicializacao(String pIp, int pIntPorta) {
		ControladorFusion.ip = pIp;
		ControladorFusion.porta = pIntPorta;
	}

	/**
	 * On failure it only logs, and socket keeps its previous value: null on the first attempt,
	 * which executaComando then answers with null.
	 */
	private static void init() {

		try {
			socket = new Socket(ip, porta);
			socket.setSoTimeout(TIMEOUT_LEITURA);
			logger.info("Controlador Fusion inicializado...");
		} catch (UnknownHostException e) {
			logger.error("Erro ao conectar com o Fusion, host desconhecido");
			logger.error(e.getMessage(),e);
		} catch (IOException e) {
			logger.error("Erro ao conectar com o Fusion, host desconhecido");
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * Reads exactly len bytes into b starting at off, looping because one read may return fewer
	 * bytes; end of stream first throws, and a wait past TIMEOUT_LEITURA throws
	 * SocketTimeoutException.
	 */
	private static void lerCompleto(InputStream in, byte[] b, int off, int len) throws IOException {
		int lidos = 0;
		while (lidos < len) {
			int n = in.read(b, off + lidos, len - lidos);
			if (n < 0) {
				throw new IOException("Conexao encerrada antes do fim da mensagem");
			}
			lidos += n;
		}
	}

	/**
	 * Sends one framed command and returns the raw reply. It returns null when no connection
	 * opens, and "" when I/O fails or no reply comes within TIMEOUT_LEITURA. It is synchronized so
	 * commands from different threads do not interleave on the shared socket.
	 */
	protected final synchronized String executaComando(String comando) {

		String resposta="";
		
		try {
			// Both a missing socket and one closed after an earlier reply lead to a fresh
			// connection here.
			if (socket == null || socket.isClosed()) {
				init();
			}

			// Still null only when init failed and no earlier socket existed.
			if(socket==null)
				return null;
			OutputStream out = socket.getOutputStream();

			InputStream in = socket.getInputStream();

			out.write(comando.getBytes());
			out.flush();

			// Sized for the largest length a four-digit prefix can state; the range check below
			// rejects anything outside 4 to 9999.
			byte[] bufferResposta = new byte[9999];
			// read 4 para obter o tamanho
			lerCompleto(in, bufferResposta, 0, 4);

			int tam;
			try {
				// The prefix counts itself: for "0010" tam is 10, so six more bytes are read into
				// offset 4.
				tam=Integer.parseInt(new String(bufferResposta,0,4));
			} catch (NumberFormatException e) {
				throw new IOException("Tamanho de mensagem invalido: " + new String(bufferResposta,0,4));
			}
			if (tam < 4 || tam > bufferResposta.length) {
				throw new IOException("Tamanho de mensagem invalido: " + tam);
			}
			lerCompleto(in, bufferResposta, 4, tam-4);

			resposta = new String(bufferResposta, 0, tam);
			Integer.parseInt(resposta.substring(0,4));
			// A generic error reply (code 00) with any detail except ERRO_TIMEOUT returns at once
			// and leaves the connection open; a timeout error and every other reply end with the
			// socket closed.
			if(resposta.substring(4,6).equals(CMD_GENERICO_ERRO)){ //comando de erro
				// erro diferente de timeout mantem a conexao aberta
				if(!resposta.substring(6,8).equals(ERRO_TIMEOUT)){
					return resposta;
				}
				socket.close();
			}
			// Ordinary replies also close the connection, so the next command reconnects through
			// init.
			socket.close();

		} catch (IOException e) {
			// Any I/O failure, including a bad length prefix, drops the socket so the next call
			// starts a new connection; resposta is normally still "" here.
			e.printStackTrace();
			try {
				socket.close();
				socket=null;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return resposta;

	}
	
	/**
	 * Sends the bare echo request "000601", whose length 6 includes its own four digits, and
	 * returns true only when the reply code is 02.
	 */
	public boolean eco() {
		
		String respostaStr = executaComando("0006" + CMD_ECO);
		
		if(respostaStr==null || respostaStr.length()==0) {
			return false;
		} else {
			// The value is discarded; parseInt is only there to throw NumberFormatException, which
			// reaches the caller, when the header is not numeric.
			Integer.parseInt(respostaStr.substring(0,4));
			if(respostaStr.substring(4,6).equals(CMD_RESP_ECO)){
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * Uses "00" as the status-info field.
	 */
	public DadosPistaFusion infoPista() {
		return infoPista("00");
	}

	public DadosPistaFusion infoPista(String pStatusInfo) {

		DadosPistaFusion dadosPistaFusion=null;
		
		String respostaStr=null;

		// The prefix is fixed at "0008", so it matches the request only when pStatusInfo is
		// exactly two characters.
		String comando = "0008" + CMD_INFO_PISTA + pStatusInfo;
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length()==0) {
			return null;
		} else {
			
			dadosPistaFusion=new DadosPistaFusion();
			
			Integer.parseInt(respostaStr.substring(0,4));
			// Result is at 6-7 and device status at 8-9; a nonzero result returns the object with
			// only those two set, and a zero result is followed by firmware (10-16), serial number
			// (17-22), pump count (23-24) and the pump records.
			if(respostaStr.substring(4,6).equals(CMD_RESP_INFO_PISTA)){
				
				int resultado=Integer.parseInt(respostaStr.substring(6,8));
				dadosPistaFusion.setResultado(resultado);
				
				int statusPED=Integer.parseInt(respostaStr.substring(8,10));	
				dadosPistaFusion.setStatusFusion(statusPED);

				if(resultado==0) { //OK

					String versaoFirmware=respostaStr.substring(10,17);
					dadosPistaFusion.setVersaoFirmware(versaoFirmware);
					
					String numeroSerie=respostaStr.substring(17,23);
					dadosPistaFusion.setNumeroSerie(numeroSerie);
					
					int quantidadeBombas = Integer.parseInt(respostaStr.substring(23, 25));
					if (quantidadeBombas > 0) {

						int numeroBomba;
						int quantidadeProduto;
						int casasDec;
						ProdutoBombaCombustivel produtoBomba = null;
						BombaFusion bombaFusion = null;

						// Each pump record is a number (2), decimal places (1) and a product count
						// (2), followed for each product by an id (2) and an 8-digit price, so
						// records vary in length and the two cursors track the next field.
						int posicaoIni = 25;
						int posicaoAtual;
						for (int i = 0; i<quantidadeBombas; i++) {
							bombaFusion = new BombaFusion();

							// Added before its fields are filled; the list keeps the reference, so
							// the setters below still show in it.
							dadosPistaFusion.addBomba(bombaFusion);

							//obtem número da bomba
							posicaoAtual = posicaoIni + 2;
							numeroBomba = Integer.parseInt(respostaStr.substring(posicaoIni, posicaoAtual));
							bombaFusion.setId(numeroBomba);

							//obtem casas decimais da bomba
							posicaoIni = posicaoAtual;
							posicaoAtual = posicaoIni + 1;
							casasDec = Integer.parseInt(respostaStr.substring(posicaoIni, posicaoAtual));
							bombaFusion.setCasasDecimais(casasDec);

							//obtem a quantidade de produtos da bomba
							posicaoIni = posicaoAtual;
							posicaoAtual = posicaoIni + 2;
							quantidadeProduto = Integer.parseInt(respostaStr.substring(posicaoIni, posicaoAtual));

							if (quantidadeProduto > 0) {
								for (int j = 0; j<quantidadeProduto; j++) {
									produtoBomba = new ProdutoBombaCombustivel(bombaFusion);
									bombaFusion.addProduto(produtoBomba);

									//obtem o produto
									posicaoIni = posicaoAtual;
									posicaoAtual = posicaoIni + 2;

									produtoBomba.setId(respostaStr.substring(posicaoIni, posicaoAtual));

									//obtem o preço do produto
									posicaoIni = posicaoAtual;
									posicaoAtual = posicaoIni + 8;
									// The integer string is scaled by the pump's decimal places:
									// "00004599" with 3 places becomes 4.599.
									produtoBomba.setPreco(new BigDecimal(respostaStr.substring(posicaoIni, posicaoAtual)).movePointLeft(bombaFusion.getCasasDecimais()));
								}
							}

							//proxima bomba comeca apos o ultimo campo lido
							posicaoIni = posicaoAtual;
						}
					}
				}
			}else {
				logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);
				return null;
			}

		}

		return dadosPistaFusion;
	}

	public StatusFusion preset(ProdutoBombaCombustivel produtoBomba, BombaFusion bombaFusion, int tp_preset, int quantidadePreset, String contexto) {
		String respostaStr=null;
		
		// Body is code 05, the pump number with a leading zero below 10, the product id, the
		// preset type, the quantity filled to 8 digits, and the context. For pump 7, product "02",
		// type 1, quantity 1500 and context "ABC" it is 18 characters, so the prefix is "0022".
		String comando = CMD_PRESET + (bombaFusion.getId()<10 ? "0"+bombaFusion.getId() : bombaFusion.getId()+"" ) + produtoBomba.getId() + tp_preset
		+ StringUtil.completaString(quantidadePreset+"", 8, '0', true) + contexto; 
		
		comando = StringUtil.completaString((comando.length()+4)+"", 4, '0', true) + comando;
		
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length()==0) {
			return null;
		}

		StatusFusion statusFusion=new StatusFusion();

		Integer.parseInt(respostaStr.substring(0,4));
		// A preset reply carries only the result and device status.
		if(respostaStr.substring(4,6).equals(CMD_RESP_PRESET)){

			int resultado=Integer.parseInt(respostaStr.substring(6,8));
			statusFusion.setResultado(resultado);
			int status=Integer.parseInt(respostaStr.substring(8,10));
			statusFusion.setStatusFusion(status);

		}else{
			logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);	
			return null;
		}

		return statusFusion;
	}
	
	/**
	 * Preset by quantity: preset type 1 with the integer quantity passed unchanged.
	 */
	public StatusFusion preset(ProdutoBombaCombustivel produtoBomba, BombaFusion bombaFusion, int quantidadePreset, String contexto) {
		return preset(produtoBomba, bombaFusion, 1, quantidadePreset, contexto);
	}

	public StatusFusion preset(ProdutoBombaCombustivel produtoBomba, BombaFusion bombaFusion, BigDecimal valorPreset, String contexto) {
		// Scales by the pump's decimal places and uses type 2: 50.00 with 2 places becomes 5000,
		// and intValue drops any further fraction, so 50.005 also gives 5000.
		int valorPresetInt=valorPreset.movePointRight(bombaFusion.getCasasDecimais()).intValue();
		return preset(produtoBomba, bombaFusion, 2, valorPresetInt, contexto);
	}

	public StatusPresetFusion statusPreset(String contexto) {
		String respostaStr=null;

		// Code 07 plus the context, with the same length-plus-four prefix that preset uses.
		String comando = CMD_STATUS_PRESET + contexto;
		comando = StringUtil.completaString((comando.length()+4)+"", 4, '0', true) + comando;
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length()==0) {
			return null;
		}

		StatusPresetFusion statusFusion=new StatusPresetFusion();

		Integer.parseInt(respostaStr.substring(0,4));
		if(respostaStr.substring(4,6).equals(CMD_RESP_STATUS_PRESET)){

			int resultado=Integer.parseInt(respostaStr.substring(6,8));
			statusFusion.setResultado(resultado);
			
			int status=Integer.parseInt(respostaStr.substring(8,10));
			statusFusion.setStatusFusion(status);

			//resultado OK
			if(resultado==0) {
				// Preset state is at 10, product at 11-12, final volume at 13-20 (three decimals),
				// final price at 21-28 (two), unit price at 29-36 (three), authorisation code at
				// 37-46 and pump at 47-48; so "00012345" gives a volume of 12.345 and a price of
				// 123.45.
				statusFusion.setStatusPreset(Integer.parseInt(respostaStr.substring(10,11)));
				statusFusion.setCodigoProduto(respostaStr.substring(11,13));
				statusFusion.setVolumeFinal(new BigDecimal(respostaStr.substring(13,21)).movePointLeft(3));
				statusFusion.setPrecoFinal(new BigDecimal(respostaStr.substring(21,29)).movePointLeft(2));
				statusFusion.setPrecoUnitario(new BigDecimal(respostaStr.substring(29,37)).movePointLeft(3));
				statusFusion.setCodigoAutorizacaoFusion(respostaStr.substring(37,47));
				
				// The reply gives only the pump number, so the new BombaFusion carries just its
				// id.
				BombaFusion bombaFusion=new BombaFusion();
				bombaFusion.setId(Integer.parseInt(respostaStr.substring(47,49)));
				statusFusion.setBomba(bombaFusion);
			}

		}else{
			logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);	
			return null;
		}

		return statusFusion;
	}

	public StatusFusion cancelarPreset(String contexto) {
		String respostaStr=null;

		// Code 09 plus the context; the reply is parsed for result and device status only.
		String comando = CMD_CANCELAMENTO_PRESET + contexto;
		comando = StringUtil.completaString((comando.length()+4)+"", 4, '0', true) + comando;
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length()==0) {
			return null;
		}

		StatusFusion statusFusion=new StatusFusion();

		Integer.parseInt(respostaStr.substring(0,4));
		if(respostaStr.substring(4,6).equals(CMD_RESP_CANCELAMENTO_PRESET)){
			
			int resultado=Integer.parseInt(respostaStr.substring(6,8));
			statusFusion.setResultado(resultado);
			
			int status=Integer.parseInt(respostaStr.substring(8,10));
			statusFusion.setStatusFusion(status);

		}else{
			logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);	
			return null;
		}

		return statusFusion;
	}

	public StatusFusion finalizarPreset(String contexto) {
		String respostaStr=null;

		// Code 11 plus the context; parsing matches cancelarPreset except that it expects code 12.
		String comando = CMD_FINALIZA_PRESET + contexto;
		comando = StringUtil.completaString((comando.length()+4)+"", 4, '0', true) + comando;
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length()==0) {
			return null;
		}

		StatusFusion statusFusion=new StatusFusion();

		Integer.parseInt(respostaStr.substring(0,4));
		if(respostaStr.substring(4,6).equals(CMD_RESP_FINALIZA_PRESET)){
			
			int resultado=Integer.parseInt(respostaStr.substring(6,8));
			statusFusion.setResultado(resultado);
			
			int status=Integer.parseInt(respostaStr.substring(8,10));
			statusFusion.setStatusFusion(status);

		}else{
			logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);	
			return null;
		}

		return statusFusion;
	}

	public DadosListaPreset listarPresets() {
		String respostaStr=null;
		ProdutoBombaCombustivel produtoBomba=null;
		BombaFusion bombaFusion=null;
		Preset preset=null;

		// Fixed request "000613"; the reply holds a two-digit count at 6-7 and then that many
		// records read one after another.
		String comando = "0006" + CMD_LISTAR_PRESET;
		respostaStr = executaComando(comando);
		if(respostaStr==null || respostaStr.length() == 0) {
			return null;
		} else {

			DadosListaPreset dadosListaPreset = new DadosListaPreset();
			int posicaoIni = 0;

			// Each substring gets the old posicaoIni as its start, because Java evaluates
			// arguments left to right; the assignment in the second argument then sets the end and
			// moves posicaoIni past the field.
			Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni + 4)));
			if(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni + 2)).equals(CMD_RESP_LISTAR_PRESET)){

				int qtdPreset = Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+2)));

				List<Preset> listPreset = new ArrayList<Preset>();

				// A record is pump (2), creation time yyyyMMddHHmm (12), product (2), type (1),
				// authorised quantity (8, three decimals), unit price (8, three), state (1), final
				// value (8, two), volume (8, three), then a four-digit context length and the
				// context, which makes 54 characters plus the context.
				for (int i = 0; i < qtdPreset; i++) {

					preset = new Preset();
					bombaFusion=new BombaFusion();
					produtoBomba = new ProdutoBombaCombustivel(bombaFusion);
					
					//numero da bomba (2)
					bombaFusion.setId(Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+2))));

					//data de criação (12)
					String strData = respostaStr.substring(posicaoIni, posicaoIni=(posicaoIni+12));
					// A bad date is logged and leaves dataCriacao null; parsing goes on because
					// posicaoIni has already moved past its 12 characters.
					try {
						preset.setDataCriacao(new SimpleDateFormat("yyyyMMddHHmm").parse(strData));
					} catch (ParseException e) {
						logger.error("Erro ao formatar a data do Preset");
						e.printStackTrace();
					} //AAAAMMDDHHMM
					
					//codigo produto
					produtoBomba.setId(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+2)));
					produtoBomba.setBomba(bombaFusion);
					preset.setProduto(produtoBomba);
					
					//tipo de preset
					preset.setTipoPreset(Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+1))));
				
					//quantidade autorizada
					preset.setQuantidadeAutorizada(new BigDecimal(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+8))).movePointLeft(3));
					
					//preco unitario
					preset.setPrecoUnitario(new BigDecimal(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+8))).movePointLeft(3));
					
					//statuspreset
					preset.setStatusPreset(Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+1))));
					
					//valor final
					preset.setValorFinal(new BigDecimal(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+8))).movePointLeft(2));
					
					//volume abastecido
					preset.setVolumeAbastecido(new BigDecimal(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+8))).movePointLeft(3));
					
					//contexto
					int tamanhoParam = Integer.parseInt(respostaStr.substring(posicaoIni, posicaoIni = (posicaoIni+4)));
					// The length is read first so the next record starts right after the context;
					// "0000" yields an empty context.
					preset.setContexto(respostaStr.substring(posicaoIni, posicaoIni=(posicaoIni+tamanhoParam)));
					listPreset.add(preset);
				}
				
				// A count of 00 still sets an empty list.
				dadosListaPreset.setListPreset(listPreset);

			}else{
				logger.error("msg fussion invalida: req-> " + comando + ", resp-> " + respostaStr);	
				return null;
			}

			return dadosListaPreset;

		}
	}
	
	/**
	 * Also returns false when no socket exists yet or after an I/O failure set it to null, so
	 * false does not prove a connection is open.
	 */
	public boolean isClosed() {
		
		if(socket!=null) {
			return socket.isClosed();
		}
		
		return false;
		
	}
	
	public void fecharSocket() {
		
		if(socket!=null) {
			socket.isClosed();
		}
		
	}

	/**
	 * For "0012" it returns "12"; codes of two characters or fewer come back unchanged, and null
	 * throws NullPointerException.
	 */
	public static String converteCodigoProdutoFusion(String codigoProduto) {

		// mantem apenas os dois ultimos caracteres do codigo do produto
		if(codigoProduto.length()>2) {
			return codigoProduto.substring(codigoProduto.length()-2,codigoProduto.length());
		}
		
		return codigoProduto;

	}

	/**
	 * Static, so the flag is read from the value shared by all callers rather than from a
	 * particular instance.
	 */
	public static boolean isModoContingencia() {
		return modoContingencia;
	}

	public static void setModoContingencia(boolean modoContingencia) {
		ControladorFusion.modoContingencia = modoContingencia;
	}

}

/*
 * Reads and writes the framed text messages exchanged with a payment terminal, and holds the
 * fields of one decoded response. Each message has a 15-byte header: an 0x02 byte, six digits
 * giving the body length, an 0x03 byte, four version characters and three command digits. The body
 * follows as a run of sub-fields, each a four-character code, four length digits and that many
 * characters. formataMensagem and formataSubcampo build outgoing bytes and strings. To decode,
 * call header first to get the body length, read that many body characters, then pass both to
 * build, which fills a new Protocolo through its protected setters.
 */
package com.fensaro.ctfclient.tools.devices.postef.wifi;

import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;

public class Protocolo {

	/**
	 * Protocol version string; VERSAO is what the two-argument formataMensagem puts into the
	 * header's four version characters.
	 */
	public static final String VERSAO_01_00 = "0100";
	public static final String VERSAO = VERSAO_01_00;

	/**
	 * Holds the three values parsed from a 15-byte header; only header(String) fills it, through
	 * its protected setters.
	 */
	public static class Header {
		/**
		 * Length of the body only, in characters, taken from the six header digits; it excludes
		 * the 15 header bytes.
		 */
		private int tamanhoMensagem;
		private String versao;
		/**
		 * Comes from the three command digits of the header, and is kept apart from the outer
		 * codigoTransacao, which comes from body field 7805.
		 */
		private int codigoTransacao;

		public int getTamanhoMensagem() {
			return this.tamanhoMensagem;
		}

		protected void setTamanhoMensagem(int tamanhoMensagem) {
			this.tamanhoMensagem = tamanhoMensagem;
		}

		public String getVersao() {
			return this.versao;
		}

		protected void setVersao(String versao) {
			this.versao = versao;
		}

		public int getCodigoTransacao() {
			return this.codigoTransacao;
		}

		protected void setCodigoTransacao(int codigoTransacao) {
			this.codigoTransacao = codigoTransacao;
		}

		@Override
		public String toString() {
			return "Header [tamanhoMensagem=" + this.tamanhoMensagem + ", versao=" + this.versao
					+ ", codigoTransacao=" + this.codigoTransacao + "]";
		}
	}

	private Header header;
	/**
	 * Starts at -1, so a response whose body has no 7000 field can be told apart from one that
	 * returned code 0.
	 */
	private int codigoRetorno = -1;
	private boolean pinpadRemoto;
	private int modeloIntegracao;
	/**
	 * Set only from body field 7805; the header's command code is read through
	 * getHeader().getCodigoTransacao().
	 */
	private int codigoTransacao;
	private Long pontoVenda;
	private Date dataAbertura;
	private String codigoTransacaoCTF;
	private int nsuCTF;
	private String timeStampTransacao;
	private String nsuAutorizadora;
	private String codigoAprovacao;
	private String mac;
	private String cnpj;
	private String codigoErro;
	private String descricaoTransacao;
	private String cupomCliente;
	private String cupomEstabelecimento;
	private String cupomClienteReimpressao;
	private String cupomEstabelecimentoReimpressao;
	private String nomeAutorizadora;
	private String codigoVan;
	private String nomeVan;
	private String codigoInstFinanceira;
	private String nomeInstFinanceira;
	private String dataTransacao;
	private String horaTransacao;
	private String logomarca;
	private String cpf;
	private String cupomReduzido;
	private String display;
	private String nomeBandeira;
	private String codigoTerminal;
	private String nomeRedeAdquirente;

	/**
	 * Field 7005 arrives as whole cents and is stored with the point moved two places left.
	 */
	private BigDecimal valorTransacao;
	private String codigoAutorizadora;
	private String codigoRespAutorizadora;

	private String documento;
	private int tipoDocumentoCliente;
	private String documentoCliente;

	private int numeroParcelas;
	private int taxaServico;

	public Header getHeader() {
		return this.header;
	}

	public int getCodigoRetorno() {
		return this.codigoRetorno;
	}

	protected void setCodigoRetorno(int codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public int getModeloIntegracao() {
		return this.modeloIntegracao;
	}

	public boolean isPinpadRemoto() {
		return this.pinpadRemoto;
	}

	protected void setPinpadRemoto(boolean pinpadRemoto) {
		this.pinpadRemoto = pinpadRemoto;
	}

	protected void setModeloIntegracao(int modeloIntegracao) {
		this.modeloIntegracao = modeloIntegracao;
	}

	protected void setCodigoTransacao(int codigoTransacao) {
		this.codigoTransacao = codigoTransacao;
	}

	public int getCodigoTransacao() {
		return this.codigoTransacao;
	}

	public Long getPontoVenda() {
		return this.pontoVenda;
	}

	protected void setPontoVenda(Long pontoVenda) {
		this.pontoVenda = pontoVenda;
	}

	public Date getDataAbertura() {
		return this.dataAbertura;
	}

	protected void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
	}

	public String getCodigoTransacaoCTF() {
		return this.codigoTransacaoCTF;
	}

	protected void setCodigoTransacaoCTF(String codigoTransacaoCTF) {
		this.codigoTransacaoCTF = codigoTransacaoCTF;
	}

	public BigDecimal getValorTransacao() {
		return this.valorTransacao;
	}

	protected void setValorTransacao(BigDecimal valorTransacao) {
		this.valorTransacao = valorTransacao;
	}

	public int getNumeroParcelas() {
		return this.numeroParcelas;
	}

	protected void setNumeroParcelas(int numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}

	public String getCodigoAutorizadora() {
		return this.codigoAutorizadora;
	}

	protected void setCodigoAutorizadora(String codigoAutorizadora) {
		this.codigoAutorizadora = codigoAutorizadora;
	}

	public String getCodigoRespAutorizadora() {
		return this.codigoRespAutorizadora;
	}

	protected void setCodigoRespAutorizadora(String codigoRespAutorizadora) {
		this.codigoRespAutorizadora = codigoRespAutorizadora;
	}

	public String getDocumento() {
		return this.documento;
	}

	public int getTipoDocumentoCliente() {
		return this.tipoDocumentoCliente;
	}

	protected void setTipoDocumentoCliente(int tipoDocumentoCliente) {
		this.tipoDocumentoCliente = tipoDocumentoCliente;
	}

	public String getDocumentoCliente() {
		return this.documentoCliente;
	}

	protected void setDocumentoCliente(String documentoCliente) {
		this.documentoCliente = documentoCliente;
	}

	protected void setDocumento(String documento) {
		this.documento = documento;
	}

	public int getTaxaServico() {
		return this.taxaServico;
	}

	protected void setTaxaServico(int taxaServico) {
		this.taxaServico = taxaServico;
	}

	public int getNsuCTF() {
		return this.nsuCTF;
	}

	protected void setNsuCTF(int nsuCTF) {
		this.nsuCTF = nsuCTF;
	}

	public String getTimeStampTransacao() {
		return this.timeStampTransacao;
	}

	protected void setTimeStampTransacao(String timeStampTransacao) {
		this.timeStampTransacao = timeStampTransacao;
	}

	public String getNsuAutorizadora() {
		return this.nsuAutorizadora;
	}

	protected void setNsuAutorizadora(String nsuAutorizadora) {
		this.nsuAutorizadora = nsuAutorizadora;
	}

	public String getCodigoAprovacao() {
		return this.codigoAprovacao;
	}

	protected void setCodigoAprovacao(String codigoAprovacao) {
		this.codigoAprovacao = codigoAprovacao;
	}

	public String getMac() {
		return this.mac;
	}

	protected void setMac(String mac) {
		this.mac = mac;
	}

	public String getCnpj() {
		return this.cnpj;
	}

	protected void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCodigoErro() {
		return this.codigoErro;
	}

	protected void setCodigoErro(String codigoErro) {
		this.codigoErro = codigoErro;
	}

	public String getDescricaoTransacao() {
		return this.descricaoTransacao;
	}

	protected void setDescricaoTransacao(String descricaoTransacao) {
		this.descricaoTransacao = descricaoTransacao;
	}

	public String getCupomCliente() {
		return this.cupomCliente;
	}

	protected void setCupomCliente(String cupomCliente) {
		this.cupomCliente = cupomCliente;
	}

	public String getCupomEstabelecimento() {
		return this.cupomEstabelecimento;
	}

	protected void setCupomEstabelecimento(String cupomEstabelecimento) {
		this.cupomEstabelecimento = cupomEstabelecimento;
	}

	public String getCupomClienteReimpressao() {
		return this.cupomClienteReimpressao;
	}

	protected void setCupomClienteReimpressao(String cupomClienteReimpressao) {
		this.cupomClienteReimpressao = cupomClienteReimpressao;
	}

	public String getCupomEstabelecimentoReimpressao() {
		return this.cupomEstabelecimentoReimpressao;
	}

	protected void setCupomEstabelecimentoReimpressao(String cupomEstabelecimentoReimpressao) {
		this.cupomEstabelecimentoReimpressao = cupomEstabelecimentoReimpressao;
	}

	public String getNomeAutorizadora() {
		return this.nomeAutorizadora;
	}

	protected void setNomeAutorizadora(String nomeAutorizadora) {
		this.nomeAutorizadora = nomeAutorizadora;
	}

	public String getCodigoVan() {
		return this.codigoVan;
	}

	protected void setCodigoVan(String codigoVan) {
		this.codigoVan = codigoVan;
	}

	public String getNomeVan() {
		return this.nomeVan;
	}

	protected void setNomeVan(String nomeVan) {
		this.nomeVan = nomeVan;
	}

	public String getCodigoInstFinanceira() {
		return this.codigoInstFinanceira;
	}

	protected void setCodigoInstFinanceira(String codigoInstFinanceira) {
		this.codigoInstFinanceira = codigoInstFinanceira;
	}

	public String getNomeInstFinanceira() {
		return this.nomeInstFinanceira;
	}

	protected void setNomeInstFinanceira(String nomeInstFinanceira) {
		this.nomeInstFinanceira = nomeInstFinanceira;
	}

	public String getDataTransacao() {
		return this.dataTransacao;
	}

	protected void setDataTransacao(String dataTransacao) {
		this.dataTransacao = dataTransacao;
	}

	public String getHoraTransacao() {
		return this.horaTransacao;
	}

	protected void setHoraTransacao(String horaTransacao) {
		this.horaTransacao = horaTransacao;
	}

	public String getLogomarca() {
		return this.logomarca;
	}

	protected void setLogomarca(String logomarca) {
		this.logomarca = logomarca;
	}

	public String getCpf() {
		return this.cpf;
	}

	protected void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCupomReduzido() {
		return this.cupomReduzido;
	}

	protected void setCupomReduzido(String cupomReduzido) {
		this.cupomReduzido = cupomReduzido;
	}

	public String getDisplay() {
		return this.display;
	}

	protected void setDisplay(String display) {
		this.display = display;
	}

	public String getNomeBandeira() {
		return this.nomeBandeira;
	}

	protected void setNomeBandeira(String nomeBandeira) {
		this.nomeBandeira = nomeBandeira;
	}

	public String getCodigoTerminal() {
		return this.codigoTerminal;
	}

	protected void setCodigoTerminal(String codigoTerminal) {
		this.codigoTerminal = codigoTerminal;
	}

	public String getNomeRedeAdquirente() {
		return this.nomeRedeAdquirente;
	}

	protected void setNomeRedeAdquirente(String nomeRedeAdquirente) {
		this.nomeRedeAdquirente = nomeRedeAdquirente;
	}

	public Protocolo() {
	}

	/**
	 * Used by build so the decoded fields travel together with the header they arrived with.
	 */
	public Protocolo(Header header) {
		this.header = header;
	}

	/**
	 * "<stx> - 02
	 * "<length> - 6
	 * "<etx> - 03
	 * "<version> - 4
	 * "<command> - 3
	 * - total = 15
	 */
	public static byte[] formataMensagem(int tipoTransacao, String dados) {
		// Sends with the default version VERSAO.
		return formataMensagem(VERSAO, tipoTransacao, dados);
	}

	public static byte[] formataMensagem(String version, int tipoTransacao, String dados) {
		// Digits 2 and 3 are appended as placeholder characters at indexes 0 and 7 and then
		// overwritten with control bytes below. For example, tipoTransacao 5 and dados "ABC" give
		// 0x02, "000003", 0x03, "0100", "005", "ABC", 18 bytes in all. The length field counts
		// characters of dados, not bytes after encoding.
		byte[] msgSend = new StringBuffer().append(2)
				.append(StringUtil.sprintf("%06d", new Object[]{new Integer(dados.length())}))
				.append(3)
				.append(version)
				.append(StringUtil.sprintf("%03d", new Object[]{new Integer(tipoTransacao)}))
				.append(dados).toString().getBytes();
		// substitui os marcadores pelos bytes de controle stx/etx
		msgSend[0] = 0x02;
		// Index 7 follows the one stx byte and the six length digits.
		msgSend[7] = 0x03;

		return msgSend;
	}

	/**
	 * Lays out a sub-field the way build reads it: with the pattern, the code and the value length
	 * each take four digits, then the value itself. For example, code 7000 and value "00" give
	 * "7000000200".
	 */
	public static String formataSubcampo(int codigoSubCampo, String valorSubCampo) {
		return StringUtil.sprintf("%04d%04d%s", new Object[]{new Integer(codigoSubCampo)
				, new Integer(valorSubCampo.length()), valorSubCampo});
	}

	/**
	 * Same layout as the numeric overload, but the four-character tag is supplied as a string; the
	 * length is still taken from valor.
	 */
	public static String formataSubcampo(String tagCampo, String valor) {
		return StringUtil.sprintf("%04s%04d%s", new Object[]{tagCampo
				, new Integer(valor.length()), valor});
	}

	/**
	 * Reads exactly the 15 header bytes from the stream and parses them, leaving the stream
	 * positioned at the first body byte.
	 */
	public static Header header(InputStream in) throws IllegalArgumentException, IOException {
		//		stx 	02	1	Indica o inicio da mensagem. Sempre terá um valor fixo 0x02
		//		Tamanho 	[xxxxxx]	6	Tamanho da mensagem.
		//		etx 	03	1	Indica o fim do cabecalho.
		//		[version] 	[VVVV]	4	Versão do protocolo, iniciado em “0100”
		//		[command] 	[CCC]	3	Comando
		byte[] header = new byte[15];
		int lidos = 0, n;
		// A single read may return fewer bytes than asked for, so it loops until all 15 arrive or
		// the stream reports end or no data.
		while (lidos < 15 && (n = in.read(header, lidos, 15 - lidos)) > 0) {
			lidos += n;
		}
		// A stream that ends before 15 bytes arrive gives an exception with no message.
		if (lidos != 15) {
			throw new IllegalArgumentException();
		}
		// The bytes are turned into a String with the platform default charset before the fixed
		// offsets are applied.
		return header(new String(header));
	}

	/**
	 * Takes the header by character position and never checks the stx and etx characters at
	 * indexes 0 and 7. A string shorter than 15 characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static Header header(String header) throws IllegalArgumentException {
		// Characters 1 to 6 hold the six length digits despite the variable's name.
		String stx = header.substring(1, 7);
		String version = header.substring(8, 12); //indice 8
		String command = header.substring(12, 15); //indice 12
		Protocolo.Header h = new Protocolo.Header();
		// Non-digit text makes Integer.parseInt throw NumberFormatException, which is itself an
		// IllegalArgumentException.
		h.setTamanhoMensagem(Integer.parseInt(stx));
		h.setVersao(version);
		h.setCodigoTransacao(Integer.parseInt(command));
		return h;
	}

	/**
	 * Walks the body one sub-field at a time and copies each known code's value into the matching
	 * field of a new Protocolo. Fields the body does not carry keep their defaults, so an empty
	 * body gives a result with only the header and codigoRetorno of -1.
	 */
	public static Protocolo build(Protocolo.Header header, String dados) throws IllegalArgumentException {

		try {
			Protocolo resposta = new Protocolo(header);
			int posicao, tamanhoTotal = dados.length(), fim;
			// posicao always points at the start of the next sub-field; each pass moves it past
			// four code characters, four length characters and the value.
			for (posicao = 0, fim = 0; posicao < tamanhoTotal; ) {
				String codigo = dados.substring(posicao, fim = posicao + 4); //[4]
				posicao = fim;
				String valor = dados.substring(posicao, fim = posicao + 4); //[4]
				posicao = fim;
				// The four length characters must be digits, or parseInt throws and the whole
				// parse fails.
				int valorLen = Integer.parseInt(valor);
				// If the stated length runs past the end of dados, substring throws and the error
				// is reported through the catch below. For example, "70000005" followed by "12"
				// asks for five characters where only two remain.
				valor = dados.substring(posicao, fim = posicao + valorLen);
				posicao = fim;
				// Unknown codes fall through every branch and are skipped. A code that appears
				// twice leaves the value from its last occurrence.
				if (codigo.equals("7000")) {
					resposta.setCodigoRetorno(Integer.parseInt(valor));
				} else if ("7001".equals(codigo)) {
					resposta.setCodigoTransacaoCTF(valor); //Transação no servidor CTF
				} else if ("7005".equals(codigo)) {
					// For example, "1050" becomes 10.50.
					resposta.setValorTransacao(new BigDecimal(valor).movePointLeft(2)); //Total
				} else if ("7008".equals(codigo)) {
					resposta.setNumeroParcelas(Integer.parseInt(valor)); //Quantidade de parcelas da transação
				} else if ("7011".equals(codigo)) {
					resposta.setCodigoAutorizadora(valor); //Código da autorizadora (Host Token)
				} else if ("7015".equals(codigo)) {
					resposta.setCodigoRespAutorizadora(valor); //Código de resposta da autorizadora
				} else if ("7020".equals(codigo)) {
					resposta.setDocumento(valor); //Documento
				} else if ("7025".equals(codigo)) {
					resposta.setTipoDocumentoCliente(Integer.parseInt(valor)); //Tipo de documento do cliente
				} else if ("7026".equals(codigo)) {
					resposta.setDocumentoCliente(valor); //Número do documento (CPF, CNPJ, Passaporte, etc.)
				} else if ("7031".equals(codigo)) {
					resposta.setNsuCTF(Integer.parseInt(valor)); //NSU da transação no servidor CTF
				} else if ("7079".equals(codigo)) {
					resposta.setTimeStampTransacao(valor); //Data/Hora da transação
				} else if ("7034".equals(codigo)) {
					resposta.setTaxaServico(Integer.parseInt(valor)); //Taxa de serviço do cupom
				} else if ("7081".equals(codigo)) {
					resposta.setNsuAutorizadora(valor); //Identificador da transação na autorizadora (Ret)
				} else if ("7095".equals(codigo)) {
					resposta.setCodigoAprovacao(valor); //Código de aprovação (Aut)
				} else if ("7195".equals(codigo)) {
					resposta.setMac(valor); //Mac da transação
				} else if ("7238".equals(codigo)) {
					resposta.setCnpj(valor); //Cnpj do estabelecimento
				} else if ("7300".equals(codigo)) {
					resposta.setCodigoErro(valor); //Código de erro retornado pela transação
				} else if ("7301".equals(codigo)) {
					resposta.setDescricaoTransacao(valor); //Descrição a ser utilizada
				} else if ("7302".equals(codigo)) {
					resposta.setCupomCliente(valor); //Cupom Cliente
				} else if ("7303".equals(codigo)) {
					resposta.setCupomEstabelecimento(valor); //Via Cupom Estabelecimento
				} else if ("7304".equals(codigo)) {
					resposta.setCupomClienteReimpressao(valor); //Cupom Cliente para reimpressão
				} else if ("7305".equals(codigo)) {
					resposta.setCupomEstabelecimentoReimpressao(valor); //Cupom Estabelecimento para reimpressão
				} else if ("7306".equals(codigo)) {
					resposta.setNomeAutorizadora(valor); //Nome da autorizadora
				} else if ("7307".equals(codigo)) {
					resposta.setCodigoVan(valor); //Código do van
				} else if ("7308".equals(codigo)) {
					resposta.setNomeVan(valor); //Nome do Van
				} else if ("7309".equals(codigo)) {
					resposta.setCodigoInstFinanceira(valor); //Código da instituição financeira
				} else if ("7310".equals(codigo)) {
					resposta.setNomeInstFinanceira(valor); // Nome da instituição financeira
				} else if ("7311".equals(codigo)) {
					resposta.setDataTransacao(valor); //Data Da transação
				} else if ("7312".equals(codigo)) {
					resposta.setHoraTransacao(valor); //Hora da transação
				} else if ("7313".equals(codigo)) {
					resposta.setLogomarca(valor); //Logomarca
				} else if ("7335".equals(codigo)) {
					resposta.setCpf(valor); //Cpf digitado
				} else if ("7384".equals(codigo)) {
					resposta.setCupomReduzido(valor); //Cupom reduzido a ser utilizado
				} else if ("7385".equals(codigo)) {
					resposta.setDisplay(valor); //Informação do display da transação
				} else if ("7389".equals(codigo)) {
					resposta.setNomeBandeira(valor); //Nome da Bandeira
				} else if ("7800".equals(codigo)) {
					resposta.setModeloIntegracao(Integer.parseInt(valor)); //Modelo de integração
				} else if ("7801".equals(codigo)) {
					resposta.setPontoVenda(new Long(valor)); //Identificador do ponto de venda
				} else if ("7804".equals(codigo)) {
					// Only the exact value "1" counts as true; any other value, including an empty
					// one, gives false.
					if ("1".equals(valor)) {
						resposta.setPinpadRemoto(true); // Indica se o equipamento é pinpad remoto
					} else {
						resposta.setPinpadRemoto(false); // Indica se o equipamento é pinpad remoto
					}
				} else if ("7805".equals(codigo)) {
					resposta.setCodigoTransacao(Integer.parseInt(valor)); //Identificador da transação
				} else if ("7900".equals(codigo)) {
					resposta.setCodigoTerminal(valor); //Identificação do terminal
				} else if ("7923".equals(codigo)) {
					resposta.setNomeRedeAdquirente(valor); //Nome da rede adquirente
				}
			}
			// When the loop ends without an error, posicao has reached tamanhoTotal exactly.
			return resposta;
		} catch (Exception e) {
			// Any failure while parsing, whether a bad number or a short string, becomes an
			// IllegalArgumentException that carries the original message, so callers catch one
			// type.
			throw new IllegalArgumentException("erro no processamento do protocolo. " + e.getMessage());
		}
	}


}

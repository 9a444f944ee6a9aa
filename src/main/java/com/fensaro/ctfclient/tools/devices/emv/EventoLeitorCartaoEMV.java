/*
 * Card-read event from an EMV-capable reader. The track texts and error status go to the
 * EventoLeitorCartao superclass, while card data (PAN variants, expiry, label, service code,
 * country code, network, AID and more) is kept here and exposed through getters. There are no
 * setters, so every value is fixed by the constructor that built the event. The short constructor
 * fills only the superclass part, and the long one also fills the EMV fields.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.EventoLeitorCartao;

public class EventoLeitorCartaoEMV extends EventoLeitorCartao
{
	private static final long serialVersionUID = 1L;
	private int identificadorProdutoCredito;
	private String trilha1 = ""; // Trilha 1 do cartao magnetico
	private String trilha2 = ""; // Trilha 2 do cartao magnetico
	private String trilha3 = "";
	private String dadosEspecificosTrilha1 = "";
	private String nomePortadorCartao = ""; // Nome do portador do cartao, equivalente ao tag '5F20' do cartao EMV
	private String numeroExternoCartao = ""; // Numero do cartao visivel para o portador, equivalente ao tag '5A' do cartao EMV
	private int tipoCartao; // Interface em que o cartao foi lido
	private int tipoAplicacao;
	private int tipoRede; // Codigo da rede do cartao
	private int indRegistro;
	// @formatter:off
	private String appExpDate; // Data de validade do cartao (Tag: 5F24)
	private String appLabel; // (Tag: 50)
	private String PAN;
	private String PANCripto;
	private String PANTrilha1;
	private String PANTrilha2;
	private int PANSeqNumber; // (Tag: 5F34)
	private int servCode; // (Tag: 5F30)
	private int issuerCountryCode; // (Tag: 5F28)
	private String dadosRestantes;
	private int statusUltLeitura;
	private String flags; // Flags do cartao
	private int pix;
	private int idCred;
	// @formatter:on

	private String selectedAID;

	/**
	 * Leaves every EMV field at its default: the String fields declared with "" stay empty, the
	 * other references stay null and the ints stay 0.
	 */
	public EventoLeitorCartaoEMV(final LeitorCartaoEMV dispositivo, final String trilha1, final String trilha2, final String trilha3, final boolean cartaoComErro,
			final int msgUser)
	{
		super(dispositivo, trilha1, trilha2, trilha3, cartaoComErro, msgUser);
	}

	/**
	 * Suppresses the warning for parameter names that hide fields; each one is copied with this.
	 * to its field. With about thirty positional arguments, many of them adjacent ints or Strings,
	 * a swapped argument still compiles, so callers must be matched by position.
	 */
	@SuppressWarnings("hiding")
	public EventoLeitorCartaoEMV(final LeitorCartaoEMV dispositivo, final boolean cartaoComErro, final int tipoCartao, final int statusUltLeitura, final int tipoAplicacao,
			final int tipoRede, final int indice, final String trilha1, final String trilha2, final String trilha3, final String PAN,
			final String PANCripto, final String PANTrilha1, final String PANTrilha2, final int PANSeqNumber, final String appLabel, final int servCode,
			String nomePortadorCartao, final String appExpDate, String numeroExternoCartao, final long tamanhoDados, final int issuerCountryCode, final String dadosVc,
			final int ReadCardMask, final String flags, final int pix, final int idCred, final boolean isErrorReaded, final int errorCode, final String selectedAID)
	{
		// The superclass receives isErrorReaded and errorCode in its error-flag and code
		// positions.
		super(dispositivo, trilha1, trilha2, trilha3, isErrorReaded, errorCode);

		this.tipoCartao = tipoCartao;
		this.tipoAplicacao = tipoAplicacao;
		this.tipoRede = tipoRede;
		// The indice argument is stored as indRegistro and read back through getIndiceRegistro.
		indRegistro = indice;
		this.nomePortadorCartao = nomePortadorCartao;
		this.numeroExternoCartao = numeroExternoCartao;
		this.appExpDate = appExpDate;
		this.appLabel = appLabel;
		this.PAN = PAN;
		this.PANCripto = PANCripto;
		this.PANTrilha1 = PANTrilha1;
		this.PANTrilha2 = PANTrilha2;
		this.PANSeqNumber = PANSeqNumber;

		this.servCode = servCode;
		this.issuerCountryCode = issuerCountryCode;
		// The dadosVc argument is stored as dadosRestantes and read back through
		// getDadosRestantes.
		this.dadosRestantes = dadosVc;
		this.statusUltLeitura = statusUltLeitura;
		this.flags = flags;
		this.pix = pix;
		this.idCred = idCred;

		this.selectedAID = selectedAID;

	}

	public int getStatusUltLeitura()
	{
		return statusUltLeitura;
	}

	/**
	 * Returns the AID passed to the long constructor, or null when the event was built with the
	 * short one.
	 */
	public String getSelectedAID()
	{
		return selectedAID;
	}

	@Override
	public String getDadosEspecificosTrilha1()
	{
		return dadosEspecificosTrilha1;
	}

	@Override
	public String getFlags()
	{
		return flags;
	}

	@Override
	public int getIdentificadorProdutoCredito()
	{
		return this.identificadorProdutoCredito;
	}

	@Override
	public String getNomePortadorCartao()
	{
		return nomePortadorCartao;
	}

	@Override
	public String getNumeroExternoCartao()
	{
		return numeroExternoCartao;
	}

	@Override
	public int getPix()
	{
		return pix;
	}

	public int getIdCred()
	{
		return idCred;
	}

	/**
	 * From here on, getter names differ from field names: appExpDate, PANSeqNumber, servCode,
	 * tipoAplicacao and tipoRede are read through longer names such as getAppExpirationDate and
	 * getTipoRedeAdquirente.
	 */
	public String getAppExpirationDate()
	{
		return this.appExpDate;
	}

	public String getAppLabel()
	{
		return this.appLabel;
	}

	public String getPAN()
	{
		return this.PAN;
	}

	public String getPANCripto()
	{
		return PANCripto;
	}

	public String getPANTrilha1()
	{
		return PANTrilha1;
	}

	public String getPANTrilha2()
	{
		return PANTrilha2;
	}

	public int getPANSequenceNumber()
	{
		return PANSeqNumber;
	}

	public int getServiceCode()
	{
		return servCode;
	}

	public int getIssuerCountryCode()
	{
		return issuerCountryCode;
	}

	public String getDadosRestantes()
	{
		return dadosRestantes;
	}

	public int getTipoAplicacaoSelecionada()
	{
		return tipoAplicacao;
	}

	/**
	 * A exemplo do leitor de cartao nao-EMV, no texto abaixo o retorno sera "trilha1_$_trilha2_$_trilha3"
	 */
	@Override
	public String getRepresentacaoString()
	{
		return this.getTrilha1() + "_$_" + this.getTrilha2() + "_$_" + this.getTrilha3();
	}

	@Override
	public int getTipoCartao()
	{
		return tipoCartao;
	}

	@Override
	public String toString()
	{
		// Shows only the three tracks and the error flag, not the EMV fields.
		return "EventoLeitorCartao: [" + this.getTrilha1() + ", " + this.getTrilha2() + ", " + this.getTrilha3() + ", " + this.getCartaoComErro() + "]";
	}

	public int getTipoRedeAdquirente()
	{
		return tipoRede;
	}

	public int getIndiceRegistro()
	{
		return indRegistro;
	}
}

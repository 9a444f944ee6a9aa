/*
 * Holds the description of one extra data item to be captured: three identifying codes, minimum
 * and maximum sizes, two boolean flags, a display message and an additional message with their
 * sizes, a capture type and a capture order. Every field is set either through the
 * thirteen-argument constructor or through plain setters, with no checks between fields. Public
 * string constants supply one-character capture-type codes that can be stored in tipoCaptura.
 * Equality and hashing look only at the group, information and table codes, so those three act as
 * the item's identity.
 */
package com.fensaro.ctfclient.apitef.model;

public class InformacoesAdicionais {
	
	/**
	 * Each capture-type code is a single character, and all sixteen codes in this class are
	 * distinct, so a tipoCaptura value matches at most one constant.
	 */
	public static String TIPO_ALFA_NUMERICO = "A";
	public static String TIPO_ALFA_NUMERICO_SIMBOLO = "O";
	public static String TIPO_BOOLEANO = "B";
	public static String TIPO_CPF = "C";
	public static String TIPO_DATA = "D";
	public static String TIPO_INTEIRO = "I";
	public static String TIPO_INTEIRO_MASCARADO = "*";
	public static String TIPO_KEYBOARD_POS = "K";
	public static String TIPO_MENU_SELECAO = "S";
	public static String TIPO_NUMERICO = "N";
	public static String TIPO_NUMERICO_TRES_CASAS_DECIMAIS = "M";
	public static String TIPO_PINPAD = "P";
	public static String TIPO_TELEFONE = "T";
	
	/**
	 * Date-format codes are digits rather than letters, so they never collide with the
	 * capture-type letters and symbol above.
	 */
	public static String TIPO_DATA_DD_MM = "2";
	public static String TIPO_DATA_MM_AA = "3";
	public static String TIPO_DATA_DD_MM_AA = "4";

	/**
	 * Leaves the strings null, the sizes and order zero and both flags false until setters fill
	 * them.
	 */
	public InformacoesAdicionais() {
		super();
	}
	/**
	 * Stores each argument unchanged, with no check between related values such as the minimum and
	 * maximum sizes or a message and its stated size.
	 */
	public InformacoesAdicionais(String codigoGrupo, String codigoInformacao,
			String codigoTabela, int tamanhoMinimo, int tamanhoMaximo,
			boolean envioAutorizadora, boolean duplaDigitacao,
			int tamanhoMensagemDisplay, String mensagemDisplay,
			int tamanhoInformacaoAdicional, String mensagemInformacaoAdicional,
			String tipoCaptura, int ordemCaptura) {
		super();
		this.codigoGrupo = codigoGrupo;
		this.codigoInformacao = codigoInformacao;
		this.codigoTabela = codigoTabela;
		this.tamanhoMinimo = tamanhoMinimo;
		this.tamanhoMaximo = tamanhoMaximo;
		this.envioAutorizadora = envioAutorizadora;
		this.duplaDigitacao = duplaDigitacao;
		this.tamanhoMensagemDisplay = tamanhoMensagemDisplay;
		this.mensagemDisplay = mensagemDisplay;
		this.tamanhoInformacaoAdicional = tamanhoInformacaoAdicional;
		this.mensagemInformacaoAdicional = mensagemInformacaoAdicional;
		this.tipoCaptura = tipoCaptura;
		this.ordemCaptura = ordemCaptura;
	}
	/**
	 * Because equals and hashCode read the three code fields, changing any of them through a
	 * setter while the object is a HashMap key or HashSet member leaves it filed under its old
	 * hash.
	 */
	private String codigoGrupo;
	private String codigoInformacao;
	private String codigoTabela;
	private int tamanhoMinimo;
	private int tamanhoMaximo;
	private boolean envioAutorizadora;
	private boolean duplaDigitacao;
	private int tamanhoMensagemDisplay;
	private String mensagemDisplay;
	private int tamanhoInformacaoAdicional;
	private String mensagemInformacaoAdicional;
	private String tipoCaptura;
	private int ordemCaptura;
	public String getCodigoGrupo() {
		return codigoGrupo;
	}
	public void setCodigoGrupo(String codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
	}
	public String getCodigoInformacao() {
		return codigoInformacao;
	}
	public void setCodigoInformacao(String codigoInformacao) {
		this.codigoInformacao = codigoInformacao;
	}
	public String getCodigoTabela() {
		return codigoTabela;
	}
	public void setCodigoTabela(String codigoTabela) {
		this.codigoTabela = codigoTabela;
	}
	public boolean isDuplaDigitacao() {
		return duplaDigitacao;
	}
	public void setDuplaDigitacao(boolean duplaDigitacao) {
		this.duplaDigitacao = duplaDigitacao;
	}
	public boolean isEnvioAutorizadora() {
		return envioAutorizadora;
	}
	public void setEnvioAutorizadora(boolean envioAutorizadora) {
		this.envioAutorizadora = envioAutorizadora;
	}
	public int getTamanhoMaximo() {
		return tamanhoMaximo;
	}
	public void setTamanhoMaximo(int tamanhoMaximo) {
		this.tamanhoMaximo = tamanhoMaximo;
	}
	public int getTamanhoMensagemDisplay() {
		return tamanhoMensagemDisplay;
	}
	public void setTamanhoMensagemDisplay(int tamanhoMensagemDisplay) {
		this.tamanhoMensagemDisplay = tamanhoMensagemDisplay;
	}
	public int getTamanhoMinimo() {
		return tamanhoMinimo;
	}
	public void setTamanhoMinimo(int tamanhoMinimo) {
		this.tamanhoMinimo = tamanhoMinimo;
	}
	public String getMensagemDisplay() {
		return mensagemDisplay;
	}
	public void setMensagemDisplay(String mensagemDisplay) {
		this.mensagemDisplay = mensagemDisplay;
	}
	public String getMensagemInformacaoAdicional() {
		return mensagemInformacaoAdicional;
	}
	public void setMensagemInformacaoAdicional(String mensagemInformacaoAdicional) {
		this.mensagemInformacaoAdicional = mensagemInformacaoAdicional;
	}
	public int getTamanhoInformacaoAdicional() {
		return tamanhoInformacaoAdicional;
	}
	public void setTamanhoInformacaoAdicional(int tamanhoInformacaoAdicional) {
		this.tamanhoInformacaoAdicional = tamanhoInformacaoAdicional;
	}
	public String getTipoCaptura() {
		return tipoCaptura;
	}
	public void setTipoCaptura(String tipoCaptura) {
		this.tipoCaptura = tipoCaptura;
	}
	public int getOrdemCaptura() {
		return ordemCaptura;
	}
	public void setOrdemCaptura(int ordemCaptura) {
		this.ordemCaptura = ordemCaptura;
	}
	/**
	 * Two items are equal when codigoGrupo, codigoInformacao and codigoTabela all match, with null
	 * equal only to null; sizes, flags, messages, capture type and order are ignored. The getClass
	 * test means an instance of a subclass never equals a plain InformacoesAdicionais.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		InformacoesAdicionais other = (InformacoesAdicionais) obj;
		if (codigoGrupo == null) {
			if (other.codigoGrupo != null) {
				return false;
			}
		} else if (!codigoGrupo.equals(other.codigoGrupo)) {
			return false;
		}
		if (codigoInformacao == null) {
			if (other.codigoInformacao != null) {
				return false;
			}
		} else if (!codigoInformacao.equals(other.codigoInformacao)) {
			return false;
		}
		if (codigoTabela == null) {
			if (other.codigoTabela != null) {
				return false;
			}
		} else if (!codigoTabela.equals(other.codigoTabela)) {
			return false;
		}
		return true;
	}
	/**
	 * Combines the same three codes as equals, using 0 for null, so equal objects always share a
	 * hash. With all three null the result is ((1*31+0)*31+0)*31+0 = 29791; larger values wrap
	 * silently in int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((codigoGrupo == null) ? 0 : codigoGrupo.hashCode());
		result = prime * result + ((codigoInformacao == null) ? 0 : codigoInformacao.hashCode());
		result = prime * result + ((codigoTabela == null) ? 0 : codigoTabela.hashCode());
		return result;
	}
}

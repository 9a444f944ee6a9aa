package com.belrelia.dtefmobile.provider.cielo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe responsável por disponibilizar funcionalidades de
 * transação usando o provedor CIELO_MOBILE.
 */
public class CCieloMobile
{
	private Activity objActivity = null;
	private Uri uri;
	/**
	 * Request codes passed to startActivityForResult, so the activity can tell a payment result
	 * from a cancellation result.
	 */
	private static final int PAGAMENTO_CIELO_REQUEST = 100;
	private static final int CANCELAMENTO_CIELO_REQUEST = 200;
	private String g_sNomeAplicacaoIntegradora = null;
	private String g_sEstabelecimentoVenda = null;
	private String g_sCodProdutoMatriz = null;
	private String g_sCodProdutoSecudario = null;
	private String g_sInibirBotaoComprovanteVenda = null;
	private String sCodigoResposta = null;
	private String sNumeroControle = null;
	private CDTEFMobile objDTEFMobile = null;

	/**
	 * Each CAMPO_* value is a slot index in sCamposRetorno, running from 1 to 29. getCampo accepts
	 * exactly these values.
	 */
	public final int CAMPO_PAN = 1;
	public final int CAMPO_CAPTURA = 2;
	public final int CAMPO_CODIGO_AUTORIZACAO = 3;
	public final int CAMPO_CODIGO_PRODUTOMATRIZ = 4;
	public final int CAMPO_CODIGO_PRODUTOSECUNDARIO = 5;
	public final int CAMPO_CODIGO_RESPOSTA = 6;
	public final int CAMPO_DATA_REQUISICAO = 7;
	public final int CAMPO_DATA_SERVIDOR = 8;
	public final int CAMPO_EST_ACQUIRER = 9;
	public final int CAMPO_EST_VENDA = 10;
	public final int CAMPO_FLUXO = 11;
	public final int CAMPO_ID_APLICACAO = 12;
	public final int CAMPO_ID_TRANSACAO = 13;
	public final int CAMPO_MODO_CAPTURA = 14;
	public final int CAMPO_NOME_APLICACAO = 15;
	public final int CAMPO_NUMERO_CONTROLE = 16;
	public final int CAMPO_COD_AID = 17;
	public final int CAMPO_PARCELAS = 18;
	public final int CAMPO_REFERENCIA = 19;
	public final int CAMPO_RETORNO_APLICACAO = 20;
	public final int CAMPO_TIPO_TRANSACAO = 21;
	public final int CAMPO_VALOR = 22;
	public final int CAMPO_VERSAO_APPFINANCEIRA = 23;
	public final int CAMPO_NOME_BANDEIRA = 24;
	public final int CAMPO_NOME_PRODUTOMATRIZ = 25;
	public final int CAMPO_NOME_PRODUTOSECUNDARIO = 26;
	public final int CAMPO_COMPROVANTE_CLIENTE = 27;
	public final int CAMPO_COMPROVANTE_VENDEDOR = 28;
	public final int CAMPO_EMAIL = 29;

	/**
	 * Equals the highest CAMPO_* index. The array is sized NUM_CAMPOS+1 so that index 29 fits,
	 * which leaves slot 0 unused.
	 */
	private final int NUM_CAMPOS = 29;

	/**
	 * Holds the fields parsed from the last callback message. The array is reused for every
	 * transaction, so a slot keeps its old value if a later message omits that field.
	 */
	private String[] sCamposRetorno = null;

	/**
	 * Coonstrutor
	 * @param objDTEFMobile DTEfMobile
	 * @param objActivity Activity
	 * @param g_sNomeAplicacaoIntegradora Nome da aplicação
	 * @param g_sEstabelecimentoVenda EstabelecimentoVenda
	 * @param g_sCodProdutoMatriz Código produto matriz
	 * @param g_sCodProdutoSecudario Código produto secundário
	 * @param g_sInibirBotaoComprovanteVenda Inibir botão Comprovante Venda
	 */
	public CCieloMobile(CDTEFMobile objDTEFMobile, Activity objActivity,
			String g_sNomeAplicacaoIntegradora, String g_sEstabelecimentoVenda,
			String g_sCodProdutoMatriz, String g_sCodProdutoSecudario,
			String g_sInibirBotaoComprovanteVenda)
	{
		this.objDTEFMobile = objDTEFMobile;
		this.objActivity = objActivity;
		this.g_sNomeAplicacaoIntegradora = g_sNomeAplicacaoIntegradora;
		this.g_sEstabelecimentoVenda = g_sEstabelecimentoVenda;

		// Blank or null product codes and the inhibit flag get fixed defaults. The String.format
		// in Pagamento then writes "" or "false" instead of the text "null".
		if (g_sCodProdutoMatriz == null || g_sCodProdutoMatriz.length() == 0)
			this.g_sCodProdutoMatriz = "";
		else
			this.g_sCodProdutoMatriz = g_sCodProdutoMatriz;

		if (g_sCodProdutoSecudario == null || g_sCodProdutoSecudario.length() == 0)
			this.g_sCodProdutoSecudario = "";
		else
			this.g_sCodProdutoSecudario = g_sCodProdutoSecudario;

		if (g_sInibirBotaoComprovanteVenda == null || g_sInibirBotaoComprovanteVenda.length() == 0)
			this.g_sInibirBotaoComprovanteVenda = "false";
		else
			this.g_sInibirBotaoComprovanteVenda = g_sInibirBotaoComprovanteVenda;

		// Sized for indices 0 to 29. Every slot starts as null until SetCampo fills it.
		sCamposRetorno = new String[NUM_CAMPOS+1];

		// apaga os arquivos de dados das vendas
		FileUtils.deleteAll(objDTEFMobile.getContext(), "dadosVenda_", "txt", 1);
	}

	protected void finalize() throws Throwable
	{
		super.finalize();
		System.out.println("[finalize]");
	}

	private String jsonAdicionaParametro(String sOriginal, String sNome, String sValor)
	{
		String sResult = sOriginal;
		if (sResult.length() > 0)
			sResult += ", \"" + sNome + "\"";
		else
			sResult += "\"" + sNome + "\"";
			
		sResult += ":\"" + sValor + "\"";
		return sResult;
	}

	/**
	 * Finds a value by splitting the text on commas, then each piece on colons. The first key that
	 * contains sNome as a substring wins. For the piece "valor":"1500", itens[1] is "1500" with
	 * its quotes; dropping the first character and cutting at the next quote gives 1500. If no key
	 * matches, the result is "".
	 */
	private String jsonObtemParametro(String sParam, String sNome)
	{
		String sResult = "";
		String[] argumentos = sParam.split(",");

		for (int x = 0; x < argumentos.length; x++)
		{
			String sTemp = argumentos[x];
			String[] itens = sTemp.split(":");
			if (itens[0].contains(sNome))
			{
				sResult = itens[1].substring(1);
				int pos = sResult.indexOf("\"");
				sResult = sResult.substring(0, pos);
				break;
			}
		}
		return sResult;
	}
	
	/**
	 * Efetua a chamada para pagamento
	 * @param sValor Valor da trasação
	 * @param cupom Cupom Fiscal
	 * @param sReferencia Referência
	 * @param sParcelas Número de parcelas
	 * @param sEmail e-mail do cliente
	 * @return Código do resultado
	 */
	public int Pagamento(String sValor, String cupom, String sReferencia, String sParcelas, String sEmail)
	{
		// The current time in yyyyMMddHHmmss form (14 digits) is sent as idTransacao, giving each
		// request its own identifier.
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("yyyyMMddHHmmss");
		String sResult = formatador.format(data);
		System.out.println("[Pagamento] Inicio");
		String sURL = String.format("cielomobile://pagar?urlCallback=%s://retornopagamento", g_sNomeAplicacaoIntegradora);
		Uri uri = Uri.parse(sURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// Optional fields are normalized to "" so the message never contains the text "null".
		if (sReferencia == null || sReferencia.length() == 0)
			sReferencia = "";

		if (sParcelas == null || sParcelas.length() == 0)
			sParcelas = "";

		if (sEmail == null || sEmail.length() == 0)
			sEmail = "";

		String sMensagem = String.format("{\"tipoTransacao\":\"1\", \"valor\":\"%s\", \"estVenda\":\"%s\", \"idTransacao\":\"%s\", \"nomeAplicacao\":\"%s\", \"referencia\":\"%s\", \"codProdutoMatriz\":\"%s\", \"codProdutoSecundario\":\"%s\", \"inibirBotaoEnviarComprovanteVenda\":\"%s\", \"parcelas\":\"%s\", \"email\":\"%s\", \"tipoProdutoAdministrativo\":\"false\"}",
				sValor, g_sEstabelecimentoVenda, sResult, g_sNomeAplicacaoIntegradora, sReferencia, g_sCodProdutoMatriz, g_sCodProdutoSecudario, g_sInibirBotaoComprovanteVenda, sParcelas, sEmail);

		intent.putExtra("MENSAGEM", sMensagem);
		// Returns 0 as soon as the payment app is started. Whether the sale was approved is only
		// known later, from finalizaPagamento.
		objActivity.startActivityForResult(intent, PAGAMENTO_CIELO_REQUEST);
		System.out.println("[Pagamento] Final");
		return 0;
	}
	
	/**
	 * Efetua o cancelamento
	 * @param nsu NSU transação original
	 * @return Código resultado
	 */
	public int CancelamentoPagamento(String nsu)
	{
		int nResult = 0;
		Date data = new Date();
		SimpleDateFormat formatador = new SimpleDateFormat("yyMMddHHmmss");
		String sResult = formatador.format(data);
		String sMensagem = null;
		CRetorno objRetorno = null;
		String dados = null;

		System.out.println("[Cancelamento] Inicio");

		// With no NSU given, the user is asked for one through entraNumero. Any nonzero result
		// from the prompt ends the cancellation with code 11 and never launches the app.
		if (nsu == null || nsu.length() == 0)
		{
			objRetorno = objDTEFMobile.entraNumero("Digite NSU da transacao original", nsu, "1", "999999", 1, 6, 6);
			if (objRetorno.getResultado() != 0)
			{
				System.out.println("[Cancelamento] NSU da transacao original nao informado");
				nResult = 11;
				return nResult;
			}
			nsu = objRetorno.getStringRetorno();
		}

		String sURL = String.format("cielomobile://cancelar?urlCallback=%s://retornocancelamento", g_sNomeAplicacaoIntegradora);
		Uri uri = Uri.parse(sURL);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		// The NSU is zero-padded to six digits to find the file that finalizaPagamento saved; for
		// example "123" gives dadosVenda_000123.txt. Integer.parseInt throws NumberFormatException
		// on a non-numeric NSU.
		String sNome = String.format("dadosVenda_%06d.txt", Integer.parseInt(nsu));
		dados = FileUtils.read(objDTEFMobile.getContext(), sNome);

		// Without saved sale data nothing can be sent, so the method returns 11 without launching
		// the app.
		if (dados == null || dados.length() == 0)
		{
			System.out.println("[Cancelamento] NSU invalido ou dados da venda nao disponivel!");
			nResult = 11;
			return nResult;
		}
		// The saved fragment holds only the "key":"value" pairs without braces. It is spliced in
		// after a new 12-digit idTransacao (yyMMddHHmmss) and tipoTransacao 2 to form the full
		// cancellation message.
		sMensagem = String.format("{\"tipoTransacao\":\"2\", \"idTransacao\":\"%s\", %s}",  sResult, dados);
		intent.putExtra("MENSAGEM", sMensagem);
		objActivity.startActivityForResult(intent, CANCELAMENTO_CIELO_REQUEST);
		System.out.println("[Cancelamento] Final");

		return nResult;
	}

	public void FinalizaTranscao()
	{
	}

	public int ConfirmaTransacao(String sNumeroAutorizacao)
	{
		return 0;
	}

	public int DesfazTransacao(String sDadosFalha)
	{
		return 0;
	}

	static class shutdownClass extends Thread
	{
		public void run()
		{
			System.out.println("shutdown class...");
		}
	}

	/**
	 * Writes a slot only when the message text contains the field name. Otherwise the slot keeps
	 * whatever it held before.
	 */
	private void SetCampo(String mensagem, String campo, int indice)
	{
		if (mensagem != null)
		{
			if (mensagem.contains(campo))
			{
				sCamposRetorno[indice] = jsonObtemParametro(mensagem, campo);
			}
		}
	}

	public int finalizaPagamento()
	{
		int resultado = 0;
		String sResult = null;

		// Recupera os dados da Intent.
		String mensagem = objActivity.getIntent().getExtras().getString("MENSAGEM");

		SetCampo(mensagem, "codResposta", CAMPO_CODIGO_RESPOSTA);
		SetCampo(mensagem, "pan", CAMPO_PAN);
		SetCampo(mensagem, "captura", CAMPO_CAPTURA);
		SetCampo(mensagem, "codAutorizacao", CAMPO_CODIGO_AUTORIZACAO);
		SetCampo(mensagem, "codProdutoMatriz", CAMPO_CODIGO_PRODUTOMATRIZ);
		SetCampo(mensagem, "codProdutoSecundario", CAMPO_CODIGO_PRODUTOSECUNDARIO);
		SetCampo(mensagem, "dataRequisicao", CAMPO_DATA_REQUISICAO);
		SetCampo(mensagem, "dataServidor", CAMPO_DATA_SERVIDOR);
		SetCampo(mensagem, "estAcquirer", CAMPO_EST_ACQUIRER);
		SetCampo(mensagem, "estVenda", CAMPO_EST_VENDA);
		SetCampo(mensagem, "fluxo", CAMPO_FLUXO);
		SetCampo(mensagem, "idAplicacao", CAMPO_ID_APLICACAO);
		SetCampo(mensagem, "idTransacao", CAMPO_ID_TRANSACAO);
		SetCampo(mensagem, "modoCaptura", CAMPO_MODO_CAPTURA);
		SetCampo(mensagem, "nomeAplicacao", CAMPO_NOME_APLICACAO);
		// The callback key is "NSU" in upper case. The saved fragment below stores it under "nsu"
		// instead.
		SetCampo(mensagem, "NSU", CAMPO_NUMERO_CONTROLE);
		SetCampo(mensagem, "codAid", CAMPO_COD_AID);
		SetCampo(mensagem, "parcelas", CAMPO_PARCELAS);
		SetCampo(mensagem, "referencia", CAMPO_REFERENCIA);
		SetCampo(mensagem, "retornoAplicacao", CAMPO_RETORNO_APLICACAO);
		SetCampo(mensagem, "tipoTransacao", CAMPO_TIPO_TRANSACAO);
		SetCampo(mensagem, "valor", CAMPO_VALOR);
		SetCampo(mensagem, "versaoAppFinanceira", CAMPO_VERSAO_APPFINANCEIRA);
		SetCampo(mensagem, "nomeBandeira", CAMPO_NOME_BANDEIRA);
		SetCampo(mensagem, "nomeProdutoMatriz", CAMPO_NOME_PRODUTOMATRIZ);
		SetCampo(mensagem, "nomeProdutoSecundario", CAMPO_NOME_PRODUTOSECUNDARIO);
		SetCampo(mensagem, "comprovanteCliente", CAMPO_COMPROVANTE_CLIENTE);
		SetCampo(mensagem, "comprovanteVendedor", CAMPO_COMPROVANTE_VENDEDOR);
		SetCampo(mensagem, "Email", CAMPO_EMAIL);

		// Builds the same key set that CancelamentoPagamento places inside its message, so a later
		// cancellation can resend the original sale's data.
		String dados = String.format("\"valor\":\"%s\", \"estVenda\":\"%s\", \"codProdutoMatriz\":\"%s\", \"dataServidor\":\"%s\", \"nsu\":\"%s\", \"codProdutoSecundario\":\"%s\", \"nomeAplicacao\":\"%s\", \"referencia\":\"%s\"",
				getCampo(CAMPO_VALOR), getCampo(CAMPO_EST_VENDA), getCampo(CAMPO_CODIGO_PRODUTOMATRIZ), getCampo(CAMPO_DATA_SERVIDOR), getCampo(CAMPO_NUMERO_CONTROLE),
				getCampo(CAMPO_CODIGO_PRODUTOSECUNDARIO), getCampo(CAMPO_NOME_APLICACAO), getCampo(CAMPO_REFERENCIA));

		// The file is written only when an NSU came back. A response without one leaves nothing
		// that a cancellation could use.
		if (getNSU() != null)
		{
			String sNome = String.format("dadosVenda_%06d.txt", Integer.parseInt(getNSU()));
			FileUtils.save(objDTEFMobile.getContext(), sNome, dados, true);
		}

		sResult = getRetornoAplicacao();
		// Success is decided from retornoAplicacao containing "R00", not from codResposta.
		// Anything else, including a missing value, gives 11.
		if (sResult != null && sResult.contains("R00"))
			resultado = 0;
		else
			resultado = 11;

		// Runs after the file save, so CDTEFMobile receives the same values that were persisted.
		setCamposRetorno();
		return resultado;
	}

	/**
	 * Returns the stored slot for any CAMPO_* value, which may be null if the field never arrived.
	 * Any other identifier, such as 0 or 30, returns "".
	 */
	public String getCampo(int identificador)
	{
		String sResult = "";

		switch (identificador)
		{
			case CAMPO_PAN:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_CAPTURA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_CODIGO_AUTORIZACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_CODIGO_PRODUTOMATRIZ:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_CODIGO_PRODUTOSECUNDARIO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_CODIGO_RESPOSTA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_DATA_REQUISICAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_DATA_SERVIDOR:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_EST_ACQUIRER:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_EST_VENDA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_FLUXO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_ID_APLICACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_ID_TRANSACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_MODO_CAPTURA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_NOME_APLICACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_NUMERO_CONTROLE:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_COD_AID:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_PARCELAS:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_REFERENCIA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_RETORNO_APLICACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_TIPO_TRANSACAO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_VALOR:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_VERSAO_APPFINANCEIRA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_NOME_BANDEIRA:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_NOME_PRODUTOMATRIZ:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_NOME_PRODUTOSECUNDARIO:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_COMPROVANTE_CLIENTE:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_COMPROVANTE_VENDEDOR:
				sResult = sCamposRetorno[identificador];
				break;

			case CAMPO_EMAIL:
				sResult = sCamposRetorno[identificador];
				break;
		}

		return sResult;
	}

	public String getCodigoResposta()
	{
		return sCamposRetorno[CAMPO_CODIGO_RESPOSTA];
	}

	public String getRetornoAplicacao()
	{
		return sCamposRetorno[CAMPO_RETORNO_APLICACAO];
	}

	public String getNSU()
	{
		return sCamposRetorno[CAMPO_NUMERO_CONTROLE];
	}

	private void setCamposRetorno()
	{
		// CodigoRede is always set to "1" for this provider.
		objDTEFMobile.setParameter("CodigoRede", "1");

		String s = getCampo(CAMPO_NUMERO_CONTROLE);
		objDTEFMobile.setParameter("NSU", s);

		s = getCampo(CAMPO_CODIGO_RESPOSTA);
		objDTEFMobile.setParameter("CodigoResposta", s);

		s = getCampo(CAMPO_RETORNO_APLICACAO);
		objDTEFMobile.setParameter("RetornoAplicacao", s);

		s = getCampo(CAMPO_CODIGO_AUTORIZACAO);
		objDTEFMobile.setParameter("CodigoAutorizacao", s);

		s = getCampo(CAMPO_PARCELAS);
		objDTEFMobile.setParameter("NumeroParcelas", s);

		s = getCampo(CAMPO_NOME_BANDEIRA);
		objDTEFMobile.setParameter("NomeBandeira", s);

		s = getCampo(CAMPO_PAN);
		objDTEFMobile.setParameter("NumeroCartao", s);

		s = getCampo(CAMPO_COMPROVANTE_CLIENTE);
		objDTEFMobile.setParameter("ComprovanteCliente", s);

		s = getCampo(CAMPO_COMPROVANTE_VENDEDOR);
		objDTEFMobile.setParameter("ComprovanteEstabelecimento", s);

		// The combined receipt is the customer copy, a newline, then the merchant copy.
		s = getCampo(CAMPO_COMPROVANTE_CLIENTE) + "\n" +  getCampo(CAMPO_COMPROVANTE_VENDEDOR);
		objDTEFMobile.setParameter("Comprovante", s);

		// o código do produto matriz define o tipo de transação
		s = getCampo(CAMPO_CODIGO_PRODUTOMATRIZ);
		if (s != null)
		{
			// Codes are tested by substring in this order, and the first match sets
			// Codigotransacao. A code matching none of them leaves that parameter unchanged.
			if (s.contains("4"))
				objDTEFMobile.setParameter("Codigotransacao", Integer.toString(objDTEFMobile.TRANSACAO_CARTAO_CREDITO));

			else if (s.contains("8"))
				objDTEFMobile.setParameter("Codigotransacao", Integer.toString(objDTEFMobile.TRANSACAO_CARTAO_DEBITO));

			else if (s.contains("16"))
				objDTEFMobile.setParameter("Codigotransacao", Integer.toString(objDTEFMobile.TRANSACAO_VOUCHER));
		}

		// o código do produto secundário define o tipo de financiamento
		s = getCampo(CAMPO_CODIGO_PRODUTOSECUNDARIO);
		if (s != null)
		{
			// Same first-match substring test. Codes 204 and 208 both map to financing type "0".
			if (s.contains("204"))
				objDTEFMobile.setParameter("TipoFinanciamento", "0");

			else if (s.contains("205"))
				objDTEFMobile.setParameter("TipoFinanciamento", "1");

			else if (s.contains("206"))
				objDTEFMobile.setParameter("TipoFinanciamento", "2");

			else if (s.contains("208"))
				objDTEFMobile.setParameter("TipoFinanciamento", "0");

			else if (s.contains("209"))
				objDTEFMobile.setParameter("TipoFinanciamento", "3");
		}
	}
}

/*
 * Builds the fixed-layout text fields of an outgoing API TEF request from model objects, numbers
 * and dates. Each public method turns one kind of input into one field string or number and keeps
 * no state between calls. The one exception is a pair of shared number formatters used by the
 * additional-information block. Repeated items are written back to back with no separator.
 * Variable items carry a length prefix, so a reader can split them again. Missing text values
 * become empty strings through one private helper, so a null does not shift the layout.
 */
package com.fensaro.ctfclient.apitef.util;

import com.fensaro.ctfclient.apitef.model.ConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.DadosConfirmacaoPositiva;
import com.fensaro.ctfclient.apitef.model.DadosTelefone;
import com.fensaro.ctfclient.apitef.model.InformacoesAdicionais;
import com.fensaro.ctfclient.apitef.model.ProdutoConvenioCombustivel;
import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import com.fensaro.ctfclient.apitef.model.ProdutoValeGas;
import com.fensaro.ctfclient.apitef.model.ResumoEstatistica;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class EntradaApiTefCUtil {
	/**
	 * Two-digit formatter for the minimum, maximum and message sizes inside
	 * formataInformacoesAdicionais, for example 5 becomes "05".
	 */
	private static final DecimalFormat FORMAT_2_ZEROS = new DecimalFormat("00");
	/**
	 * Four-digit formatter for the length prefix of each additional-information record, for
	 * example 37 becomes "0037".
	 */
	private static final DecimalFormat FORMAT_4_ZEROS = new DecimalFormat("0000");
	
    /**
     * Returns null for a null value. Otherwise it hands the value to StringUtil.completaString
     * with width 2 and fill '0'.
     */
    public String formataEcid(String dado) {
        return dado != null ? StringUtil.completaString(dado + "", 2, '0', true) : null;
    }

    /**
     * Same as formataEcid but with width 4. A null MCC stays null instead of becoming an empty
     * string.
     */
    public String formataMcc(String mcc) {
        return mcc != null ? StringUtil.completaString(mcc + "", 4, '0', true) : null;
    }

    public String formataFlagPerguntasAdicionais(char dado) {
        return new Character(dado).toString();
    }

    /**
     * Sends litres as thousandths: 12.345 becomes 12345, and any digits past the third decimal are
     * dropped by intValue. The value must not be null.
     */
    public int formataLitros(BigDecimal dado) {
        return dado.movePointRight(3).intValue();
    }

    /**
     * Same thousandths scaling as formataLitros, for example 5.799 becomes 5799, but a null price
     * gives 0.
     */
    public int formataPrecoUnitarioLitroCombustivel(BigDecimal precoUnitarioLitroCombustivel) {
        if (precoUnitarioLitroCombustivel == null) {
             return 0;
        } else {
             return precoUnitarioLitroCombustivel.movePointRight(3).intValue();
        }
    }

	/**
	 * Builds one record per product in list order, and the list must not be null. Version 1 writes
	 * only the code. Version 2 or higher adds the quantity in hundredths, and version 3 or higher
	 * also adds the unit value in hundredths. Both go to completaString with width 12 and fill
	 * '0'.
	 */
	public String formataListProdutoConvenioCombustivel(
			List<ProdutoConvenioCombustivel> produtosConvenioCombustivel,
			int versao) {
		StringBuffer dadosProdutosConvenio = new StringBuffer();
        for (ProdutoConvenioCombustivel produtoConvenioCombustivel : produtosConvenioCombustivel) {
			dadosProdutosConvenio.append(produtoConvenioCombustivel.getCodigo());
			if (versao >= 2){
			    String quantidade = "0";
	            if (produtoConvenioCombustivel.getQuantidade() != null) {
					// Quantity 1.5 becomes 150. toBigInteger drops any digits past the second
					// decimal, and a null quantity is sent as "0".
					quantidade = produtoConvenioCombustivel.getQuantidade().movePointRight(2).toBigInteger().toString();
			    }
			    dadosProdutosConvenio.append(StringUtil.completaString(quantidade, 12, '0', 3));
			}
			if(versao >= 3){
			    String valorUnitario = "0";
                if (produtoConvenioCombustivel.getValorUnitario() != null) {
                    valorUnitario = produtoConvenioCombustivel.getValorUnitario().movePointRight(2).toBigInteger().toString();
                }
                dadosProdutosConvenio.append(StringUtil.completaString(valorUnitario, 12, '0', 3));
			}
		}	
		return dadosProdutosConvenio.toString();
	}

	/**
	 * Each product writes its EAN (width 20, space fill), its quantity (width 3, '0' fill) and its
	 * value in hundredths (width 7, '0' fill). Unlike the Vector-based methods, a null or empty
	 * list returns null instead of "".
	 */
	public String formataDadosProdutosPromocionais(List<ProdutoPromocional> produtosPromocionais) {
		if(produtosPromocionais != null && produtosPromocionais.size() > 0) {
			StringBuffer dadosProdPromocionais = new StringBuffer();
			for(ProdutoPromocional produtoPromocionais : produtosPromocionais){
				dadosProdPromocionais.append(StringUtil.completaString(produtoPromocionais.getCodigoEAN(),  20, ' ', 4)); 
				dadosProdPromocionais.append(StringUtil.completaString(String.valueOf(produtoPromocionais.getQuantidade()),  3, '0', 3)); 
				// The value must not be null. 12.50 moved two places gives "1250", while a value
				// with more than two decimals keeps the rest after a decimal point.
				dadosProdPromocionais.append(StringUtil.completaString(produtoPromocionais.getValorProduto().movePointRight(2).toString(),  7, '0', 3)); 
			}
			return dadosProdPromocionais.toString();
		}
		return null;
	}

    /**
     * Uses only the first character of the decimal text of the byte, so 1 becomes '1', but 12 also
     * becomes '1'.
     */
    public char formataModoCriptografiaDados(byte modoCriptografia) {
        return Byte.toString(modoCriptografia).charAt(0);
    }

	/**
	 * Builds the SPC analytic-query info. The modality gets width 15, the document number is cut
	 * to 17 then given width 17, and the state code is cut to 10 then given width 10 with spaces.
	 * The document type and card type are appended as plain ints with no fixed width.
	 */
	public String montaInfoConsultaAnaliticaSpc(int modalidade, int tipoDocumentoConsulta, 
			String numeroDocumentoConsulta, int tipoCartaoOperacional, String codigoUF) {
		
		StringBuffer infoConsultaSpc = new StringBuffer();
		infoConsultaSpc.append(StringUtil.completaString(modalidade+"",  15, '0', 3));
		infoConsultaSpc.append(tipoDocumentoConsulta);
		infoConsultaSpc.append(StringUtil.completaString(getStringNullComLimite(numeroDocumentoConsulta, 17),  17, '0', 3));
		infoConsultaSpc.append(tipoCartaoOperacional);
		infoConsultaSpc.append(StringUtil.completaString(getStringNullComLimite(codigoUF, 10),  10, ' ', 4));
		return infoConsultaSpc.toString();
	}

	public String montaBit62ConsultaAnaliticaSpc(String documentosConsulta,
			Date dataNascimento){
		
		StringBuffer bit62 = new StringBuffer();
		DecimalFormat decimalFormat = new DecimalFormat("00");
		// The two-digit prefix is the full length of the documents text, taken before the width-40
		// call. With no limit applied, an 11-character text gives "11".
		bit62.append(decimalFormat.format(getStringNull(documentosConsulta).length()));
		bit62.append(StringUtil.completaString(getStringNull(documentosConsulta), 40, ' ', 4));
		// Both branches write 8 characters, either ddMMyyyy or eight spaces. This keeps the field
		// the same length whether or not a birth date is given.
		if (dataNascimento != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy");
			bit62.append(formatter.format(dataNascimento));
		}
		else
			bit62.append("        ");
		
		return bit62.toString();
	}
	
	/**
	 * Each product gets its length prefixed through completaString with width 4 and fill '0', so
	 * "ABC" is preceded by the width-4 form of "3". A null or empty Vector gives "".
	 */
	public String formataProdutosConvenioDatasus(Vector<String> dadosProdutosDatasus) {
		StringBuffer produtos = new StringBuffer();
		if (dadosProdutosDatasus != null && dadosProdutosDatasus.size() != 0){
			for (String produto : dadosProdutosDatasus ) {
				produtos.append(StringUtil.completaString(produto.length()+"",  4, '0', true) + produto);
			}
			return produtos.toString();
		}
		else
			return "";
	}
	
	/**
	 * Builds the statistics block in a fixed order. It writes nine pinpad/TEF/AC text fields, each
	 * cut to 20 and given width 20 with spaces. Next come twelve counters written with three
	 * digits each. The block ends with the EMV kernel version (30) and the specification version
	 * (5).
	 */
	public String formataEstatistica(ResumoEstatistica resumoEstatistica){
		StringBuffer bitEstatistica = new StringBuffer();
		DecimalFormat format = new DecimalFormat("000");
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getFabricantePinpad(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getNumeroSeriePinpad(), 20), 20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoHardwarePinpad(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoFirmwarePinpad(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoAplBasica(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getNomeFabricanteTef(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoAplTef(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getNomeFabricanteAc(), 20),  20, ' ', false));
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoAplAc(), 20),  20, ' ', false));
		// The "000" pattern pads 7 to "007", but it does not truncate, so a counter of 1234 would
		// write four digits and shift the rest of the block.
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeLeituraMagnetico()));   
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeErroLeituraMagnetico()));
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeSenhaPinMagnetico()));   
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeErroSenhaPinMagnetico()));
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeSenhaOnlineChip()));     
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeErroSenhaOnlineChip()));
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeSenhaOfflineChip()));    
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeErroSenhaOfflineChip()));
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeCartoesBloqErroSenhaChip()));
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeLeituraSmart()));            
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeFallbackChipCredito()));     
		bitEstatistica.append(format.format(resumoEstatistica.getQtdeFallbackChipDebito()));      
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoKernelEMV(), 30),  30, ' ', 4));  
		bitEstatistica.append(StringUtil.completaString(getStringNullComLimite(resumoEstatistica.getVersaoEspecificacao(), 5),  5, ' ', 4));  
		return bitEstatistica.toString();
	}
	
	/**
	 * Layout version 3 sends the area code and phone as length-prefixed, variable-length fields.
	 * Every other version gives them fixed widths of 3 and 8. In both layouts a null authorizer
	 * code or PDV user code becomes an empty string before its width is applied.
	 */
	public String formataDadosCreditoDigital(DadosTelefone dadosTelefone) {
		
		String dadosCreditoDigital = "";
		if (dadosTelefone.getVersaoLayout() == 3){
			
			String codigoAutorizadora = (dadosTelefone.getCodigoAutorizadora() != null) ? dadosTelefone.getCodigoAutorizadora() : "";
			String codigoUsuario = (dadosTelefone.getCodigoUsuarioPdv() != null) ? dadosTelefone.getCodigoUsuarioPdv() : "";
			// In version 3, an area code "11" is written as the two-digit form of its length, 2,
			// followed by "11", and the phone number is written the same way. The area code and
			// phone must not be null here.
			dadosCreditoDigital =  (StringUtil.completeStringCHAR(codigoAutorizadora, 2)) + 
					(StringUtil.completeStringZERO(String.valueOf(dadosTelefone.getDdd().length()), 2)) +
					(dadosTelefone.getDdd()) +
					(StringUtil.completeStringZERO(String.valueOf(dadosTelefone.getTelefone().length()), 2)) +
					(dadosTelefone.getTelefone()) +
					(StringUtil.completeNumberZERO(dadosTelefone.getDigitoVerificadortelefone(), 2)) + 
					(StringUtil.completeStringCHAR(codigoUsuario, 10)) +
					(StringUtil.completeNumberZERO(dadosTelefone.getTipoCreditoCompra(), 2));
		} else {
			String codigoAutorizadora = (dadosTelefone.getCodigoAutorizadora() != null) ? dadosTelefone.getCodigoAutorizadora() : "";         
			String codigoUsuario = (dadosTelefone.getCodigoUsuarioPdv() != null) ? dadosTelefone.getCodigoUsuarioPdv() : "";
			dadosCreditoDigital =  (StringUtil.completeStringCHAR(codigoAutorizadora, 2)) + 
					(StringUtil.completeStringZERO(dadosTelefone.getDdd(), 3)) + 
					(StringUtil.completeStringZERO(dadosTelefone.getTelefone(), 8)) + 
					(StringUtil.completeNumberZERO(dadosTelefone.getDigitoVerificadortelefone(), 2)) + 
					(StringUtil.completeStringCHAR(codigoUsuario, 10)) +
					(StringUtil.completeNumberZERO(dadosTelefone.getTipoCreditoCompra(), 2));
		}
		return dadosCreditoDigital;
	}

	/**
	 * Adds 15 percent using integer division: 60 gives 60 + 9 = 69, and 10 gives 10 + 1 = 11.
	 */
	public int formataTimeout(int timeoutChamada) {
		int timeoutDown = timeoutChamada *15 /100; 
		return timeoutChamada + timeoutDown; 
	}

	/**
	 * Writes a two-digit count of prompts and then each prompt id. Only versions other than 1 add
	 * each prompt's two-digit maximum size after its id. The encrypted PIN is appended last in
	 * every version. A null input returns "", and the prompt list must not be null.
	 */
	public String formataConfirmacaoPositiva(DadosConfirmacaoPositiva dadosConfirmacaoPositiva) {
		if (dadosConfirmacaoPositiva != null){
			List<ConfirmacaoPositiva> confirmacoesPositiva = dadosConfirmacaoPositiva.getListConfirmacaoPositiva();
			
			StringBuffer dados = new StringBuffer();
			DecimalFormat format = new DecimalFormat("00");
			if (dadosConfirmacaoPositiva.getVersao() == 1){
				dados.append(format.format(confirmacoesPositiva.size())); 
				for(ConfirmacaoPositiva confirmacao : confirmacoesPositiva){
					dados.append(confirmacao.getIdPrompt());
				}
				
			}else{
				dados.append(format.format(confirmacoesPositiva.size())); 
				for(ConfirmacaoPositiva confirmacao : confirmacoesPositiva){
					dados.append(confirmacao.getIdPrompt());
					dados.append(format.format(confirmacao.getTamanhoMaximo()));
				}
			}
			
			dados.append(dadosConfirmacaoPositiva.getPinCriptogravado());
			
			return dados.toString();
		}else
		return "";
	}
	
	/**
	 * Turns null into "" and cuts the text to the limit when it is longer: "ABCDEF" with limit 4
	 * gives "ABCD". A limit of 0 or less means no cut.
	 */
	private String getStringNullComLimite(String str, int limite){
		if (str != null){
			if (limite > 0 && str.length() > limite){
				str = str.substring(0, limite);
    		}
			return str;
		}else
			return"";	
	}
	
	/**
	 * Only maps null to "", because a limit of 0 turns off truncation.
	 */
	private String getStringNull(String str){
		return getStringNullComLimite(str, 0);	
	}
	
	/**
	 * A null product is sent as code 0, given width 7 with fill '0'.
	 */
	public String formataProdutoValeGas(ProdutoValeGas codigoProduto){
		return StringUtil.completaString("" + (codigoProduto != null ? codigoProduto.getCodigo() : 0), 7, '0', 3);
	}
	
	/**
	 * Same length-prefixed layout as formataProdutosConvenioDatasus: each product follows its
	 * length in the width-4 '0' form, and an empty or null Vector gives "".
	 */
	public String formataProdutosConvenioFarmacia(Vector<String> dadosProdutosConvenio) {
		StringBuffer produtos = new StringBuffer();
		if (dadosProdutosConvenio != null && dadosProdutosConvenio.size() != 0){
			for (int i=0;i<dadosProdutosConvenio.size();i++) {
				String produto = dadosProdutosConvenio.get(i);	
				produtos.append(StringUtil.completaString(produto.length()+"", 4, '0', true)); 
				produtos.append(produto);
			}
			return produtos.toString();
		}
		return "";
	}
	
	/**
	 * Length-prefixes each payment item the same way as the product methods, and returns "" for a
	 * null or empty Vector.
	 */
	public String formataDadosPagamento(Vector<String> dadosPagamento) {
		StringBuffer dados = new StringBuffer();
		if (dadosPagamento != null && dadosPagamento.size() != 0){
			for (int i=0; i < dadosPagamento.size(); i++) {
				String dadosPgto = dadosPagamento.get(i);	
				dados.append(StringUtil.completaString(dadosPgto.length()+"" , 4, '0', true)); 
				dados.append(dadosPgto);
			}
			return dados.toString();
		}
		return "";
	}

	/**
	 * Each item becomes a record made of group, information and table codes, then two-digit
	 * minimum and maximum sizes, then the capture type. After that come a double-entry flag, a
	 * two-digit message size and the message. The record is preceded by its own length in four
	 * digits. A null list returns "".
	 */
	public String formataInformacoesAdicionais(List<InformacoesAdicionais> infoAdicionais) {
		
		StringBuffer dadosInformacoesAdicionais = new StringBuffer();
		if (infoAdicionais != null) {
			for (InformacoesAdicionais informacoesAdicionais : infoAdicionais) {
				String tipoCaptura = null;
				
				// An empty capture type is replaced by the authorizer-send flag, "1" or "0". Any
				// other value is sent as given, and the value must not be null.
				if (informacoesAdicionais.getTipoCaptura().equals("")) {
					tipoCaptura = (informacoesAdicionais.isEnvioAutorizadora()) ? "1" : "0";
				} else {
					tipoCaptura = informacoesAdicionais.getTipoCaptura();
				}
				
				StringBuilder infoAdicionais2 = new StringBuilder();
				infoAdicionais2.append(informacoesAdicionais.getCodigoGrupo());
				infoAdicionais2.append(informacoesAdicionais.getCodigoInformacao());
				infoAdicionais2.append(informacoesAdicionais.getCodigoTabela());
				infoAdicionais2.append(FORMAT_2_ZEROS.format(informacoesAdicionais.getTamanhoMinimo()));
				infoAdicionais2.append(FORMAT_2_ZEROS.format(informacoesAdicionais.getTamanhoMaximo()));
				infoAdicionais2.append(tipoCaptura);
				infoAdicionais2.append(informacoesAdicionais.isDuplaDigitacao() ? "1" : "0");
				infoAdicionais2.append(FORMAT_2_ZEROS.format(informacoesAdicionais.getTamanhoInformacaoAdicional()));
				infoAdicionais2.append(informacoesAdicionais.getMensagemInformacaoAdicional());
				
				// The prefix counts the whole record just built, so a 37-character record is
				// written as "0037" followed by the record.
				dadosInformacoesAdicionais.append(FORMAT_4_ZEROS.format(infoAdicionais2.length()));
				dadosInformacoesAdicionais.append(infoAdicionais2.toString());
				
			}
		}
		return dadosInformacoesAdicionais.toString();
	}
}

/*
 * Holds the default display texts of the client as a table that maps fixed identifier keys to
 * short upper-case Portuguese strings. The constructor fills one HashMap per instance, and
 * getMessage reads from it by exact key. Subclasses get the live map through getMessages, so they
 * can add entries or replace them after this constructor has run. No locale switching, formatting
 * or joining of split texts happens here. Callers receive the stored string exactly as written, or
 * null when the key has no entry.
 */
package com.fensaro.ctfclient.tools.util.internacionalizacao;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so it is only ever built through a subclass constructor, which runs this constructor
 * first. Every subclass therefore starts with the full default table and can then override single
 * entries by key.
 */
public abstract class Language implements IMessages{
        
    /**
     * Owned by this instance and never replaced after construction. A plain HashMap has no
     * locking, so filling or changing it while other threads read it needs outside coordination.
     */
    private Map<String, String> messages;
    
    /**
     * Loads every default entry in source order. Because HashMap.put replaces an earlier value, a
     * key written twice keeps the later text. A subclass that puts the same key after super() wins
     * the same way.
     */
    public Language() {
        // Created here rather than at the field declaration so the map exists before the first put
        // below. The type arguments restrict keys and values to String.
        messages = new HashMap<String, String>();
  	
        // Several unrelated keys share the same waiting text. Each key is its own entry, so
        // editing one of them leaves the others unchanged.
        messages.put("ENVIO1F_TITLE", "AGUARDE...");
        messages.put("ENVIO1G_TITLE", "AGUARDE...");
        messages.put("ENVIO_TITLE", "AGUARDE...");
        // This title is split across two keys (TITLE1 and TITLE2), one string per key. Nothing in
        // this class joins them, so callers fetch and place each part themselves.
        messages.put("CAP4ULTDIG_TITLE1", "DIGITE 4 ULTIMOS");
        messages.put("CAP4ULTDIG_TITLE2", "DIGITOS");
        // Most capture prompts follow a PREFIX_TITLE / PREFIX_ERROR or PREFIX_INVALID_* naming
        // pattern. Lookups are case-sensitive exact matches, so a caller must use the key spelling
        // exactly as stored here.
        messages.put("CAP4ULTDIG_ERRO_NOT_VALID", "CARTAO INVALIDO");
        messages.put("CAPAUTCAN_TITLE", "NUM. AUT. ORIG:");
        messages.put("CAPBAI_TITLE", "BAIRRO");
        messages.put("CAPBLO_TITLE", "BLOCO");
        messages.put("CAPCEP_TITLE", "CEP");
        messages.put("CAPCEP_ERROR", "CEP INVALIDO");
        messages.put("CAPCODAUT_TITLE", "NUM. AUT. ORIG:");
        messages.put("CAPCODAUT_ERROR", "COD. AUT. INVALIDO");
        messages.put("CAPCODPREAUT_TITLE", "COD. PRE-AUTORIZACAO:");
        messages.put("CAPCODPREAUT_ERROR", "PRE-AUTORIZACAO INVALIDA");
        messages.put("CAPCODBAR_TITLEALT", "CODIGO DE BARRAS");
        messages.put("CAPCODCAR_TITLE", "CODIGO CARGA/VERSAO?");
        messages.put("CAPCODOCO_TITLE", "CODIGO OCORRENCIA?");
        messages.put("CODIGO_SEGURANCA", "COD. SEGURANCA");
        messages.put("TITLE_MOTIVO", "DIGITE O MOTIVO");
        messages.put("ITEM_MOTIVO1", "ILEGIVEL");
        messages.put("ITEM_MOTIVO2", "NAO POSSUI");
        // A generic key with no screen prefix. Any caller that asks for it gets the same text,
        // independent of the prefixed invalid-value keys further down.
        messages.put("INVALID_LENGTH", "VALOR INVALIDO");
        messages.put("CAPCOM_TITLE", "CONJUNTO/APTO");
        messages.put("CAPCOMSAQ_TITLE", "SAQUE ");
        messages.put("CAPCPF_TITLE", "CPF");
        messages.put("CAPCPF_INVALID_CPF", "CPF INVALIDO");
        messages.put("CAPCUPTRA_ERROR", "CUPOM NAO ENCONTRADO");
        // Lower-case "a" in "1a" is part of the stored value. The table does not change case, even
        // though the other texts are upper-case.
        messages.put("CAPDAT1PAR_TITLE", "DATA 1a PARC.");
        messages.put("CAPDAT1PAR_INVALID_DATE", "DATA INVALIDA");
        messages.put("CAPDAT1PAR_EXCEDE_PRAZO", "EXCEDE PRAZO");
        messages.put("CAPDATAGE_TITLE", "BOM PARA");
        messages.put("CAPDATAGE_TITLE_CANCEL" , "DATA PRE-DATADO");
        messages.put("CAPDATAGE_INVALID_DATE", "DATA INVALIDA");
        messages.put("CAPDATAGE_EXCEDE_PRAZO", "EXCEDE PRAZO");
        messages.put("CAPDATHORBAITEC_TITLE", "DATA BAIXA TECNICA:");
        messages.put("CAPDATHORBAITEC_ERROR", "DATA INVALIDA");
        messages.put("CAPDATREIMP_TITLE", "DIGITE TRANS ORIG:");
        messages.put("CAPDATREIMP_ERROR", "DATA INVALIDA");
        messages.put("CAPDATTRA_TITLE", "DIGITE TRANS ORIG:");
        messages.put("CAPDATTRA_ERROR", "DATA INVALIDA");
        messages.put("CAPDATVEN_TITLE", "DATA VENCIMENTO");
        messages.put("CAPDATVEN_ERROR", "DATA INVALIDA");
        messages.put("CAPEND_TITLE", "ENDERECO");
        messages.put("CAPEPSCRE_TITLE", "EPS E CREDENCIADA?");
        messages.put("CAPINFADI_INVALID_SIZE", "INFORMACAO INVALIDA");
        messages.put("CAPINFADI_INVALID_TELEPHONE", "TELEFONE INVALIDO");
        messages.put("CAPINFADI_INVALID_DATE", "DATA INVALIDA");
        messages.put("CAPINFADI_INVALID_CPF", "CPF INVALIDO");
        messages.put("CAPNOMEST_TITLE", "NOME DO ESTABELECIMENTO?");
        messages.put("CAPNSUTRA_TITLE", "NUMERO DO DOC:");
        messages.put("CAPNSUTRA_INVALID_NSU", "NSU INVALIDO");
        // Only the message text mentions a six-digit minimum. The length check itself is not in
        // this class, so changing the text does not change any validation.
        messages.put("CAPNSUTRA_INVALID_LENGTH", "TAM MINIMO 6 DIGITOS");
        messages.put("CAPNUM_TITLE", "NUMERO");
        messages.put("CAPNUMCIC_TITLE", "NUMERO DE CICLOS A PULAR?");
        messages.put("CAPNUMITE_TITLE", "NUMERO DO ITEM?");
        messages.put("CAPNUMOS_TITLE", "NUMERO DA OS?");
        messages.put("CAPNUMPAR_TITLE", "NUMERO PARCELAS?");
        messages.put("CAPNUMPAR_NR_PARC_INVALIDO", "NR PARC INVALIDO");
        messages.put("CAPNUMPAR_EXCEDE_PARCELA", "EXCEDE PARCELAS");
        messages.put("CAPNUMPLA_TITLE", "NUMERO DO PLANO?");
        messages.put("CAPTIPGAR_INVALID_TRANSACTION", "TRANSACAO INVALIDA");
        messages.put("CAPTIPGAR_VENDA_GARANTIDA", "VENDA GARANTIDA");
        // Keys are stored verbatim, including the space inside this one. getMessage finds it only
        // when the caller passes an identical string.
        messages.put("CAPVAL1PAR_ 1PARCELA", "VALOR 1a PARC.?");
        messages.put("CAPVAL1PAR_VALOR", "VALOR");
        messages.put("CAPTIPIMP_TITLE", "SELECIONE IMPRESSAO");
        messages.put("CAPTIPIMP_ULTIMO_COMPROVANTE", "ULTIMO COMPROVANTE");
        messages.put("CAPTIPIMP_OUTRO_COMPROVANTE", "OUTRO COMPROVANTE");
        messages.put("CAPTIPPAG_TITLE", "TIPO DO PAGAMENTO");
        messages.put("CAPTIPPAG_PAGAMENTO_DINHEIRO", "DINHEIRO");
        messages.put("CAPTIPPAG_PAGAMENTO_DEBITO", "DEBITO");
        messages.put("CAPTIPPAGDIN_TITLE", "TIPO DO PAGAMENTO");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_DINHEIRO", "DINHEIRO");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_CHEQUE", "CHEQUE");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_CHEQUE_BANCO", "CHEQUE BANCO");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_DEBITO", "DEBITO");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_CREDITO", "CREDITO");
        messages.put("CAPTIPPAGDIN_PAGAMENTO_CARTAO_PROPRIO", "CARTAO PROPRIO");
        messages.put("CAPVALACR_TITLE", "ACRESCIMO");
        messages.put("CAPVALACR_MULTA", "MULTA");
        messages.put("CAPVALACR_JUROS", "JUROS");
        messages.put("CAPVALCAN_TITLE", "VALOR CANCELAMENTO");
        messages.put("CAPVALDES_TITLE", "DESCONTO");
        messages.put("CAPVALDOC_TITLE", "VALOR DOCUMENTO");
        messages.put("CAPVALDOC_DOC_VALUE", "VALOR");
        // The accented character in this value, and the one further down in a fuel-control
        // message, reach the String only if the compiler reads the source file with the encoding
        // it was saved in. Otherwise the text is garbled at compile time.
        messages.put("CAPVALDOC_VALOR_NAO_INFORMADO", "VALOR NÃO INFORMADO");
        messages.put("CAPVALENT_ENTRADA", "ENTRADA?");
        messages.put("CAPVALENT_VALOR", "VALOR");
        messages.put("CAPVALPAR_VALOR_ENTRADA", "VALOR DA PARCELA");
        // Again shares the waiting text, with different keys for request screens.
        messages.put("ENV1FREI_REQUEST", "AGUARDE...");
        messages.put("EXEFLUCANGEN_ERROR", "ERROR");
        messages.put("EXEPROTRAGEN_FLUXO_NOT_FOUND", "FLUXO NAO ENCONTRADO");
        messages.put("EXIDADCAN_OPERACAO_CANCELADA", "OPERACAO CANCELADA");
        messages.put("HAVGOONCHI_TITLE", "AGUARDE...");
        // The value here is the same text as its key. A lookup therefore returns the identifier
        // string itself, not a translated phrase.
        messages.put("IMPCOM_PRINTING", "IMPCOM_PRINTING");
        messages.put("LEICAR_CARTAO_INVALIDO", "CARTAO INVALIDO");
        messages.put("LEIPIN_TITLE", "AGUARDE A SENHA");
        messages.put("LEIPIN_ERRO", "ERRO ");
        messages.put("LEIPIN_SENHA", "AGUARDE A SENHA");
        // The key is the display sentence itself, with its space and question mark, unlike the
        // prefixed identifiers around it. A lookup must pass exactly "TAXA DE EMBARQUE?" to get a
        // result.
        messages.put("TAXA DE EMBARQUE?", "TAXA DE EMBARQUE?");
        // The two trailing spaces are part of the value and come back from getMessage unchanged.
        // The same is true for the matching service-fee value below.
        messages.put("LEITAXEMB_TAXA_EMBARQUE_VALOR", "VALOR  ");
        messages.put("LEITAXEMB_TAXA_EXCEDIDA", "EXCEDE TAXA");
        messages.put("LEITAXSER_TAXA_SERVICO", "TAXA DE SERVICO?");
        messages.put("LEITAXSER_TAXA_SERVICO_VALOR", "VALOR  ");
        // The same condition is stored both as two parts (TAXA1, TAXA2) and as one combined key.
        // Callers choose which one to use, and the parts are not derived from the single string.
        messages.put("LEITAXSER_EXCEDE_TAXA1", "EXCEDE");
        messages.put("LEITAXSER_EXCEDE_TAXA2", "TAXA SERVICO");
        messages.put("LEITAXSER_EXCEDE_TAXA_SERVICO", "EXCEDE TAXA SERVICO");
        messages.put("LEITIPCON_MENU_TITULO", "TITULO");
        messages.put("LEITIPCON_MENU_CONVENIO", "CONVENIO");
        messages.put("LEITIPFIN_MENU_AVISTA", "A VISTA");
        messages.put("LEITIPFIN_MENU_ADMINISTRADORA", "FINANC. ADM.");
        messages.put("LEITIPFIN_MENU_FINANCIADO_LOJISTA", "FINANC. LOJA");
        messages.put("LEITIPFINCRE_MENU_PARCELADO", "PARCELADO");
        messages.put("LEITIPFINCRE_MENU_CREDIARIO", "CREDIARIO");
        messages.put("LEITIPFINCREPRILAB_MENU_AVISTA", "A VISTA");
        messages.put("LEITIPFINCREPRILAB_MENU_ADMINISTRADORA", "FINANC. ADM.");
        messages.put("LEITIPFINIAT_MENU_AVISTA", "A VISTA");
        messages.put("LEITIPFINIAT_MENU_ADMINISTRADORA", "FINANC. ADM.");
        messages.put("LEITIPFINIAT_MENU_FINANCIADO_LOJISTA", "FINANC. LOJA");
        messages.put("LEITIPFINPREAUT_MENU_AVISTA", "A VISTA");
        messages.put("LEITIPFINPREAUT_MENU_APRAZO", "A PRAZO");
        messages.put("LEITIPFINPREAUT_MENU_LOJISTA", "FINANC. LOJA");
        messages.put("LEITIPFINPREAUT_MENU_ADMINISTRADORA", "FINANC. ADM.");
        messages.put("LEIVAL_TITLE", "VL DA TRANSACAO:");
        messages.put("LEIVALACR_TITLE", "VL DE ACRESCIMO:");
        messages.put("LEIVALDES_TITLE", "VL DE DESCONTO:");
        messages.put("MENTRAGEN_OPCAO_CREDITO_GENERICO", "CREDITO GENERICO");
        messages.put("MENTRAGEN_OPCAO_DEBITO_GENERICO", "DEBITO GENERICO");
        messages.put("MENTRAGEN_OPCAO_OUTRAS_TRANSACOES", "OUTRAS TRANSACOES");
        // Two-part waiting message, stored as numbered keys. The same split pattern appears later
        // with three and four parts.
        messages.put("SOLCONAVS_SOLICITACAO1", "CONSULTANDO,");
        messages.put("SOLCONAVS_SOLICITACAO2", "AGUARDE...");
        messages.put("SOLCONCDC_SOLICITACAO", "AGUARDE...");
        messages.put("SOLREI_REQUEST", "AGUARDE...");
        messages.put("VALCODBAR_ERRO_COD_INVALIDO", "CODIGO INVALIDO");
        messages.put("VALCODBAR_ERRO_DOC_JA_LIDO", "DOCUMENTO JA LIDO");
        messages.put("VALVALCAN_INVALID_VALUE", "VALOR INVALIDO");
        messages.put("VENCAR_TITLE", "VALIDADE");
        messages.put("VENCAR_NOT_VALID_DATE", "DATA INVALIDA");
        messages.put("VENCAR_CARTAO_VENCIDO", "CARTAO VENCIDO");
        messages.put("EMISSAOCAR_TITLE", "EMISSAO");
        messages.put("REMCAR_TRANS_APROVADA", "TRANSACAO ACEITA");
        // Card and pinpad result texts for the REMCAR screen, one key per outcome. Several
        // outcomes share wording with other screens' keys but are separate entries.
        messages.put("REMCAR_OPER_CONECT_PINPAD_ERROR", "ERRO CONECTE PINPAD");
        messages.put("REMCAR_OPER_PINPAD_ERROR", "ERRO PINPAD");
        messages.put("REMCAR_OPER_CARD_REMOVED", "CARTAO REMOVIDO");
        messages.put("REMCAR_OPER_INVALID_CARD", "CARTAO INVALIDO");
        messages.put("REMCAR_OPER_CARD_BLOCKED", "CARTAO BLOQUEADO");
        messages.put("REMCAR_OPER_CARD_EXPIRED", "CARTAO VENCIDO");
        messages.put("REMCAR_OPER_INVALIDATED_CARD", "CARTAO INVALIDADO");
        messages.put("REMCAR_OPER_NAUT_CARD", "CARTAO NAO ACEITO");
        messages.put("REMCAR_OPER_FALLBACK", "CARTAO COM PROB. PASSE O CARTAO");
        messages.put("CAPDDD_TITLE", "DDD");
        messages.put("CAPTELPIN_TITLE", "INFORME O TELEFONE");
        messages.put("CAPTELPIN_CONFIRMACAO_INVALIDA", "TELEFONE INVALIDO");
        messages.put("CAPTELPIN_TELEFONE_INVALIDO", "TELEFONE INVALIDO");
        messages.put("EXICONTEL_MSG_CONFIRMACAO", "SOLICITE CONFIRMACAO");
        messages.put("CAPVALCREDIG_OPERADORA", "OPERADORA");
        messages.put("CAPVALCREDIG_VALORES", "VALORES:");
        messages.put("CAPVALCREDIG_VALORES_VARIAVEIS", "VALORES VARIAVEIS:");
        // These values are short fragments and keep their own leading and trailing spaces. For
        // example, BONUS begins with a space and a dash, so the surrounding spacing depends on the
        // stored text.
        messages.put("CAPVALCREDIG_VALOR", "R$");
        messages.put("CAPVALCREDIG_BONUS", " - BONUS = R$");
        messages.put("CAPVALCREDIG_ATE", "ATE R$");
        messages.put("CAPVALCREDIG_VALOR_COMPRA", "VALOR DE COMPRA");
        messages.put("CAPCMC7_TITLE", "CMC7");
        messages.put("EXIDADCORBAN_TITLE", "DADOS DO PAGAMENTO:");
        messages.put("EXIDADCORBAN_CONFIRMAR_TITLE", "SOLICITE CONFIRMACAO NO PINPAD");
        messages.put("CAPDATCHE_TITLE", "DATA DO CHEQUE");
        messages.put("CAPDATCHE_ERROR", "DATA INVALIDA");
        messages.put("CAPBAN_TITLE", "BANCO");
        messages.put("CAPAGE_TITLE", "AGENCIA");
        messages.put("CAPCONCOR_TITLE", "CONTA CORRENTE");
        messages.put("CAPNUMCHE_TITLE", "NUMERO DO CHEQUE");
        messages.put("CAPPRA_TITLE", "COMPENSACAO");
        messages.put("CAPTIPDOC_TITLE", "TIPO DO DOCUMENTO");
        // CAPTIPDOC_CPF is put again further down with the same value. The second put replaces
        // this one, leaving the map size and the lookup result as they were.
        messages.put("CAPTIPDOC_CPF", "CPF");
        messages.put("CAPTIPDOC_CNPJ", "CNPJ");
        messages.put("CAPCNP_TITLE", "CNPJ");
        messages.put("CAPCNP_INVALID_CNPJ", "CNPJ INVALIDO");
        messages.put("CAPRG_TITLE", "RG");
        messages.put("CAPTEL_TITLE", "TELEFONE");
        messages.put("CAPDATABECON_TITLE", "ABERTURA CONTA");
        messages.put("CAPDATABECON_INVALID_DATE", "DATA INVALIDA");
        messages.put("CAPPROVALGAS_TITLE", "SELECIONE O PRODUTO");
        messages.put("CAPOPETEL_TITLE", "OPERADORA");
        messages.put("CAPTIPINFPORTEL_TITLE", "INFORMACAO DO PORTADOR");
        messages.put("CAPTIPINFPORTEL_TELEFONE", "TELEFONE");
        messages.put("CAPTIPINFPORTEL_CPF", "CPF");
        messages.put("CAPOPEVALGAS_TITLE", "OPERADORA");
        messages.put("CAPMATSUP_TITLE", "MATRICULA SUPERVISOR");
        messages.put("CAPPRA1APAR_TITLE", "PRIMEIRA PARCELA");
        messages.put("QUEVOUSALPAR_TITLE", "CONFIRMA PAGAMENTO PARCIAL?");
        // The five leading spaces are stored as part of the menu line and are returned unchanged
        // to whoever displays it.
        messages.put("QUEVOUSALPAR_PERMITE", "     [1] - SIM");
        messages.put("QUEVOUSALPAR_NEGA", "     [2] - NAO");
        messages.put("COMPRASAQUE_TITLE", "COMFIRMAR APENAS A COMPRA?");
        messages.put("COMPRASAQUE_PERMITE", "     [1] - SIM");
        messages.put("COMPRASAQUE_NEGA", "     [2] - NAO");
        messages.put("EXIVALRESMON_VALOR_ORIGINAL", "VALOR ORIGINAL:");
        messages.put("EXIVALRESMON_VALOR_COM_DESCONTO", "VALOR COM DESCONTO:");
        messages.put("CAPNUMPRE_QUANTIDADE", "QUANTIDADE:");
        messages.put("CAPNUMPRE_RESGATAR", "RESGATAR?");
        // This error is spread over numbered keys: two parts for the zero case and four for the
        // exceeded-quantity case. Each part is looked up separately.
        messages.put("CAPNUMPRE_VALOR_ZERO1", "VALOR INFORMADO NAO");
        messages.put("CAPNUMPRE_VALOR_ZERO2", "PODE SER ZERO");
        messages.put("CAPNUMPRE_VALOR_EXCEDE1", "VALOR INFORMADO");
        messages.put("CAPNUMPRE_VALOR_EXCEDE2", "SUPERIOR A");
        messages.put("CAPNUMPRE_VALOR_EXCEDE3", "QUANTIDADE");
        messages.put("CAPNUMPRE_VALOR_EXCEDE4", "DISPONIVEL");
        messages.put("EXIMENRESPRE_NAO_HA_PREMIACAO_1", "NAO HA PREMIACAO");
        messages.put("EXIMENRESPRE_NAO_HA_PREMIACAO_2", "CONSULTE");
        messages.put("EXIMENRESPRE_NAO_HA_PREMIACAO_3", "REGULAMENTO");
        messages.put("EXIMENRESPRE_RESGATE_NAO_EFETUADO", "RESGATE NAO EFETUADO");
        // The '#' characters are kept inside the stored value. This class does not split or
        // replace them, so any line splitting is up to the caller.
        messages.put("CONRESPRE_TITLE_TELA", "SOLICITE AO#CLIENTE A#CONFIRMACAO DO#RESGATE NO PINPAD");
        messages.put("CAPPOS_TITLE", "LICENCIAMENTO DETRAN");
        messages.put("CAPPOS_CORREIO" , "RECEBER PELO CORREIO");
        messages.put("CAPPOS_DETRAN" , "RETIRAR NO DETRAN");
        messages.put("CAPTIPTAXDET_TITLE", "SELECIONE A TAXA DETRAN:");
        // One key per fee type offered on the same selection screen. Adding a fee type needs a new
        // key here, or in a subclass, as well as whatever code lists the options.
        messages.put("CAPTIPTAXDET_TAXA_CARRO_ZERO_KM", "CONSULTA TAXA CARRO 0 KM");
        messages.put("CAPTIPTAXDET_TAXA_EMISSAO_CNH", "CONSULTA TAXA EMISSAO CNH");
        messages.put("CAPTIPTAXDET_TAXA_RENOVACAO_CNH", "CONSULTA TAXA RENOVACAO CNH");
        messages.put("CAPTIPTAXDET_TAXA_SEGUNDA_VIA_CNH", "CONSULTA TAXA 2 VIA CNH");
        messages.put("CAPTIPTAXDET_TAXA_EXAME_MEDICO", "CONSULTA TAXA EXAME MEDICO");
        messages.put("CAPTIPTAXDET_TAXA_EXAME_PRATICO", "CONSULTA TAXA EXAME PRATICO");
        messages.put("CAPTIPTAXDET_TAXA_EXAME_APTIDAO", "CONSULTA TAXA EXAME APTIDAO");
        messages.put("CAPTIPTAXDET_TAXA_EXAME_PSICOLOGICO", "CONSULTA TAXA EXAME PSICOLOGICO");
        messages.put("CAPTIPTAXDET_EMISSAO_HABILITACAO", "CONSULTA EMISSAO DOC HABILIT.");
        messages.put("CAPSERVICO_FUEL_CONTROL_TITLE", "INFORME O TIPO DE SERVICO");
        messages.put("CAP_CODIGO_SERVICO_FUEL_CONTROL", "CODIGO DO SERVICO");
        messages.put("CAPVOU_TITLE", "CODIGO VOUCHER");
        messages.put("EXIDIAATRCON_TITLE1", "CONFIRME:");
        messages.put("EXIDIAATRCON_TITLE2", "DIAS EM ATRASO");
        messages.put("CAPVALMUL_TITLE", "DIGITE O VALOR DA MULTA");
        messages.put("CAPVALMORDIA_TITLE", "DIGITE O VALOR DA MORA DIARIA");
        messages.put("CAPTAC_TITLE", "VALOR DO TAC");
        messages.put("CAPTAXJUROS_TITLE", "TAXA DE JUROS MENSAL");
        messages.put("CAPTELFIX_TITLE", "TELEFONE FIXO");
        messages.put("CAPTELMOV_TITLE", "TELEFONE MOVEL");
        messages.put("CAPPED_TITLE", "IDENTIFICACAO PEDIDO");
        messages.put("CAPIDEPAG_TITLE", "PAGAR COM:");
        messages.put("CAPIDEPAG_CARTAO", "CARTAO");
        messages.put("CAPIDEPAG_CODIGO_BARRAS", "CODIGO DE BARRAS");
        messages.put("CAPMUDSEN_NOVA_SENHA", "INFORME NOVA SENHA");
        messages.put("CAPMUDSEN_CONFIRMA_NOVA_SENHA", "CONFIRME NOVA SENHA");
        messages.put("VERCHAPIN_TITLE", "AGUARDE...");
        messages.put("CAPQUI_TITLE", "QUILOMETRAGEM");
        messages.put("CAPLITABA_TITLE", "LITROS ABASTECIDOS?");
        messages.put("EMICAR_NOT_VALID_DATE", "DATA DE EMISSAO INVALIDA");
        messages.put("CAPUSUPDV_TITLE", "CODIGO USUARIO");
        messages.put("CAPNOMCLI_TITLE", "NOME CLIENTE");
        messages.put("CAPCODCLI_TITLE", "CODIGO CLIENTE");
        messages.put("CAPTIPCONSPC_TITLE", "TIPO CONSULTA SPC");
        messages.put("CAPTIPCONSPC_CONSULTA_AUTOMATICA", "AUTOMATICA");
        messages.put("CAPTIPCONSPC_CONSULTA_MANDATORIA", "MANDATORIA");
        messages.put("CAPDATNASCLI_TITLE", "DATA NASCIMENTO");
        messages.put("CAPDATNASCLI_ERROR", "DATA INVALIDA");
        messages.put("INJCHADUK_TITLE", "INJECAO DE CHAVES");
        messages.put("EXIMENINJDUK_TITLE1", "INJECAO DE CHAVES");
        messages.put("EXIMENINJDUK_TITLE2", "TRANS. COMPLETADA");
        messages.put("LEIINJCHADUK_ERRO_INJECAO", "NA INJECAO DE CHAVES");
        messages.put("CAPDEPOSITANTE_TRANSFERENCIA_DOMESTICA_TITLE", "DOC. DEPOSITANTE");
        messages.put("CAPBENEFICIARIO_DOMESTICA_TITLE", "DOC. BENEFICIARIO");
        messages.put("CAPBENEFICIARIO_DOMESTICA_INVALID", "DOCUMENTO INVALIDO");
        messages.put("CAPCODIGO_PIN_TITLE", "CODIGO PIN");
        messages.put("CAPCODBARCATPRE_TITLE", "CODIGO DE BARRAS");
        messages.put("CAPCARTPRE_TITLE", "CODIGO DE BARRAS / TARJA CARTAO");
        messages.put("CAPCODBARCATPRE_ERRO_TAMANHO_MINIMO", "CODIGO DE BARRAS INVALIDO");
        messages.put("CAPCODBARCATPRE_ERRO_DIGITACAO_NAO_PERMITIDA", "DIGITACAO NAO PERMITIDA");
        messages.put("CAPCODBARCATPRE_ERRO_TARJA", "UTILIZE A TARJA MAGNETICA");
        messages.put("CAPOPEABA_TITLE", "OPERACAO ABASTECIMENTO");
        messages.put("CAPOPEABA_PRE_VALIDACAO", "PRE-VALIDACAO");
        messages.put("CAPOPEABA_CONFIRMACAO_ABASTECIMENTO", "PAGAMENTO");
        messages.put("CAPBOMCOM_TITLE", "SELECIONE BOMBA");
        messages.put("CAPPROCONCOM_TITLE", "COMBUSTIVEL / SERVICO");
        messages.put("CAPPROCONCOM_ERRO_PRODUTO", "NENHUM SERVICO SELECIONADO");
        // Status and error texts for the fuel-pump controller. The longer conditions are split
        // into numbered parts (…1, …2), which callers fetch one at a time.
        messages.put("RECINFABA_ERROR_DEFAULT", "ERRO CONTROLADOR BOMBAS");
        messages.put("RECINFABA_ERROR_AUTORIZADO", "ABASTECIMENTO AINDA NAO REALIZADO");
        messages.put("RECINFABA_ERROR_ABASTECENDO", "AUTORIZACAO EM ABASTECIMENTO");
        messages.put("RECINFABA_ERROR_BLOQUEADO", "BOMBA BLOQUEADA");
        messages.put("RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO1", "ABASTECIMENTO PRONTO, SELECIONAR");
        messages.put("RECINFABA_ERROR_AUTORIZADO_SELECIONADO_PRE_VALIDACAO2", "PAGAMENTO");
        messages.put("RECINFABA_ERROR_PRE_VALIDACAO_SELECIONADO_AUTORIZACAO", "PRE-VALIDACAO INEXISTENTE");
        messages.put("RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE1", "FUSION OFFLINE, PRÉ-VALIDACAO");
        messages.put("RECINFABA_ERROR_PRE_VALIDACAO_FUSION_OFFLINE2", "INVALIDA");
        messages.put("QUEREECONCOM_TITLE", "TENTAR AUTORIZAR NOVAMENTE?");
        messages.put("QUEREECONCOM_SIM", "SIM");
        messages.put("QUEREECONCOM_NAO", "NAO");
        // Yes/no answers are stored under their own keys for each question rather than shared.
        // This lets a subclass change the wording for one dialog only.
        messages.put("DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_TITLE", "BOMBA AUTORIZADA, REFAZER AUTORIZ?");
        messages.put("DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_SIM", "SIM");
        messages.put("DETOPEABA_DESFAZER_ABASTECIMENTO_AUTORIZADO_NAO", "NAO");
        messages.put("SOLDESPREVAL_SOLICITACAO1", "SOLICITANDO");
        messages.put("SOLDESPREVAL_SOLICITACAO2", "DESFAZIMENTO");
        messages.put("SOLDESPREVAL_SOLICITACAO3", "AGUARDE...");
        messages.put("CAPTIPIDECLI_TITLE", "TIPO IDENTIFICACAO CLIENTE");
        messages.put("CAPTIPIDECLI_CPF", "CPF");
        messages.put("CAPTIPIDECLI_CARTAO_DOTZ", "CARTAO DOTZ");
        messages.put("CAPCODPRO_TITLE", "CODIGO PROMOCAO");
        messages.put("CAPQUAITE_TITLE", "QUANTIA ITENS");
        messages.put("CAP_QUAAUT_TITLE", "INF. QUANTIDADE:");
        messages.put("CAP_QTD_PROD_FROTA_TITLE", "INF. QUANTIDADE:");
        messages.put("CAP_VALOR_UNIT_PROD_FROTA_TITLE", "INF. VALOR:");
        messages.put("LEICONDADEMV_TITLE", "AGUARDE...");
        // Prompts for terminal authentication fields. Only labels are kept here; input handling is
        // elsewhere.
        messages.put("CAPAUTENTICADOR_TITLE", "AUTENTICACAO DO TERMINAL");
        messages.put("CAPAUTENTICADOR_LOGIN", "LOGIN");
        messages.put("CAPAUTENTICADOR_PASSWORD", "SENHA");
        messages.put("CAPAUTENTICADOR_CNPJ", "CNPJ DA LOJA.");
        messages.put("CAPAUTENTICADOR_ATIVACAO_MULTIEC", "CODIGO ATIVACAO");
        messages.put("CAPAUTENTICADOR_LOJA", "CODIGO DA LOJA");
        messages.put("CAPPOSTES_TITLE", "MODO DE VENDA");
        messages.put("CAPPOSTES_REMOTO", "REMOTO");
        messages.put("CAPPOSTES_LOCAL" , "LOCAL");
        messages.put("CAPMATASS_TITLE", "MATRICULA ASSOCIADO");
        messages.put("CAPNUMTERORI_TITLE", "NUM TERMINAL ORIGINAL");
        messages.put("CAPINSFIN_TITLE", "INSTITUICAO FINANCEIRA");
        messages.put("CAPBENNOMFAN_TITLE", "NOME BENEFICIARIO");
        messages.put("CAPBENRAZSOC_TITLE", "RAZAO SOCIAL BENEFICIARIO");
        messages.put("CAPABSCPFCNP_INVALID_CPF", "CPF INVALIDO");
        messages.put("CAPABSCPFCNP_INVALID_CNPJ", "CNPJ INVALIDO");
        messages.put("CAPBENCPFCNP_TITLE", "CPF/CNPJ BENEFICIARIO");
        messages.put("CAPSACCPFCNP_TITLE", "CPF/CNPJ SACADOR");
        messages.put("CAPPAGCPFCNP_TITLE", "CPF/CNPJ PAGADOR");
        messages.put("CAPSACRAZSOC_TITLE", "RAZAO SOCIAL SACADOR");
        messages.put("CAPPAGRAZSOC_TITLE", "RAZAO SOCIAL PAGADOR");
        messages.put("CAPVALPAG_TITLE", "VALOR PAGAMENTO");
        messages.put("EXIDADCONCORBAN_TITLE", "DADOS DA CONSULTA:");
        messages.put("CAPTIPIDE4ALL_TITLE", "IDENTIFICACAO CLIENTE");
        messages.put("CAPTIPDOC_TELEFONE", "TELEFONE");
        // Repeats an earlier key with the same text. Because this put runs later, it is the one
        // left in the map.
        messages.put("CAPTIPDOC_CPF", "CPF");
        messages.put("CAPCODDES_TITLE", "CODIGO DESBLOQUEIO");
        messages.put("CAPOPEPREDIG_TITLE", "OPERADORA");
        messages.put("CAPCARPREDIG_TITLE", "CARTAO PREPAGO DIGITAL");
        messages.put("SIMULACAO_CREDIARIO_PERGUNTA_IMPRIMIR", "IMPRIMIR?");
        messages.put("SIMULACAO_CREDIARIO_PERGUNTA_CONTRATAR", "CONTRATAR?");
        messages.put("SIMULACAO_CREDIARIO_PERGUNTA_NOVA_SIMULACAO", "NOVA SIMULACAO?");
        messages.put("PERGUNTA_OPERACAO_CANCELADA", "OPERACAO CANCELADA?");
        messages.put("SPLIT_PGTO_VALRO_PRODUTOS_MAIOR_VALOR_TRANSACAO", "VALOR PRODUTOS INVALIDO!");
        messages.put("SPLIT_PGTO_EMPTY_PRODUTOS", "PRODUTOS INVALIDO!");
        // Last default entry. A subclass constructor that puts keys after super() overrides
        // entries set here, since this constructor has finished by then.
        messages.put("CAPMATOPER_TITLE", "CODIGO DO FUNCIONARIO");
    }
    
    /**
     * Returns the field itself, not a copy. Any put or remove through the returned map changes
     * what getMessage returns later for this instance.
     */
    protected Map<String, String> getMessages() {           
        return messages;
    }
    
    /**
     * Looks up a single display text by exact key. For example, getMessage("CAPCEP_TITLE") returns
     * "CEP" unless a subclass has replaced that entry.
     */
    public String getMessage(String key) {
        // HashMap.get returns null both for an absent key and for a key mapped to null. A subclass
        // could store null through getMessages, so the two cases cannot be told apart here.
        Object value = messages.get(key);
        // Every value in the map is declared as a String, so the cast after this check always
        // matches the stored type.
        if (value != null) {
            return (String)value;
        } else {            
            // Reached for unknown or misspelled keys, including keys differing only in case or
            // spacing. Callers must handle null themselves, because no default text is
            // substituted.
            return null;
        }
    }
    
}

/*
 * Holds the shared constants used between the API and the application calling it: mask strings
 * built from repeated pattern characters, a catalogue of TipoCampo field descriptors pairing a
 * numeric code with a description and an edit mask, and string tokens for simulated key presses.
 * The mask constants feed into the TipoCampo instances declared further down, so changing a mask
 * string changes every descriptor that references it by name. TipoCampo compares and hashes on its
 * code alone, so descriptors that share a code are interchangeable in equals checks and as map or
 * set keys, even when their masks differ. Beyond construction, getters, equality and hashing,
 * nothing here has behaviour.
 */
package com.fensaro.ctfclient.info.constantes;

/**
 * Classe de constantes (não funcionais) para serem utilizadas pela API do ctf com a aplicação que utilizar a API
 * 
 */

public class ConstantesApiAc {

	/**
	 * Shared as the mask of the receipt, reprint, logo, generic command, reduced coupon and
	 * display descriptors (codes 7302 to 7305, 7313, 7360, 7384 and 7385), so a change here alters
	 * all of them at once.
	 */
	protected static final String CONST_CAP_VALOR = ""; 	

	/**
	 * Numeric masks made of a run of Z whose length the name states, for example MASCARA_3DIGITOS
	 * is three Zs. Several descriptors below write the same runs inline, for example "ZZ" or
	 * "ZZZZ", instead of referencing these constants. Editing a constant here does not reach those
	 * inline copies.
	 */
	protected static final String MASCARA_1DIGITO = "Z";
	protected static final String MASCARA_2DIGITOS = "ZZ";
	protected static final String MASCARA_3DIGITOS = "ZZZ";
	protected static final String MASCARA_4DIGITOS = "ZZZZ";
	protected static final String MASCARA_5DIGITOS = "ZZZZZ";
	protected static final String MASCARA_6DIGITOS = "ZZZZZZ";
	protected static final String MASCARA_7DIGITOS = "ZZZZZZZ";
	protected static final String MASCARA_8DIGITOS = "ZZZZZZZZ";
	protected static final String MASCARA_9DIGITOS = "ZZZZZZZZZ";
	protected static final String MASCARA_10DIGITOS = "ZZZZZZZZZZ";
	protected static final String MASCARA_11DIGITOS = "ZZZZZZZZZZZ";
	protected static final String MASCARA_12DIGITOS = "ZZZZZZZZZZZZ";
	protected static final String MASCARA_13DIGITOS = "ZZZZZZZZZZZZZ";
	protected static final String MASCARA_14DIGITOS = "ZZZZZZZZZZZZZZ";
	protected static final String MASCARA_15DIGITOS = "ZZZZZZZZZZZZZZZ";
	protected static final String MASCARA_16DIGITOS = "ZZZZZZZZZZZZZZZZ";	
	protected static final String MASCARA_17DIGITOS = "ZZZZZZZZZZZZZZZZZ";	
	protected static final String MASCARA_18DIGITOS = "ZZZZZZZZZZZZZZZZZZ";	
	protected static final String MASCARA_19DIGITOS = "ZZZZZZZZZZZZZZZZZZZ";
	/**
	 * Above nineteen, the run lengths jump to 26, 32, 34 and 48. A field needing any other length
	 * has to declare its own constant or write the literal inline.
	 */
	protected static final String MASCARA_26DIGITOS = "ZZZZZZZZZZZZZZZZZZZZZZZZZZ";
	protected static final String MASCARA_32DIGITOS = "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ";
	protected static final String MASCARA_34DIGITOS = "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ";
	protected static final String MASCARA_48DIGITOS = "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ";
	

	
	/* TIPOS DE MASCARAS */
	protected static final String MASCARA_VAZIA = ""; 
	/**
	 * Alphanumeric counterparts of the numeric masks, built from runs of @ instead of Z. The
	 * suffix gives the run length, for example MASCARA_ALFA_5CARACTERES is five @ characters.
	 */
	protected static final String MASCARA_ALFA_1CARACTER = "@";
	protected static final String MASCARA_ALFA_2CARACTERES = "@@";
	protected static final String MASCARA_ALFA_3CARACTERES = "@@@";
	protected static final String MASCARA_ALFA_4CARACTERES = "@@@@";
	protected static final String MASCARA_ALFA_5CARACTERES = "@@@@@";
	protected static final String MASCARA_ALFA_6CARACTERES = "@@@@@@";
	protected static final String MASCARA_ALFA_7CARACTERES = "@@@@@@@";
	protected static final String MASCARA_ALFA_8CARACTERES = "@@@@@@@@";
	protected static final String MASCARA_ALFA_9CARACTERES = "@@@@@@@@@";
	protected static final String MASCARA_ALFA_10CARACTERES = "@@@@@@@@@@";
	/**
	 * MASCARA_ALFA_11 holds the same literal as MASCARA_ALFA_11CARACTERES, and MASCARA_ALFA_20 the
	 * same as MASCARA_ALFA_20CARACTERES. They are separate constants, so editing one leaves its
	 * twin unchanged. CAP_DESCRICAO_TRANSACAO references the short name while others reference the
	 * long one.
	 */
	protected static final String MASCARA_ALFA_11 = "@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_11CARACTERES = "@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_12CARACTERES = "@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_13CARACTERES = "@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_14CARACTERES = "@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_20 = "@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_20CARACTERES = "@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_25CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_30CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_34CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_40CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_50CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA_80CARACTERES = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
	protected static final String MASCARA_ALFA = "@@@@@@@@@@@@@@@@@@";
	/**
	 * The monetary masks insert a dot every three positions counting left from the comma and end
	 * in a comma followed by two positions. MASCARA_QUANTIDADE has the same layout but three
	 * positions after the comma. Several descriptors spell "Z.ZZZ.ZZZ.ZZ9,99" inline instead of
	 * referencing MASCARA_MONETARIA, so those copies would not follow a change here.
	 */
	protected static final String MASCARA_NAO_MONETARIA = "ZZZZZZZZZZZZZZ";
	protected static final String MASCARA_MONETARIA_5DIGITOS = "ZZZ,99";
	protected static final String MASCARA_MONETARIA_6DIGITOS = "Z.ZZ9,99";
	protected static final String MASCARA_MONETARIA_7DIGITOS = "ZZ.ZZ9,99";
	protected static final String MASCARA_MONETARIA_8DIGITOS = "ZZZ.ZZ9,99";
	protected static final String MASCARA_MONETARIA = "Z.ZZZ.ZZZ.ZZ9,99"; 
	protected static final String MASCARA_QUANTIDADE = "Z.ZZ9,999"; 
	protected static final String MASCARA_HHMMSS = "#H9#H9:#M9#M9:#S9#S9";
	/**
	 * Referenced by both CAP_CNPJ (7238) and CAP_AUT_CNPJ (7919), so the two descriptors always
	 * carry the same layout while remaining unequal because their codes differ.
	 */
	protected static final String MASCARA_CNPJ = "ZZ.ZZZ.ZZZ//ZZZZ-ZZ";
	protected static final String MASCARA_CEP = "ZZZZZ/-ZZZ";
	protected static final String MASCARA_DATA = "99//99//9999";
	protected static final String MASCARA_NUMERO_CONTRATO = "ZZZZZZ//ZZ//ZZ";
	/**
	 * MASCARA_EMPTY_MMAA and MASCARA_MMAA differ: only the EMPTY form uses the #M9 and #A9
	 * sequences. CAP_DATA_VENCIMENTO_CARTAO references the EMPTY form, and CAP_DATA_ABERTURA_CONTA
	 * repeats that same literal inline.
	 */
	protected static final String MASCARA_EMPTY_MMAA = "#M9#M9//#A9#A9";
	protected static final String MASCARA_MMAA = "99//99";
	protected static final String MASCARA_EMPTY_MMAAAA = "#M9#M9//#A9#A9#A9#A9";
	/**
	 * Holds exactly the same literal as MASCARA_EMPTY_MMAAAA on the line above, so a descriptor
	 * built with either one returns an identical mask.
	 */
	protected static final String MASCARA_MMAAAA = "#M9#M9//#A9#A9#A9#A9";
	/**
	 * The shared date mask of the cheque, scheduling, first instalment, document due date,
	 * original transaction, transaction date and birth date descriptors (7022, 7094, 7097, 7108,
	 * 7161, 7311 and 7403).
	 */
	protected static final String MASCARA_DDMMAA = "#D9#D9//#M9#M9//#A9#A9";
	protected static final String MASCARA_DDMMAA_HHMM = "#D9#D9//#M9#M9//#A9#A9 #H9#H9:#M9#M9";
	/**
	 * The two phone masks differ only in having four or five Z between the parentheses and the
	 * hyphen. CAP_TELEFONE_ESTABELECIMENTO uses the shorter one and CAP_TELEFONE_MOVEL the longer
	 * one, while CAP_DDD_TELEFONE_9_DIGITOS repeats the longer literal inline.
	 */
	protected static final String MASCARA_DDD_TELEFONE = "(ZZ)ZZZZ-ZZZZ";
	protected static final String MASCARA_DDD_TELEFONE_9DIGITOS = "(ZZ)ZZZZZ-ZZZZ";
	
	
	/**
	 * Unlike the masks above, this one is public, so it is visible outside the package and
	 * subclass hierarchy. It mixes @ runs with a literal hyphen and is the mask given to
	 * CAP_CODIGO_PIN.
	 */
	public static final String MASCARA_CODIGO_PIN_TRANSF_DOMEST ="@@@@@@@@-@@";

	
	/**
	 * Holds one field descriptor: a code, a description and an edit mask, set once in the
	 * constructor and exposed only through getters, since the class declares no setter. Identity
	 * rests on the code alone, so two descriptors with the same code are equal whatever their
	 * description or mask.
	 */
	public static class TipoCampo{
		/**
		 * The only input to equals and hashCode. It may be null: hashCode then returns 31, and the
		 * descriptor equals only another descriptor whose code is also null.
		 */
		private String codigo;
		private String descricao;
		/**
		 * Stored and returned as given. The constructor does no validation, so null or any string
		 * is accepted, and the mask never takes part in equality.
		 */
		private String mascaraEdicao;
		
		/*Metodo publico para criar o TipoCampo Interno.*/		
		public TipoCampo(String pCodigo, String pDescricao, String pMascara){
			// Plain reference assignments with no checks. Nothing verifies that the code is
			// numeric or unique among the constants below, and duplicates are accepted silently.
			this.codigo = pCodigo;
			this.descricao = pDescricao;
			this.mascaraEdicao = pMascara;
		}

		/*Metodos gets para acesso para outras classes a campos privados .*/
		public String getCodigo() {
			return codigo;
		}
		public String getDescricao() {
			return descricao;
		}
		/**
		 * Equal descriptors can return different masks. CAP_CARTAO and CAP_CARTAO_DIGITADO both
		 * use code 7006, yet only the second returns a nineteen-Z mask, so code that needs the
		 * mask must keep the exact instance rather than any equal one.
		 */
		public String getMascaraEdicao() {
			return mascaraEdicao;
		}
		/**
		 * Mixes only codigo, which keeps it consistent with equals. For code "7002",
		 * String.hashCode gives 1686171, so the result is 31 * 1 + 1686171 = 1686202. A null code
		 * gives 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((codigo == null) ? 0 : codigo.hashCode());
			return result;
		}
		/**
		 * Uses getClass rather than instanceof, so a subclass instance never equals a plain
		 * TipoCampo even with the same code. That keeps the relation symmetric between the two
		 * kinds of object.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TipoCampo other = (TipoCampo) obj;
			// Null-safe comparison of the code: two null codes are equal, while a null and a
			// non-null code are not. Description and mask are never compared, so they cannot make
			// two same-coded descriptors unequal.
			if (codigo == null) {
				if (other.codigo != null)
					return false;
			} else if (!codigo.equals(other.codigo))
				return false;
			return true;
		}		
	}
	
	/*Muito importante..serve para comparar o campo enviado da aplicacao que tiver adicionando inforcao no campo, 
	 * com o campo que pcrezisa receber informacao, desde que o mesmo seja do mesmo TipoCampo.*/	
	public static final TipoCampo CAP_CODIGO_TRANSACAO_CTF = new TipoCampo("7002","CODIGO_TRANSACAO_CTF","ZZ");  
	/**
	 * Descriptors are created during class initialisation. The masks they reference are static
	 * final String fields with literal initialisers, which makes them compile-time constants
	 * available here regardless of declaration order. This one writes the monetary mask inline
	 * instead of using MASCARA_MONETARIA.
	 */
	public static final TipoCampo CAP_VALOR_TRANSACAO = new TipoCampo("7005","VALOR TRANSACAO","Z.ZZZ.ZZZ.ZZ9,99");  
	/**
	 * Shares code 7006 with CAP_CARTAO_DIGITADO on the next line, so equals returns true between
	 * them and their hash codes match. A map or set keyed by TipoCampo therefore holds a single
	 * entry for both.
	 */
	public static final TipoCampo CAP_CARTAO = new TipoCampo("7006","CARTAO",""); 
	public static final TipoCampo CAP_CARTAO_DIGITADO = new TipoCampo("7006","CARTAO_DIGITADO",MASCARA_19DIGITOS); 
	public static final TipoCampo CAP_NUMERO_PARCELAS = new TipoCampo("7008","NUMERO PARCELAS","ZZ");
	/**
	 * Uses the EMPTY form of the month/year mask rather than MASCARA_MMAA, so the mask returned
	 * contains the #M9 and #A9 sequences.
	 */
	public static final TipoCampo CAP_DATA_VENCIMENTO_CARTAO = new TipoCampo("7010","DATA_VENCIMENTO_CARTAO",MASCARA_EMPTY_MMAA);
	public static final TipoCampo CAP_CODIGO_AUTORIZADORA = new TipoCampo("7011","CODIGO_AUTORIZADORA","ZZ");
	public static final TipoCampo CAP_NSU_CTF_CANCELAMENTO = new TipoCampo("7012","NSU_CTF_CANCELAMENTO","ZZZZZZ");
	public static final TipoCampo CAP_CODIGO_RESPOSTA = new TipoCampo("7015","CODIGO_RESPOSTA","@@@");
	public static final TipoCampo CAP_NUMERO_DOCUMENTO_FISCAL = new TipoCampo("7020","NUMERO_DOCUMENTO_FISCAL","@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_NUMERO_CHEQUE = new TipoCampo("7021","NUMERO_CHEQUE","ZZZZZZZZZZZZ");
	public static final TipoCampo CAP_DATA_CHEQUE = new TipoCampo("7022","DATA_CHEQUE",MASCARA_DDMMAA);
	public static final TipoCampo CAP_NUMERO_BANCO = new TipoCampo("7023","NUMERO_BANCO","ZZZZ");
	public static final TipoCampo CAP_NUMERO_AGENCIA = new TipoCampo("7024","NUMERO_AGENCIA","ZZZZ");
	public static final TipoCampo CAP_TIPO_DOCUMENTO = new TipoCampo("7025","TIPO_DOCUMENTO","Z");
	/**
	 * The description reads DOCUMENTO_CNPJ_CPF while the field name says only DOCUMENTO.
	 * Descriptions are free text that equals ignores, so only the code 7026 identifies it.
	 */
	public static final TipoCampo CAP_DOCUMENTO = new TipoCampo("7026","DOCUMENTO_CNPJ_CPF","ZZZZZZZZZZZZZZZZZ");
	public static final TipoCampo CAP_NUMERO_PRACA = new TipoCampo("7028","NUMERO_PRACA","ZZZ"); 
	public static final TipoCampo CAP_DADOS_ADICIONAIS = new TipoCampo("7029","DADOS_ADICIONAIS",""); 
	public static final TipoCampo CAP_NSU_CTF = new TipoCampo("7031","NSU_CTF","ZZZZZZ"); 
	public static final TipoCampo CAP_TAXA_SERVICO = new TipoCampo("7034","TAXA_SERVICO","ZZZ.ZZ9,99"); 
	public static final TipoCampo CAP_VALOR_ENTRADA = new TipoCampo("7035","VALOR_ENTRADA","Z.ZZZ.ZZZ.ZZ9,99"); 
	public static final TipoCampo CAP_TIPO_GARANTIA = new TipoCampo("7037","TIPO_GARANTIA","Z"); 
	public static final TipoCampo CAP_VALOR_SAQUE = new TipoCampo("7038","VALOR_SAQUE","Z.ZZZ.ZZZ.ZZ9,99"); 
	public static final TipoCampo CAP_CVV2 = new TipoCampo("7039","CVV2","ZZZZZ"); 
	public static final TipoCampo CAP_TAXA_EMBARQUE = new TipoCampo("7047","TAXA_EMBARQUE","ZZZ.ZZ9,99"); 
	public static final TipoCampo CAP_BAIXAR_ORDEM_SERVICO = new TipoCampo("7075","BAIXAR_ORDEM_SERVICO",""); 
	
	public static final TipoCampo CAP_NSU_AUTORIZADORA = new TipoCampo("7081","NSU_AUTORIZADORA","@@@@@@@@@");	
	public static final TipoCampo CAP_DATA_AGENDAMENTO = new TipoCampo("7094","DATA_AGENDAMENTO",MASCARA_DDMMAA); 
	public static final TipoCampo CAP_CODIGO_APROVACAO = new TipoCampo("7095","CODIGO_APROVACAO","@@@@@@"); 
	public static final TipoCampo CAP_DATA_1_PARCELA = new TipoCampo("7097","DATA_1_PARCELA",MASCARA_DDMMAA); 
	public static final TipoCampo CAP_DATA_VENCIMENTO_DOCUMENTO  = new TipoCampo("7108", "DATA_VENCIMENTO_DOCUMENTO",MASCARA_DDMMAA); 
	public static final TipoCampo CAP_VALOR_DESCONTO = new TipoCampo("7109","VALOR_DESCONTO",MASCARA_MONETARIA);
	/**
	 * Spells the monetary mask inline while neighbours such as CAP_VALOR_DESCONTO and
	 * CAP_VALOR_DOCUMENTO reference MASCARA_MONETARIA. The strings match today, but only the
	 * referencing ones follow a change to the constant.
	 */
	public static final TipoCampo CAP_VALOR_ACRESCIMO = new TipoCampo("7110","VALOR_ACRESCIMO","Z.ZZZ.ZZZ.ZZ9,99"); 
	public static final TipoCampo CAP_VALOR_DOCUMENTO = new TipoCampo("7112","VALOR_DOCUMENTO",MASCARA_MONETARIA); 
	public static final TipoCampo CAP_VALOR_PARCELA  = new TipoCampo("7150", "VALOR_PARCELA",MASCARA_MONETARIA); 
	public static final TipoCampo CAP_DATA_TRANSACAO_ORIGINAL = new TipoCampo("7161","DATA_TRANSACAO_ORIGINAL",MASCARA_DDMMAA); 
	public static final TipoCampo CAP_VALOR_CANCELAMENTO  = new TipoCampo("7179", "VALOR_CANCELAMENTO",MASCARA_MONETARIA);
	public static final TipoCampo CAP_COD_RESP_AUTORIZADORA = new TipoCampo("7187","COD_RESP_AUTORIZADORA","@@@@@@@@@@");	
	public static final TipoCampo CAP_PRODUTO_CONVENIO_FARMACIA   = new TipoCampo("7188", "PRODUTO_CONVENIO_FARMACIA",""); 
	public static final TipoCampo CAP_FORMA_PAGAMENTO_FARMACIA  = new TipoCampo("7189", "FORMA_PAGAMENTO_FARMACIA",""); 
	public static final TipoCampo CAP_NUMERO_CICLO     = new TipoCampo("7190", "NUMERO_CICLO",MASCARA_2DIGITOS);
	/**
	 * MASCARA_MMAAAA is literally identical to MASCARA_EMPTY_MMAAAA, so choosing either here would
	 * produce the same mask.
	 */
	public static final TipoCampo CAP_DATA_EMISSAO_CARTAO  = new TipoCampo("7191", "DATA_EMISSAO_CARTAO",MASCARA_MMAAAA);
	public static final TipoCampo CAP_MAC  = new TipoCampo("7195", "MAC","@@@@");	
	public static final TipoCampo CAP_COD_TABELA_PARCELE_MAIS = new TipoCampo("7204","COD_TABELA_PARCELE_MAIS","ZZ");	
	public static final TipoCampo CAP_MATRICULA_OPERADOR= new TipoCampo("7217","MATRICULA_OPERADOR","@@@@@@@@@@@@@@@@@@@@");	
	public static final TipoCampo CAP_MATRICULA_SUPERVISOR=new TipoCampo("7225","MATRICULA_SUPERVISOR","@@@@@@@@@@@@@@@@@@@@");	
	public static final TipoCampo CAP_DADOS_CDC_ELETRONICO=new TipoCampo("7227","DADOS_CDC_ELETRONICO","");  
	public static final TipoCampo CAP_NUMERO_PLANO=new TipoCampo("7228","NUMERO_PLANO","ZZ");		
	/**
	 * Shares code 7229 with CAP_NUMERO_ITEM_RAMO even though one mask has eleven Z and the other
	 * two. Under equals they are the same descriptor, so a lookup by descriptor cannot tell them
	 * apart.
	 */
	public static final TipoCampo CAP_NUMERO_ITEM=new TipoCampo("7229","NUMERO_ITEM","ZZZZZZZZZZZ");	
	public static final TipoCampo CAP_NUMERO_ITEM_RAMO=new TipoCampo("7229","NUMERO_ITEM_RAMO","ZZ");	
	
	public static final TipoCampo CAP_RG=new TipoCampo("7235","RG","@@@@@@@@@@@@");		
	public static final TipoCampo CAP_TELEFONE_FIXO=new TipoCampo("7236","TELEFONE_FIXO","ZZZZZZZZZZ");	
	public static final TipoCampo CAP_TELEFONE_MOVEL=new TipoCampo("7237","TELEFONE_MOVEL",MASCARA_DDD_TELEFONE_9DIGITOS);	
	public static final TipoCampo CAP_CNPJ=new TipoCampo("7238","CNPJ",MASCARA_CNPJ);	
	public static final TipoCampo CAP_NUMERO_PEDIDO=new TipoCampo("7240","NUMERO_PEDIDO","@@@@@@@@@@@@@@@@@@@@");		
	public static final TipoCampo CAP_SERVICO_CONVENIO_COMBUSTIVEL=new TipoCampo("7243","SERVICO_CONVENIO_COMBUSTIVEL","ZZ");		
	
	public static final TipoCampo CAP_CODIGO_VOUCHER_CTAH=new TipoCampo("7247","CODIGO_VOUCHER_CTAH","@@@@@@@@@@@");		

	/**
	 * These descriptions carry a CAP_ prefix while most others do not. Because equals and hashCode
	 * ignore the description, the prefix has no effect on comparisons.
	 */
	public static final TipoCampo CAP_DOCUMENTO_DEPOSITANTE=new TipoCampo("7282","CAP_DOCUMENTO_DEPOSITANTE","@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_DOCUMENTO_BENEFICIARIO=new TipoCampo("7283","CAP_DOCUMENTO_BENEFICIARIO","@@@@@@@@@@@@@@@@@@@@");
	
	public static final TipoCampo CAP_CODIGO_PIN=new TipoCampo("7284","CAP_CODIGO_PIN",MASCARA_CODIGO_PIN_TRANSF_DOMEST);	

	public static final TipoCampo CAP_CODIGO_ERRO           = new TipoCampo("7300", "CODIGO_ERRO",        "@@@@"); 
	public static final TipoCampo CAP_DESCRICAO_TRANSACAO   = new TipoCampo("7301", "DESCRICAO_TRANSACAO",        MASCARA_ALFA_20);
	/**
	 * The four receipt descriptors (7302 to 7305) all take CONST_CAP_VALOR as their mask, so they
	 * share whatever that constant holds.
	 */
	public static final TipoCampo CAP_1_VIA_CUPOM_TEF       = new TipoCampo("7302", "1_VIA_CUPOM_TEF",        CONST_CAP_VALOR); 
	public static final TipoCampo CAP_2_VIA_CUPOM_TEF       = new TipoCampo("7303", "2_VIA_CUPOM_TEF",        CONST_CAP_VALOR); 
	public static final TipoCampo CAP_1_VIA_REIMPRESSAO_CUPOM_TEF = new TipoCampo("7304", "1_VIA_REIMPRESSAO_CUPOM_TEF", CONST_CAP_VALOR); 
	public static final TipoCampo CAP_2_VIA_REIMPRESSAO_CUPOM_TEF = new TipoCampo("7305", "2_VIA_REIMPRESSAO_CUPOM_TEF", CONST_CAP_VALOR); 
	public static final TipoCampo CAP_NOME_AUTORIZADORA = new TipoCampo("7306", "NOME_AUTORIZADORA", MASCARA_ALFA_12CARACTERES);
	public static final TipoCampo CAP_CODIGO_VAN            = new TipoCampo("7307", "CODIGO_VAN",           MASCARA_2DIGITOS);
	public static final TipoCampo CAP_NOME_VAN              = new TipoCampo("7308", "NOME_VAN",             MASCARA_ALFA_12CARACTERES);
	public static final TipoCampo CAP_CODIGO_IF             = new TipoCampo("7309", "CODIGO_IF",            MASCARA_4DIGITOS);
	public static final TipoCampo CAP_NOME_IF               = new TipoCampo("7310", "NOME_IF",              MASCARA_ALFA_12CARACTERES);
	public static final TipoCampo CAP_DATA_TRANSACAO        = new TipoCampo("7311", "DATA_TRANSACAO",       MASCARA_DDMMAA);
	public static final TipoCampo CAP_HORA_TRANSACAO        = new TipoCampo("7312", "HORA_TRANSACAO",       MASCARA_HHMMSS);
	public static final TipoCampo CAP_LOGOMARCA             = new TipoCampo("7313", "LOGOMARCA",            CONST_CAP_VALOR);
	public static final TipoCampo CAP_VALOR_SALDO           = new TipoCampo("7314", "VALOR_SALDO",          MASCARA_MONETARIA); 
	public static final TipoCampo CAP_VALOR_TOTAL_TRANSACAO = new TipoCampo("7315", "VALOR_TOTAL_TRANSACAO",MASCARA_MONETARIA); 
	/**
	 * Uses the shortest monetary mask: three Z, a comma, then two positions, with no dot
	 * separator.
	 */
	public static final TipoCampo CAP_TAXA_JUROS            = new TipoCampo("7316", "TAXA_JUROS",           MASCARA_MONETARIA_5DIGITOS); 
 
	public static final TipoCampo CAP_ENDERECO              = new TipoCampo("7317", "ENDERECO",             MASCARA_ALFA_40CARACTERES);
	public static final TipoCampo CAP_NUMERO_ENDERECO       = new TipoCampo("7318", "NUMERO_ENDERECO",      MASCARA_ALFA_6CARACTERES);
	public static final TipoCampo CAP_COMPLEMENTO_ENDERECO  = new TipoCampo("7319", "COMPLEMENTO_ENDERECO", MASCARA_ALFA_5CARACTERES);
	public static final TipoCampo CAP_BLOCO_ENDERENCO       = new TipoCampo("7320", "BLOCO_ENDERECO",       MASCARA_ALFA_2CARACTERES);
	/**
	 * Shares code 7321 and description with CAP_CEP_ENDERENCO_ALFA below. Only the mask differs,
	 * numeric Z here and @ there, and the two compare equal.
	 */
	public static final TipoCampo CAP_CEP_ENDERENCO         = new TipoCampo("7321", "CEP_ENDERECO",         MASCARA_8DIGITOS);
	public static final TipoCampo CAP_CEP_ENDERENCO_ALFA    = new TipoCampo("7321", "CEP_ENDERECO",         MASCARA_ALFA_8CARACTERES);
	public static final TipoCampo CAP_BAIRRO_ENDERENCO      = new TipoCampo("7322", "BAIRRO_ENDERECO",      MASCARA_ALFA_20CARACTERES);
	public static final TipoCampo CAP_CMC7                  = new TipoCampo("7323", "CMC7",                 MASCARA_ALFA_34CARACTERES);
	public static final TipoCampo CAP_4ULTIMOS_DIGITOS      = new TipoCampo("7324", "4ULTIMOS_DIGITOS",     MASCARA_4DIGITOS);
	public static final TipoCampo CAP_CODIGO_CARGA          = new TipoCampo("7325", "CODIGO_CARGA",         MASCARA_ALFA_20CARACTERES);
	public static final TipoCampo CAP_CODIGO_OCORRENCIA     = new TipoCampo("7326", "CODIGO_OCORRENCIA",    MASCARA_ALFA_8CARACTERES);
	public static final TipoCampo CAP_DATA_BAIXA_TECNICA    = new TipoCampo("7327", "DATA_BAIXA_TECNICA",   MASCARA_DDMMAA_HHMM);
	public static final TipoCampo CAP_ENDERECO_ESTABELECIMENTO = new TipoCampo("7328", "ENDERECO_ESTABELECIMENTO", MASCARA_ALFA_20CARACTERES);
	public static final TipoCampo CAP_ESP_CREDENCIADA       = new TipoCampo("7329", "ESP_CREDENCIADA",      MASCARA_ALFA_20CARACTERES);
	public static final TipoCampo CAP_IDENTIFICACAO_TECNICO = new TipoCampo("7330", "IDENTIFICACAO_TECNICO",MASCARA_ALFA_5CARACTERES);
	public static final TipoCampo CAP_NOME_ESTABELECIMENTO  = new TipoCampo("7331", "NOME_ESTABELECIMENTO", MASCARA_ALFA_20CARACTERES);
	public static final TipoCampo CAP_NUMERO_OS             = new TipoCampo("7332", "NUMERO_OS",            MASCARA_ALFA_8CARACTERES);
	public static final TipoCampo CAP_TELEFONE_ESTABELECIMENTO = new TipoCampo("7333", "TELEFONE_ESTABELECIMENTO", MASCARA_DDD_TELEFONE);
	public static final TipoCampo CAP_NUMERO_CONTA_CORRENTE = new TipoCampo("7334", "NUMERO_CONTA_CORRENTE",MASCARA_8DIGITOS);
	public static final TipoCampo CAP_CPF                   = new TipoCampo("7335", "CPF",                  MASCARA_11DIGITOS);
	public static final TipoCampo CAP_DDD_TELEFONE          = new TipoCampo("7336", "DDD_TELEFONE",         MASCARA_3DIGITOS);
	public static final TipoCampo CAP_TELEFONE              = new TipoCampo("7337", "TELEFONE",             "ZZZZZZZZZ");
	/**
	 * Both INFORMACOES_ADICIONAIS descriptors use code 7338 and are equal, one with MASCARA_VAZIA
	 * and one with a single-@ mask. Keeping the right instance is the only way to keep the right
	 * mask.
	 */
	public static final TipoCampo CAP_INFORMACOES_ADICIONAIS_VAZIA = new TipoCampo("7338", "INFORMACOES_ADICIONAIS",MASCARA_VAZIA);
	public static final TipoCampo CAP_INFORMACOES_ADICIONAIS = new TipoCampo("7338", "INFORMACOES_ADICIONAIS",MASCARA_ALFA_1CARACTER);
	public static final TipoCampo CAP_VALOR_1PARCELA        = new TipoCampo("7339", "VALOR_1PARCELA",       MASCARA_MONETARIA_8DIGITOS);
	/**
	 * Repeats the MASCARA_EMPTY_MMAA literal inline instead of referencing the constant, so a
	 * change to that constant would not reach this descriptor.
	 */
	public static final TipoCampo CAP_DATA_ABERTURA_CONTA   = new TipoCampo("7340", "DATA_ABERTURA_CONTA",  "#M9#M9//#A9#A9");
	public static final TipoCampo CAP_QUESTIONAMENTO_SALDO_VOUCHER = new TipoCampo("7341", "QUESTIONAMENTO_SALDO_VOUCHER",MASCARA_1DIGITO); 
	public static final TipoCampo CAP_DECISAO_COMPRA_SAQUE  = new TipoCampo("7342", "DECISAO_COMPRA_SAQUE", MASCARA_1DIGITO);
	public static final TipoCampo CAP_CODIGO_PRE_AUTORIZACAO= new TipoCampo("7343", "CODIGO_PRE_AUTORIZACAO", MASCARA_ALFA_6CARACTERES);
	public static final TipoCampo CAP_CODIGO_BARRAS         = new TipoCampo("7344", "CODIGO_BARRAS", "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");
	/**
	 * The title barcode is split into five block descriptors (7346 to 7350) and the agreement
	 * barcode into four (7351 to 7354). Their masks are fixed-length numeric runs of eleven, one,
	 * fourteen or twelve positions.
	 */
	public static final TipoCampo CAP_CODIGO_BARRAS_TITULO_BL1 = new TipoCampo("7346", "CODIGO_BARRAS_TITULO_BL1", MASCARA_11DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_TITULO_BL2 = new TipoCampo("7347", "CODIGO_BARRAS_TITULO_BL2", MASCARA_11DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_TITULO_BL3 = new TipoCampo("7348", "CODIGO_BARRAS_TITULO_BL3", MASCARA_11DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_TITULO_BL4 = new TipoCampo("7349", "CODIGO_BARRAS_TITULO_BL4",MASCARA_1DIGITO);
	public static final TipoCampo CAP_CODIGO_BARRAS_TITULO_BL5 = new TipoCampo("7350", "CODIGO_BARRAS_TITULO_BL5",MASCARA_14DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_CONVENIO_BL1 = new TipoCampo("7351", "CODIGO_BARRAS_CONVENIO_BL1",MASCARA_12DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_CONVENIO_BL2 = new TipoCampo("7352", "CODIGO_BARRAS_CONVENIO_BL2",MASCARA_12DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_CONVENIO_BL3 = new TipoCampo("7353", "CODIGO_BARRAS_CONVENIO_BL3",MASCARA_12DIGITOS);
	public static final TipoCampo CAP_CODIGO_BARRAS_CONVENIO_BL4 = new TipoCampo("7354", "CODIGO_BARRAS_CONVENIO_BL4",MASCARA_12DIGITOS);
	/**
	 * Uses the same nineteen-digit mask as CAP_CARTAO_DIGITADO but a different code, 7356, so the
	 * two are never equal.
	 */
	public static final TipoCampo CAP_LEITURA_CARTAO 		= new TipoCampo("7356", "LEITURA_CARTAO",MASCARA_19DIGITOS);
	
	
	public static final TipoCampo CAP_LEITURA_PIN 		= new TipoCampo("7357", "CAP_LEITURA_PIN","");
	
	/**
	 * A one-position numeric mask, as also used by 7341, 7342, 7425 and 7909, for descriptors
	 * whose names mark them as questions or decisions.
	 */
	public static final TipoCampo CAP_QUESTIONAMENTO_TRANS_PENDENTE = new TipoCampo("7358", "QUESTIONAMENTO_TRANS_PENDENTE",MASCARA_1DIGITO); 
	public static final TipoCampo CAP_CREDITO_DIGITAL =  new TipoCampo("7359", "CAP_CREDITO_DIGITAL", MASCARA_MONETARIA);	
	public static final TipoCampo CAP_GENERIC_COMMAND =  new TipoCampo("7360", "CAP_GENERIC_COMMAND", CONST_CAP_VALOR);
	
	public static final TipoCampo CAP_CUPOM_REDUZIDO = new TipoCampo("7384", "CUPOM_REDUZIDO",CONST_CAP_VALOR); 
	public static final TipoCampo CAP_MENSAGEM_DISPLAY = new TipoCampo("7385", "MENSAGEM_DISPLAY",CONST_CAP_VALOR);
	public static final TipoCampo CAP_NUMERO_PREMIOS = new TipoCampo("7386", "CAP_NUMERO_PREMIOS",MASCARA_2DIGITOS); 
	
	public static final TipoCampo CAP_USUARIO_PDV = new TipoCampo("7400", "USUARIO_PDV", "@@@@@@@@@@");
	public static final TipoCampo CAP_NOME_CLIENTE = new TipoCampo("7401", "NOME_CLIENTE", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_CODIGO_CLIENTE = new TipoCampo("7402", "CODIGO_CLIENTE", "ZZZZZZZZZZZZZZZ");
	public static final TipoCampo CAP_DATA_NASCIMENTO_CLIENTE = new TipoCampo("7403", "CAP_DATA_NASCIMENTO_CLIENTE",MASCARA_DDMMAA);	 
	/**
	 * Has the same mask and description as CAP_TELEFONE but code 7404 instead of 7337, so the two
	 * are unequal despite looking identical apart from the code.
	 */
	public static final TipoCampo CAP_TELEFONE_9_DIGITOS = new TipoCampo("7404", "TELEFONE",             "ZZZZZZZZZ"); 
	/**
	 * The description is TELEFONE, not a DDD name, and the mask literal matches
	 * MASCARA_DDD_TELEFONE_9DIGITOS without referencing it.
	 */
	public static final TipoCampo CAP_DDD_TELEFONE_9_DIGITOS          = new TipoCampo("7405", "TELEFONE",         "(ZZ)ZZZZZ-ZZZZ");	
	
	public static final TipoCampo CAP_QUESTIONA_PAGAMENTO_VALOR_PARCIAL = new TipoCampo("7425", "CAP_QUESTIONA_PAGAMENTO_VALOR_PARCIAL", "Z");
	
	public static final TipoCampo CAP_CODIGO_DESBLOQUEIO = new TipoCampo("7434", "CAP_CODIGO_DESBLOQUEIO", "@@@@@@@@@@@@");
	
	/**
	 * Terminal, company, store and point-of-sale identifiers (7900 to 7903) use @ runs of twelve,
	 * five, four and three characters.
	 */
	public static final TipoCampo CAP_CODIGO_TERMINAL = new TipoCampo("7900", "CAP_CODIGO_TERMINAL", "@@@@@@@@@@@@");
	public static final TipoCampo CAP_CODIGO_EMPRESA = new TipoCampo("7901", "CAP_CODIGO_EMPRESA", "@@@@@");
	public static final TipoCampo CAP_CODIGO_LOJA = new TipoCampo("7902", "CAP_CODIGO_LOJA", "@@@@");
	public static final TipoCampo CAP_CODIGO_PDV = new TipoCampo("7903", "CAP_CODIGO_PDV", "@@@");
	
	/**
	 * The mask is a run of the & character, which appears in no other mask in this class.
	 */
	public static final TipoCampo CAP_CTF_HOST = new TipoCampo("7904", "CAP_CTF_HOST", "&&&&&&&&&&&&&&&&&&&"); 
	public static final TipoCampo CAP_CTF_PORTA = new TipoCampo("7905", "CAP_CTF_PORTA", "ZZZZZ");
	public static final TipoCampo CAP_PINPAD_PORTA = new TipoCampo("7906", "CAP_PINPAD_PORTA", "ZZ");
	/**
	 * Shares the description DDD_TELEFONE with CAP_DDD_TELEFONE but uses code 7907 against 7336
	 * and a two-Z rather than three-Z mask. They remain unequal.
	 */
	public static final TipoCampo CAP_DDD_TELEFONE_2_DIGITOS = new TipoCampo("7907", "DDD_TELEFONE",         "ZZ");	
	 
	public static final TipoCampo CAP_CODIGO_BARRAS_CARTAO_PREPAGO_BLACKHAWK = new TipoCampo("7908", "CODIGO_BARRAS_CARTAO_PREPAGO_BLACKHAWK", "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");

	public static final TipoCampo CAP_QUESTIONAMENTO_CONTINGENCIA_FUSION = new TipoCampo("7909", "CAP_QUESTIONAMENTO_CONTINGENCIA_FUSION", "Z");
	public static final TipoCampo CAP_BOMBA_COMBUSTIVEL = new TipoCampo("7910", "BOMBA_COMBUSTIVEL", "ZZ");
	/**
	 * Spelled inline with two positions after the comma, so it is not MASCARA_QUANTIDADE, whose
	 * last group has three positions.
	 */
	public static final TipoCampo CAP_QUANTIDADE_AUTO = new TipoCampo("7911", "QUANTIDADE_AUTO", "Z.ZZ9,99");	
	public static final TipoCampo CAP_CODIGO_PROMOCAO = new TipoCampo("7912", "CODIGO_PROMOCAO", "ZZZZZZZZZZZZZZZZZZZ");
	public static final TipoCampo CAP_QUANTIA_ITENS = new TipoCampo("7913", "QUANTIA_ITENS", "ZZZZZ");
	
	public static final TipoCampo CAP_AUT_LOGIN= new TipoCampo("7917", "CAP_AUT_LOGIN", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_AUT_PASSWORD= new TipoCampo("7918", "CAP_AUT_PASSWORD", "@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_AUT_CNPJ= new TipoCampo("7919", "CAP_AUT_CNPJ", MASCARA_CNPJ);
	public static final TipoCampo CAP_MATRICULA_ASSOCIADO = new TipoCampo("7925", "CAP_MATRICULA_ASSOCIADO", "ZZZZZZZZZZZZZZZZZZZ");
	public static final TipoCampo CAP_AUT_ATIVACAO_MULTIEC = new TipoCampo("7926", "CAP_AUT_ATIVACAO_MULTIEC", "@@@@@@@@@@");
	public static final TipoCampo CAP_NUM_TERMINAL_ORIGINAL = new TipoCampo("7927", "CAP_NUM_TERMINAL_ORIGINAL", "ZZZZZZZZ");
	public static final TipoCampo CAP_INSTITUICAO_FINANCEIRA = new TipoCampo("7928", "CAP_INSTITUICAO_FINANCEIRA", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_BENEFICIARIO_NOME_FANTASIA = new TipoCampo("7929", "CAP_BENEFICIARIO_NOME_FANTASIA", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_BENEFICIARIO_RAZAO_SOCIAL = new TipoCampo("7930", "CAP_BENEFICIARIO_RAZAO_SOCIAL", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_CPF_CNPJ = new TipoCampo("7931", "CPF_CNPJ", "ZZZZZZZZZZZZZZ");
	public static final TipoCampo CAP_SACADOR_RAZAO_SOCIAL = new TipoCampo("7932", "CAP_SACADOR_RAZAO_SOCIAL", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_PAGADOR_RAZAO_SOCIAL = new TipoCampo("7933", "CAP_PAGADOR_RAZAO_SOCIAL", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
	public static final TipoCampo CAP_VALOR_PAGAMENTO = new TipoCampo("7934", "VALOR_PAGAMENTO", "Z.ZZZ.ZZZ.ZZ9,99");
	public static final TipoCampo CAP_VALOR_MULTA = new TipoCampo("7936", "CAP_VALOR_MULTA", "Z.ZZZ.ZZZ.ZZ9,99");
	public static final TipoCampo CAP_VALOR_JUROS = new TipoCampo("7937", "CAP_VALOR_JUROS", "Z.ZZZ.ZZZ.ZZ9,99");
	public static final TipoCampo CAP_CARTAO_PREPAGO_DIGITAL = new TipoCampo("7938", "CAP_CARTAO_PREPAGO_DIGITAL", "ZZZZZZZZZZZZZ");
	/**
	 * This quantity descriptor and the unit value below both use the full monetary layout, with
	 * dot separators and two positions after the comma.
	 */
	public static final TipoCampo CAP_QTD_PROD_FROTA = new TipoCampo("7940", "CAP_QTD_PROD_FROTA", "Z.ZZZ.ZZZ.ZZ9,99");
	public static final TipoCampo CAP_VALOR_UNIT_PROD_FROTA = new TipoCampo("7941", "CAP_VALOR_UNIT_PROD_FROTA", "Z.ZZZ.ZZZ.ZZ9,99");
	public static final TipoCampo CAP_CODIGO_VAN_ALFANUMERICO = new TipoCampo("7943", "CAP_CODIGO_VAN_ALFANUMERICO", "ZZ");
	/**
	 * Declared after the 79xx descriptors although its code is 7482. Declaration order plays no
	 * part in equality or hashing, so placement here has no effect on behaviour.
	 */
	public static final TipoCampo CAP_CODIGO_PLANO = new TipoCampo("7482", "CAP_CODIGO_PLANO", "@@@@");
	
	
	/**
	 * Key tokens are plain String values. ENTRA, VOLTA and ABORT are words, S and N stand for yes
	 * and no answers, and the digit keys further down hold their numeral text.
	 */
	public static final String TECLA_ENTRA  = "ENTRA"; 
	public static final String TECLA_VOLTA  = "VOLTA"; 
	public static final String TECLA_S      = "S"; //simulação sim de perguntas yes/no 
	public static final String TECLA_N      = "N"; //simulação não de perguntas yes/no
    public static final String TECLA_ABORT  = "ABORT";

	/**
	 * Unlike ENTRA and VOLTA, the arrow tokens' values repeat the full constant name, including
	 * the TECLA_ prefix.
	 */
	public static final String TECLA_DIREITA   	= "TECLA_DIREITA";
	public static final String TECLA_ESQUERDA   = "TECLA_ESQUERDA";

	public static final String TECLA_0      = "0"; //simulação numérica do zero
	public static final String TECLA_1      = "1"; //simulação numérica do um
	public static final String TECLA_2      = "2"; //simulação numérica do dois
	public static final String TECLA_3      = "3"; //simulação numérica do três
	public static final String TECLA_4      = "4"; //simulação numérica do quatro
	public static final String TECLA_5      = "5"; //simulação numérica do cinco
	public static final String TECLA_6      = "6"; //simulação numérica do seis
	public static final String TECLA_7      = "7"; //simulação numérica do sete
	public static final String TECLA_8      = "8"; //simulação numérica do oito
	public static final String TECLA_9      = "9"; //simulação numérica do nove
	/**
	 * TECLA_10 to TECLA_13 are two-character strings, so code that treats a key token as a single
	 * character cannot represent them.
	 */
	public static final String TECLA_10      = "10"; //simulação numérica do número dez
	public static final String TECLA_11      = "11"; //simulação numérica do número onze
	public static final String TECLA_12      = "12"; //simulação numérica do número doze
	public static final String TECLA_13      = "13"; //simulação numérica do número treze

	/**
	 * Holds only TECLA_ENTRA and TECLA_VOLTA, in that order, so iterating it never yields S, N,
	 * ABORT, the arrow tokens or any digit token.
	 */
	public static final String[] TODAS_TECLAS ={TECLA_ENTRA,TECLA_VOLTA};
}

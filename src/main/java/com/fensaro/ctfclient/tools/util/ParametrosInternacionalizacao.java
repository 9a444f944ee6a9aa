package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.excecoes.ExcecaoDadoInvalido;
import com.fensaro.ctfclient.info.tiposgerais.Chave;
import com.fensaro.ctfclient.info.tiposgerais.ChaveString;
import com.fensaro.ctfclient.info.tiposgerais.Persistente;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Locale;

/**
 * <p>Description:Classe com os vários parâmetros de internacionalização: tratamento de data, números e textos. </p>
 */
public class ParametrosInternacionalizacao implements Persistente
{
	private static final long serialVersionUID = 1L;

	//code HH:mm:ss, dd/mm/yyyy etc
	private String padraoHora;
	private String padraoData;
	private String padraoNumero;
	private String padraoIntervalo = "HH:mm";

	//parâmetros para o tratamento de números
	private String separadorDecimal;
	private String separadorGrupo;

	//parâmetros para o tratamento de textos
	private String lingua;
	private String localidade;
	private static String PERCENTUAL = "%";

	public ParametrosInternacionalizacao()
	{
		this.localidade		= "br";
		this.padraoIntervalo = "HH:mm";
		this.lingua 		= "pt";
		this.padraoHora 	= "HH:mm:ss";
		this.padraoData 	= "dd/mm/yyyy";
		this.padraoNumero 	= "ZZZ.ZZZ.ZZ9,99";
		this.separadorDecimal 	= ",";
		this.separadorGrupo 	= ".";
	}

	/*
	 * Construtor que faz cópia de um objeto ParametrosInternacionalizacao passado como parâmetro.
	 */
	public ParametrosInternacionalizacao( ParametrosInternacionalizacao parametrosInternacionalizacao )
	{
		//formatação de números
		this.padraoHora 	= new String( parametrosInternacionalizacao.getPadraoHora() );
		this.padraoData 	= new String( parametrosInternacionalizacao.getPadraoData() );
		this.padraoNumero 	= new String( parametrosInternacionalizacao.getPadraoNumero() );
		this.separadorDecimal 	= new String( parametrosInternacionalizacao.getSeparadorDecimal() );
		this.separadorGrupo 	= new String( parametrosInternacionalizacao.getSeparadorGrupo() );

		this.localidade = new String( parametrosInternacionalizacao.getLocalidade() );
		this.lingua 	= new String( parametrosInternacionalizacao.getLingua() );
	}

	/**
	 * padraoIntervalo is not a parameter and keeps its initializer "HH:mm".
	 */
	public ParametrosInternacionalizacao( String padraoHora, String padraoData, String padraoNumero,
										 String separadorDecimal, String separadorGrupo,
										 String lingua, String localidade )
	{
		this.padraoHora 	= padraoHora;
		this.padraoData 	= padraoData;
		this.padraoNumero 	= padraoNumero;
		this.separadorDecimal = separadorDecimal;
		this.separadorGrupo = separadorGrupo;

		this.localidade = localidade;
		this.lingua 	= lingua;
	}

	/*
	 * Método herdado de Persistente. Define a chave para salvar os parâmetros,
	 * no formato localidade_lingua.
	 */
	@Override
	public Chave getChave()
	{
		// Must produce the same text as getChaveString(); with the defaults both are "br_pt".
		return new ChaveString( getLocalidade() + "_" + getLingua() );
	}

	@Override
	public String getChaveString()
	{
		return getLocalidade() + "_" + getLingua();
	}

	/*
	 * Este método retorna a informação da linguagem.
	 */
	public String getLingua()
	{
		return lingua;
	}

	/*
	 * Este método retorna um objeto "Locale" correspondente à localidade e lingua escolhidas.
	 * Ou seja, ele retorna um objeto "Locale" que corresponde às informações armazenadas no
	 * objeto "ParametrosInternacionalizacao".
	 */
	public Locale getLocale()
	{
		// Locale stores the country in upper case, so the default gives pt_BR. A null lingua or
		// localidade throws.
		return new Locale( lingua, localidade );
	}

	/*
	 * Este método retorna a informação da localidade.
	 */
	public String getLocalidade()
	{
		return localidade;
	}

	/*
	 * Este método retorna o número de casas decimais do padrão.
	 */
	public int getNumCasasDecimal()
	{
		// Default mask: ',' is at 11, so counting starts at 12 and finds "99", giving 2. If the
		// separator is absent, the mask has no decimal places and 0 is returned.
		int i = getPadraoNumero().indexOf( getSeparadorDecimal() ) + 1;
		if( i == 0 )
			return 0;
		int numCasasDecimal = 0;

		while( i < getPadraoNumero().length() )
		{
			if( getPadraoNumero().charAt(i) != ' ' )
				numCasasDecimal++;
			i++;
		}

		return numCasasDecimal;
	}

	/*
	 * Este método retorna a mascara padrao de formatacao da data.
	 */
	public String getPadraoData()
	{
		return padraoData;
	}

	/*
	 * Este método retorna a mascara padrao de formatacao da hora.
	 */
	public String getPadraoHora()
	{
		return padraoHora;
	}

	/*
	 * Este método retorna o padrão para o campo Intervalo.
	 */
	public String getPadraoIntervalo()
	{
		return padraoIntervalo;
	}

	/*
	 * Este método retorna a mascara padrao de formatacao de numeros.
	 */
	public String getPadraoNumero()
	{
		return padraoNumero;
	}

	/*
	 * Este método retorna o separador decimal de um padrao de formatacao de numeros.
	 */
	public String getSeparadorDecimal()
	{
		return separadorDecimal;
	}

	/*
	 * Este método retorna o separador de grupo de um padrao de formatacao de numeros.
	 */
	public String getSeparadorGrupo()
	{
		return separadorGrupo;
	}

	/*
	 * Este método exibe os parâmetros da configuração de internacionalização.
	 */
	public void imprimeTeste()
	{
		System.out.println( "\nIniciando o metodo imprimeTeste():" );
		System.out.println( "Hora Padrao = " + padraoHora );
		System.out.println( "Data Padrao = " + padraoData );
		System.out.println( "Numero Padrao = " + padraoNumero );
		System.out.println( "Separador Decimal = " + separadorDecimal );
		System.out.println( "Separador de Grupo = " + separadorGrupo );
		System.out.println( "Localidade = " + localidade );
		System.out.println( "Lingua = " + lingua );
	}

	/*
	 * Método numeroToString (CSIBigDecimal): transforma um número em um texto
	 * representando este número segundo a máscara padraoNumero.
	 *
	 * Na máscara, 'Z' e '9' representam algarismos, ',' o separador decimal e '.' o
	 * separador de grupo. Um 'Z' no início da máscara suprime zeros não significativos
	 * à esquerda; um 'Z' no fim da parte decimal permite cortar zeros à direita.
	 * Os caracteres antes do primeiro e depois do último algarismo da máscara são
	 * mantidos como prefixo e sufixo.
	 *
	 * Se o número não couber na máscara, é retornada uma sequência de asteriscos
	 * do tamanho da máscara.
	 */
	public String numeroToString( CSIBigDecimal numero )
	{
		int j;
		int indiceInicioMascara;
		int indiceFimMascara;
		boolean temZEsquerda;
		boolean cortaZerosDireita;

		// início da máscara: primeiro '9' ou 'Z'
		int indicePrimeiroNove = padraoNumero.indexOf( '9' );
		indiceInicioMascara = padraoNumero.indexOf( 'Z' );
		if( indiceInicioMascara == -1 || (indicePrimeiroNove != -1 && indicePrimeiroNove < indiceInicioMascara) )
		{
			indiceInicioMascara = indicePrimeiroNove;
			temZEsquerda = false;
		}
		else
			temZEsquerda = true;

		// fim da máscara: último '9' ou 'Z'
		int indiceUltimoNove = padraoNumero.lastIndexOf( '9' );
		indiceFimMascara = padraoNumero.lastIndexOf( 'Z' );
		if( indiceFimMascara == -1 || (indiceUltimoNove != -1 && indiceFimMascara <= indiceUltimoNove) )
		{
			indiceFimMascara = indiceUltimoNove;
			cortaZerosDireita = false;
		}
		else
			cortaZerosDireita = true;

		String prefixo = indiceInicioMascara == 0 ? "" : padraoNumero.substring( 0, indiceInicioMascara );
		String sufixo = indiceFimMascara == padraoNumero.length() - 1 ? "" : padraoNumero.substring( indiceFimMascara + 1 );
		String mascara = padraoNumero.substring( indiceInicioMascara, indiceFimMascara + 1 );

		boolean temSeparadorDecimal = false;
		boolean temSeparadorGrupo = false;
		int qtdeAlgarismosParteDecimal = 0;
		int qtdeZeroesDireita = 0;
		int qtdeZeroesEsquerda = 0;

		// = Tratamento da máscara ============================
		for( j = 0; j < mascara.length(); j++ )
		{
			if( mascara.charAt(j) == ',' )
				temSeparadorDecimal = true;
			else
			if( temSeparadorDecimal )
			{
				qtdeAlgarismosParteDecimal++;
				if( mascara.charAt(j) == 'Z' )
					qtdeZeroesDireita++;
			}
			else
			if( mascara.charAt(j) == 'Z' )
				qtdeZeroesEsquerda++;
			else
			if( mascara.charAt(j) == '.' )
			{
				qtdeZeroesEsquerda++;
				temSeparadorGrupo = true;
			}
		}

		String formatado;
		if( temSeparadorDecimal && temSeparadorGrupo )
 	   		formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal, mascara.length(),
 	   										 getSeparadorDecimal(), getSeparadorGrupo(), 2 );
		else
		if( temSeparadorDecimal )
   			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal, mascara.length(),
   											 getSeparadorDecimal(), "", 2 );
		else
		if( temSeparadorGrupo )
   			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal, mascara.length(),
   											 "", getSeparadorGrupo(), 2 );
		else
   			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal, mascara.length(),
   											 "", "", 2 );

		//retirar os zeros a direita cobertos por 'Z' na parte decimal:
		if( cortaZerosDireita )
			for( j = 1; (j <= qtdeZeroesDireita) && (formatado.charAt(formatado.length()-1) == '0'); j++ )
			{
				formatado = formatado.substring( 0, formatado.length()-1 );
			}

		//retirar os zeros a esquerda, somente se a máscara iniciar por Z:
		String numeroNegativo = "";
		if( temZEsquerda )
		{
			// A leading '-' takes one of the counted positions, so one fewer zero may be stripped.
			// The sign is kept aside in numeroNegativo and written back right after the prefix.
			int limite = ( formatado.charAt(0) == '-' && qtdeZeroesEsquerda > 0 ) ? qtdeZeroesEsquerda - 1 : qtdeZeroesEsquerda;

			for( j = 0; j < limite; j++ )
			{
				if( formatado.charAt(0) == '-' )
				{
					numeroNegativo = "-";
					formatado = formatado.substring(1);
				}
				if( formatado.charAt(0) == '0' )
					formatado = formatado.substring(1);

				// separadorGrupo must be non-empty here, or charAt(0) throws.
				if( formatado.charAt(0) == getSeparadorGrupo().charAt(0) )
					formatado = formatado.substring(1);

				// Stripping stops at the first character that is not '0', so significant digits
				// and anything after them stay.
				if( formatado.charAt(0) != '0' )
					break;
			}
		}

		//inserindo os separadorGrupo nas posições de grupo ocupadas por zeros:
		if( temSeparadorGrupo )
		{
			// j starts on the group position nearest the decimal part and steps left by 4 (3
			// digits plus separator). With a 14-character result and 2 decimals: 14-1-2-4 = 7,
			// then 3, the '.' positions of the default mask. A '0' found there is replaced by the
			// group separator.
			if( temSeparadorDecimal )
				j = formatado.length() - 1 - qtdeAlgarismosParteDecimal - 4;
			else
				j = formatado.length() - 1 - qtdeAlgarismosParteDecimal - 3;

			for( ; j > 0; j -= 4 )
			{
				if( formatado.charAt(j) == '0' )
					formatado = new StringBuffer().append( formatado.substring( 0, j ) ).append( getSeparadorGrupo() )
							.append( formatado.substring( j+1 ) ).toString();
			}
		}

		//criando uma mascara alfabetica de asteriscos caso o número
		//não caiba na máscara:
		if( mascara.length() < formatado.length() )
		{
			StringBuffer sb = new StringBuffer();
		   	for( int i = 0; i < mascara.length(); i++ )
				sb.append('*');
		   	formatado = sb.toString();
		}

		StringBuffer sb = new StringBuffer();
		sb.append( prefixo ).append( numeroNegativo ).append( formatado ).append( sufixo );

		return sb.toString();
	}

	/*
	 * Método numeroToString(CSIBigDecimal, String): formata o número passado como parâmetro
	 * utilizando a mascara também passada como parâmetro, com as mesmas regras de
	 * numeroToString(CSIBigDecimal), sem alterar padraoNumero.
	 */
	public String numeroToString( CSIBigDecimal numero, String mascara )
	{
		int j;
		int indiceInicioMascara;
		int indiceFimMascara;
		boolean temZEsquerda;
		boolean cortaZerosDireita;

		// início da máscara: primeiro '9' ou 'Z'
		int indicePrimeiroNove = mascara.indexOf( '9' );
		indiceInicioMascara = mascara.indexOf( 'Z' );
		if( indiceInicioMascara == -1 || (indicePrimeiroNove != -1 && indicePrimeiroNove < indiceInicioMascara) )
		{
			indiceInicioMascara = indicePrimeiroNove;
			temZEsquerda = false;
		}
		else
			temZEsquerda = true;

		// fim da máscara: último '9' ou 'Z'
		int indiceUltimoNove = mascara.lastIndexOf( '9' );
		indiceFimMascara = mascara.lastIndexOf( 'Z' );
		if( indiceFimMascara == -1 || (indiceUltimoNove != -1 && indiceFimMascara <= indiceUltimoNove) )
		{
			indiceFimMascara = indiceUltimoNove;
			cortaZerosDireita = false;
		}
		else
			cortaZerosDireita = true;

		String prefixo = indiceInicioMascara == 0 ? "" : mascara.substring( 0, indiceInicioMascara );
		String sufixo = indiceFimMascara == mascara.length() - 1 ? "" : mascara.substring( indiceFimMascara + 1 );
		String trechoMascara = mascara.substring( indiceInicioMascara, indiceFimMascara + 1 );

		boolean temSeparadorDecimal = false;
		boolean temSeparadorGrupo = false;
		int qtdeAlgarismosParteDecimal = 0;
		int qtdeZeroesDireita = 0;
		int qtdeZeroesEsquerda = 0;

		// = Tratamento da máscara ============================
		for( j = 0; j < trechoMascara.length(); j++ )
		{
			if( trechoMascara.charAt(j) == ',' )
				temSeparadorDecimal = true;
			else
			if( temSeparadorDecimal )
			{
				qtdeAlgarismosParteDecimal++;
				if( trechoMascara.charAt(j) == 'Z' )
					qtdeZeroesDireita++;
			}
			else
			if( trechoMascara.charAt(j) == 'Z' )
				qtdeZeroesEsquerda++;
			else
			if( trechoMascara.charAt(j) == '.' )
			{
				qtdeZeroesEsquerda++;
				temSeparadorGrupo = true;
			}
		}

		String formatado;
		if( temSeparadorDecimal && temSeparadorGrupo )
			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal,
				trechoMascara.length(), getSeparadorDecimal(), getSeparadorGrupo(), 2 );
		else
		if( temSeparadorDecimal )
			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal,
				trechoMascara.length(), getSeparadorDecimal(), "", 2 );
		else
		if( temSeparadorGrupo )
			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal,
				trechoMascara.length(), "", getSeparadorGrupo(), 2 );
		else
			formatado = StringUtil.numeroToString( numero, qtdeAlgarismosParteDecimal,
				trechoMascara.length(), "", "", 2 );

		//retirar os zeros a direita cobertos por 'Z' na parte decimal:
		if( cortaZerosDireita )
			for( j = 1; (j <= qtdeZeroesDireita) && (formatado.charAt(formatado.length()-1) == '0'); j++ )
			{
				formatado = formatado.substring( 0, formatado.length()-1 );
			}

		//retirar os zeros a esquerda, somente se a máscara iniciar por Z:
		String numeroNegativo = "";
		if( temZEsquerda )
		{
			int limite = ( formatado.charAt(0) == '-' && qtdeZeroesEsquerda > 0 ) ? qtdeZeroesEsquerda - 1 : qtdeZeroesEsquerda;

			for( j = 0; j < limite; j++ )
			{
				if( formatado.charAt(0) == '-' )
				{
					numeroNegativo = "-";
					formatado = formatado.substring(1);
				}
				if( formatado.charAt(0) == '0' )
					formatado = formatado.substring(1);

				if( formatado.charAt(0) == getSeparadorGrupo().charAt(0) )
					formatado = formatado.substring(1);

				if( formatado.charAt(0) != '0' )
					break;
			}
		}

		//inserindo os separadorGrupo nas posições de grupo ocupadas por zeros:
		if( temSeparadorGrupo )
		{
			if( temSeparadorDecimal )
				j = formatado.length() - 1 - qtdeAlgarismosParteDecimal - 4;
			else
				j = formatado.length() - 1 - qtdeAlgarismosParteDecimal - 3;

			for( ; j > 0; j -= 4 )
			{
				if( formatado.charAt(j) == '0' )
					formatado = new StringBuffer().append( formatado.substring( 0, j ) ).append( getSeparadorGrupo() )
							.append( formatado.substring( j+1 ) ).toString();
			}
		}

		//criando uma mascara alfabetica de asteriscos caso o número
		//não caiba na máscara:
		if( trechoMascara.length() < formatado.length() )
		{
			StringBuffer sb = new StringBuffer();
			for( int i = 0; i < trechoMascara.length(); i++ )
				sb.append('*');
			formatado = sb.toString();
		}

		StringBuffer sb = new StringBuffer();
		sb.append( prefixo ).append( numeroNegativo ).append( formatado ).append( sufixo );

		return sb.toString();
	}

	/*
	 * Método numeroToString( String ): formata o número passado como parâmetro no formato String
	 * utilizando a mascara padrão.
	 */
	public String numeroToString( String texto ) throws ExcecaoDadoInvalido
	{
		// pre-condições
		if( texto==null || texto.equals("") )
			throw new ExcecaoDadoInvalido();

		int i = texto.indexOf(".");

		String parteInteira;
		String parteDecimal;

		if( i>0 )
		{
			parteInteira = texto.substring( 0, i );
			parteDecimal = texto.substring( i+1 );
		}
		else
			if( i==0 )
			{
				parteInteira = "0";
				parteDecimal = texto.substring( 1 );
			}
			else
				if( i<0 )
				{
					// Without '.', "12" becomes "12.0" before formatting.
					parteInteira = texto;
					parteDecimal = "0";
				}
				else
				{
					parteInteira = null;
					parteDecimal = null;
				}

		StringBuffer sb = new StringBuffer();
		sb.append( parteInteira ).append( '.' ).append( parteDecimal );

		return numeroToString( new CSIBigDecimal( sb.toString() ) );
	}

	/*
	 * Método numeroToString( String, String ): formata o número passado como parâmetro no formato String
	 * utilizando a mascara passada no segundo parâmetro.
	 */
	public String numeroToString( String texto, String masc ) throws ExcecaoDadoInvalido
	{
		// pre-condições
		if( texto==null || texto.equals("") )
			throw new ExcecaoDadoInvalido();

		if( masc==null || masc.equals("") )
			throw new ExcecaoDadoInvalido();

		int i = texto.indexOf( separadorDecimal );

		String parteInteira;
		String parteDecimal;

		if( i>0 )
		{
			parteInteira = texto.substring( 0, i );
			parteDecimal = texto.substring( i+separadorDecimal.length() );
		}
		else
			if( i==0 )
			{
				parteInteira = "0";
				parteDecimal = texto.substring( separadorDecimal.length() );
			}
			else
				if( i<0 )
				{
					parteInteira = texto;
					parteDecimal = "0";
				}
				else
				{
					parteInteira = null;
					parteDecimal = null;
				}

		// padraoNumero is swapped for masc only during the call and put back when it ends,
		// also if the formatting throws. Concurrent callers on
		// one instance see each other's mask.
		String padraoNumeroOriginal = getPadraoNumero();
		setPadraoNumero( masc );

		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append( parteInteira ).append( '.' ).append( parteDecimal );
			texto = numeroToString( new CSIBigDecimal( sb.toString() ) );
		}
		finally
		{
			setPadraoNumero( padraoNumeroOriginal );
		}

		return texto;
	}

	/*
	 * Método numeroToStringSemSeparador (CSIBigDecimal): transforma um número em uma string
	 * formatada pela máscara padrão, mantendo somente os algarismos.
	 */
	public String numeroToStringSemSeparador( CSIBigDecimal numeroFormatado )
	{
		//invoca método numeroToString (CSIBigDecimal) para formatar o número:
		String formatado = numeroToString( numeroFormatado );
		int i = 0;
		String strNumeros="";
		// Only the characters '0' to '9' survive. Sign, separators, prefix, suffix and asterisks
		// are dropped, so an overflowing number yields "".
		while( i<formatado.length() )
		{
			if( (formatado.charAt(i)=='0')    ||
				(formatado.charAt(i)=='1')   ||
				(formatado.charAt(i)=='2')  ||
				(formatado.charAt(i)=='3')  ||
				(formatado.charAt(i)=='4')  ||
				(formatado.charAt(i)=='5')  ||
				(formatado.charAt(i)=='6')  ||
				(formatado.charAt(i)=='7')  ||
				(formatado.charAt(i)=='8')  ||
				(formatado.charAt(i)=='9')    )
					strNumeros = strNumeros +
								 formatado.substring( i, i+1 );
			i++;
		}

		return strNumeros;
	}

	/*
	 * Método reduzPotenciaNum (BigDecimal): move a vírgula do número para a esquerda
	 * tantas casas quantas forem as casas decimais do padrão de números atual.
	 */
	public BigDecimal reduzPotenciaNum( BigDecimal numero )
	{
	  	// Example: 12345 with 2 decimal places in the mask becomes 123.45.
	  	return numero.movePointLeft( getNumCasasDecimal() );
	}

	public void setLingua( String lingua )
	{
		this.lingua = lingua;
	}

	public void setLocalidade( String localidade )
	{
		this.localidade = localidade;
	}

	/*
	 * Este método seta a mascara padrao de formatacao da data.
	 */
	public void setPadraoData( String mascara )
	{
		this.padraoData = mascara;
	}

	/*
	 * Este método seta a mascara padrao de formatacao da hora.
	 */
	public void setPadraoHora( String mascara )
	{
		this.padraoHora = mascara;
	}

	/*
	 * Este método seta o separador padrão de intervalos de tempo.
	 */
	public void setPadraoIntervalo( String padraoIntervalo )
	{
		this.padraoIntervalo = padraoIntervalo;
	}

	/*
	 * Este método seta a mascara padrao de formatacao de numeros.
	 */
	public void setPadraoNumero( String mascara )
	{
		this.padraoNumero = mascara;
	}

	public void setSeparadorDecimal( String separadorDecimal )
	{
		this.separadorDecimal = separadorDecimal;
	}

	public void setSeparadorGrupo( String separadorGrupo )
	{
		this.separadorGrupo = separadorGrupo;
	}

	/*
	 * Este método transforma uma string internacionalizada em um objeto CSIBigDecimal de acordo
	 * com as informações previamente armazenadas no objeto atual. Este método não altera as
	 * informações da máscara.
	 */
	public CSIBigDecimal stringInternacionalizadoToNumero( String texto )
	{
		int i;
		String separadorDecimal = getSeparadorDecimal();
		String separadorGrupo = getSeparadorGrupo();

		// Group separators go first so that the only separator left to find is the decimal one.
		// Example with "." and ",": "1.234,56" -> "1234,56" -> "1234.56". An empty separadorGrupo
		// makes indexOf return 0 on every pass and the loop never ends.
		i = texto.indexOf( separadorGrupo );
		while( i>=0 )
		{
			texto = texto.substring( 0, i ) + texto.substring( i+separadorGrupo.length() );
			i = texto.indexOf( separadorGrupo );
		}

		// A text without the decimal separator is taken as a whole number.
		i = texto.indexOf( separadorDecimal );
		if( i>=0 )
			texto = texto.substring( 0, i ) + "." + texto.substring( i+separadorDecimal.length() );

		return stringToNumero( texto );
	}

	/*
	 * Este método transforma um objeto String que contém números em um objeto CSIBigDecimal.
	 * O objeto String já deve possuir o ponto como separador decimal, já preparada para ser
	 * transformada em CSIBigDecimal.
	 */
	public CSIBigDecimal stringToNumero( String texto )
	{
		return new CSIBigDecimal( texto );
	}

	public void touch()
	{
		// Every result is discarded. A null padraoNumero, separadorDecimal, lingua or localidade
		// makes this throw.
		getChaveString();
		getLingua();
		getLocale().getLanguage();
		getLocale().getCountry();
		getLocalidade();
		getPadraoData();
		getNumCasasDecimal();
		getPadraoHora();
		getPadraoNumero();
		getSeparadorDecimal();
		getSeparadorGrupo();
	}

	/*
	 * Método arredonda ( CSIBigDecimal ): realiza o arredondamento do número de acordo com
	 * a quantidade de casas decimais definidas na máscara do padrão numérico, ou seja,
	 * no atributo padraoNumero.
	 */
	public CSIBigDecimal arredonda( CSIBigDecimal numero )
	{
		int numCasas = getNumCasasDecimal();
		CSIBigDecimal valorAbsoluto = numero;

		if( numero.lesser(CSIBigDecimal.getZero()) )
			valorAbsoluto = numero.negative();

		if( numero.lesser(CSIBigDecimal.getZero()) )
			return valorAbsoluto.setScale (numCasas, CSIBigDecimal.ARREDONDA ).negative();

		return valorAbsoluto.setScale (numCasas, CSIBigDecimal.ARREDONDA );
	}

	/*
	 * Método trunca ( CSIBigDecimal ): realiza o truncamento (sem arredonamento) do número de acordo com
	 * a quantidade de casas decimais definidas na mascara do padrao numérico, ou seja,
	 * no atributo padraoNumero.
	 */
	public CSIBigDecimal trunca( CSIBigDecimal numero )
	{
		int numCasas = getNumCasasDecimal();
		CSIBigDecimal valorAbsoluto = numero;

		if( numero.lesser(CSIBigDecimal.getZero()) )
			valorAbsoluto = numero.negative();

		if( numero.lesser(CSIBigDecimal.getZero()) )
			return valorAbsoluto.setScale ( numCasas, CSIBigDecimal.TRUNCA ).negative();

		return valorAbsoluto.setScale ( numCasas, CSIBigDecimal.TRUNCA ) ;
	}

	/*
	 * Método comparaString ( String, String ): compara duas Strings de acordo
	 * com os critérios de ordenação (regras de collation) da localidade.
	 */
	public int comparaString( String str1, String str2 )
	{
		// A new Collator for the current locale is obtained on every call.
		return Collator.getInstance( getLocale() ).compare( str1, str2 );
	}


	/* ***************************************************************************************************
	 * Método	formataPercentualSimples
	 * Descrição	Formata o valor de % corretamente. Ex: 2,99%
	 * ***************************************************************************************************
	 */
	public String formataPercentualSimples( CSIBigDecimal percent )
	{
		String valorTratado = percent.toString();
		String separadorDecimal = getSeparadorDecimal();
		String percentual = PERCENTUAL;
		String valorInteiro = "";
		String valorDecimal = "";
		// Only a '.' in percent.toString() is taken as the decimal point. Decimals are cut to two,
		// not rounded: 2.999 -> "2,99%", 2.5 -> "2,50%", 5 -> "5,00%".
		int posicao = valorTratado.indexOf( "." );

		if( posicao == -1 )
		{
			for( int i = 0; i < 2; i++ )
				valorDecimal += "0";

			valorInteiro = valorTratado;
		}
		else
		{
			valorInteiro = valorTratado.substring( 0, posicao );

			// menos de duas casas decimais: completa com zeros
			if( (valorTratado.length()-(posicao+1)) < 2 )
			{
				int qtdeCasasFaltantes = (2 - (valorTratado.length()-(posicao+1)));
				valorDecimal = valorTratado.substring( (posicao+1), valorTratado.length() );

				for( int i = 0; i < qtdeCasasFaltantes; i++ )
					valorDecimal += "0";
			}
			else
				valorDecimal = valorTratado.substring( (posicao+1), (posicao+3) );
		}

		return valorInteiro + separadorDecimal + valorDecimal + percentual;
	}
}

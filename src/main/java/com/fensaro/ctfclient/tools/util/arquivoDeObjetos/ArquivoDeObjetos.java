package com.fensaro.ctfclient.tools.util.arquivoDeObjetos;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;
import com.fensaro.ctfclient.excecoes.ExcecaoObjetoInexistente;
import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoObjetoJaExistente;
import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoParametroInvalido;
import com.fensaro.ctfclient.tools.util.CSIBigDecimal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Vector;

/**
 * Esta classe implementa um arquivo de objetos que pode ser utilizado como uma persistencia 'simples' para 
 * objetos que precisam ser estaticos, ou seja, ser armazenados e recuperados a partir de chaves e possuir 
 * comportamento de um array, com a questão da indexação se dar por strings. 
 *
 */
/*
  A estrutura desta classe é a seguinte:
    Arquivo de dados
    o Um arquivo de tamanho fixo (32K); nele são armazenados os objetos serializados.
    • Incorpora o diretório.

      | | |_____________________________________________| | |
      | |_|_______________Diretório_____________________|_|_|
      |_______________________Objetos_____________________|_|___01k

    o Diretório
       Conjunto de entradas de tamanho fixo (8 bytes). Contem: nome e tamanho do objeto no arquivo de dados
      • Número fixo de posições (128 entradas)
       Uma área de buffer idêntica ao tamanho do arquivo
          Tamanho: conteúdo idêntico ao do arquivo
          Acesso: direto (através do buffer)
       Espelho
          Mantida opção de reversão de transação (substituição da 'imagem do arquivo' se houver alguma exceção durante a transação)
       Transações
          Apenas uma transação por vez (objeto para sincronizar).
 */
public class ArquivoDeObjetos {
	protected RandomAccessFile arqObjetos;
	protected static final int maxEntradasDiretorio = 128;
	protected static final int tamArquivo = 32768;
	protected static final int tamDiretorio = 1024;
	protected static final int tamEntradaDiretorio = 8;
	protected static final int tamNomeObjeto = 6;
	private boolean emTransacao = false;
	private Thread donoTransacao = null;
	
	/** Espelho do arquivo fisico */
	protected byte[] espelho;
	
	/**
	 * Construtor vazio, sem arquivo associado.
	 */
	public ArquivoDeObjetos() {
	}

	/**
	 * Construtor da classe, se o arquivo existir ele e apenas usado, se nao
	 * existir, cria um arquivo com area para todos os objetos. 
	 * 
	 * Ao abrir o arquivo, ele faz a copia para o espelho
	 * 
	 * @param nomeArquivo Caminho/nome do arquivo de objetos
	 * 
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra qualquer problema no acesso do arquivo
	 * @throws ExcecaoLocal
	 */
	public ArquivoDeObjetos(String nomeArquivo) throws ExcecaoErroAcessoArquivo, ExcecaoLocal {	
		try {
			// Abrir o arquivo e criar caso nao exista
			arqObjetos = new RandomAccessFile(nomeArquivo, "rw");
			
			int tam = (int)arqObjetos.length();
			if (tam != tamArquivo) {
				arqObjetos.close();
				// Exclusao garante que o arquivo estara 100% limpo
				File arquivo = new File(nomeArquivo);
				if (arquivo.exists()) {
					arquivo.delete();
				}
				
				arqObjetos = new RandomAccessFile(nomeArquivo, "rw");
				byte[] buffer = new byte[tamArquivo];
				arqObjetos.write(buffer);
				tam = (int)arqObjetos.length();
			}
			// Espelho
			espelho = new byte[tam];
			// Carrega o arquivo no buffer
			reload();
		} catch (IOException e) {
			System.out.println("Erro!!!" + e.getMessage());
			throw new ExcecaoErroAcessoArquivo("AOB005", e);
		}
	}
	
	
	// Atualiza o objeto usado internamente
	private void atualizaObjeto (InfoObjetoArquivo ooa, Serializable value) 
			throws ExcecaoObjetoInexistente, ExcecaoErroAcessoArquivo, 
			ExcecaoArquivoDeObjetosCheio {
		boolean jaEmTransacao = emTransacao;
		if (!emTransacao) {
			beginTransaction();
		}
		boolean ocorreuExcecao = false;
		boolean concluiu = false;
		try {					
			removeObjeto(ooa);
			try{
				insereObjeto(ooa.nome, value);
			} catch (ExcecaoObjetoJaExistente eoje) {
				ocorreuExcecao = true;
			}
			if (!jaEmTransacao) {
				try {
					commitTransaction();
				} catch (ExcecaoTransacaoNaoAberta etna) {
					ocorreuExcecao = true;
				}
			}
			concluiu = true;
		} finally {
			if ((ocorreuExcecao || !concluiu) && !jaEmTransacao) {  // Cancela a transacao.
				try {
					rollbackTransaction();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * Atualiza um objeto no arquivo de objetos
	 * 
	 * @param nomeObjeto Nome do objeto no arquivo de objetos
	 * @param value Objeto a ser atualizado
	 * 
	 * @throws ExcecaoObjetoInexistente caso o objeto nao exista no arquivo
	 * @throws ExcecaoErroAcessoArquivo Erro ao acessar o arquivo de objetos
	 * @throws ExcecaoArquivoDeObjetosCheio Caso nao haja memoria suficiente para atualizar o objeto
	 * @throws ExcecaoParametroInvalido Caso o nome ultrapasse o tamanho maximo
	 */
	public synchronized void atualizaObjeto(String nomeObjeto, Serializable value) 
			throws ExcecaoObjetoInexistente, ExcecaoErroAcessoArquivo, 
			ExcecaoArquivoDeObjetosCheio, ExcecaoParametroInvalido {
		aguardaTransacaoDeOutraThread();
		atualizaObjeto(getInfoObjeto(nomeObjeto), value);  // throws ExcecaoParametroInvalido e ExcecaoObjetoInexistente()
	}
	
	
	/**
	 * Marca o inicio de uma transacao, se outra transacao estiver em andamento
	 * o metodo ficara aguardando para poder iniciar a transacao
	 */
	public synchronized void beginTransaction() {
		while (emTransacao) {
			try {
				wait(); //aguarda indefinidamente
			} catch (InterruptedException ie) {
			}
		}
		emTransacao = true;
		donoTransacao = Thread.currentThread();
	}
	
	
	// Aguarda o fim de uma transacao aberta por outra thread
	private void aguardaTransacaoDeOutraThread() {
		while (emTransacao && (donoTransacao != Thread.currentThread())) {
			try {
				wait();
			} catch (InterruptedException ie) {
			}
		}
	}
	
	
	/**
	 * Efetiva uma transacao
	 * 
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra erro ao acessar o arquivo
	 * @throws ExcecaoTransacaoNaoAberta Caso nao exista uma transacao aberta
	 */
	public synchronized void commitTransaction() 
				throws ExcecaoErroAcessoArquivo, ExcecaoTransacaoNaoAberta {
		// Nao ha 'decisao de COMMIT/ROLLBACK' autonoma. Esta eh sempre funcao externa 
		// (ou seja, o objeto controlador de transacoes eh que decide se a tarefa 
		// deu certo ou errado).
		if (!emTransacao) {
			throw new ExcecaoTransacaoNaoAberta();
		}
		try {
			efetivaGravacao();
		} catch (ExcecaoLocal e) {
			throw new ExcecaoErroAcessoArquivo("AOBO07", e);
		}
		emTransacao = false;
		notifyAll();
	}
	
	
	/**
	 * Grava no arquivo de objetos o conteudo do espelho
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra erro na persistencia
	 */
	protected void efetivaGravacao() throws ExcecaoErroAcessoArquivo {
		try {
			arqObjetos.seek(0);
			arqObjetos.write(espelho, 0, espelho.length);
		} catch (IOException ioe) {
			throw new ExcecaoErroAcessoArquivo("AOB004", ioe);
		}
	}
	
	
	/**
	 * Indica se o arquivo de objetos esta sem nenhum objeto depositado
	 * @return boolean indicando se o arquivo esta vazio
	 */
	public synchronized boolean estaVazia() {
		// Acessa primeira posicao do diretorio para contagem
		int ofsDiretorio = espelho.length - tamDiretorio;
		// Qualquer nome valido teria que vir aqui...
		if ((espelho[ofsDiretorio + tamNomeObjeto] == 0) 
				&& (espelho[ofsDiretorio + tamNomeObjeto + 1] == 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Indica se o objeto existe no arquivo, deve ter o mesmo nome do objeto que se deseja
 	 * localizar
	 * 
	 * @param nomeObjeto Nome do objeto a ser localizado
	 * 
	 * @return boolean indicando se o objeto existe
	 * 
	 * @throws ExcecaoParametroInvalido Caso o nome ultrapasse o tamanho maximo
	 */
	public synchronized boolean existeObjeto(String nomeObjeto) throws ExcecaoParametroInvalido {
		boolean existe = true;
		try {
			getInfoObjeto(nomeObjeto);
		} catch (ExcecaoObjetoInexistente eoe) {
			existe = false;
		}			
		return existe;
	}
	
	
	/**
	 * Retorna um vetor contendo os nomes dos objetos cadastrados no arquivo
	 * 
	 * @return Vector<Object> contendo Strings com os nomes
	 */
	public synchronized Vector<Object> getDiretorio() {
		Vector<Object> retorno = new Vector<Object>();
		int i = 0;
		boolean erroColetaInfo = false;
		InfoObjetoArquivo ooa;
		while ((i < maxEntradasDiretorio) && !erroColetaInfo) {
			try{
				ooa = getInfoObjeto(i);
				retorno.addElement(ooa.nome);
				i++;
			} catch (ExcecaoObjetoInexistente ioe) {
				erroColetaInfo = true;
			}
		}
				
		return retorno;
	}
	
	
	/**
	 * Retorna as informacoes sobre determinado objeto no arquivo
	 * 
	 * @param indiceObjeto Posicao do objeto no arquivo de objetos
	 * 
	 * @return InfoObjetoArquivo Com suas informacoes
	 *  
	 * @throws ExcecaoObjetoInexistente
	 */
	private synchronized InfoObjetoArquivo getInfoObjeto(int indiceObjeto) throws ExcecaoObjetoInexistente {
		
		// Verifica se o indice eh valido
		if ((indiceObjeto < 0) || (indiceObjeto >= (maxEntradasDiretorio))) {
			throw new ExcecaoObjetoInexistente();
		}
		
		InfoObjetoArquivo ooa = new InfoObjetoArquivo();
		
		int ofsDiretorio = espelho.length - tamDiretorio;
   		
		char[] nomeObjeto = new char[tamNomeObjeto];
		byte[] eodb = new byte[tamEntradaDiretorio];

		// Copia do diretorio para um buffer temporario (facilita manipulacao)
		System.arraycopy(espelho, (ofsDiretorio + (indiceObjeto * tamEntradaDiretorio)), eodb, 0, tamEntradaDiretorio);

		int tamObjeto = bytes2int(eodb[tamNomeObjeto], eodb[tamNomeObjeto + 1]);
		
		// Nao ocorrem 'buracos' na lista de objetos (sempre empacotados a partir 
		// de 0 e de forma contigua). Assim, quando se chega a um tamanho 'zero' significa
		// que chegou no fim dos objetos.
		if (tamObjeto == 0) {
			throw new ExcecaoObjetoInexistente();
		}
		
		for (int j = 0; j < tamNomeObjeto; j++) {
			nomeObjeto[j] = (char)eodb[j];
		}
		
		// Atribui o nome
		ooa.nome = (new String(nomeObjeto)).trim();
		
		// Atribui o tamanho
		ooa.tamanho = tamObjeto;
		
		// Atribui a posicao do objeto no arquivo
		ooa.posicao = 0;
		
		// Atribui o indice
		ooa.indice = indiceObjeto;
		
		return(ooa);
	}
	
	
	/**
	 * Retorna as informacoes sobre determinado objeto no arquivo
	 * 
	 * @param nomeObjeto Nome do objeto a ser localizado
	 * 
	 * @return InfoObjetoArquivo Com suas informacoes
	 * 
	 * @throws ExcecaoParametroInvalido
	 * @throws ExcecaoObjetoInexistente
	 */
	private synchronized InfoObjetoArquivo getInfoObjeto(String nomeObjeto) throws ExcecaoParametroInvalido, ExcecaoObjetoInexistente {
		
		int ofsDiretorio = espelho.length - tamDiretorio;
   		
		if (nomeObjeto.length() > tamNomeObjeto) {
			throw new ExcecaoParametroInvalido("AOB008");
		}
		
	    boolean achou = false;
		int i = 0;
		int posInicObjeto = 0;
		int tamObjeto = 0;
		InfoObjetoArquivo ooa = new InfoObjetoArquivo();
		
		char[] objetoLido = new char[tamNomeObjeto];
		byte[] eodb = new byte[tamEntradaDiretorio];
		
		// Varre o diretorio de objetos a procura do ojeto com nome 'nomeObjeto'
		// Sempre comeca da primeira entrada, o espaco de nomes eh um 'flat namespace', assim, 
		// eh necessario varrer 'toda' a area de diretorio.
		while (i < maxEntradasDiretorio) {
			// Copia a entrada do diretorio para um buffer de bytes temporario 
			// (facilita manipulacao)
			System.arraycopy(espelho, ofsDiretorio, eodb, 0, tamEntradaDiretorio);
			tamObjeto = bytes2int(eodb[tamNomeObjeto], eodb[tamNomeObjeto + 1]);
			
			// Nao ocorrem 'buracos' na lista de objetos (sempre empacotados a partir 
			// de 0 e de forma contigua). Assim, quando se chega a um tamanho 'zero' significa
			// que chegou no fim dos objetos.
			if (tamObjeto == 0) {
				break;
			}
			
			for (int j = 0; j < tamNomeObjeto; j++) {
				objetoLido[j] = (char)eodb[j];
			}
			
			String nomeLido = (new String(objetoLido)).trim();
			
			if (nomeObjeto.equals(nomeLido)) {		
				// Foi encontrado o objeto... seta o nome...
				ooa.nome = nomeLido;
				// ... seta o tamanho...
				ooa.tamanho = tamObjeto;
				// ... seta posicao de leitura...
				ooa.posicao = posInicObjeto;
				// ... e indica o indice do objeto no arquivo
				ooa.indice = i;				
				
				achou = true;
				break;
			} else {
				// Loop - seta as variaveis para a proxima condicao de comparacao...
				ofsDiretorio += tamEntradaDiretorio;
				posInicObjeto += tamObjeto;			
				i++;
			}
		}
				
		// Se nao achou dispara uma ExcecaoObjetoInexistente
		if (!achou) {
			throw new ExcecaoObjetoInexistente();
		}
				
		return(ooa);
	}
	
	
	/**
	 * Insere um objeto no arquivo de objetos
	 * 
	 * @param nomeObjeto Nome do objeto a ser inserido. Essa String sera truncada na criacao caso ultrapasse o limite 
	 * de caracteres previstos para o tamanho do nome de um objeto no arquivo
	 * @param oserializado Objeto a ser inserido no arquivo de objetos
	 * 
	 * @throws ExcecaoErroAcessoArquivo
	 * @throws ExcecaoObjetoJaExistente
	 * @throws ExcecaoArquivoDeObjetosCheio
	 */
	public synchronized void insereObjeto(String nomeObjeto, Serializable oserializado) throws ExcecaoErroAcessoArquivo, 
			ExcecaoObjetoJaExistente, ExcecaoArquivoDeObjetosCheio {
		aguardaTransacaoDeOutraThread();
		boolean jaEmTransacao = emTransacao;
		if (!emTransacao) {
			beginTransaction();
		}
		String nomeEfetivamenteUsado;
		
		// Truncamento do nome
		if (nomeObjeto.length() > tamNomeObjeto) {
			nomeEfetivamenteUsado = nomeObjeto.substring(0, tamNomeObjeto);
		} else {
			nomeEfetivamenteUsado = nomeObjeto;
		}
   		
		int ofsDiretorio = espelho.length - tamDiretorio;
		int tamObjeto = 0;
		int posInicObjeto = 0;
		boolean achouVazia = false;
		boolean existeObjeto = false;
		byte[] nomeLido = new byte[tamNomeObjeto];
		byte[] eodb = new byte[tamEntradaDiretorio];
		char[] nomeChar = new char[tamNomeObjeto];
		
		// Realiza a recuperação da posição livre no arquivo de objetos
		try {
			// Primeiro varre o diretorio tentando achar uma posicao vazia 
			// (se nao achar, pegarah a proxima entrada apos o ultimo objeto). 
			while (!achouVazia && !existeObjeto) {
				if (ofsDiretorio == espelho.length) {
					throw new ExcecaoArquivoDeObjetosCheio();
				}
				// Copia o bloco que contem o diretorio para um buffer de bytes temporario 
				// (facilita manipulacao)
				System.arraycopy(espelho, ofsDiretorio, eodb, 0, tamEntradaDiretorio);
				tamObjeto = bytes2int(eodb[tamNomeObjeto], eodb[tamNomeObjeto + 1]);
				
				// Se achou um tamanho zero esta pronto o conteudo para insercao...
				if (tamObjeto == 0) {
					achouVazia = true;
				} else {
					// Se nao, verifica se o objeto jah existe como objeto ativo do arquivo. Se sim, finaliza a insercao...
					// Este teste serve para evitar varrer o arquivo de objetos ateh encontrar uma posicao vazia, 
					// que pode ser muito demorado
					for (int j = 0; j < tamNomeObjeto; j++) {
						nomeChar[j] = (char)eodb[j];
					}

					// Testa se existe o objeto
					existeObjeto = true;
					
					// Obtém o tamanho do nome do objeto procurado
					int tamanhoNomeObjetoProcurado = nomeEfetivamenteUsado.length();
					
					for (int j = 0; j < tamNomeObjeto && existeObjeto; j++) {
						// Fim do nome procurado: o nome lido tambem deve terminar aqui
						if ((j == tamanhoNomeObjetoProcurado)) {
							existeObjeto = nomeChar[j] == '\u0000';
						    break;
						}
						
						if ((j < tamanhoNomeObjetoProcurado && nomeChar[j] == '\u0000')
								|| nomeEfetivamenteUsado.charAt(j) != nomeChar[j]) {
							existeObjeto = false;
						}
						
					}

					if (existeObjeto) {
						break;
					}
					
					// Loop - seta as variaveis para a proxima condicao de comparacao...
					ofsDiretorio += tamEntradaDiretorio;
					posInicObjeto += tamObjeto;
				}
			}
			
			// Se achou um objeto com o mesmo nome, dispara a ExcecaoObjetoJaExistente...
			if (existeObjeto) {
				throw new ExcecaoObjetoJaExistente("AOB002");
			}

			// Converte o objeto serializado em bytes...
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(oserializado);
			oos.close();
			byte[] obytes = baos.toByteArray();
			// Verifica se cabe...
			if ((espelho.length - tamDiretorio) - posInicObjeto < obytes.length) {
				throw new ExcecaoArquivoDeObjetosCheio();
			}
			
			// Seta o objeto-arquivo
			System.arraycopy(obytes, 0, espelho, posInicObjeto, obytes.length);
			
		    // Seta o tamanho do objeto
			espelho[ofsDiretorio + tamNomeObjeto] = (byte)(obytes.length / 256);
			espelho[ofsDiretorio + tamNomeObjeto + 1] = (byte)(obytes.length % 256);
			
			// Seta o nome do objeto
			for (int j = 0; j < nomeEfetivamenteUsado.length(); j++) {
				nomeLido[j] = (byte)nomeEfetivamenteUsado.charAt(j);
			}
			
			// Grava o nome do objeto no Espelho
			System.arraycopy(nomeLido, 0, espelho, ofsDiretorio, tamNomeObjeto);

			if (!jaEmTransacao) {
				try {
					commitTransaction();
				} catch (ExcecaoTransacaoNaoAberta etna) {
				}
			}
		} catch (IOException ioe) {
			throw new ExcecaoErroAcessoArquivo("AOB006", ioe);
		} finally {
		
			// Cancela a transacao aberta aqui caso nao tenha sido efetivada
			if (!jaEmTransacao && emTransacao) {
				try {
					rollbackTransaction();
				} catch (Exception e) {
				}
			}
		}		
	}
	
	
	/**
	 * Preenche o espelho com valores nulos 
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra erro ao gravar o arquivo
	 */
	public synchronized void limpa() throws ExcecaoErroAcessoArquivo {
		aguardaTransacaoDeOutraThread();
		boolean jaEmTransacao = emTransacao;
		if (!emTransacao) {
			beginTransaction();
		}
		for (int i = 0; i < espelho.length; i++) {
			espelho[i] = 0;
		}
		if (!jaEmTransacao) {
			try {
				commitTransaction();
			} catch (ExcecaoTransacaoNaoAberta etna) {				
			}
		}
	}

	public static void main(String[] args) {
		ArquivoDeObjetos cao;
		try {
			cao = new ArquivoDeObjetos("teste.dat");
			if (cao.estaVazia()) {
				CSIBigDecimal valor;
				for (int i = 0; i < 20; i++) {
					valor = new CSIBigDecimal (i, 0);
					cao.insereObjeto("VAL" + i, valor);
					System.out.println("Valor armazenado = " + 
							(CSIBigDecimal)(cao.recuperaObjeto("VAL" + i)));
				}
			}
			cao.beginTransaction();
			for (int i = 0; i < 20; i++) {
				CSIBigDecimal val = (CSIBigDecimal)(cao.recuperaObjeto("VAL" + i));
				System.out.println("Valor recuperado = " + val); 
				cao.atualizaObjeto("VAL" + i, val.add(CSIBigDecimal.getCem()));
			}
			cao.commitTransaction();
		} catch (Exception e) {
			System.out.println("Ocorreu erro!");
			e.printStackTrace();
		}
	}	
	
	
	/**
	 * Recupera um objeto do arquivo de objetos, desde que ele exista.
	 * 
	 * @param nomeObjeto Nome do objeto a ser recuperado
	 * 
	 * @return Object O objeto recuperado
	 * 
	 * @throws ExcecaoObjetoInexistente Caso o objeto nao exista
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra erro ao acessar o arquivo de objetos
	 * @throws ExcecaoParametroInvalido Caso o nome passado como parametro ultrapasse o tamanho maximo.
	 */
	public synchronized Object recuperaObjeto(String nomeObjeto) 
			throws ExcecaoObjetoInexistente, ExcecaoErroAcessoArquivo, ExcecaoParametroInvalido {
		Object objeto = null;
		
		// Verifica a existência do objeto
		InfoObjetoArquivo ooa = getInfoObjeto(nomeObjeto);
				
		// Cria os serviços de leitura serializadas para enchergar objetos
		try {
			byte[] obytes = new byte[ooa.tamanho];
			
			// Copia o bloco de memoria para um buffer temporario 
			// (facilita manipulacao)
			System.arraycopy(espelho, ooa.posicao, obytes, 0, ooa.tamanho);
			
			ByteArrayInputStream bais = new ByteArrayInputStream(obytes);
		    ObjectInputStream ois = new ObjectInputStream(bais);
		    objeto = ois.readObject();
		    ois.close();			
		} catch (IOException e) {
			throw new ExcecaoErroAcessoArquivo("AOB006", e);
		} catch (ClassNotFoundException e) {
			throw new ExcecaoErroAcessoArquivo("AOB007", e);
		}
		
		return(objeto);
	}
	
	
	/**
	 * Carrega o arquivo em formato de objetos serializados em um buffer de instancia. 
	 * 
	 */
	protected void reload() 
			throws ExcecaoErroAcessoArquivo {
		byte[] copiaArquivo = new byte[espelho.length];
		
		// Salva copia do buffer
		System.arraycopy(espelho, 0, copiaArquivo, 0, copiaArquivo.length);

		try {
			arqObjetos.seek(0); 
			arqObjetos.read(espelho, 0, espelho.length);
		} catch (IOException ioe) {			
			// Retornando a copia do buffer
			System.arraycopy(copiaArquivo, 0, espelho, 0, copiaArquivo.length);

			
			throw new ExcecaoErroAcessoArquivo("AOB005", ioe);
		}
	}	
	
	
	// Remove o objeto usado internamente
	private synchronized void removeObjeto(InfoObjetoArquivo ooa) throws ExcecaoErroAcessoArquivo {
		boolean jaEmTransacao = emTransacao;
		if (!emTransacao) {
			beginTransaction();
		}
		int indiceAlvo = ooa.indice;
		
		// Obtem os valores de controle para movimentacao do espaco do diretorio
		// Calcula quantas entradas do diretorio, a partir da entrada do objeto alvo, devem ser movidas
		int tamDirMover = (maxEntradasDiretorio - indiceAlvo) - 1;
		
		if (tamDirMover > 0) {
			// Move o diretorio, para 'compactar' o espaco removido
			int ofsDiretorio = espelho.length - tamDiretorio;			
			System.arraycopy(espelho, (ofsDiretorio + ((indiceAlvo + 1) * tamEntradaDiretorio)), espelho, (ofsDiretorio + (indiceAlvo * tamEntradaDiretorio)), tamDirMover * tamEntradaDiretorio);
		}
		
		int ofsDiretorio = espelho.length - tamDiretorio;
		
		// Obtem o 'novo slot vazio' do diretorio (sera o ultimo imediatamente apos a chamada anterior)
		int novoSlotVazioDiretorio = ofsDiretorio + ((indiceAlvo + tamDirMover) * tamEntradaDiretorio);
		
		// Seta o tamanho para 0 (zero)... informa ao proximo processo de borboletear que o slot esta livre para uso
		espelho[novoSlotVazioDiretorio + tamNomeObjeto] = 0;
		espelho[novoSlotVazioDiretorio + tamNomeObjeto + 1] = 0;

		// Posicao de inicio do bloco a movimentar
		int posMover = ooa.posicao + ooa.tamanho;
		
		// Tamanho do bloco a movimentar
		int tamMover = (espelho.length - tamDiretorio) - (ooa.posicao + ooa.tamanho);
		
		// Ajusta o espelho com o objeto removido
		System.arraycopy(espelho, posMover, espelho, ooa.posicao, tamMover);
		
		if (!jaEmTransacao) {
			try {
				commitTransaction();
			} catch (ExcecaoTransacaoNaoAberta e) {				
			}
		}
	}
	
	/**
	 * Remove um objeto do arquivo de objetos
	 * 
	 * @param nomeObjeto Nome do objeto a ser removido. (Do mesmo modo que na insercao do objeto)
	 * 
	 * @throws ExcecaoObjetoInexistente
	 * @throws ExcecaoErroAcessoArquivo
	 * @throws ExcecaoParametroInvalido
	 */
	public synchronized void removeObjeto(String nomeObjeto) throws ExcecaoObjetoInexistente, ExcecaoErroAcessoArquivo, ExcecaoParametroInvalido {
		aguardaTransacaoDeOutraThread();
		removeObjeto(getInfoObjeto(nomeObjeto));
	}
		

	/**
	 * Executa uma operacao de rollback em uma transacao
	 * 
	 * @throws ExcecaoTransacaoNaoAberta Caso nao exista uma transacao a ser 'rollbackeada'
	 * @throws ExcecaoErroAcessoArquivo Caso ocorra erro ao recarregar o arquivo
	 */
	public synchronized void rollbackTransaction() 
				throws ExcecaoTransacaoNaoAberta, ExcecaoErroAcessoArquivo {
		if (!emTransacao) {
			throw new ExcecaoTransacaoNaoAberta();
		}
		// Faz reload do arquivo, forcando a perda das (eventuais) modificacoes
		reload();
		emTransacao = false;
		notifyAll();
	}		
	
	
	/*
	 * Conversoes de tipos de dados nos formatos de bytes do sistema para o formato de bytes 
	 * utilizado nas marcacoes do arquivo.
	 */
	
	// Converte dois de 8 bits para um int de 16 bits
	private static int bytes2int (byte msb, byte lsb) {
		int result = (msb < 0 ? msb + 256 : msb) * 256;
		result += lsb < 0 ? lsb + 256 : lsb;
		return (result);		
	}	
	
	
	private class InfoObjetoArquivo {
		public int indice;
		public String nome;			
		public int posicao;
		public int tamanho;
	}	
}

package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.excecoes.ExcecaoMascaraInvalida;
import com.fensaro.ctfclient.excecoes.ExcecaoMascaraNaoAplicavel;
import com.fensaro.ctfclient.tools.devices.config.ConfiguracaoTeclado;
import com.fensaro.ctfclient.tools.devices.config.ConjuntoTecla;
import com.fensaro.ctfclient.tools.devices.config.Tecla;
import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Esta classe implementa a captura de valores por meio de teclas.
 */
public abstract class Teclado extends PerifericoEntradaDados {
    
    private Frame frame;
    

    /**
     * Par?metros de edi??o em uso, utilizados para o eco de cada tecla acionada nos displays,
     * bem como para montar o valor atual da captura.
     * 
     * @see Display
     * @see ConjuntoDisplay
     */
    
    private ParametrosEdicaoTeclado paramsEdicao = null;
    
    /**
     * The caller's object, returned by getParametros() and used as the monitor for
     * setEmEdicao()/notifyAll(). paramsEdicao is a separate object that receives a copy of its
     * values.
     */
    private ParametrosEdicaoTeclado paramsEdicaoRef = null; 
    
    /**
     * Contem o array com as teclas proveniente da Configura??o de teclado
     * passado pelo ConfiguracaoTeclado.
     * 
     * @see Tecla
     * @see ConfiguracaoTeclado
     */
    private Tecla[] teclas;
    
    /**
     * Este variavel contem todos os caracteres do valor em edicao
     */
    private char[] buffer = null;

    /**
     * Conjunto de teclas finalizadoras, configuradas nos parametros de edicao.
     */
     private ConjuntoTecla finalizadoras = new ConjuntoTecla();
     
     /**
      * Posicao atual de edicao no buffer; -1 quando nenhuma posicao foi editada.
      */
     private int cursor = -1;
     /**
      * Indica se a edicao esta na area decimal
      */
     private boolean nasCasasDecimais = false;
     
     /**
      * Updated only when defineParametros() runs in numeric mode, so in alphanumeric mode it keeps
      * the last numeric value.
      */
     private int numCasasDecimais;    
     
     /**
      * Reused probe for the binary search in encontraTecla(int). Only its code is set before each
      * search.
      */
     private Tecla teclaBusca = new Tecla(0);
     /**
      * Reused by every encontraTecla(String) call. The list returned is cleared and refilled by
      * the next call, so callers must read it before calling again.
      */
     private List<Tecla> teclasEncontradas = new ArrayList<Tecla>();
     
     /**
      * Codes of keys pressed while no editable field is defined. They are replayed by
      * defineParametros(). Capacity is fixed at 500.
      */
     private int[] teclaBufferizada;
     /**
      * True only during defineParametros(parametros, boolean). It stops keys from being buffered
      * or replayed.
      */
     private boolean ignorarTeclasBufferizadas = false;

     /**
      * Number of valid entries in teclaBufferizada.
      */
     private int numTeclaBuff;
     
     /**
      * Classe que representa uma agregacao dos Displays;
      * 
      * @see Display
      */
     public class ConjuntoDisplay {

        private Vector<Display> elementos = new Vector<Display>();

        public ConjuntoDisplay() {
        }

        /**
         * Insere um Display na lista de ConjuntoDisplay, caso ainda nao esteja presente
         * 
         * @param d Objeto display
         */
        public void inclui(Display d) {
            // A display that is already present is not added twice, so it gets each echo only
            // once.
            if (!elementos.contains(d)) {
                elementos.addElement(d);
            }
        }

        /**
         * Remove um Display de ConjuntoDisplay
         * 
         * @param d Objeto display
         */
        public void deleta(Display d) {
           elementos.removeElement(d);
        }

        /**
         * Consulta um Display
         * 
         * @param d Objeto display
         * @return boolean Retorna o tipo booleano sendo verdadeiro se encontrar ou falso se n?o
         */
        public boolean consulta(Display d) {
            return elementos.contains(d);
        }

        /**
         * Cria uma Enumeracao dos Objetos Dipslay
         * 
         * @return enumeration Contem os elementos Displays
         */
        public Enumeration<Display> elementos() {
           return elementos.elements();
        }

        /**
         * Retorna o tamanho ConjuntosDipslays
         * 
         * @return int Contem os tamanhos de ConjuntoDipslays
         */
         public int tamanho() {
           return elementos.size();
        }
    }
     
     /**
      * Esta colecao de Display tem como funcao, armazenar todo os display de eco
      * 
      * @see ConjuntoDisplay
      */
     private ConjuntoDisplay displaysEco = new ConjuntoDisplay();
    
     /**
      * Cria uma classe de Teclado.
      * 
      * Carrega as teclas da configuracao de teclado, ordena a lista de teclas
      * e define os parametros de edicao padrao.
      * 
      * @see Tecla
      */    
     public Teclado() throws ExcecaoPerifericos {
        try {
			teclas = ConfiguracaoTeclado.getTeclas();
		} catch (ExcecaoLocal e) {
			// A failure to read the key configuration makes the device unusable, so it is raised
			// as a peripheral exception.
			throw new ExcecaoPerifericos(null, "", e);
		}
         
         /*
          * Inserindo area para as teclas pressionadas antes de definir o campo de edicao
          */
         teclaBufferizada = new int[500];
         numTeclaBuff = 0;
    
         // encontraTecla(int) uses Arrays.binarySearch, which needs the array sorted in the same
         // order Tecla compares with.
         Arrays.sort(teclas);
    
         try {
            // Default field with "ENTRA" as the only finishing key. If building it throws,
            // paramsEdicao stays null and teclaRecebida() ignores every key.
            ParametrosEdicaoTeclado params = new ParametrosEdicaoTeclado(false, false, true, "", 1, 1, ",", ".", false, "", 0, 0, null, new String[]{"ENTRA"}, true);
            paramsEdicao = params;
         } catch (ExcecaoMascaraInvalida e) {
         }  
    }
    
    /**
     * Cria uma classe de Teclado a partir da configuracao de teclado informada.
     * 
     * Carrega as teclas da configuracao, ordena a lista de teclas
     * e define os parametros de edicao padrao.
     * 
     * @see Tecla
     */    
     public Teclado(ConfiguracaoTeclado configuracao, Frame f) throws ExcecaoPerifericos {
        teclas = configuracao.getArrayTeclas();
         
        /*
         * Inserindo area para as teclas pressionadas antes de definir o campo de edicao
         */
        teclaBufferizada = new int[500];
        numTeclaBuff = 0;
        
        // Same requirement as the other constructor: the binary search needs a sorted array.
        Arrays.sort(teclas);
          
        try {
           ParametrosEdicaoTeclado params = new ParametrosEdicaoTeclado(false, false, true, "", 1, 1, ",", ".", false, "", 0, 0, null, new String[]{"ENTRA"}, true);

           paramsEdicao = params;
        } catch (ExcecaoMascaraInvalida e) {
        }  
   }
   
   /**
    * @return Returns the f.
    */
   public Frame getFrame() {
       return frame;
   }

   /**
    * @param f The f to set.
    */
   public void setFrame(Frame f) {
       this.frame = f;
   }

   /**
    * Inclui o display passado por parametro a colecao de ConjuntoDisplay.
    * @param d O dispositivo display.
    */
    public void adicionaDisplayEco(Display d) {
        displaysEco.inclui(d);
    }
    
    /**
     * Configura o tipo de Teclado chamado em uma determinada aplicacao.
     *@param configuracao - relacao de teclas
     */    
    public void carregaConfiguracao(ConfiguracaoTeclado configuracao) {
        teclas = configuracao.getArrayTeclas();
        // A reloaded key table must be sorted again before encontraTecla(int) is used.
        Arrays.sort(teclas);
    }
    
    
    /**
     * Este método informa ao teclado os campos a serem utilizados pelo teclado para devolver seu valor para a aplicação. 
     * Contém quantidade de caracteres, campo número / texto etc. 
     * 
     * Permite que seja informado que o buffer deve ou não ser usado.
     * 
     * @param parametros - define o tipo de campo
     * @param ignorarTeclasBufferizadas - diz que o buffer será ou não usado
     */
    public synchronized void defineParametros(ParametrosEdicaoTeclado parametros, boolean ignorarTeclasBufferizadas) throws ExcecaoPerifericos {
    	this.ignorarTeclasBufferizadas = ignorarTeclasBufferizadas;
    	// The flag applies only during this call and is forced back to false afterwards.
    	defineParametros(parametros);
    	this.ignorarTeclasBufferizadas = false;
    }
    

    /**
     * Este método informa ao teclado os campos a serem utilizados pelo teclado para devolver seu valor para a aplicação. 
     * Contém quantidade de caracteres, campo número / texto etc. 
     * 
     * Limpa a fila de teclas finalizadoras inserindo as validas na fila.
     * 
     * @param parametros - define o tipo de campo
     */
    public synchronized void defineParametros(ParametrosEdicaoTeclado parametros) throws ExcecaoPerifericos {
        paramsEdicaoRef = parametros;
        
        try {

            // Values are copied into the existing paramsEdicao, not assigned, so paramsEdicao must
            // already be non-null (set by a constructor).
            paramsEdicao.setParametros(
                    parametros.getAceitaZerosEsquerda(),
                    parametros.getSeparadorDecimalObrigatorio(),
                    parametros.getModoNumerico(),
                    parametros.getMascara(),
                    parametros.getLinhaEdicao(),
                    parametros.getColunaEdicao(),
                    parametros.getSeparadorDecimal(),
                    parametros.getSeparadorMilhares(),
                    parametros.getAutoSkip(),
                    parametros.getMensagemPrompt(),
                    parametros.getLinhaMensagem(),
                    parametros.getColunaMensagem(),
                    parametros.getValorDefaultString(),
                    parametros.getTeclasFinalizadoras(),
                    parametros.getNumFinalizadoras(),
                    parametros.getLimparDisplayAoDefinir());

            paramsEdicao.ativeSenha(parametros.getCaractereSenha());
        } catch (ExcecaoMascaraInvalida e) {
        }
        
        // Rebuilt on each call, so finishing keys from earlier fields no longer fire.
        finalizadoras.limpa();
        
        String[] teclasFinalizadoras = paramsEdicao.getTeclasFinalizadoras();
        int numFinalizadoras = paramsEdicao.getNumFinalizadoras();

        List<Tecla> lista;
        
        for (int indice=0; indice < numFinalizadoras; indice++) {
           // Matching uses numeric or alphanumeric codes according to the mode just copied in, so
           // setParametros() must run before this.
           lista = encontraTecla(teclasFinalizadoras[indice]);

           for (int i=0; i<lista.size(); i++) {
        	   finalizadoras.inclui(lista.get(i));
           }
        }
        
        if (getModoNumerico()) {
            numCasasDecimais = paramsEdicao.getNumCasasDecimais();
        }
        // The buffer is reset to the new field's default before replay, so buffered keys are
        // applied to the new field.
        inicializarComDefault();
        
        // reprocessa as teclas digitadas antes de existir um campo editavel
        	if (paramsEdicao.getPossuiCampoEditavel() && (!ignorarTeclasBufferizadas)) {
    		// Replayed in the order they were pressed. When ignorarTeclasBufferizadas is true they
    		// are neither replayed nor discarded, and stay for a later call.
    		for (int i=0; i<numTeclaBuff; i++) {
    			teclaRecebida(teclaBufferizada[i]);
    		}
    		numTeclaBuff = 0;
    	}
        
        try {
            Enumeration<Display> displays = displaysEco.elementos();
            Display display;
            while (displays.hasMoreElements()) {
                display = displays.nextElement();

                if (paramsEdicao.getLimparDisplayAoDefinir()) {
                    display.limpa();
                }
                
                display.imprimeEm(paramsEdicao.getLinhaMensagem(), paramsEdicao.getColunaMensagem(), paramsEdicao.getMensagemPrompt());
                
                display.imprimeEm(paramsEdicao.getLinhaEdicao(), paramsEdicao.getColunaEdicao(), paramsEdicao.apliqueMascara(buffer));
            }
        } catch (ExcecaoMascaraNaoAplicavel e1) {
        }
    }

    /**
     * Este m?todo desloca os digitos contidos na mascara de edi?ao para direita.
     * 
     * @param startingFrom - posi??o a partir da qual os digitos sao movidos
     */
    private void deslocaBufferPraDireita(int startingFrom) {
       if (startingFrom < 0 || startingFrom >= buffer.length) {
           return;
       }
       
       int i = startingFrom;
    	for (; i > 0; i--) {
            if (buffer[i-1] == '\u00AD') {
                break;
            }
    		buffer[i] = buffer[i-1];
    	} 
        buffer[i] = paramsEdicao.getPosicaoValorInicial(i);
    }

    /**
     * Este m?todo desloca os digitos contidos na mascara de edi??o para esquerda.
     * 
     * @param tillIndex - ultima posi??o a ser movida
     */
    private void deslocaBufferPraEsquerda(int tillIndex) {
        
        if (tillIndex <= 0 || tillIndex >= buffer.length) {
            return;
        }
        
        if (buffer[0] == '\u00AD' || buffer[0] == '\u00AC' || buffer[0] == '\u00AB' || buffer[0] == '\u00AA') {
        	for (int i=0; i < tillIndex; i++) {
                if (buffer[i+1] == '\u00AD' || buffer[i+1] == '\u00AC' || buffer[i+1] == '\u00AB'|| buffer[i+1] == '\u00AA') {
                    buffer[i] = paramsEdicao.getPosicaoValorInicial(i);
                }
                else {
                    buffer[i] = buffer[i+1];
                }
            }
            buffer[tillIndex] = paramsEdicao.getPosicaoValorInicial(tillIndex);
        }
    }

    /**
     * Este fun??o retorna a instancia de Tecla atraves de codigo de referencia,
     * por busca binaria no vetor ordenado de teclas.
     * 
     * @param codigo - codigo de referencia da tecla
     * @return valor da tecla definida pela tabela de teclas, ou null
     * 
     * @see Tecla
     */
    private Tecla encontraTecla(int codigo) {
        Tecla t = null;
        teclaBusca.setCodigo(codigo);
        int res = Arrays.binarySearch(teclas, teclaBusca);
        // A negative result from binarySearch means the code is not in the table, so null is
        // returned.
        if (res >= 0) {
            t = teclas[res];
        }
        return t;
    }

    /**
     * Este fun??o retorna as instancias de Tecla cujo codigo numerico ou alfanumerico,
     * conforme o modo atual, corresponde ao valor de referencia.
     * 
     * @param codigo - codigo de refer?ncia da tecla
     * @return As teclas encontradas
     * 
     * @see Tecla
     */
    private List<Tecla> encontraTecla(String codigo) {

        teclasEncontradas.clear();
        
        if (getModoNumerico()) {
            for (int i=0; i<teclas.length; i++) {
               if (codigo.equals(teclas[i].getCodigoNumerico())) {
                   teclasEncontradas.add(teclas[i]);    
               }
            }
        } else {
            for (int i=0; i<teclas.length; i++) {
                if (codigo.equals(teclas[i].getCodigoAlfanumerico())) {
                    teclasEncontradas.add(teclas[i]);
                } 
             }
        }
        return teclasEncontradas;
    }

    /**
     * Este metodo retorna o tipo do campo (numerico, alfanumerio)
     * contida no objeto de parametros de edicao
     * 
     * @return true se modo numerico
     *         false se modo alfanumerico
     */
    public boolean getModoNumerico() {
        // With no parameters the keyboard counts as numeric.
        return (paramsEdicao != null) ? paramsEdicao.getModoNumerico() : true;
    }
    
    /**
     * 
     * @return informacoes do campo de edicao do teclado
     */
    public ParametrosEdicaoTeclado getParametros() {
        return paramsEdicaoRef;
    }

    /**
     *  inicializar - Limpa o eco digitado atualmente.
     */
    public void inicializar() {
        if (paramsEdicao != null) {
            buffer = paramsEdicao.monteValorVazio();
            cursor = -1;
            nasCasasDecimais = false;
        }
    }

    /**
     * Inicializa o buffer com o valor default e posiciona o cursor apos o conteudo existente.
     */
    public void inicializarComDefault() {
        if (paramsEdicao != null) {
            buffer = paramsEdicao.monteValorDefault();
            cursor = -1;
            nasCasasDecimais = false;

            if (!paramsEdicao.getPossuiCampoEditavel()) {
                return;
            }
            if (!getModoNumerico()) {
                for (int i=0; i<buffer.length; i++) {
                    // Alphanumeric: the cursor goes just before the first of these chars, so
                    // typing continues after the default text. If that char is at index 0 the
                    // cursor is -1.
                    if (buffer[i] == '\u00AD' || buffer[i]=='\u00AC' || buffer[i]=='\u00AB') {
                        if (i == 0){
                            cursor = -1;
                        } else {
                            cursor = i - 1;
                        }
                        return;
                    }
                }
            } else {
                if (paramsEdicao.getSeparadorDecimalObrigatorio()) {
                    // Numeric with a mandatory decimal separator: if the last position is still a
                    // marker there is no default value and the cursor stays -1. Otherwise editing
                    // resumes at the end, inside the decimals when there are any.
                    if ((buffer[buffer.length-1]=='\u00AD')||
                        (buffer[buffer.length-1]=='\u00AC')||
                        (buffer[buffer.length-1]=='\u00AB')) {
                    	return;
                    } else {
                        if (numCasasDecimais>0) { 
                        	nasCasasDecimais = true;
                        }
                        cursor = buffer.length - 1;
                    }
                } else {
                    if ((buffer[buffer.length-1] == '\u00AD') || (buffer[buffer.length-1]=='\u00AC') || (buffer[buffer.length-1]=='\u00AB')) {
                    } else {
                        cursor = buffer.length - 1;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Este m?todo posiciona o cursor para o caractere digitado e testa se a posicao aceita o caractere
     * 
     * @param c - caractere digitado pelo usuario
     * @return true se a posicao aceita o caractere ou false se nao
     */
    private boolean posicionaCursorEdicao(char c) {
        // On rejection the cursor is restored, so a refused char leaves the edit state unchanged.
        int savedCursor = cursor;
        boolean cursorValido = false;
        if ((paramsEdicao != null) && paramsEdicao.getPossuiCampoEditavel()) {
            if (!getModoNumerico()) {
                if (cursor < buffer.length - 1) {
                	cursor++;
                    cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
                }
            }
            else
            {
            	if (paramsEdicao.getSeparadorDecimalObrigatorio()) {
	                if (cursor < 0) {
	                    if (nasCasasDecimais) {
	                    	// First decimal digit. Example: length 7 with 2 decimals puts it at
	                    	// index 5, and the first integer digit at index 4.
	                    	cursor = buffer.length-numCasasDecimais;
	                        cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
	                    } else {
	                        // A leading '0' is refused as the first integer digit unless the
	                        // parameters accept leading zeros.
	                        if (paramsEdicao.getAceitaZerosEsquerda() || c!='0') {
	                        	cursor = buffer.length-1-numCasasDecimais;
	                            cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
	                        }
	                    }
	                } else {
	                    if (nasCasasDecimais) {
	                        if (cursor < buffer.length - 1) {
	                            cursor++;
	                            cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
	                        }
	                    } else {
	                        if (buffer[0] == '\u00AD') {
	                            cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
	                            if (cursorValido) {
	                                deslocaBufferPraEsquerda(cursor);
	                            }
	                        }
	                    }
	                }
            	}
            	else
            	{
                    // Without a mandatory separator the cursor is fixed at the last position after
                    // the first digit, and cursor > 0 then lets zeros through.
                    if (cursor>0 || this.paramsEdicao.getAceitaZerosEsquerda() || c!='0') {
                    	if (cursor < 0) {
                    		cursor = buffer.length - 1;
                        }
                    	if ((buffer[0] == '\u00AD') ||
                    		(buffer[0]=='\u00AC')||
                    		(buffer[0]=='\u00AB')||
                    		(buffer[0]=='\u00AA')) {
                    		cursorValido = this.paramsEdicao.testePosicaoMascara(cursor, c);
                    		if (cursorValido) {
                    			deslocaBufferPraEsquerda(cursor);
                    		}
                    	}
                    }
            	}
            }
        }
        if (!cursorValido) {
        	cursor = savedCursor;
        }
        return cursorValido;
    }      //posicionaCursorEdicao

    /**
     * Este m?todo apaga o ultimo caractere editado, ajustando o cursor e o buffer
     * conforme a edicao
     */
    private void processaBackSpace() {
        if ((paramsEdicao == null)||
            (!paramsEdicao.getPossuiCampoEditavel())) {
            return;
        }
        if (!getModoNumerico()) {
            if (cursor>=0) {
                buffer[cursor]=paramsEdicao.getPosicaoValorInicial(cursor);
                cursor--;
            }
        } else {
            if (paramsEdicao.getSeparadorDecimalObrigatorio()) {
                if (cursor < 0) {
                    if (nasCasasDecimais) {
                    	nasCasasDecimais = false;
                        if (numCasasDecimais < buffer.length) {
                        	cursor = buffer.length-1-numCasasDecimais;
                            deslocaBufferPraDireita(cursor);
                            if (buffer[cursor] == '\u00AD') {
                            	cursor = -1;
                            } 
                        }
                    }
                } else {
                    if (nasCasasDecimais) {
                    	buffer[cursor] = paramsEdicao.getPosicaoValorInicial(cursor);
                    	cursor--;
                        // Once the cursor would move before the first decimal slot it is set to -1
                        // while nasCasasDecimais stays true, so the next backspace goes through
                        // the branch above.
                        if (cursor < buffer.length - numCasasDecimais) {
                        	cursor = -1;
                        }
                    } else {
                        deslocaBufferPraDireita(cursor);
                        if (buffer[cursor] == '\u00AD') {
                        	cursor = -1;
                        }       
                    }
                }
            } else {
                if (cursor >= 0) {
                    deslocaBufferPraDireita(cursor);
                    if (buffer[cursor] == '\u00AD') {
                    	cursor = -1;
                    }
                }
            }
        }
    }
    
    /**
     * Remove o Display de eco.
     */
    public void removeDisplayEco(Display d) {
        displaysEco.deleta(d);
    }

    /**
     * Este metodo processa a tecla pressionada pelo usuario.
     * 
     * Um evento de teclado e disparado quando
     * a tecla for finalizadora configurada, ou
     * o campo for preenchido com auto skip ativo.
     * 
     * @param codigoTecla - codigo da tecla digitada
     */
    protected synchronized void teclaRecebida(int codigoTecla) {
        if (this.paramsEdicao == null){
            return;
        }
        try {
            Tecla t = encontraTecla(codigoTecla);
            if (t != null) {
                boolean finalizadora;
                if (getModoNumerico()) {
                    finalizadora = t.getFinalizadoraNumerico();
                }
                else {
                	finalizadora = t.getFinalizadoraAlfanumerico();
                }
                String codigo;
                if (getModoNumerico()) {
                	codigo = t.getCodigoNumerico();
                } else {
                    codigo = t.getCodigoAlfanumerico();
                }
            	
                /*
                 * Sem campo editavel, as teclas nao finalizadoras sao guardadas
                 * para serem processadas quando os parametros forem definidos
                 */
            	if ((!finalizadora) && (!paramsEdicao.getPossuiCampoEditavel()) && !(this.ignorarTeclasBufferizadas)) {
        			// Keys that are not finishing keys, pressed before a field exists, are stored
        			// for replay. Finishing keys are never stored.
        			teclaBufferizada[numTeclaBuff] = codigoTecla;
        			numTeclaBuff++;
        		}

            	boolean autoSkip = false;
            	
                if ((!finalizadora) && (paramsEdicao.getPossuiCampoEditavel()))
                {
                	//liga a edicao do teclado
	            	if(cursor == -1) { 
	            		// The first key of an edit marks the caller's parameter object as being
	            		// edited.
	            		getParametros().setEmEdicao(true);
	            	}
                	if (codigo.equalsIgnoreCase("BS")) {                        
                        processaBackSpace();
                        visualizaEdicao();                                   
                	} else if (codigo.equalsIgnoreCase("LIMPA")) {
                        inicializar();
                        visualizaEdicao();                                   
                	} else if (codigo.equalsIgnoreCase("SDECIMAL")) {
                		// Only the first separator key switches to the decimals. cursor = -1 makes
                		// the next digit land on the first decimal slot.
                		if (paramsEdicao.getSeparadorDecimalObrigatorio() && !nasCasasDecimais && numCasasDecimais > 0) {
                			nasCasasDecimais = true;
                			cursor = -1;
                		}
                    } else {
                        // A key code may hold several chars, and each one is placed and validated
                        // separately.
                        char[] caracteres = codigo.toCharArray();
	                    for (int indice=0; indice < caracteres.length; indice++) {
	                        char c = caracteres[indice];
	                        if (posicionaCursorEdicao(c)) {
	                            buffer[cursor] = c;
	                            visualizaEdicao();                                   
	                        }
	                        if (paramsEdicao.getAutoSkip()) {
	                            if (!getModoNumerico()) {
	                            	autoSkip = (cursor >= (buffer.length - 1));
	                            } else {
	                                if (paramsEdicao.getSeparadorDecimalObrigatorio()) {
	                                	autoSkip = (cursor >=(buffer.length-1));
	                                } else {
	                                	autoSkip = !(buffer[0] == '\u00AD');
	                                }
	                            }                            
	                        }
	                    }
                    }             
               }
                if (finalizadora || autoSkip) {
                    // Any finishing key or auto skip discards the keys still buffered.
                    numTeclaBuff = 0;
                    // A key flagged as finishing fires only if it is in the finishing set
                    // configured for the current field.
                    if (finalizadoras.consulta(t)||autoSkip) {                    	
                        String flag;
                        if (autoSkip) {
                        	flag = "AUTOSKIP";
                        } else {
                            flag = codigo;
                        }
                        // The event is built from the buffer before inicializar() clears it.
                        EventoDispositivoEntrada evento = new EventoTeclado(this, new String(paramsEdicao.removaDefaults(buffer, true)), flag, paramsEdicao.getNumCaracteresDigitados(buffer));
                        // During a synchronous read this wakes the waiting leValorDireto().
                        // Otherwise it goes to the listeners.
                        eventoOcorrido(evento);
                        inicializar();
                        paramsEdicao.ativeSenha('\u00AA');
                        
                        //desliga a edicao do teclado
                        synchronized(getParametros()) {
                        	getParametros().setEmEdicao(false);
                        	getParametros().notifyAll();
                        }
                        
                    }
                }
        	}
        } catch (ExcecaoMascaraNaoAplicavel e) {
        } catch (ExcecaoPerifericos e) {
        }


    }

    /**
     * Exibe o valor em edicao nos displays de eco, truncando-o conforme as colunas disponiveis.
     */
    private void visualizaEdicao() throws ExcecaoMascaraNaoAplicavel, ExcecaoPerifericos {

        String bufferAux = paramsEdicao.apliqueMascara(buffer); 
        String bufferMascarado = bufferAux;
        int bufferLength = bufferAux.length();
        Enumeration<Display> displays = displaysEco.elementos();
        Display display;

        while (displays.hasMoreElements()) {
            display = displays.nextElement();
            bufferAux = bufferMascarado;
            // Columns left from the edit column. Example: 16 columns from column 4 gives 12.
            int queue = display.getNumColunas() - paramsEdicao.getColunaEdicao();
            if (bufferLength > queue) {
                if (getModoNumerico()) {
                	// Numeric values keep the rightmost chars, where the digits are entered.
                	bufferAux = bufferAux.substring(bufferLength - queue, bufferLength);
                } else {
                    int cursorF = cursor + 1;
                	if (cursorF <= queue) {
                		bufferAux = bufferAux.substring(0, queue);
                    } else {
                    	// Alphanumeric values show a window that ends just after the cursor, so
                    	// the char being typed stays visible.
                    	bufferAux = bufferAux.substring(cursorF - queue, cursorF);
                    }
                }            
            }
 
            display.imprimeEm(paramsEdicao.getLinhaEdicao(), paramsEdicao.getColunaEdicao(),bufferAux);
            
        }
    }
    
   /**
    * Retorna as teclas da configuracao do teclado
    * @return Tecla[]
    */
   public Tecla[] getTeclas() {
       return teclas;
   }
   
   /**
    * Le o proximo valor, posicionando o cursor na posicao de edicao atual.
    * 
    * @return Evento disparado pelo teclado
    * 
    * @throws ExcecaoPerifericos
    */
   @Override
   public synchronized EventoDispositivoEntrada leValor() throws ExcecaoPerifericos {
	   return leValor(paramsEdicao.getLinhaEdicao(), paramsEdicao.getColunaEdicao());
   }

    /**
     * Inicializa o buffer com o valor default, posiciona o cursor dos displays
     * e le o proximo valor.
     * 
     * @param linha linha do cursor
     * @param coluna coluna do cursor
     * @return Evento disparado pelo teclado
     * 
     * @throws ExcecaoPerifericos
     */
    public synchronized EventoDispositivoEntrada leValor(int linha, int coluna) throws ExcecaoPerifericos {
    	
        // Rotina para posicionar o cursor para os displays
        inicializarComDefault();

    	Enumeration<Display> displays = displaysEco.elementos();
        while (displays.hasMoreElements()) {
        	(displays.nextElement()).posicionaCursor(linha, coluna);
        }

        // Returns a queued event if there is one. Otherwise it waits synchronously and pauses the
        // dispatch thread.
        return super.leValor();
    }    

   /**
    * Retorna o conteudo do buffer do teclado.
    */
   public String getBuffer() {
       return new String(buffer);
   }

    /**
     * Retorna o tipo do perif?rico, um c?digo num?rico para identificar este perif?rico.
     * @return O tipo de dispositivo.
     */   
   @Override
   public long getTipoPeriferico() {
       // Fixed type code for keyboards.
       return 1L;
   }
   
}

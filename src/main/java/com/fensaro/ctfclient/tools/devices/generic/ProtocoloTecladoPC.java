package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Singleton that splits the keys typed on one frame among listeners chosen by a key prefix. Keys
 * that start no known prefix, or that break a started sequence, go to the single default listener.
 */
public class ProtocoloTecladoPC implements KeyListener, WindowListener{
    
    // Define os estados da maquina de estados
    private static final int ESTADO_ANTES_DADOS=0;
    private static final int ESTADO_EM_DADOS=1;
    
    // Defines utilizadas pelo m‚todo comparaPrefixo()
    private static final int COMP_CONTEM_PARCIAL=0;
    private static final int COMP_CONTEM_INTEGRAL=1;
    private static final int COMP_NAO_CONTEM=2;
    
    // Unico objeto da classe
    private static ProtocoloTecladoPC proto=null;
    
    // Ouvinte padrao
    private OuvinteProtocoloTeclado ouvintePadrao=null;
    
    // Lista de ouvintes
    private Vector<OuvinteProtocoloTeclado> ouvintes=new Vector<OuvinteProtocoloTeclado>();
    
    // Estado atual da maquina de estados do protocolo
    private int estadoAtual=ESTADO_ANTES_DADOS;
    
    // Buffer de teclas lidas
    private int[] buffer=new int[512];
    /**
     * Number of keys waiting in buffer to be delivered. They always start at index 0.
     */
    private int qtdTeclas=0;
    
    // Ouvinte do multiplexador atual
    private OuvinteProtocoloTeclado ouvinteAtual=null;
    
    // Hora da ultima tecla recebida
    private long tempoUltimaTecla=0;
    
    // Referäncia para a thread que gera o evento do ouvinte padrao
    // quando o timeout de recebimento ‚ atingido.
    private ThreadDisparaEventoAutomatico threadDispAuto=null;    
   
    /** Frame pertencente ao objeto ProtocoloTecladoPC. */
	private Frame janela;
    
    // Construtor privado 
    private ProtocoloTecladoPC(Frame janela) throws ExcecaoPerifericos{
    	
    	this.janela = janela;
    	
        // Tratamento de teclas pressionadas
        janela.addKeyListener(this);
        janela.addWindowListener(this);
        
        // Instancia e inicialisa a thread ThreadDisparaEventoAutomatico
        threadDispAuto=new ThreadDisparaEventoAutomatico(this);
        threadDispAuto.start();
    }
    
    /**
     * Retorna o objeto ProtocoloTecladoPC.
     * 
     * @param janela janela da aplicacao.
     * @return objeto ProtocoloTecladoPC.
     * 
     * @throws ExcecaoPeriferico excessao que contem informacoes sobre o que ocorreu
     * 		   na execucao do metodo.
     */
    public static ProtocoloTecladoPC getInstancia(Frame janela) throws ExcecaoPerifericos{
        if(proto==null){
            // Only the first call builds the instance. Later calls return it and ignore janela
            // until liberaRecursos clears proto.
            proto=new ProtocoloTecladoPC(janela);
        }
        return proto;
    }
    
    // M‚todo chamado pela ThreadDisparaEventoAutomatico para verificar se o tempo
    // de recebimento das teclas foi atingido.
    private synchronized void verificaTimeoutRecebimento(){
        // Runs on the timer thread every 100 ms. Once more than 200 ms pass after the last key,
        // every pending key goes to the default listener, a matched prefix included. So that
        // listener can be called from this thread, not only from the AWT event thread.
        if(qtdTeclas==0) return;
        long tempoAtual=System.currentTimeMillis();
        if(tempoAtual-tempoUltimaTecla>200){
            geraEventoOuvintePadrao(qtdTeclas);
        }
    }
    
    // Implementacao de KeyListener
    public synchronized void keyPressed(KeyEvent k){
    	
        int code;
        // A key with no virtual key code but with a character is encoded as char + 512, so it
        // stays apart from key codes; Shift adds 256. Example: key code 65 with Shift gives 321;
        // character 'a' (97) with no key code gives 609.
        if(k.getKeyCode()==0 && k.getKeyChar()!=0){
            code=k.getKeyChar()+512;
        }else{
            code=k.getKeyCode();
        }

        if(k.isShiftDown()){
            code+=256;
        }
        
        trataTeclaRecebida(code);
    }

    
    // M‚todo chamado pelo m‚todo de recebimento de tecla (keyPressed()).
    private synchronized void trataTeclaRecebida(int keyCode){
        int i;
        
        // Every key is stored first; the state only decides when, and to whom, the buffer is
        // delivered. The timestamp drives the 200 ms timeout.
        buffer[qtdTeclas++]=keyCode;
        tempoUltimaTecla=System.currentTimeMillis();
        
        switch(estadoAtual){
            case ESTADO_ANTES_DADOS:    // S„o aproveitadas somente as teclas que
                                        // pertencem ao prefixo de algum ouvinte.
                                        // As demais sao repassadas ao ouvinte padrao.
                ouvinteAtual=null;
                
                // 1. Compara a sequencia recebida atualmente com o prefixo de cada
                //    ouvinte.
                boolean todosParciais=true;
                do{
                    for(i=0;i<ouvintes.size();i++){
                        OuvinteProtocoloTeclado prot=ouvintes.get(i);
                        int res=prot.comparaPrefixo(buffer,qtdTeclas);
                        // The first listener in registration order whose prefix fully matches
                        // wins. The prefix keys stay in buffer during the data state.
                        if(res==COMP_CONTEM_INTEGRAL){
                            // 2. Se a sequencia corresponde totalmente ao prefixo,
                            //    passa a tratar os dados do ouvinte e encerra
                            //    o m‚todo.
                            ouvinteAtual=prot;
                            estadoAtual=ESTADO_EM_DADOS;
                            return;
                        }
                        todosParciais=todosParciais&&(res==COMP_NAO_CONTEM);
                    }
                    
                    // 3. Se caracteres "desconhecidos", ou seja, que n∆o
                    //    pertencem aos prefixos de nenhum ouvinte sÆo atualmente
                    //    detectados, e chama o ouvinte padrao.
                    if(todosParciais){
                        geraEventoOuvintePadrao(1);
                        if(qtdTeclas==0){
                            todosParciais=false;
                        }
                    }
                }while(todosParciais);
                break;
                
            case ESTADO_EM_DADOS:
                // The new key must be in the listener's escopo, prefixo or sufixo. The length
                // limit also counts suffix keys: with a 2-key prefix, tamMaxSeq 5 and a 1-key
                // suffix, at most 4 data keys fit (7 keys, 5 after the prefix).
                boolean noEscopo=ouvinteAtual.noEscopo(buffer[qtdTeclas-1]);
                
                // 1. Verifica se a quantidade de teclas apos o prefixo nao excede
                //    o tamanho m ximo da sub-sequencia e se a tecla pertence
                //    ao escopo do ouvinte.
                if(qtdTeclas-ouvinteAtual.prefixo.length<=ouvinteAtual.tamMaxSeq &&
                   noEscopo){
                    
                    // 2. Verifica se o buffer atual cont‚m o sufixo ou n„o.
                    if(ouvinteAtual.contemSufixo(buffer,qtdTeclas)){
                        // The suffix is checked at the end of the buffer after each key, so the
                        // sequence ends on the first key that completes it.
                        geraEventoOuvinteAtual();
                    }
                }
                else{
                    // On a key out of scope or a sequence too long, the whole buffer, prefix
                    // included, goes to the default listener. qtdTeclas becomes 0, which returns
                    // the state to ESTADO_ANTES_DADOS.
                    geraEventoOuvintePadrao(qtdTeclas);
                }
                break;
        }
    }
    
    
    // M‚todo utilizado para a gera‡Æo dos eventos do ouvinte padrao.
    private void geraEventoOuvintePadrao(int qtdTeclasGerarEvento){
        // Without a default listener the keys are dropped, but they are still removed from buffer.
        if(ouvintePadrao!=null){
            int[] buf=new int[qtdTeclasGerarEvento];
            System.arraycopy(buffer,0,buf,0,qtdTeclasGerarEvento);            
            EventoSequenciaTeclado evento=new EventoSequenciaTeclado(this,buf,qtdTeclasGerarEvento);
            ouvintePadrao.listener.codigoDigitado(evento);
        }
        
        // The remaining keys are shifted down to index 0. The state is kept unless the buffer is
        // empty.
        qtdTeclas-=qtdTeclasGerarEvento;
        if(qtdTeclas==0){
            estadoAtual=ESTADO_ANTES_DADOS;
        }
        else{
            for(int i=0;i<qtdTeclas;i++){
                buffer[i]=buffer[i+qtdTeclasGerarEvento];
            }
        }
    }
    
    
    // M‚todo utilizado para a gera‡Æo dos eventos do ouvinte atual.
    private void geraEventoOuvinteAtual(){
        if(ouvinteAtual!=null){
            // Only the keys between prefix and suffix are delivered. Example: 7 keys with a 2-key
            // prefix and a 1-key suffix give the 4 keys from index 2.
            int qtdTeclasLidas=qtdTeclas-ouvinteAtual.prefixo.length-ouvinteAtual.sufixo.length;
            int[] buf=new int[qtdTeclasLidas];
            System.arraycopy(buffer,ouvinteAtual.prefixo.length,buf,0,qtdTeclasLidas);
            EventoSequenciaTeclado evento=new EventoSequenciaTeclado(this,buf,qtdTeclasLidas);
            ouvinteAtual.listener.codigoDigitado(evento);
        }
        qtdTeclas=0;
        estadoAtual=ESTADO_ANTES_DADOS;
    }
    
    
    /**
     * Libera os recursos reservados pela inst‚ncia. Este m‚todo deve
     * ser chamado para que a inst‚ncia seja removida do mecanismo
     * de gerenciamento de perif‚ricos.
     * 
     * @throws ExcecaoPerifericos caso algum problema acorra
     * na libera‡Æo de recursos.
     */
    public void liberaRecursos() throws ExcecaoPerifericos{
    	
    	// Detaches from the frame and stops the timer thread, which exits within about 100 ms.
    	// Clearing proto lets the next getInstancia build a new instance, possibly for another
    	// frame.
    	janela.removeKeyListener(this);
    	janela.removeWindowListener(this);
        
    	threadDispAuto.finalizar();
    	threadDispAuto = null;
         
        // Finaliza a referencia para a inst‚ncia.
        proto = null;
    }
    
    
    /**
     * Registra a classe implementando a interface ProtocoloTecladoPCListener
     * para tratar os eventos gerados pelas teclas do teclado do PC.
     * 
     * @param prefixo array de inteiros representando a sequˆncia de caracteres que
     * indicam o in¡cio de uma sub-sequˆncia de caracteres.
     * @param sufixo array de inteiros de inteiros representando a sequˆncia de caracteres que
     * indicam o final de uma sub-sequˆncia de caracteres.
     * @param tamanhoMaximo o tamanho m ximo da sub-sequˆncia, n„o
     * levando em consideraçao os tamanhos do prefixo e do sufixo.
     * @param escopo conjunto de caracteres indicando as teclas que podem aparecer entre o prefixo e o sufixo.
     * @param listener o objeto que implementa a interface ProtocoloTecladoPCListener.
     */
    public void addProtocoloTecladoPCListener(int[] prefixo, 
                               int[] sufixo, 
                               int tamanhoMaximo, 
                               int[] escopo, 
                               ProtocoloTecladoPCListener listener){
        
        OuvinteProtocoloTeclado l=new OuvinteProtocoloTeclado(prefixo,sufixo,tamanhoMaximo,
                                        escopo,listener);
        
        // Adiciona o ouvinte na lista.
        synchronized(ouvintes){
            // A null prefix and suffix replace the single default listener. Any other listener is
            // appended, and list order decides which of two matching prefixes wins.
            if(prefixo==null && sufixo==null){
                ouvintePadrao=l; // Ouvinte padr„o
            }
            else{
                ouvintes.add(l);
            }
        }
    }
    
    
    /**
     * Remove o listener da lista de listeners.
     * 
     * @param listener o objeto que implementa a interface ProtocoloTecladoPCListener.
     */
    public void removeProtocoloTecladoPCListener(ProtocoloTecladoPCListener listener){
        synchronized(ouvintes){
            // Searches only ouvintes, by identity, and removes the first match. The default
            // listener is left in place.
            for(int i=0;i<ouvintes.size();i++){
                OuvinteProtocoloTeclado o=ouvintes.get(i);
                if(o.listener==listener){
                    ouvintes.remove(i);
                    return;
                }
            }
        }
    }
    
    
    public void windowActivated(WindowEvent e) {
        Frame f=(Frame)e.getSource();
        // Keys arrive through a KeyListener on the frame, which receives them only while it has
        // focus.
        f.requestFocus();
    }
    
    
    public void keyReleased(KeyEvent e) {
    }

    
    public void keyTyped(KeyEvent e) {
    }

    // Implementacao de WindowListener
    public void windowClosed(WindowEvent e) {
    }

    
    public void windowClosing(WindowEvent e) {
    }

    
    public void windowDeactivated(WindowEvent e) {
    }

    
    public void windowDeiconified(WindowEvent e) {
    }

    
    public void windowIconified(WindowEvent e) {
    }

    
    public void windowOpened(WindowEvent e) {
    }

    /**
     * Inner class so that the length cap can use the outer buffer's length.
     */
    class OuvinteProtocoloTeclado{
        private int tamMaxSeq=0;
        public int[] prefixo;   // Prefixo do multiplexador.
        public int[] sufixo;    // Sufixo do multiplexador.
        public ProtocoloTecladoPCListener listener;
        
        // Conjunto de caracteres indicando as teclas que podem aparecer entre o prefixo
        // e o sufixo.
        private int[] escopo;
        
        // Cria o objeto
        public OuvinteProtocoloTeclado
            (int[] prefixo, 
             int[] sufixo, 
             int tamanhoMax, 
             int[] escopo,
             ProtocoloTecladoPCListener listener){
                      
            this.prefixo=prefixo;
            this.sufixo=sufixo;
            this.listener=listener;
            // Caps the sequence length so that the prefix and the sequence, plus the key that
            // breaks the limit, fit in the buffer (512).
            int limite=buffer.length-1-((prefixo==null)?0:prefixo.length);
            this.tamMaxSeq=(tamanhoMax>limite)?limite:tamanhoMax;
            this.escopo=escopo;
        }
        
        
        // Verifica se a tecla pertence ao escopo, ao prefixo ou ao sufixo do ouvinte
        public boolean noEscopo(int tecla){
            // True if the key is in any of escopo, prefixo or sufixo. Null arrays are skipped, so
            // with all three null the result is false.
            boolean ret=false;
            
            // 1. Verifica a existÈncia da tecla no escopo do ouvinte
            for(int i=0;!ret && escopo!=null && i<escopo.length;i++){
                if(escopo[i]==tecla){
                    ret=true;
                }
                else{
                    ret=false;
                }
            }
            
            // 2. Verifica a existÈncia da tecla no prefixo do ouvinte
            for(int i=0;!ret && prefixo!=null && i<prefixo.length;i++){
                if(prefixo[i]==tecla){
                    ret=true;
                }
                else{
                    ret=false;
                }
            }
            
            // 3. Verifica a existÈncia da tecla no sufixo do ouvinte
            for(int i=0;!ret && sufixo!=null && i<sufixo.length;i++){
                if(sufixo[i]==tecla){
                    ret=true;
                }
                else{
                    ret=false;
                }
            }
            
            return ret;
        }
        
        
        // Compara o prefixo com a sequencia atualmente recebida contida no buffer.
        // Possiveis resultados:
        //    - COMP_CONTEM_PARCIAL: a sequencia n„o ‚ completa, mas corresponde
        //                           ao prefixo atÇ este ponto.
        //    - COMP_CONTEM_INTEGRAL: a sequencia corre`ponde total ao prefixo.
        //    - COMP_NAO_CONTEM: a sequencia n„o corresponde nem mesmo parcialmente
        //                       ao prefixo.
        public int comparaPrefixo(int[] buffer,int tamBuffer){
            // Only the first min(tamBuffer, prefix length) keys are compared. With prefix
            // {10,20,30}: buffer {10,20} gives PARCIAL, {10,20,30,40} gives INTEGRAL, {10,99}
            // gives NAO_CONTEM. A null prefix never matches; an empty one always matches fully.
            boolean res=true;
            int ret;
            
            if(prefixo==null){
                return COMP_NAO_CONTEM;
            }
            
            int tam=Math.min(tamBuffer,prefixo.length);
            
            for(int i=0;res && i<tam;i++){
                if(prefixo[i]==buffer[i]){
                    res=true;
                }
                else{
                    res=false;
                }
            }
            
            if(tamBuffer>=prefixo.length){
                ret=res?COMP_CONTEM_INTEGRAL:COMP_NAO_CONTEM;
            }
            else{
                ret=res?COMP_CONTEM_PARCIAL:COMP_NAO_CONTEM;
            }
            
            return ret;
        }
        
        // Verifica se o buffer atual cont‚m o sufixo ou n„o
        public boolean contemSufixo(int[] buffer,int tamBuffer){
            // Compares the last sufixo.length keys of the buffer. With a null suffix this is
            // always false, so the sequence ends only on scope, length or timeout.
            if(sufixo==null || sufixo.length>tamBuffer){
                return false;
            }
            
            boolean res=true;
            
            for(int i=0;res && i<sufixo.length;i++){
                if(sufixo[i]==buffer[tamBuffer-sufixo.length+i]){
                    res=true;
                }
                else{
                    res=false;
                }
            }
            
            return res;
        }
    }
    
    
    // Thread que verifica o timeout para a classe ProtocoloTecladoPC. 
    class ThreadDisparaEventoAutomatico extends Thread{
        ProtocoloTecladoPC proto=null;
        boolean finalizada=false;
        
        public ThreadDisparaEventoAutomatico(ProtocoloTecladoPC proto){
            this.proto=proto;
        }
        
        
        // Finalizando - Finaliza o objeto.
        public void finalizar(){
            finalizada=true;
        }
        
        // Fun‡Æo run() da thread.
        public void run(){
            // Polls every 100 ms until finalizar is called. Exceptions thrown by sleep are
            // ignored.
            while(!finalizada){
                proto.verificaTimeoutRecebimento();
                try{
                    Thread.sleep(100);
                }
                catch(Exception e){}
            }
        }
    }
}

package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Scanner;

import java.io.IOException;

import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

/**
 * Classe encapsulando o SCANNER via serial.
 */
public class ScannerSerial extends Scanner implements SerialPortEventListener{
    
    // Encapsula as tarefas de manipulacao de portas seriais.
    private PortaSerial serial=new PortaSerial();
    
    // Guarda os caracteres lidos do SCANNER
    private String codigoLido="";
    
    // Indica se esta sendo lido um codigo
    private boolean lendoCodigo=false;
        
    /**
     * Construtor.
     * 
     * @param PortaLeitura define a porta lida (exemplo: COM1, COM2, etc).
     * @param VelocidadeTransmissao define a velocidade de tranmissao em bits por segundo.
     * @param BitsDeDados define o numero de bits de dados.
     * @param Paridade define a paridade.
     * @param BitStop define a quantidade de bits de parada.
     * 
     * @throws ExcecaoPerifericos Caso a porta indicada n„o exista ou
     * n„o possa ser aberta.
     */
    public ScannerSerial(String PortaLeitura,String VelocidadeTransmissao, 
    				  String BitsDeDados, String Paridade, String BitStop) 
    		throws ExcecaoPerifericos{    

        // A failure to open the port is rethrown as ExcecaoPerifericos with code PER51, wrapping
        // the original exception.
        try{
        	serial.abrirPortaSerial(this,PortaLeitura,VelocidadeTransmissao,
                    BitsDeDados,Paridade,BitStop);
        }
        catch(ExcecaoPortaSerial ex){
            throw new ExcecaoPerifericos(this, "PER51", ex);
        }
    }
    
    
    /**
     * Desabilita o periferico. Apos esta operacao, n„o serao mais
     * gerados eventos a partir do periferico.
     */
    public void desabilita() throws ExcecaoPerifericos{
        setHabilitado(false);
        super.desabilita();
    }
    
    
    /**
     * Habilita o periferico. Apos esta operacao, o periferico comeca a
     * gerar eventos.
     */
    public void habilita() throws ExcecaoPerifericos{
        setHabilitado(true);
    }
    
    /**
     * Libera os recursos reservados pela instancia. Este metodo deve
     * ser chamado para que a instancia seja removida do mecanismo
     * de gerenciamento de perifericos.
     * 
     * @throws ExcecaoPerifericos caso algum problema acorra
     * na liberacao de recursos (ex: a porta serial n„o pode ser fechada).
     */
    public void liberaRecursos() throws ExcecaoPerifericos{
        // Disables first so no code is delivered while the port is being closed.
        desabilita();
        serial.fecharPortaSerial();
        super.liberaRecursos();
    }
    
    
    /**
     * Trata os dados recebidos pela porta serial.
     * @param evento evento da porta serial.
     */
    public void serialEvent(SerialPortEvent evento) {
        // Only DATA_AVAILABLE is handled; other serial events are ignored.
        switch(evento.getEventType()){
            case SerialPortEvent.DATA_AVAILABLE:   
                // An IOException ends this event silently. Digits read so far stay in codigoLido
                // and continue in the next event.
                try{    
                    char c;
                    // Drains every available byte. Bytes are read even while disabled, so they are
                    // dropped rather than delivered after habilita.
                    while(serial.in.available()>0){
                        c=(char)serial.in.read();
                        // Only digits are kept, and '\r' ends the code, so a lone '\r' delivers an
                        // empty string and the '\n' of CR LF is discarded. A code interrupted by
                        // desabilita stays in codigoLido and continues after habilita.
                        if(getHabilitado()){                            
                            // Se ocorreu uma transicao de eventos.
                            if(!lendoCodigo){

                                // Inicia a leitura de um novo codigo limpando a variavel codigoLido.
                                codigoLido="";
                                lendoCodigo=true;
                            }
                                
                            // Verifica se codigo recebido corresponde a tecla "enter"
                            // indicacao de fim de uma sequencia de teclas
                            if(c=='\r'){
                                    
                                // Gera o evento
                                this.codigoRecebido(codigoLido);
                                
                                // Limpa a variavel codigoLido
                                codigoLido="";
                                
                                // Encerra a leitura de um novo codigo
                                lendoCodigo=false;
                            }
                            // Se for tecla numérica
                            else if(c>='0' && c<='9'){
                                codigoLido+=c;
                            }
                            else{
                                //Simplesmente descarta a tecla. (teclas nao numericas)
                            }
                        }
                    }
                }
                catch(IOException e){
                }
                break;
        }
    }
}

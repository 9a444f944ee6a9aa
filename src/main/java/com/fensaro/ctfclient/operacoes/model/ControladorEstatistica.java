package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.tools.util.PersistenciaObjetos;

/**
 * One instance is created on the first getInstance. After destroyInstance, the next call reads the
 * data again from the file.
 */
public class ControladorEstatistica {

    private static ControladorEstatistica instance;
    private PersistenciaObjetos persistenciaObjetos ;
    private static final String KEY_ESTATISTICA = "KEY_ESTATISTICA";
    private final static String PATH_NAME = "Estatistica.dat";
    /**
     * Static and replaced on every construction, so it keeps the old data after destroyInstance
     * until the next getInstance.
     */
    private static DadosEstatistica dadosEstatistica;


    /**
     * Construtor da classe
     */
    private ControladorEstatistica() throws ExcecaoApiAc {
        super();
        if(ControladorConfCTFClient.getDiretorioTrabalho() != null) {
            // The working directory is prefixed as-is, so it must end with a separator to place
            // the file inside it.
            persistenciaObjetos = new PersistenciaObjetos(ControladorConfCTFClient.getDiretorioTrabalho() + PATH_NAME);
        } else {
            persistenciaObjetos = new PersistenciaObjetos(PATH_NAME);
        }
        dadosEstatistica = (DadosEstatistica) persistenciaObjetos.get(KEY_ESTATISTICA);

        if (dadosEstatistica == null){
            //quando não houver dados deste arquivo, sera criada uma nova instancia de DadosEstatistica
            dadosEstatistica = new DadosEstatistica();
        }
    }


    /**
     * Obtem a instancia para 'instance'
     * @return ControladorEstatistica
     */
    public static ControladorEstatistica getInstance() throws ExcecaoApiAc {
        if(instance == null) {
            instance = new ControladorEstatistica();
        }

        return instance;
    }

    /**
     * Destroi a instancia da classe
     */
    public static void destroyInstance() {
        instance = null;
    }


    /**
     * Persiste os dados de estatistica
     */
    public void persistirDados(DadosEstatistica dadosEstatistica) {
        // Saves the argument, not the field, so getDadosEstatistica keeps returning what was
        // loaded at construction. A persist failure is only printed and never reaches the caller.
        persistenciaObjetos.save(KEY_ESTATISTICA, dadosEstatistica);

        try {
            persistenciaObjetos.persist(true);
        } catch (ExcecaoApiAc e) {
            e.printStackTrace();
        }
    }


    /**
     * Retorna os dados de estatistica da aplicacao
     */
    public DadosEstatistica getDadosEstatistica(){
        return dadosEstatistica;
    }


}

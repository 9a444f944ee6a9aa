package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

/**
 * Static helpers that choose which encryption entries of a TabelaCriptografia are in effect, plus
 * key-injection version checks and hex hashing.
 */
public class CriptografiaUtil {

    public static final String SHA_256 = "SHA-256";
    
    
    private CriptografiaUtil()
    {

    }

    /**
     * Substitui a criptografia principal DUKPT (algoritmo 3) de senha e de dados
     * pela criptografia de contingência, quando houver.
     * 
     * @param criptografia
     * @param logger
     */
    public static void utilizaCriptografiaContingenciaDUKPT(TabelaCriptografia criptografia, Logger logger)
    {
        // A missing password or data entry is skipped.
        if (criptografia.getCriptografiaSenhaPrincipal() != null && criptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 3)
        {
            if (logger != null) logger.info("A criptografia de contingência será utilizada para a Senha.");
            if (criptografia.getCriptografiaSenhaContingencia() != null){
                criptografia.setCriptografiaSenhaPrincipal(criptografia.getCriptografiaSenhaContingencia());
            }else{
                if (logger != null) logger.warn("A criptografia de contingência deveria ser utilizada para Senha, mas não há chave disponível.");
            } 
        }
        // Algorithm 3 is DUKPT, per the method doc. When no contingency entry exists, the
        // principal entry is left as it was and only a warning is logged.
        if (criptografia.getCriptografiaDadosPrincipal() != null && criptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 3)
        {
            if (logger != null) logger.info("A criptografia de contingência será utilizada para os Dados");
            if (criptografia.getCriptografiaDadosContingencia() != null){
                criptografia.setCriptografiaDadosPrincipal(criptografia.getCriptografiaDadosContingencia());
            }else{
                if (logger != null) logger.warn("A criptografia de contingência deveria ser utilizada para Dados, mas não há chave disponível.");
            }
        }

        //Essa verificação é para impedir o 3DES para dados, quando a senha for DES
        atualizarUsoRestritoCriptografia(criptografia, logger);

    }

    /**
     * Verifica se serão utilizadas as EPPs TDES ou DES
     * @param criptografia Objeto com todas informações de criptografia
     */
    public static void atualizarUsoRestritoCriptografia(TabelaCriptografia criptografia, Logger logger){
        // algoritmo 0 = DES, algoritmo 1 = 3DES
        if (criptografia.getCriptografiaSenhaPrincipal() != null && criptografia.getCriptografiaSenhaPrincipal().getAlgoritmo() == 0 && criptografia.getCriptografiaDadosPrincipal() != null && criptografia.getCriptografiaDadosPrincipal().getAlgoritmo() == 1)
        {
            if (logger != null) logger.info("A criptografia de senha é DES portando não poderá ser utilizado 3DES para os dados");
            // The contingency entry is copied without a null check, so the data principal takes
            // whatever it holds.
            criptografia.setCriptografiaDadosPrincipal(criptografia.getCriptografiaDadosContingencia());
        }
    }
    
    /**
     * Unconditional swap: no algorithm test and no null check, unlike
     * utilizaCriptografiaContingenciaDUKPT.
     */
    public static void utilizaCriptografiaContingenciaSenha(TabelaCriptografia criptografia, Logger logger){

        if (logger != null) logger.info("A criptografia de contingência será utilizada para a Senha.");
        criptografia.setCriptografiaSenhaPrincipal(criptografia.getCriptografiaSenhaContingencia());
        
    }

    public static void utilizaCriptografiaContingenciaDados(TabelaCriptografia criptografia, Logger logger){

        if (logger != null) logger.info("A criptografia de contingência será utilizada para os Dados");
        criptografia.setCriptografiaDadosPrincipal(criptografia.getCriptografiaDadosContingencia());
        
    }
    
    /**
     * Returns true when the first character is a digit above 1, or when it is 1 and characters 2-3
     * read as a number of at least 7. For example, "1.07" gives true, "1.06" gives false and "2"
     * gives true. Null or empty input gives false. A non-digit in the positions read throws
     * NumberFormatException.
     */
    public static boolean verificaVersaoInjecaoChaves(String versao){

        if (versao == null)
            return false;
        
        if(versao.length() >= 1) {
            Integer primeiro = new Integer(versao.substring(0,1));
            if(primeiro.compareTo(new Integer("1"))>0){
                return true; 
            } else if(primeiro.compareTo(new Integer("1"))<0){
                return false;
            } else {
                if(versao.length() >= 4) {
                    Integer segundo = new Integer(versao.substring(2,4));
                    // Both branches return true, so the result is simply segundo >= 7.
                    if(segundo.compareTo(new Integer("7"))>0){
                        return true; 
                    }else if(segundo.compareTo(new Integer("7"))>=0){
                        return true;
                    }else 
                        return false;
                }else
                    return false;
            }
        }else
        return false;
    }
    
    /**
     * Método que verifica se o índice da Master Key e o algoritmo da primeira injeção de chave é diferente do segundo indice da Master Key para cada algoritmo
     * @return true quando existe registro de contingência e o índice da Master Key ou o algoritmo da primeira injeção de chave é diferente do segundo
     * @return false quando não existe registro de contingência ou o índice da Master Key e o algoritmo são iguais aos do segundo
     */
    public static boolean possuiChaveContingencia(RegistroCriptografia registroPrincipal, RegistroCriptografia registroContingencia)
    {
        boolean ret = false;
        
        // registroPrincipal must be non-null whenever registroContingencia is non-null.
        if (registroContingencia != null)
        {
            ret = registroPrincipal.getAlgoritmo() != registroContingencia.getAlgoritmo() ||
                    registroPrincipal.getIndiceMasterKey() != registroContingencia.getIndiceMasterKey();
        }
        
        return ret;
    }
 
    public static String gerarHash(String toHash, String algoritmo){
        try{
            MessageDigest md = MessageDigest.getInstance(algoritmo);
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently between machines.
            md.update(toHash.getBytes());
            byte byteData[] = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++)
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            return sb.toString().toUpperCase();
        } catch(NoSuchAlgorithmException e) {
            
        }
        // Reached only when the algorithm name is unknown to MessageDigest.
        return null;
    }    
    
}

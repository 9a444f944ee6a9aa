/*
 * Picks the encryption settings for the attached PIN pad. A lazily built singleton fills a map
 * from each vendor constant to a Criptografia built from a hex key and a number. getCriptografia
 * learns the manufacturer name either from the EMV library info or from the DRIVER entry in
 * PPVISA.INI. It matches that name against the constants or their short codes and returns the
 * mapped entry, or throws when nothing matches.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.devices.generic.Ansi98Crypto;
import com.fensaro.ctfclient.tools.devices.generic.Des;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorModeloPinPad {

    private static final Logger logger = LogManager.getLogger(CTFClientCore.class);

    public static String SOLRALIO = "SOLRALIO";
    public static String INGENICO = "INGENICO";
    public static String ALVONIA = "ALVONIA";
    public static String DIONE = "DIONE";
    public static String PAX = "PAX";

    /**
     * A relative path, resolved against the working directory of the process.
     */
    public static String FILE_PPVISA = "PPVISA.INI";

    /**
     * Null until getInstance has built the instance. getCriptografia is an instance method, so the
     * map is always filled when it runs.
     */
    private static Map<String, Criptografia> pinpad = null;
    private static ControladorModeloPinPad controladorModeloPinPad = null;

    private ControladorModeloPinPad() throws ExcecaoApiAc {
        try {
            pinpad = new HashMap<>();

            // Each entry string has the form "hex key;number", as parsed by createCriptografia.
            pinpad.put(SOLRALIO, createCriptografia("0000000000000000;0"));
            pinpad.put(INGENICO, createCriptografia("0000000000000000;0"));
            pinpad.put(ALVONIA, createCriptografia("0000000000000000;0"));
            pinpad.put(DIONE, createCriptografia("0000000000000000;14"));
            pinpad.put(PAX, createCriptografia("0000000000000000;0"));

        } catch (Exception e) {
            // Any failure in parsing or decryption aborts construction. getInstance then throws
            // and leaves the instance null, so the next call tries again.
            logger.error("Erro ao ler arquivo PinPad.properties");
            throw new ExcecaoApiAc("Erro ao ler arquivo PinPad.properties");
        }
    }

    /**
     * Obtem a instancia para ControladorModeloPinPad
     *
     * @return ControladorModeloPinPad
     */
    public static ControladorModeloPinPad getInstance() throws ExcecaoApiAc {
        // Created on the first call, with no locking.
        if (controladorModeloPinPad == null) {
            controladorModeloPinPad = new ControladorModeloPinPad();
        }

        return controladorModeloPinPad;
    }

    public Criptografia getCriptografia(PinEMV pinPinEMV) throws ExcecaoApiAc {
        String fabricante = "";
        Criptografia criptografia = null;
        // The library path uppercases the device name but the file path keeps the name's case, so
        // a lowercase DRIVER value read from the file matches none of the checks below.
        if (pinPinEMV.isBibliotecaEMV()) {
            fabricante = pinPinEMV.getInfo().getFabricante().toUpperCase();
        } else {
            File file = null;
            FileReader fis = null;
            BufferedReader reader = null;
            try {
                if (logger.isDebugEnabled()) {
                    logger.debug("localizando fabricante pinpad em ppvisa.ini");
                }
                file = new File(FILE_PPVISA);

                fis = new FileReader(file);
                reader = new BufferedReader(fis);

                String line = null;
                // The first line whose key before '=' equals DRIVER, ignoring case, with something
                // after '=' wins. "DRIVER=ALVONIA" gives "ALVONIA".
                while ((line = reader.readLine()) != null) {
                    int pos = line.indexOf('=');
                    //verifica se linha contém '='
                    if (pos == -1) {
                        continue;
                    }

                    if (line.substring(0, pos).trim().equalsIgnoreCase("DRIVER")) {
                        // At least one character must follow '='. "DRIVER=" is skipped and
                        // scanning goes on, while "DRIVER= " is taken and trims to an empty name.
                        if (line.length() - (pos) > 1) {
                            fabricante = line.substring(pos + 1).trim();
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                logger.error("Erro ao ler arquivo -> " + FILE_PPVISA);
                throw new ExcecaoApiAc(e.getMessage());
            } finally {
                // Close errors are only logged, so they never replace an exception thrown from the
                // try block.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    logger.error(e.getCause());
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("fabricante pinpad em ppvisa.ini - > " + fabricante);
        }

        // The checks run in this order and the first hit wins, so a name containing two codes maps
        // to the earlier one. An empty name contains none of them and falls through to the error
        // below.
        if (fabricante.indexOf(DIONE) != -1 || fabricante.indexOf("DIO") != -1) {
            criptografia = pinpad.get(DIONE);
        } else if (fabricante.indexOf(ALVONIA) != -1 || fabricante.indexOf("GER") != -1) {
            criptografia = pinpad.get(ALVONIA);
        } else if (fabricante.indexOf(SOLRALIO) != -1 || fabricante.indexOf("VFN") != -1) {
            criptografia = pinpad.get(SOLRALIO);
        } else if (fabricante.indexOf(INGENICO) != -1 || fabricante.indexOf("ING") != -1) {
            criptografia = pinpad.get(INGENICO);
        } else if (fabricante.indexOf(PAX) != -1 || fabricante.indexOf("PAX") != -1) {
            criptografia = pinpad.get(PAX);
        }

        // Reached when the name matched no code, for example when PPVISA.INI has no usable DRIVER
        // line.
        if(criptografia == null) {
            logger.error("Fabricante ou modelo de PinPad não compativel com CTFClient");
            throw  new ExcecaoApiAc("Erro ao localizar configurações do fabricante do PinPad");
        }

        return criptografia;
    }

    private Criptografia createCriptografia(String criptografia) {
        String[] cript = criptografia.split(";");
        // For "X;14" the key part X is decrypted and 14 becomes the second constructor argument. A
        // string without ';' throws ArrayIndexOutOfBoundsException, which the constructor's catch
        // turns into ExcecaoApiAc.
        return new Criptografia(0, Integer.parseInt(cript[1]), decriptografa(cript[0]), true);
    }

    /**
     * Converts hex to bytes, DES-decrypts them with chave and returns the result as hex.
     */
    private static String decriptografa(String crip) {
        // The fixed key is converted from hex the same way as the input before decryption.
        String chave = "0000000000000000";

        byte b[] = new byte[0];

        b = Ansi98Crypto.chaveStrHex2Bin(crip);

        b = Des.decrypt(Ansi98Crypto.chaveStrHex2Bin(chave), b);

        return Ansi98Crypto.chaveBin2StrHex(b);
    }

}

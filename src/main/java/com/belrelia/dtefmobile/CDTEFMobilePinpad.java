package com.belrelia.dtefmobile;

import android.os.Build;

import com.belrelia.dtefmobile.config.CConfig;
import com.belrelia.dtefmobile.model.FlavorType;
import com.belrelia.dtefmobile.smartpos.PinpadProtocol;
import com.belrelia.dtefmobile.smartpos.SmartUtil;
import com.belrelia.dtefmobile.smartpos.alvonia.CDTEFMobilePinpadAlvonia;
import com.belrelia.dtefmobile.smartpos.ingenico.CDTEFMobilePinpadIngenico;
import com.belrelia.dtefmobile.smartpos.positivo.CDTEFMobilePinpadPositivo;
import com.belrelia.dtefmobile.smartpos.sunmi.CDTEFMobilePinpadSunmi;
import com.belrelia.dtefmobile.util.DeviceUtil;
import com.belrelia.dtefmobile.util.FileUtils;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Gerencia as chamadas ao pinpad para um determinado modelo de smartPOS,
 * através de interfaces genéricas (IP_***).
 */
public class CDTEFMobilePinpad {

   private static final Logger LOGGER = Log.getLogger(CDTEFMobilePinpad.class);

   private final CDTEFMobile   oDTEFMobile;
   /**
    * Config key under which the chosen KeysMapProfile value is written.
    */
   private final String        CONFIG_MAP_PROFILE = "PERFIL_MAPA";

   /**
    * Config stores the string values, not the constant names. Changing a string stops it matching
    * profiles already stored.
    */
   private enum KeysMapProfile {
      STONE("STONE"),
      PARTNERS("PARCEIROS"),
      PARTNERS_HML("PARCEIROS-HML"),
      DEFAULT("DEFAULT");

      private final String value;

      private KeysMapProfile(String value) {
         this.value = value;
      }
   }

   /**
    * Stays null when no construction branch matches. On USB models it is also created lazily in
    * IP_PPOpen.
    */
   private PinpadProtocol pinpadProtocol;
   private CConfig        cConfig;

   static class shutdownClass extends Thread {
      @Override
      public void run() {
         System.out.println("shutdown class...");
      }
   }

   public CDTEFMobilePinpad(CDTEFMobile oDTEFMobile) {
      super();
      this.oDTEFMobile = oDTEFMobile;

      cConfig = new CConfig(oDTEFMobile.getContext());

      LOGGER.debug("DTEFMobile=[" + oDTEFMobile + "]");
      LOGGER.debug("oDTEFMobile.getContext()=[" + oDTEFMobile.getContext() + "]");

      if (SmartUtil.isSmartPOS()) { // identifica a marca do POS e determina a classe protocolo a ser utilizada
         if (SmartUtil.isPOSIngenico()) {
            pinpadProtocol = new CDTEFMobilePinpadIngenico(oDTEFMobile);
         } else if (SmartUtil.isPOSAlvonia()) {
            pinpadProtocol = new CDTEFMobilePinpadAlvonia(oDTEFMobile);
         } else if (SmartUtil.isPOSSolralioX990() || SmartUtil.isPOSCieloLio()) {
            // nenhum protocolo é atribuído para estes modelos
         } else if (SmartUtil.isPOSSunmi()) {
            pinpadProtocol = new CDTEFMobilePinpadSunmi(oDTEFMobile);
         } else if (SmartUtil.isPOSPositivo()) {
            pinpadProtocol = new CDTEFMobilePinpadPositivo(oDTEFMobile);
         }

         boolean bInitialize = pinpadProtocol != null && pinpadProtocol.initialize();

         LOGGER.info("inicializacao do protocolo da BC: " + bInitialize);

         // Key map selection runs once per stored configuration. The flag is written after
         // selectSunmiKeyMap whatever it found or failed to copy, so later constructions skip
         // selection until the stored value changes.
         if (SmartUtil.isPOSSunmi()) {
            // Comparing from the literal means a null stored value counts as not processed instead
            // of throwing.
            if (!"1".equals(cConfig.getString("KEYMAP_PROCESSADO"))) {
               selectSunmiKeyMap();
               cConfig.putString("KEYMAP_PROCESSADO", "1");
            }
         }
      } else if (SmartUtil.isModelWithUsbPinpad()) {
         // The USB protocol is only constructed here. Initialization happens in IP_PPOpen.
         pinpadProtocol = new CDTEFMobilePinpadUsb(oDTEFMobile);
      }

   }

   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      System.out.println("[finalize]");
   }

   /**
    * Opens, queries and closes around one DUKPT read. If the open fails, it returns false without
    * closing. Close runs whether or not the query succeeded. The empty argument keeps IP_PPOpen
    * off the "PP_COMMERR" path.
    */
   private boolean checkKeyDUKPT(String sKeyIndex, byte[] sKSN) {
      int iRet = IP_PPOpen("");

      if (iRet != 0) {
         return false;
      }

      boolean bResult = IP_PPGetDUKPT(sKeyIndex, sKSN) == 0;

      IP_PPClose();

      return bResult;
   }

   /**
    * The asset is copied to keymap.dat before the query so the query runs against that map. An
    * IOException is only printed, and the query then uses whatever keymap.dat already held.
    */
   private boolean checkSunmiKeyMapStone(String strFileName) {
      try {
         if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.LINX.getValue()) || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.STONE.getValue())) {
            FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), strFileName, CDTEFMobilePinpadSunmi.KEYMAP_BC);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] sKSN = new byte[21];
      boolean isValidKey = checkKeyDUKPT("316", sKSN);

      if (isValidKey) {
         // The KSN is validated against the device model only when the DUKPT query returned 0.
         isValidKey = DeviceUtil.isValidKSN(sKSN, Build.MODEL);
      }

      return isValidKey;
   }

   private boolean checkSunmiKeyMapGetNet(String strFileName) {
      try {
         if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.GETNET.getValue())) {
            FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), strFileName, CDTEFMobilePinpadSunmi.KEYMAP_BC);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] sKSN = new byte[21];
      boolean isValidKey = checkKeyDUKPT("303", sKSN);

      // Unlike the other probe, this result depends only on the DUKPT return code. The KSN content
      // is not validated.
      return isValidKey;
   }

   private boolean checkSunmiKeyMapStoneAbecs() {
      return checkSunmiKeyMapStone(CDTEFMobilePinpadSunmi.KEYMAP_STONE_PARCEIROS_PRD);
   }

   private boolean checkSunmiKeyMapStonePadrao() {
      return checkSunmiKeyMapStone(CDTEFMobilePinpadSunmi.KEYMAP_STONE_PRD);
   }

   private boolean checkSunmiKeyMapGetNet() {
      return checkSunmiKeyMapGetNet(CDTEFMobilePinpadSunmi.KEYMAP_GETNET);
   }

   /**
    * Probes run in a fixed order: partners map, then standard map, then the default fallback. Each
    * probe copies its own asset over keymap.dat before querying the key. A failed first probe
    * therefore leaves the second map in place before the second probe runs. The GetNet branch
    * records no profile and keeps whatever its probe copied.
    */
   public void selectSunmiKeyMap() {
      if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.GETNET.getValue())) {
         if (!checkSunmiKeyMapGetNet()) {
            oDTEFMobile.displayErro("CHAVE GETNET AUSENTE");
         }
      } else if (BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.LINX.getValue()) || BuildConfig.FLAVOR.equalsIgnoreCase(FlavorType.STONE.getValue())) {
         if (checkSunmiKeyMapStoneAbecs()) {
            try {
               // The profile is stored only when this copy succeeds. An IOException leaves the
               // previously stored profile untouched.
               FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), CDTEFMobilePinpadSunmi.KEYMAP_STONE_PARCEIROS_PRD, CDTEFMobilePinpadSunmi.KEYMAP_BC);
               cConfig.putString(CONFIG_MAP_PROFILE, KeysMapProfile.PARTNERS.value);
            } catch (IOException e) {
               e.printStackTrace();
            }
         } else if (checkSunmiKeyMapStonePadrao()) {
            try {
               FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), CDTEFMobilePinpadSunmi.KEYMAP_STONE_PRD, CDTEFMobilePinpadSunmi.KEYMAP_BC);
               cConfig.putString(CONFIG_MAP_PROFILE, KeysMapProfile.STONE.value);
            } catch (IOException e) {
               e.printStackTrace();
            }
         } else {
            try {
               FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), CDTEFMobilePinpadSunmi.KEYMAP_DEFAULT, CDTEFMobilePinpadSunmi.KEYMAP_BC);
               cConfig.putString(CONFIG_MAP_PROFILE, KeysMapProfile.DEFAULT.value);
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      } else {
         try {
            FileUtils.copyAssetToFilesInternalStorage(oDTEFMobile.getContext(), CDTEFMobilePinpadSunmi.KEYMAP_DEFAULT, CDTEFMobilePinpadSunmi.KEYMAP_BC);
            cConfig.putString(CONFIG_MAP_PROFILE, KeysMapProfile.DEFAULT.value);
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }
   
   /**
    * Método responsável por abrir comunicação com o pinpad.
    * 
    * @param sRepos
    *           String de entrada. Para pinpad USB, "PP_COMMERR" finaliza a
    *           comunicação.
    * 
    * @return Inteiro com o código de retorno (0 se a conexão foi feita).
    */
   public int IP_PPOpen(String sRepos) {
      int iResPP = 0;

      if (!oDTEFMobile.POSDebug()) {
         // "PP_COMMERR" ends USB communication and returns 0 without opening. A null sRepos skips
         // this check.
         if (SmartUtil.isModelWithUsbPinpad() && sRepos != null && sRepos.contains("PP_COMMERR")) {
                     pinpadProtocol.finalizeComm();
                     LOGGER.info("IP_PPOpen: PP_COMMERR");
                     return 0;
                  }

         // USB models create the protocol lazily if it is still null and initialize it on every
         // open. A failed initialize returns 15 straight away, without the retries below.
         if (SmartUtil.isModelWithUsbPinpad()) {
                     if (pinpadProtocol == null)
                        pinpadProtocol = new CDTEFMobilePinpadUsb(oDTEFMobile);
                     boolean bUsbStart = pinpadProtocol.initialize();
                     if (!bUsbStart) {
                        LOGGER.info("IP_PPOpen: Not initilized");
                        return 15;
                     }
                  }

         iResPP = pinpadProtocol.open();

         // On USB models, retry the open up to three more times, for four opens at most. Each
         // retry reinitializes before reopening, and only codes 15, 31 and 34 are retried. For
         // example, opens returning 31, 31, 0 cause two reinitializations and a final result of 0.
         // Any other nonzero code is returned unchanged, because the loop then runs out without
         // another open.
         if (SmartUtil.isModelWithUsbPinpad()) {
                     // até 3 tentativas, reinicializando a comunicação para os erros 15, 31 e 34
                     for (int iTry = 0; iTry < 3; iTry++) {
                        if (iResPP == 0) {
                           break;
                        }

                        if (iResPP == 15 || iResPP == 31 || iResPP == 34) {
                           pinpadProtocol.reinitialize();
                           iResPP = pinpadProtocol.open();
                        }
                     }
                  }
      }

      LOGGER.info("IP_PPOpen: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por fechar comunicação com o pinpad.
    * 
    * @param sInfo
    *           Texto repassado ao protocolo no fechamento.
    * 
    * @return iRet 0 se conexão foi desfeita.
    */
   public int IP_PPClose(String sInfo) {
      int iResPP = 0;

      if (!oDTEFMobile.POSDebug()) {
         // On USB models, finalizeComm runs only when close returned 0. A failed close leaves
         // communication as it was.
         iResPP = pinpadProtocol.close(sInfo);

         if (iResPP == 0) {
            if (SmartUtil.isModelWithUsbPinpad())
               pinpadProtocol.finalizeComm();
         }
      }

      LOGGER.info("IP_PPClose: iRes=" + iResPP);
      return iResPP;
   }

   public int IP_PPClose(byte[] sInfo) {
      // Decoding keeps any NUL padding in the string passed to the protocol.
      String input = new String(sInfo, StandardCharsets.UTF_8);
      LOGGER.debug("IP_PPClose: sInput=[" + input + "]");
      int iResPP = IP_PPClose(input);
      LOGGER.info("IP_PPClose: iRes=" + iResPP);
      return iResPP;
   }

   public int IP_PPClose() {
      // The inner overload checks POSDebug again, so this check only skips its log path.
      String sInfo = "LINX SISTEMAS";
      LOGGER.debug("IP_PPClose: sInput=[" + sInfo + "]");
      int iResPP = 0;
      if (!oDTEFMobile.POSDebug()) {
         iResPP = IP_PPClose(sInfo);
      }

      LOGGER.info("IP_PPClose: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por abortar a comunicação com pinpad.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPAbort() {
      LOGGER.debug("IP_PPAbort");
      int iResPP = 0;
      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.abort();
      }

      LOGGER.info("IP_PPAbort: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por abortar a comunicação com pinpad.
    * 
    * @param bIgnoreErrorConn
    *           se é para ignorar erros de conexão.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPAbortEx(boolean bIgnoreErrorConn) {
      LOGGER.debug("IP_PPAbortEx");
      int iResPP = 0;
      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.abortEx(bIgnoreErrorConn);
      }

      LOGGER.info("IP_PPAbortEx: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por mensagens no pinpad.
    * 
    * @param sMsg
    *           String com a msg a ser exibida.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPDisplay(String sMsg) {
      LOGGER.debug("IP_PPDisplay: [" + sMsg + "]");
      int iResPP = 0;
      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.display(sMsg);
      }

      LOGGER.info("IP_PPDisplay: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Idêntico ao {@link #IP_PPDisplay}, porém utiliza o displayEx do
    * protocolo.
    * 
    * @param sInput
    *           String com a mensagem.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPDisplayEx(String sInput) {
      LOGGER.debug("IP_PPDisplayEx: [" + sInput + "]");
      int iResPP = 0;
      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.displayEx(sInput);
      }

      LOGGER.info("IP_PPDisplayEx: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Preparação para a captura de teclas. Nenhum comando é enviado ao pinpad.
    * 
    * @return 0 sempre.
    */
   public int IP_PPStartGetKey() {
      int iResPP = 0;
      LOGGER.info("IP_PPStartGetKey: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Captura de teclas digitadas no pinpad. Nenhum comando é enviado ao
    * pinpad.
    * 
    * @return iResPP retorna 0 sempre.
    */
   public int IP_PPGetKey() {
      int iResPP = 0;
      LOGGER.info("IP_PPGetKey: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por guardar a entrada para a captura do PIN.
    * 
    * @param sInput
    *           String formatado para cada modelo do pinpad.
    * 
    * @return 0 sempre.
    */
   private String sInputStartGetPin = "";

   /**
    * Only stores the input. IP_PPGetPIN sends it to the protocol.
    */
   public int IP_PPStartGetPIN(String sInput) {
      sInputStartGetPin = sInput;

      LOGGER.info("IP_PPStartGetPIN:Input=[" + sInputStartGetPin + "]");
      return 0;
   }

   /**
    * Método responsável por obter o pin bloqueado do pinpad online e do
    * cartão off.
    * 
    * @param sParamOut
    *           String com o pin bloqueado e o tamanho da senha digitada
    * @param sParamLenOut
    *           Buffer a ser preenchido em caso de sucesso de cada modelo do
    *           pinpad.
    * 
    * @return iRetorno o retorno da execução do pinpad.
    */
   public int IP_PPGetPIN(byte[] sParamOut, byte[] sParamLenOut) {
      int iResPP = 0;
      // Zeroing first leaves trailing zeros after whatever the protocol writes. In debug mode the
      // 36-byte mock requires sParamOut to hold at least 36 bytes, or arraycopy throws
      // IndexOutOfBoundsException.
      Arrays.fill(sParamOut, (byte) 0x00);

      if (oDTEFMobile.POSDebug()) {
         System.arraycopy("1234567890123456AAAAAAAAAAAAAAAAAAAA".getBytes(), 0, sParamOut, 0, 36);
      } else {
          iResPP = pinpadProtocol.getPin(sInputStartGetPin, sParamOut, sParamLenOut);
      }

      // The stored input is cleared only on success, so a failed call can be repeated without
      // calling IP_PPStartGetPIN again.
      if (iResPP == 0) {
         sInputStartGetPin = "";
      }

      // This check runs after the protocol call. A user cancellation overrides any result, success
      // included, sends an abort and returns 13. A protocol result of 13 also triggers the abort.
      if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA || iResPP == 13) {
         IP_PPAbort();
         iResPP = 13;
      }

      LOGGER.info("IP_PPGetPIN: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por criptografar um buffer utilizando a DUKPT
    * previamente setada no pinpad.
    * 
    * @param bInput
    *           String que seja criptografado.
    * @param sParamOut
    *           Buffer a ser preenchido com o valor criptografado.
    * 
    * @return iResPP o retorno da execução do pinpad.
    */
   public int IP_PPEncryptBuffer(byte[] bInput, byte[] sParamOut) {
      int iResPP = 0;
      String sInput = new String(bInput, StandardCharsets.UTF_8);

      // Input of 51 characters or fewer is not logged at all. Longer input is logged only up to
      // its first 51.
      if (sInput.length() > 51) {
         LOGGER.debug("IP_PPEncryptBuffer: sInput=[" + sInput.substring(0, 51) + "]");
      }

      if (!oDTEFMobile.POSDebug()) {
          iResPP = pinpadProtocol.encryptBuffer(sInput, sParamOut);
      } else {
         String sMock;
         sMock = "1234567890123456AAAAAAAAAAAAAAAAAAAA";
         // sParamOut must hold the mock's 36 bytes.
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      }

      LOGGER.info("IP_PPEncryptBuffer: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por obter o KSN de cada modelo de pinpad concatenado
    * com a chave cifrada.
    * 
    * @param sInput
    *           String contendo o índice da chave.
    * @param sParamOut
    *           Buffer a ser preenchido com o ksn concatenado com a chave
    *           cifrada.
    * 
    */
   public int IP_PPGetDUKPT(String sInput, byte[] sParamOut) {
      int iResPP = 0;

      LOGGER.debug("IP_PPGetDUKPT: sInput=[" + sInput + "]");
      LOGGER.info("IP_PPGetDUKPT: sInput=[" + sInput + "]");

      if (oDTEFMobile.POSDebug()) {
         String sMock = "1234567890123456AAAAAAAAAAAAAAAAAAAA";
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.getDUKPT(sInput, sParamOut);
      }

      LOGGER.info("IP_PPGetDUKPT: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * 
    * Método responsável por remover o cartão inserido no POS.
    * 
    * @param sInput
    *           parâmetro indefinido.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPStartRemoveCard(String sInput) {
      int iResPP = 0;
      LOGGER.debug("IP_PPStartRemoveCard: [" + sInput + "]");

      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.removeCard(sInput);
      }

      LOGGER.info("IP_PPStartRemoveCard: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * No command is sent here. Removal is issued by IP_PPStartRemoveCard.
    */
   public int IP_PPRemoveCard(String sInput) {
      LOGGER.info("IP_PPRemoveCard: iRes=" + 0);
      return 0;
   }

   /**
    * Método responsável por guardar a entrada para a leitura do cartão.
    * 
    * @param sInput
    *           parâmetros diferentes para cada tipo de pinpad.
    * 
    * @return 0 (iResPP) para todos os modelos.
    * 
    */
   private String sInputStartGetCard = "";

   /**
    * Only stores the input. IP_PPGetCard sends it to the protocol.
    */
   public int IP_PPStartGetCard(String sInput) {
      sInputStartGetCard = sInput;
      LOGGER.debug("IP_PPStartGetCard sInput=[" + sInput + "]");
      LOGGER.info("IP_PPStartGetCard: iRes=" + 0);
      return 0;
   }

   /**
    * Método responsável por obter os dados da trilha lida.
    * 
    * @param sParamOut
    *           buffer a ser preenchido com os dados da trilha lida do cartão.
    * @param sParamLenOut
    *           parâmetros diferentes para cada tipo de pinpad.
    * 
    * @return iResPP é afetado em caso de erro.
    */
   public int IP_PPGetCard(byte[] sParamOut, byte[] sParamLenOut) {
      int iResPP = 0;
      Arrays.fill(sParamOut, (byte) 0x00);

      if (oDTEFMobile.POSDebug()) {
         String sMock;

         sMock = "00001030000                                                                            374551810013068397=10221234567891234567000                                                                                                        164551810013068397   00PORTADOR TESTE  000                          011022164551810013068397   00000000000000";

         // sParamOut must be at least as long as the mock, or arraycopy throws.
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.getCard(sInputStartGetCard, sParamOut);
      }

      // Cleared only on success, so a failed read can be retried with the same input.
      if (iResPP == 0) {
         sInputStartGetCard = "";
      }

      if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA || iResPP == 13) {
         IP_PPAbort();
         iResPP = 13;
      }

      LOGGER.info("IP_PPGetCard: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por guardar a entrada para o processamento do chip.
    * 
    * @param sInput
    *           parâmetro indefinido.
    * @param sTags
    *           lista de tags
    * @param sTagsOpt
    *           lista de tags opcionais
    * 
    * @return 0 para todos os modelos.
    */
   private String sInputStartGoOnChip      = "";
   private String sTagsStartGoOnChip       = "";
   private String sTagsOptStartGoOnChip    = "";

   public int IP_PPStartGoOnChip(String sInput, String sTags, String sTagsOpt) {
      // Input shorter than 83 characters throws StringIndexOutOfBoundsException. Longer input is
      // cut, so 100 characters become 83 plus "000", which is 86.
      if (SmartUtil.isPOSIngenico()) {
         // Ingenico: mantém os 83 primeiros caracteres e completa com "000"
         sInputStartGoOnChip = sInput.substring(0, 83) + "000";
      } else {
         sInputStartGoOnChip = sInput;
      }

      sTagsStartGoOnChip = sTags;
      sTagsOptStartGoOnChip = sTagsOpt;

      LOGGER.debug("IP_PPStartGoOnChip:Input=[" + sInputStartGoOnChip + "]");
      LOGGER.info("IP_PPStartGoOnChip: iRes=" + 0);

      return 0;
   }

   /**
    * Método responsável por obter os dados do chip.
    * 
    * @param sParamOut
    *           buffer a ser preenchido com os dados do chip.
    * @param sParamLenOut
    *           indefinido.
    * 
    * @return iResPP retorno da execução do método.
    * 
    */
   public int IP_PPGoOnChip(byte[] sParamOut, byte[] sParamLenOut) {
      int iResPP = 0;
      Arrays.fill(sParamOut, (byte) 0x00);
      if (oDTEFMobile.POSDebug()) {
         String sMock = "2000000000000000000000000000000000000000001149F26086EFD07A1EF7A8E419F2701809F10120110A50003020000000000000000000000FF9F37044EED556B9F36020354950542000000009A031805229F02060000000016005F2A020986820258009F1A0200769F03060000000000009F34034103029F3303E0F0C85F24031901315F340102000";
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.goOnChip(sInputStartGoOnChip, sTagsStartGoOnChip, sTagsOptStartGoOnChip, sParamOut);
      }

      // All three stored values are cleared together, and only on success.
      if (iResPP == 0) {
         sInputStartGoOnChip = "";
         sTagsStartGoOnChip = "";
         sTagsOptStartGoOnChip = "";
      }

      if (oDTEFMobile.operacaoCancelada() == oDTEFMobile.OPERACAO_CANCELADA || iResPP == 13) {
         IP_PPAbort();
         iResPP = 13;
      }

      LOGGER.info("IP_PPGoOnChip: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por enviar ao pinpad os dados do chip lidos.
    * 
    * @param sInput
    *           parâmetro indefinido.
    * @param sTags
    *           dados do chip.
    * @param sParamOut
    *           buffer a ser preenchido com as informações do chip validadas.
    * 
    * @return iResPP erro na execução do pinpad.
    */
   public int IP_PPFinishChip(String sInput, String sTags, byte[] sParamOut) {
      int iResPP = 0;
      // Unlike GetCard, GetPIN and GoOnChip, no cancellation check follows this call.
      Arrays.fill(sParamOut, (byte) 0x00);

      LOGGER.debug("IP_PPFinishChip:Input=[" + sInput + "]");
      LOGGER.debug("IP_PPFinishChip:Tags=[" + sTags + "]");

      if (oDTEFMobile.POSDebug()) {
         String sMock = "0101234567890";
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.finishChip(sInput, sTags, sParamOut);
      }

      LOGGER.info("IP_PPFinishChip: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por obter informações do pinpad.
    * 
    * @param sInput
    *           tipo de informação a ser retornada.
    * @param sParamOut
    *           buffer a ser preenchido com a info do tipo (sInput).
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPGetInfo(String sInput, byte[] sParamOut) {
      int iResPP = 0;
      Arrays.fill(sParamOut, (byte) 0x00);

      LOGGER.debug("IP_PPGetInfo");

      if (oDTEFMobile.POSDebug()) {
         String sMock;
         sMock = "SEMPINPAD                                                                                                           ";
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.getInfo(sInput, sParamOut);
      }

      LOGGER.info("IP_PPGetInfo: iRes=" + iResPP);
      return iResPP;
   }

   public int IP_PPDefineWKPAN(String sInput, byte[] sParamOut) {
      LOGGER.debug("IP_PPDefineWKPAN sInput=[" + sInput + "]");

      int iRes;
      // The isPOSIngenico branch returns -1 without calling the protocol. This method has no
      // debug-mode check, so other models reach the protocol in debug mode too.
      if (!SmartUtil.isPOSIngenico()) {
         iRes = pinpadProtocol.defineWKPAN(sInput, sParamOut);
      } else {
         iRes = -1; // Ingenico não suporta
      }

      LOGGER.info("IP_PPDefineWKPAN: iRes=" + iRes);

      return iRes;
   }

   /**
    * Método responsável por iniciar o processo de atualização de tabelas EMV.
    * 
    * @param sInput
    *           String contendo o tipo de tabela a ser enviada e o modo de
    *           operação.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPTableLoadInit(String sInput) {
      int iResPP = 0;
      LOGGER.debug("IP_PPTableLoadInit: sInput [" + sInput + "]");

      if (oDTEFMobile.POSDebug()) {
         // In debug mode, characters 2 through 11 (ten characters) are kept as the table version
         // that IP_PPGetTimeStamp returns later. For example, "01" followed by "ABCDEFGHIJ" stores
         // "ABCDEFGHIJ". The input needs at least 12 characters.
         sVersaoTabelas = sInput.substring(2, 12);
      } else {
         iResPP = pinpadProtocol.tableLoadInit(sInput);
      }

      LOGGER.info("IP_PPTableLoadInit: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * IP_PPGetTimeStamp returns these ten zeros in debug mode until IP_PPTableLoadInit has run.
    */
   private String sVersaoTabelas = "0000000000";

   /**
    * Método responsável por atualizar as tabelas EMV.
    * 
    * @param sInput
    *           String contendo as informações da tag e tamanho da tabela a ser
    *           repassada para o pinpad e a tabela.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPTableLoadRec(String sInput) {
      int iResPP = 0;
      LOGGER.debug("IP_PPTableLoadRec: sInput [" + sInput + "]");

      if (oDTEFMobile.POSDebug()) {
         // modo debug: nada é enviado ao pinpad
      } else {
         iResPP = pinpadProtocol.tableLoadRec(sInput);
      }

      LOGGER.info("IP_PPTableLoadRec: iRes=" + iResPP);
      return iResPP;
   }

   public int IP_PPTableLoadRec(byte[] bInput) {
      int iResPP = 0;

      String sInput = new String(bInput, StandardCharsets.UTF_8);

      LOGGER.debug("IP_PPTableLoadRec: sInput=[" + sInput + "]");
      if (oDTEFMobile.POSDebug()) {
         LOGGER.debug("IP_PPTableLoadRec: sInput=[" + sInput + "]");
      } else {
         iResPP = pinpadProtocol.tableLoadRec(sInput);
      }

      LOGGER.info("IP_PPTableLoadRec: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável pelo fim do processo de atualização de tabelas
    * EMV.
    * 
    * @return retorno do protocolo (0 em modo debug).
    */
   public int IP_PPTableLoadEnd() {
      int iResPP = 0;

      LOGGER.debug("IP_PPTableLoadEnd()");

      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.tableLoadEnd();
      }

      LOGGER.info("IP_PPTableLoadEnd: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por obter a versão atual das tabelas EMV do pinpad.
    * 
    * @param sInput
    *           tipo de tabela a ser utilizada.
    * @param sParamOut
    *           buffer a ser preenchido com a versão.
    * 
    * @return iResPP erro na execução do pinpad.
    */
   public int IP_PPGetTimeStamp(String sInput, byte[] sParamOut) {
      int iResPP = 0;
      Arrays.fill(sParamOut, (byte) 0x00);
      LOGGER.debug("IP_PPGetTimeStamp");

      if (oDTEFMobile.POSDebug()) {
         LOGGER.debug("POSDebug");
         // sParamOut must hold at least the ten characters of sVersaoTabelas.
         System.arraycopy(sVersaoTabelas.getBytes(), 0, sParamOut, 0, sVersaoTabelas.length());
      } else {
         iResPP = pinpadProtocol.getTimeStamp(sInput, sParamOut);
      }

      if (iResPP == 0) {
         // The whole buffer is decoded, including the zero padding left by the fill above.
         LOGGER.debug("IP_PPGetTimeStamp: sDados=[" + new String(sParamOut, StandardCharsets.UTF_8) + "]");
      }

      LOGGER.info("IP_PPGetTimeStamp: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por guardar a entrada para um comando genérico.
    * 
    * @param sInput
    *           string contendo o comando em hexa somado ao tamanho dos dados de
    *           entrada do comando.
    * 
    * @return 0 sempre.
    */
   private String sInputStartGenericCmd = "";

   public int IP_PPStartGenericCmd(String sInput) {
      sInputStartGenericCmd = sInput;
      LOGGER.debug("IP_PPStartGenericCmd sInput=[" + sInput + "]");
      LOGGER.info("IP_PPStartGenericCmd: iRes=" + 0);
      return 0;
   }

   /**
    * Executa o comando genérico preparado em {@link #IP_PPStartGenericCmd}.
    * 
    * @param sParamOut
    *           buffer a ser preenchido com os dados de saída do comando.
    * @param sParamLenOut
    *           não utilizado.
    * 
    * @return 0 se executou com sucesso.
    */
   public int IP_PPGenericCmd(byte[] sParamOut, byte[] sParamLenOut) {
      // Unlike the other commands, this one reaches the protocol in debug mode too.
      Arrays.fill(sParamOut, (byte) 0x00);

      int iResPP = pinpadProtocol.genericCmd(sInputStartGenericCmd, sParamOut);

      // The command is cleared whatever the result, so a retry needs IP_PPStartGenericCmd again.
      sInputStartGenericCmd = "";

      LOGGER.info("IP_PPGenericCmd: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Executa um comando específico
    * 
    * @param sInput
    *           Comando para o chip
    * @param iParamOut
    *           RetornoDoComando
    * 
    * @return 0 se executou com sucesso.
    */
   public int IP_PPChipDirect(String sInput, byte[] iParamOut) {
      int iResPP = 0;
      Arrays.fill(iParamOut, (byte) 0x00);

      if (!oDTEFMobile.POSDebug()) {
         iResPP = pinpadProtocol.chipDirect(sInput, iParamOut);
      }

      LOGGER.info("IP_PPChipDirect: iResPP=" + iResPP);
      return iResPP;
   }

   /**
    * Método responsável por alterar parâmetros do CAPK para o pinpad
    * 
    * @param sInput
    *           Dados para configuração de parâmetros
    * 
    * 
    * @return 0 se executou com sucesso.
    */
   public int IP_PPChangeParameter(String sInput) {
      int iResPP = 0;

      // In debug mode nothing is changed and 0 is returned.
      if (oDTEFMobile.POSDebug()) {

      } else {
         if (!SmartUtil.isPOSIngenico()) {
            iResPP = pinpadProtocol.changeParameter(sInput);
         } else {
            iResPP = -1; // Ingenico não suporta
         }
      }

      LOGGER.info("IP_PPChangeParameter: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Always returns -1 without calling the protocol.
    */
   public int IP_PPGetParameter(String sInput, byte[] iParamOut) {
      LOGGER.info("IP_PPGetParameter: iRes=" + -1);
      return -1;
   }

   /**
    * Método responsável por guardar a entrada para a espera de um evento.
    * 
    * @param sInput
    *           string contendo o comando em hexa somado ao tamanho dos dados de
    *           entrada do comando.
    * 
    * @return 0 sempre.
    */
   private String sInputStartCheckEvent = "";

   public int IP_PPStartCheckEvent(String sInput) {
      LOGGER.debug("IP_PPStartCheckEvent: sInput [" + sInput + "]");
      int iResPP = 0;

      // Both modes store the input the same way. The mode only matters in IP_PPCheckEvent.
      if (oDTEFMobile.POSDebug()) {
         sInputStartCheckEvent = sInput;
      } else {
         sInputStartCheckEvent = sInput;
      }

      LOGGER.info("IP_PPStartCheckEvent: iRes=" + iResPP);
      return iResPP;
   }

   /**
    * Aguarda e retorna um evento
    * 
    * @param sParamOut
    *           buffer a ser preenchido com os dados retornados pelo evento.
    * 
    * @return 0 se executou com sucesso.
    */
   public int IP_PPCheckEvent(byte[] sParamOut) {
      int iResPP = 0;
      Arrays.fill(sParamOut, (byte) 0x00);
      LOGGER.debug("IP_PPCheckEvent");

      if (oDTEFMobile.POSDebug()) {
         String sMock = "100                                                                            374551810013068397=10221234567891234567000                                                                                                        ";
         System.arraycopy(sMock.getBytes(), 0, sParamOut, 0, sMock.length());
      } else {
         iResPP = pinpadProtocol.checkEvent(sInputStartCheckEvent, sParamOut);
      }

      // The stored input is cleared whatever the result, in debug mode as well.
      sInputStartCheckEvent = "";

      LOGGER.info("IP_PPCheckEvent: iRes=" + iResPP);
      return iResPP;
   }

}

/*
 * Drives a text display over USB and picks one of two transports in the constructor from the
 * os.name property. On Linux it uses javax.usb: inicializa finds the device by vendor and product
 * id, claims the second interface of its active configuration and keeps the pipe of its first
 * interrupt OUT endpoint. Each command then goes out as one 32-byte packet through enviaComando.
 * On every other system it builds the inner DisplayAlvoniaTecladoUSBDLL, which calls a native
 * library through JNA, and each public method forwards to it whenever dispDLL is set. Both paths
 * skip cursor moves to the current position, and skip blank writes and clears while the display is
 * marked empty.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.DisplayFisico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.List;

import javax.swing.JFrame;
import javax.usb.UsbConst;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbEndpoint;
import javax.usb.UsbException;
import javax.usb.UsbHostManager;
import javax.usb.UsbHub;
import javax.usb.UsbInterface;
import javax.usb.UsbIrp;
import javax.usb.UsbPipe;
import javax.usb.UsbServices;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DisplayFisicoMinonia extends DisplayFisico {
	private static final Logger logger = LogManager.getLogger(DisplayFisicoMinonia.class);
	
    /**
     * Claimed by inicializa and by habilita and released by desabilita; abrePipe replaces it by
     * running inicializa again when the pipe cannot be opened.
     */
    private UsbInterface usbInt;
    /**
     * Pipe of the interrupt OUT endpoint; enviaComando opens it before each packet and closes it
     * after.
     */
    private UsbPipe usbPipe;
    /**
     * True from limpa until non-blank text is written or habilita runs; while it is true, blank
     * text and further clears send nothing to the device.
     */
    private boolean displayVazio = false;

    /**
     * Set only when os.name is not Linux; then every public operation forwards to it and the USB
     * fields are never set.
     */
    private DisplayAlvoniaTecladoUSBDLL dispDLL = null;

    /**
     * JNA binds each method to the exported function of the same name in the library loaded by
     * habilita; inicializa treats any non-zero result of OpenTec65 as failure.
     */
    interface AlvoniaLibrary extends Library {
        public int OpenTec65();

        public void CloseTec65();

        public void GoToXY(int linha, int coluna);

        public void ModoCursor(int modo);

        public void DispStr(String str);

        public void LcdClearLine(int linhaLCD);
    }

    /**
     * Native-library transport; it keeps the same zero-based positions as the outer class and
     * turns them into the one-based coordinates GoToXY takes.
     */
    class DisplayAlvoniaTecladoUSBDLL extends DisplayFisico {
        private AlvoniaLibrary alvoniaRef = null;

        /**
         * habilita loads the library before inicializa calls into it. desabilita at the end closes
         * the device and nulls alvoniaRef, so the object is left disabled until habilita is called
         * again.
         */
        public DisplayAlvoniaTecladoUSBDLL(String colunas, String linhas) throws ExcecaoPerifericos {
            habilita();
            inicializa();
            this.numLinhas = Integer.parseInt(linhas);
            this.numColunas = Integer.parseInt(colunas);
            // habilita has just cleared the empty flag, so this limpa really clears the lines.
            limpa();
            desabilita();
        }

        private void inicializa() throws ExcecaoPerifericos {
            // Runs on every habilita, so the native device is opened again on each enable; any
            // non-zero result becomes PER21.
            if (alvoniaRef.OpenTec65() != 0) {
                throw new ExcecaoPerifericos(this, "PER21");
            }
        }

        @Override
        public void imprime(String texto) throws ExcecaoPerifericos {
            System.out.println("linhaAtual=" + linhaAtual + " / colunaAtual=" + colunaAtual + " / texto=" + texto);
            imprimeEm(linhaAtual, colunaAtual, texto);
        }

        @Override
        public void imprimeEm(int linhaAtual, int colunaAtual, String texto) throws ExcecaoPerifericos {
            boolean vazio = texto.trim().equals("");
            // Text is sent unless it is blank and the display is already empty; the position and
            // text bookkeeping below is updated in both cases.
            if ((!displayVazio) || (!vazio)) {
                if ((linhaAtual != this.linhaAtual) || (colunaAtual != this.colunaAtual)) {
                    posicionaCursor(linhaAtual, colunaAtual);
                }
                // The whole string goes out in one native call; when called through the outer
                // imprimeEm it has already been cut to the space left on screen.
                alvoniaRef.DispStr(texto);
            }
            this.linhaAtual = linhaAtual;
            this.colunaAtual = colunaAtual;
            reposiciona(texto);
            if (!vazio) {
                displayVazio = false;
            }
        }

        @Override
        public void limpa() throws ExcecaoPerifericos {
            // The native calls are skipped when the display is already empty, but the position and
            // the stored text are reset in both cases.
            if (!displayVazio) {
                alvoniaRef.ModoCursor(0);
                alvoniaRef.LcdClearLine(1);
                alvoniaRef.LcdClearLine(2);
                alvoniaRef.GoToXY(1, 1);
            }
            colunaAtual = linhaAtual = 0;
            limpaTexto();
            displayVazio = true;
        }

        @Override
        public void posicionaCursor(int linhaAtual, int colunaAtual) throws ExcecaoPerifericos {
            if ((linhaAtual == this.linhaAtual) && (colunaAtual == this.colunaAtual))
                return;

            // Zero-based line and column become one-based, so (0, 4) is sent as GoToXY(1, 5).
            alvoniaRef.GoToXY(linhaAtual + 1, colunaAtual + 1);

            this.linhaAtual = linhaAtual;
            this.colunaAtual = colunaAtual;
        }

        @Override
        public void desabilita() throws ExcecaoPerifericos {
            alvoniaRef.CloseTec65();
            // With the reference gone, habilita has to run before any other call here, and it
            // loads the library again.
            alvoniaRef = null;
            System.gc();
            setHabilitado(false);
        }

        @Override
        public void habilita() throws ExcecaoPerifericos {
            if (alvoniaRef == null) {
                // Loaded only when no reference is held, that is on first use or after desabilita.
                alvoniaRef = Native.loadLibrary("tec65_32", AlvoniaLibrary.class);
            }
            inicializa();
            setHabilitado(true);
            displayVazio = false;
        }

        @Override
        public void liberaRecursos() throws ExcecaoPerifericos {
            if (this.getHabilitado()) {
                this.desabilita();
            }
        }

    }

    private static byte CMD_DISPLAY_CLEAR = (byte) 0x14; // [0x14][0]
    private static byte CMD_DISPLAY_GOTOXY = (byte) 0x17; // [0x17][2][x][y]
    private static byte CMD_DISPLAY_STRING = (byte) 0x19; // [0x19][tamanho][texto]
    /**
     * limpa sends it as [0x1F][2][0][0].
     */
    private static byte CMD_DISPLAY_CHANGE_CURSOR = (byte) 0x1F;

    /**
     * Construtor obsoleto; os parâmetros são ignorados e o display usa 40 colunas e 20 linhas.
     */
    @Deprecated
    public DisplayFisicoMinonia(String colunas, String linhas, String tipo, String inicioFim)
			throws ExcecaoPerifericos {
		this("40", "20");
    }

    @Deprecated    
    public DisplayFisicoMinonia(JFrame parent, String colunas, String linhas, String tipo, String inicioFim)
			throws ExcecaoPerifericos {
		// Like the other deprecated constructor, it ignores the JFrame and all other arguments.
		this("40", "20");
    }

    public DisplayFisicoMinonia(String colunas, String linhas) throws ExcecaoPerifericos {

        boolean linuxFlavor = false;
        String operSys = System.getProperty("os.name");

        // Only an os.name equal to Linux, case ignored, takes the javax.usb path; any other name
        // uses the native library.
        linuxFlavor = operSys.equalsIgnoreCase("LINUX");

        if (linuxFlavor) {
            // Claims the interface and gets the pipe before habilita, which then finds it claimed;
            // the final desabilita releases it again, so the object leaves the constructor
            // disabled.
            inicializa();

            this.numColunas = Integer.parseInt(colunas);
            this.numLinhas = Integer.parseInt(linhas);

            habilita();
            limpa();
            desabilita();
        } else {
            // The sizes are kept here as well because imprimeEm cuts text against them before it
            // forwards to dispDLL.
            dispDLL = new DisplayAlvoniaTecladoUSBDLL(colunas, linhas);
            this.numColunas = Integer.parseInt(colunas);
            this.numLinhas = Integer.parseInt(linhas);
        }

    }

    /**
     * Depth-first search: each attached device is matched on vendor and product id, and a hub that
     * does not match is searched before its later siblings, so the first match in that order is
     * returned, or null if none.
     */
    private UsbDevice procuraDispUsb(UsbHub hub, short idFabricante, short idProduto) {
        List<UsbDevice> lstUsbDisp = getUsbDevice(hub);

        for (UsbDevice disp : lstUsbDisp) {
            UsbDeviceDescriptor desc = disp.getUsbDeviceDescriptor();
            if ((desc.idVendor() == idFabricante) && (desc.idProduct() == idProduto)) {
                return disp;
            } else {
                if (disp.isUsbHub()) {
                	UsbHub usbHubDevice = (UsbHub)disp;
                	
                    UsbDevice usbDisp = procuraDispUsb(usbHubDevice, idFabricante, idProduto);
                    if (usbDisp != null) {
                        return usbDisp;
                    }
                }
            }
        }
        return null;
    }    
    
    @SuppressWarnings("unchecked")
	private List<UsbDevice> getUsbDevice(UsbHub hub){
    	List<UsbDevice> lstUsbDisp = null;
    	
    	try{
    		lstUsbDisp = hub.getAttachedUsbDevices();
    	}catch(ClassCastException e){
    		logger.error("Não foi possível realizar o cast do objeto para um List<UsbDevice>", e.getCause());
    		throw new ClassCastException(e.getCause().getMessage());
    	}
    	
    	return lstUsbDisp;
    }    
    
    /**
     * If opening fails, the interface is released and inicializa is run again to claim it and
     * rebuild usbPipe. The original error is raised only if the interface is still not claimed,
     * or the new pipe cannot be opened, after that.
     */
    private void abrePipe() throws Exception {
        try {
            usbPipe.open();
        }
        catch (Exception e) {
            // Releasing first lets inicializa claim the interface again; errors from both steps
            // are swallowed, so the message of the first failure e is the one reported.
            try { desabilita(); }catch (Exception ex) {}
            boolean res = false;
            try {
                inicializa();
                if (usbInt != null) {
                    if (usbInt.isClaimed()) {
                        usbPipe.open();
                        res = true;
                    }
                }
            }catch (Exception ex) {}
            if (!res) {
                throw new Exception(   
                    	"Impossivel abrir pipe com o teclado (msg = '"+e.getMessage()+"')!"
                );
            }
        }
    }

    private void enviaComando(byte[] cmd) throws Exception {
        try {
            abrePipe();
            try {
            UsbIrp usbIrp = usbPipe.createUsbIrp();
            // Each packet is 32 bytes, zero after the command; at most 22 command bytes are
            // copied, which is exactly a string command from imprimeEm of 2 header bytes plus 20
            // characters.
            byte[] data  = new byte[32];
            if(cmd.length <= 22) {
                System.arraycopy(cmd, 0, data, 0, cmd.length);
            }
            else {
                System.arraycopy(cmd, 0, data, 0, 22);
            }
            usbIrp.setData(data);
            usbIrp.setLength(data.length);
            // The full 32 bytes are submitted whatever the command length.
            usbIrp.setActualLength(data.length);
            usbIrp.setAcceptShortPacket(true);
            usbPipe.syncSubmit(usbIrp);
            } finally {
                // Runs whether the submit succeeds or not, so each command opens the pipe again.
                fechaPipe();
            }
        }catch (Exception e) {
            throw new Exception("Impossivel enviar comando (msg = '"+e.getMessage()+"')!");
        }
    }

    private void fechaPipe() {
        try {
            usbPipe.close();
        }catch (UsbException e) {}
    }

    private void inicializa() throws ExcecaoPerifericos {
    	BufferedWriter wri = null;
        UsbEndpoint usbEp = null;
        try {
            // Rewrites javax.usb.properties in the working directory so UsbHostManager loads the
            // usb4java services; if writing fails it is only printed and the lookup still goes
            // ahead.
            File propFile = new File("javax.usb.properties");

            if (propFile.exists()) {
            	propFile.delete();
            }

            wri = new BufferedWriter(new FileWriter(propFile));
            wri.write("javax.usb.services = de.ailis.usb4java.Services");
            wri.newLine();
            wri.flush();
            wri.close();
        } catch (Exception e) {
        	try { wri.close(); }catch (Exception ex) {}
            System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"Impossivel escrever arquivo 'javax.usb.properties'!");
        }
        try {
            UsbServices uServices = UsbHostManager.getUsbServices();
            UsbHub rootHub = uServices.getRootUsbHub();
            // Looks the device up by these ids; if it is not found, PER21 is raised.
            UsbDevice usbDisp = procuraDispUsb(rootHub, (short)0x1753, (short)0x0101);
            if (usbDisp == null) {
                System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"Teclado Alvonia USB desconectado!");
                throw new ExcecaoPerifericos(this, "PER21");
            }
            System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"Teclado Alvonia USB conectado.");
            // Takes the interface at index 1, the second in the active configuration.
            usbInt = getUsbInterface(usbDisp).get(1);
            if (usbInt == null) {
                System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"Interface USB Teclado Alvonia nao encontrada!");
                throw new ExcecaoPerifericos(this, "PER21");
            }else{
                try {
                    usbInt.claim();
                }catch (UsbException e) {
                    System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"Impossivel requisitar interface USB Teclado Alvonia!");
                    throw new ExcecaoPerifericos(this, "PER21");
                }
            }
            List<UsbEndpoint> listaEndpoints = getUsbEndpoint();
            for(int i=0; i<listaEndpoints.size(); i++){
                UsbEndpoint ep = listaEndpoints.get(i);
                // The first endpoint that is both interrupt type and OUT direction becomes the
                // command pipe; without one PER21 is raised.
                if(ep.getType() == UsbConst.ENDPOINT_TYPE_INTERRUPT && ep.getDirection() == UsbConst.ENDPOINT_DIRECTION_OUT){
                    usbEp = ep;
                    break;
                }
            }
            if(usbEp == null){
                System.out.println("DisplayAlvoniaTecladoUSB::inicializa() -> "+"A interface USB Teclado Alvonia nao possui o endpoint de saida via interrupcao!");
                throw new ExcecaoPerifericos(this, "PER21");
            }
            usbPipe = usbEp.getUsbPipe();
        }catch (UsbException e) {
            // Any other UsbException from the service or hub lookup is wrapped as PER21 with its
            // cause.
            throw new ExcecaoPerifericos(this, "PER21", (Exception)e);
        }
    }    
    
	@SuppressWarnings("unchecked")
	private List<UsbInterface> getUsbInterface(UsbDevice usbDisp){
    	List<UsbInterface> lstUsbInterface = null;
    	
    	try{
    		lstUsbInterface = usbDisp.getActiveUsbConfiguration().getUsbInterfaces();
    	}catch(ClassCastException e){
    		logger.error("Não foi possível realizar o cast do objeto para um List<UsbInterface>", e.getCause());
    		throw new ClassCastException(e.getCause().getMessage());
    	}
    	
    	return lstUsbInterface;
    }    

	@SuppressWarnings("unchecked")
	private List<UsbEndpoint> getUsbEndpoint(){
    	List<UsbEndpoint> lstUsbEndpoint = null;
    	
    	try{
    		lstUsbEndpoint = usbInt.getUsbEndpoints();
    	}catch(ClassCastException e){
    		logger.error("Não foi possível realizar o cast do objeto para um List<UsbEndpoint>", e.getCause());
    		throw new ClassCastException(e.getCause().getMessage());
    	}
    	
    	return lstUsbEndpoint;
    }    

    @Override
	public void desabilita() throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.desabilita();
            return;
        }

        try {
            usbInt.release();
            setHabilitado(false);
        }catch (Exception e) {
            throw new ExcecaoPerifericos(this, "PER02", e);
        }
    }

    @Override
	public void habilita() throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.habilita();
            return;
        }

        try {
            // Claims only if not already claimed, so habilita after the constructor's or
            // abrePipe's inicializa does not claim twice.
            if (!usbInt.isClaimed()) {
                usbInt.claim();
            }
            setHabilitado(true);
            // Clearing the empty flag makes the next limpa send its commands.
            displayVazio = false;
        }catch (Exception e) {
            e.printStackTrace();
            throw new ExcecaoPerifericos(this, "PER01", e);
        }
    }

    @Override
	public void imprime(String texto) throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.imprime(texto);
            return;
        }

        imprimeEm(this.linhaAtual, this.colunaAtual, texto);
    }

    @Override
	public void imprimeEm(int linha, int coluna, String texto) throws ExcecaoPerifericos {

        int indice = 0;
        byte[] cmdStr;
        int offset, tamStr;
        int len = texto.length();
        // Empty text returns before anything else, so the stored position is left as it was.
        if (len <= 0)
            return;
        int tela = (this.numLinhas - linha - 1) * this.numColunas + (this.numColunas - coluna);
        if (len > tela) {
            texto = texto.substring(0, tela);
        }

        if (dispDLL != null) {
            dispDLL.imprimeEm(linha, coluna, texto);
            return;
        }

        try {
            boolean vazio = texto.trim().equals("");

            if ((!displayVazio) || (!vazio)) {
                if ((linha != this.linhaAtual) || (coluna != this.colunaAtual)) {

                    posicionaCursor(linha, coluna);
                }
                while (true) {
                    // Sends 20 characters per packet as [0x19][length][bytes]: a 45-character text
                    // goes out at offsets 0, 20 and 40 with 20, 20 and 5 characters.
                    offset = indice * 20 + 0;
                    if (offset >= tela)
                        break;

                    if (offset >= len)
                        break;
                    tamStr = texto.substring(offset).length();
                    if (tamStr > 20)
                        tamStr = 20;
                    cmdStr = new byte[tamStr + 2];
                    cmdStr[0] = CMD_DISPLAY_STRING;
                    cmdStr[1] = (byte) (cmdStr.length - 2);
                    // Offsets are character indices used against the encoded bytes, so the text
                    // is encoded in ISO-8859-1, one byte per character.
                    System.arraycopy(texto.getBytes("ISO-8859-1"), offset, cmdStr, 2, (cmdStr.length - 2));

                    indice++;

                    enviaComando(cmdStr);
                }
            }
            // The position is recorded even when blank text on an empty display sent nothing.
            this.linhaAtual = linha;
            this.colunaAtual = coluna;
            reposiciona(texto);
            if (!vazio) {
                displayVazio = false;
            }
        }catch (Exception e) {
            throw new ExcecaoPerifericos(this, "PER24", e);
        }
    }

    @Override
	public void liberaRecursos() throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.liberaRecursos();
            return;
        }

        if (getHabilitado()) {
            desabilita();
        }
    }

    @Override
	public void limpa() throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.limpa();
            return;
        }

        try {
            if (!displayVazio) {
                try {
                    enviaComando(new byte[] { CMD_DISPLAY_CHANGE_CURSOR, 2, 0, 0 }); //usado para desabilitar a exibição do cursor do teclado Minonia
                } catch (Exception e) {
                    // A failure here is only printed, so the clear is still tried; only a failed
                    // clear raises PER23.
                    System.out.println("Ocorreu um erro ao desabilitar a exibição do cursor!");
                    System.out.println("Detalhes: " + e.getMessage());
                }

                enviaComando(new byte[] { CMD_DISPLAY_CLEAR, 0 });
            }
            this.linhaAtual = this.colunaAtual = 0;
            limpaTexto();
            displayVazio = true;

        }catch (Exception e) {
            throw new ExcecaoPerifericos(this, "PER23", e);
        }
    }

    @Override
	public void posicionaCursor(int linha, int coluna) throws ExcecaoPerifericos {
        if (dispDLL != null) {
            dispDLL.posicionaCursor(linha, coluna);
            return;
        }

        if ((linha == this.linhaAtual) && (coluna == this.colunaAtual))
            return;

        try {
            // Column before line, zero-based and sent as they are, whereas the native path adds
            // one to each.
            enviaComando(new byte[] { CMD_DISPLAY_GOTOXY, 2, (byte) coluna, (byte) linha });
            this.linhaAtual = linha;
            this.colunaAtual = coluna;
        }catch (Exception e) {
            throw new ExcecaoPerifericos(this, "PER23", e);
        }
    }
}

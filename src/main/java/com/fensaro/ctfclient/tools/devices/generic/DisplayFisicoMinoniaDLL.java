/*
 * Drives a text display by sending short text commands either to a device file opened with
 * RandomAccessFile or, when the device name contains LIBRARY:, to JNI native methods in the
 * library named after that prefix. Each constructor opens the transport, sends the ID: and HAB
 * commands, reads a SIZE reply to set the line and column counts, and then clears the screen.
 * Every command is built in the one 100-byte buffer, ended with a zero byte and written with its
 * length, so all calls on an instance share that buffer. Output, positioning and clearing are sent
 * only while the display is enabled.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.devices.DisplayFisico;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JFrame;

public class DisplayFisicoMinoniaDLL extends DisplayFisico {
    /**
     * Used in place of the file when acessoDriver is set; they are resolved against the library
     * the constructor loads.
     */
    protected native void start() throws IOException;

    protected native void read(byte amostra[], byte tamBuf) throws IOException;

    protected native void write(byte amostra[], byte tamBuf) throws IOException;

    protected native void shutdown() throws IOException;

    /**
     * Shared by every command and by the SIZE reply; a command plus its zero terminator has to fit
     * in these 100 bytes.
     */
    private byte buffer[] = new byte[100];
    private RandomAccessFile display;
    /**
     * Static, so the library is loaded at most once for the class; it is marked before loading,
     * and later instances only call start.
     */
    private static boolean libCarregada = false;
    /**
     * True when the device name contains LIBRARY: anywhere; every read and write then goes to the
     * native methods.
     */
    private boolean acessoDriver = false;
    private String nomeDev;

    public DisplayFisicoMinoniaDLL(String display, String tipo, String inIntervalo,
                          String fimIntervalo) throws ExcecaoPerifericos {
        nomeDev = display;
        linhaAtual = colunaAtual = 0;
        acessoDriver = (nomeDev.indexOf("LIBRARY:") != -1);
        try {
            if (!acessoDriver) {
                this.display = new RandomAccessFile(nomeDev, "rw");
            }
            else {
                if (!libCarregada) {
                    libCarregada = true;
                    // substring(8) drops the eight-character prefix, so LIBRARY:disp loads the
                    // library disp.
                    System.loadLibrary(nomeDev.substring(8));
                }
                start();
            }
        }

        catch (IOException e) {
            throw new ExcecaoPerifericos(this, "PER21", e);
        }
        catch (SecurityException e) {
            throw new ExcecaoPerifericos(this, "PER21", e);
        }
        // The type and range are sent first, the size is read next, and the screen is cleared only
        // once the size is known.
        setTipoDisplay(tipo);
        setStringInicioFim(inIntervalo, fimIntervalo);
        if (!getNumLinhasColunas()) {
            // A missing or unreadable SIZE reply stops construction with PER21.
            throw new ExcecaoPerifericos(this, "PER21", null);
        }
        else {
            limpa();
        }
    }

    /**
     * Same steps as the other constructor; the JFrame is not used.
     */
    public DisplayFisicoMinoniaDLL(JFrame parent, String display, String tipo, String inIntervalo,
                          String fimIntervalo) throws ExcecaoPerifericos {
        nomeDev = display;
        linhaAtual = colunaAtual = 0;
        acessoDriver = (nomeDev.indexOf("LIBRARY:") != -1);
        try {
            if (!acessoDriver) {
                this.display = new RandomAccessFile(nomeDev, "rw");
            }
            else {
                if (!libCarregada) {
                    libCarregada = true;
                    System.loadLibrary(nomeDev.substring(8));
                }
                start();
            }
        }

        catch (IOException e) {
            throw new ExcecaoPerifericos(this, "PER21", e);
        }
        catch (SecurityException e) {
            throw new ExcecaoPerifericos(this, "PER21", e);
        }
        setTipoDisplay(tipo);
        setStringInicioFim(inIntervalo, fimIntervalo);
        if (!getNumLinhasColunas()) {
            throw new ExcecaoPerifericos(this, "PER21", null);
        }
        else {
            limpa();
        }
    }

    public static void main(String args[]) {
    }

    @Override
	public void desabilita() throws ExcecaoPerifericos {
        // Only clears the flag; the file or library stays open until liberaRecursos.
        setHabilitado(false);
    }

    /**
     * Expects "SIZE <colunas> <linhas>" in the reply, e.g. "SIZE 16 2" gives 16 columns and 2
     * lines. The buffer is cleared before the read, so no bytes are left from earlier commands,
     * and tokenized on spaces and zero bytes. Malformed numbers or missing tokens throw unchecked
     * exceptions.
     */
    private boolean getNumLinhasColunas() {
        StringTokenizer stk;
        Arrays.fill(buffer, (byte) 0);
        try {
            if (!acessoDriver) {
                display.read(buffer, 0, 100);
            }
            else {
                // The native read is asked for 10 bytes, the file read for up to 100.
                read(buffer, (byte) 10);
            }
        }
        catch (IOException e) {
            return false;
        }
        String resposta = new String(buffer);
        // Zero bytes also act as separators, so the unused, zeroed tail of the buffer yields no
        // tokens.
        for (stk = new StringTokenizer(resposta, " \0"); stk.hasMoreTokens(); ) {
            if (stk.nextToken().equals("SIZE")) {
                numColunas = Integer.parseInt(stk.nextToken());
                numLinhas = Integer.parseInt(stk.nextToken());
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the end index of the next piece of texto, starting at ini, whose "MSG " command
     * fits in 99 bytes.
     */
    private static int fimTrecho(String texto, int ini) {
        // Starts at no more than 95 characters, since MSG plus 95 one-byte characters is exactly
        // 99 bytes; 200 one-byte characters give the pieces 0–95, 95–190 and 190–200.
        int fim = Math.min(texto.length(), ini + 95);
        // Multi-byte characters shorten the piece one character at a time, but one character is
        // always kept, so the caller's loop moves forward.
        while (fim > ini + 1 && ("MSG " + texto.substring(ini, fim)).getBytes().length > 99) {
            fim--;
        }
        return fim;
    }

    @Override
	public void habilita() throws ExcecaoPerifericos {
        setHabilitado(true);
    }

    @Override
	public void imprime(String texto) throws ExcecaoPerifericos {
        if (getHabilitado()) {
        	int i, tam;
        	byte[] words;
        	
            int tela = (numLinhas - linhaAtual - 1) * numColunas + (numColunas - colunaAtual);
            if (texto.length() > tela) {
                texto = texto.substring(0, tela);
            }
            if (!texto.equals("")) {
                // Each piece is its own MSG command of at most 99 bytes, so the zero written after
                // it still fits in the buffer and tam fits in the byte length given to the native
                // write.
                for (int ini = 0, fim; ini < texto.length(); ini = fim) {
                    fim = fimTrecho(texto, ini);
                    words = ("MSG " + texto.substring(ini, fim)).getBytes();
                    tam = words.length;
                    for (i = 0; i < tam; i++) {
                        buffer[i] = words[i];
                    }
                    buffer[i] = 0;
                    try {
                        if (!acessoDriver) {
                            // In file mode only the first tam bytes are written, so the zero
                            // terminator is not sent.
                            display.write(buffer, 0, tam);
                        }
                        else {
                            write(buffer, (byte) tam);
                        }
                    }
                    catch (IOException e) {
                        throw new ExcecaoPerifericos(this, "PER24", e);
                    }
                }
                reposiciona(texto);
            }
        }
    }

    @Override
	public void imprimeEm(int linha, int coluna, String texto) throws ExcecaoPerifericos {
        if (getHabilitado()) {
        	int i, tam;
        	byte[] words;
        	
            int tela = (numLinhas - linha - 1) * numColunas + (numColunas - coluna);
            if (texto.length() > tela) {
                texto = texto.substring(0, tela);
            }
            this.linhaAtual = linha;
            this.colunaAtual = coluna;
            // Unlike imprime, a POS command is always sent first, even when the text is empty.
            posicionaCursor(linha, coluna);
            if (!texto.equals("")) {
                for (int ini = 0, fim; ini < texto.length(); ini = fim) {
                    fim = fimTrecho(texto, ini);
                    words = ("MSG " + texto.substring(ini, fim)).getBytes();
                    tam = words.length;
                    for (i = 0; i < tam; i++) {
                        buffer[i] = words[i];
                    }
                    buffer[i] = 0;
                    try {
                        if (!acessoDriver) {
                            display.write(buffer, 0, tam);
                        }
                        else {
                            write(buffer, (byte) tam);
                        }
                    }
                    catch (IOException e) {
                        throw new ExcecaoPerifericos(this, "PER24", e);
                    }
                }
                reposiciona(texto);
            }
        }
    }

    @Override
	public void liberaRecursos() throws ExcecaoPerifericos {
        desabilita();
        try {
            if (!acessoDriver) {
                // Disables first, then closes the file or calls the native shutdown; a failure at
                // this step raises PER03.
                display.close();
            }
            else {
                shutdown();
            }
        }
        catch (IOException e) {
            throw new ExcecaoPerifericos(this, "PER03", e);
        }
    }

    @Override
	public void limpa() throws ExcecaoPerifericos {
    	int i, tam;
    	byte[] words;
    	
        if (getHabilitado()) {
            // Sends POS to (0, 0) and resets the stored text before sending CLS.
            posicionaCursor(0, 0);
            limpaTexto();
            words = ("CLS").getBytes();
            tam = words.length;
            for (i = 0; i < tam; i++) {
                buffer[i] = words[i];
            }
            buffer[i] = 0;
            try {
                if (!acessoDriver) {
                    display.write(buffer, 0, tam);
                }
                else {
                    write(buffer, (byte) tam);
                }
            }
            catch (IOException e) {
                throw new ExcecaoPerifericos(this, "PER22", e);
            }
        }
    }

    @Override
	public void posicionaCursor(int linha, int coluna) throws ExcecaoPerifericos {
        if (getHabilitado()) {
        	int i, tam;
        	byte[] words;
        	
            linhaAtual = linha;
            colunaAtual = coluna;
            words = ("POS " + (coluna + 1) + " " + (linha + 1)).getBytes();
            tam = words.length;
            for (i = 0; i < tam; i++) {
                buffer[i] = words[i];
            }
            buffer[i] = 0;
            try {
                if (!acessoDriver) {
                    display.write(buffer, 0, tam);
                }
                else {
                    write(buffer, (byte) tam);
                }
            }
            catch (IOException e) {
                throw new ExcecaoPerifericos(this, "PER23", e);
            }
        }
    }

    private void setStringInicioFim(String ini, String fim) throws ExcecaoPerifericos {
    	int i, tam;
    	byte[] words;
    	
        // Does not check habilitado, so it is sent during construction in every case.
        words = ("HAB " + ini + " " + fim).getBytes();
        tam = words.length;
        for (i = 0; i < tam; i++) {
            buffer[i] = words[i];
        }
        buffer[i] = 0;
        try {
            if (!acessoDriver) {
                display.write(buffer, 0, tam);
            }
            else {
                write(buffer, (byte) tam);
            }
        }
        catch (IOException e) {
            throw new ExcecaoPerifericos(this, "PER23", e);
        }
    }

    private void setTipoDisplay(String tipo) throws ExcecaoPerifericos {
    	int i, tam;
    	byte[] words;
    	
        words = ("ID: " + tipo).getBytes();
        tam = words.length;
        for (i = 0; i < tam; i++) {
            buffer[i] = words[i];
        }
        buffer[i] = 0;
        try {
            if (!acessoDriver) {
                display.write(buffer, 0, tam);
            }
            else {
                write(buffer, (byte) tam);
            }
        }
        catch (IOException e) {
            throw new ExcecaoPerifericos(this, "PER23", e);
        }
    }
}

/*
 * Starts the CTF client when AndroidUtil reports that none exists yet. It picks a handler class
 * name from the terminal type reported by PinpadSupport and points the file logger at a path under
 * external storage. It then passes a logger factory and the bridge, log-setup and handler class
 * names to AndroidUtil.startCTFClient. Runtime failures are logged and not rethrown, so the caller
 * carries on even when startup fails.
 */
package br.com.minonia.libctfclient.internal;

import android.bluetooth.BluetoothAdapter;
import android.os.Environment;
import android.util.Log;

import br.com.minonia.MinoniaLoggerFactoryLog4j;
import br.com.minonia.libctfclient.bridge.CtfClientBridge;
import br.com.minonia.libctfclient.core.CtfClientLogSetup;
import br.com.minonia.libctfclient.core.DefaultCtfClientSupport;
import br.com.minonia.libctfclient.core.TerminalTypeCHandler;
import br.com.minonia.libctfclient.core.TerminalTypeDHandler;
import br.com.minonia.libctfclient.core.TerminalTypeEHandler;
import br.com.minonia.libctfclient.core.TerminalTypeFHandler;
import br.com.minonia.libctfclient.core.TerminalTypeGHandler;
import br.com.minonia.libctfclient.util.CtfClientFileLogger;
import br.com.minonia.libctfclient.util.PinpadSupport;

import com.fensaro.ctfclient.servicos.AndroidUtil;

import java.io.File;

public class InicializadorCTFClient {

    public void inicializa() {
        // Once AndroidUtil reports a client, the whole setup is skipped, so callers can run this
        // before every client use.
        if (AndroidUtil.getCTFClient() == null) {
            try {
            	// This is the handler used when no terminal-type check matches. The checks run in
            	// the order G, D, C, F, E, and the first true one wins.
            	String instanceClassName = DefaultCtfClientSupport.class.getName();
            	
            	if(PinpadSupport.terminalType.isTerminalTypeG()) {
            		instanceClassName = TerminalTypeGHandler.class.getName();
            	}else if (PinpadSupport.terminalType.isTerminalTypeD()){
					instanceClassName = TerminalTypeDHandler.class.getName();
				}else if (PinpadSupport.terminalType.isTerminalTypeC()){
					instanceClassName = TerminalTypeCHandler.class.getName();
				} else if(PinpadSupport.terminalType.isTerminalTypeF()) {
					instanceClassName = TerminalTypeFHandler.class.getName();
				} else if(PinpadSupport.terminalType.isTerminalTypeE()) {
					instanceClassName = TerminalTypeEHandler.class.getName();
				} else {
					BluetoothAdapter.getDefaultAdapter();
				}
            	
            	// Set before the client is started. For example, with external storage at /sdcard
            	// the file is /sdcard/Minonia/CTFClient Mobile/logs/LogCTFClient.log.
            	CtfClientFileLogger.setLogFile(Environment.getExternalStorageDirectory().getPath()
            			+ File.separator + "Minonia" + File.separator + "CTFClient Mobile"+ File.separator + "logs" + File.separator + "LogCTFClient.log");
            	
                // The bridge, log-setup and handler types are given as class-name strings. The
                // handler name is whichever one the checks above chose.
                AndroidUtil.startCTFClient(new MinoniaLoggerFactoryLog4j(),
                        CtfClientBridge.class.getName(),
                        CtfClientLogSetup.class.getName(),
                        instanceClassName);
                
            } catch (RuntimeException e) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always gets a string.
                Log.e("CTFCLIENT", String.valueOf(e.getMessage()), e);
            }
        }
    }
}

/*
 * Connects the terminal library's pinpad module to the BCProtocol byte transport and to user
 * prompts. initialize() starts the library Manager, gets the pinpad module and opens it with this
 * object as the callback, so the library then calls onDisplay and onMenu to show messages and ask
 * for choices through CDTEFMobile. sendMessage and receiveMessage pass raw byte frames to and from
 * the opened module, so initialize must succeed before either is used. finalizeComm and
 * reinitialize leave the module open.
 */
package com.belrelia.dtefmobile.smartpos.lio;

import br.com.cielo.apiteflio.Manager;
import br.com.cielo.apiteflio.entities.Menu;
import br.com.cielo.apiteflio.modules.Pinpad;

import com.belrelia.dtefmobile.CDTEFMobile;
import com.belrelia.dtefmobile.CRetorno;
import com.belrelia.dtefmobile.smartpos.BCProtocol;
import com.belrelia.mobile.logger.Log;
import com.belrelia.mobile.logger.Logger;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CieloLioPinpad extends BCProtocol implements Pinpad.PinpadCallback
{
    private static final Logger LOGGER = Log.getLogger(CieloLioPinpad.class);

    private Pinpad pinpad;

    public CieloLioPinpad(CDTEFMobile dte) { super(dte); }

    // region PinpadCallback

    @Override
    public void onDisplay(@NotNull String message)
    {
        // Only one leading carriage return is dropped, then every other one becomes a newline, so
        // "\rA\rB" is shown as "A\nB".
        if(message.indexOf("\r") == 0) { message = message.substring(1); }

        message = message.replaceAll("\r", "\n");

        LOGGER.info(" onDisplay" + "message=[" + message + "]");

        getDTEFMobile().mensagem(message);
    }

    @Override
    public int onMenu(@NotNull Menu menu)
    {
        String title = menu.getPrompt();

        List<String> entries = menu.getOptions();

        LOGGER.info(" onShowMenu" + "title=[" + title + "], items=" + entries);

        String sMenu = "";

        // Builds numbered entries from 1 joined by '#', so options [A, B] give (1,"A")#(2,"B");
        // the last entry gets no separator.
        for(int index = 1; index <= entries.size(); index++)
        {
            if(index == entries.size())
                sMenu += String.format(Locale.getDefault(), "(%d,\"%s\")", index, entries.get(index-1));
            else
                sMenu += String.format(Locale.getDefault(), "(%d,\"%s\")#", index, entries.get(index-1));
        }

        // se só tiver uma opção, já retorna direto
        if(entries.size() == 1)
            return 1;

        CRetorno cRetorno = getDTEFMobile().selecionaOpcao("SELECIONE: ", sMenu, 0);

        // A zero result means the user chose, and its integer return is passed back as the option
        // number; any other result gives -1.
        if(cRetorno.getResultado() == 0) // informou corretamente
        {
            return cRetorno.getIntRetorno();
        }
        else
        {
            return -1;
        }
    }

    // endregion

    //region BC_Protocol

    @Override
    public boolean initialize()
    {
        boolean success = false;
        try {
            Manager.INSTANCE.init();
            pinpad = Manager.INSTANCE.getPinpadModule();
            // open registers this object for display and menu events; only a 0 result counts as
            // success, and a RuntimeException from the library also reports failure.
            int result = pinpad.open(this);
            success = result == 0;
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
            success = false;
        }

        return success;
    }

    @Override
    public void finalizeComm()
    {
        // The pinpad module stays open for the next operation.
    }

    @Override
    public void reinitialize()
    {
        // The pinpad module stays open; nothing to redo.
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    @Override
    protected int sendMessage(byte[] message)
    {
        try
        {
            // Any exception from transmit is logged and reported as -1.
            return pinpad.transmit(message, message.length);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            return -1;
        }
    }

    private int receiveMessage(byte[] answer)
    {
        // Uses the base class blocking timeout.
        return receiveMessage(answer, TIMEOUT_BLOCKING);
    }

    @Override
    protected int receiveMessage(byte[] answer, int timeout)
    {
        int result = pinpad.receive(answer, answer.length, timeout);

        // Both 0 and -81 from receive become SERIAL_NO_DATA, so callers treat them as nothing
        // received; all other results pass through unchanged.
        if(result == 0 || result == -81)
        {
            result = SERIAL_NO_DATA;
        }

        return result;
    }

    //endregion
}

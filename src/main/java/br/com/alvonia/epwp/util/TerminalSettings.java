package br.com.alvonia.epwp.util;

import android.content.Context;
import android.util.Log;

import br.com.alvonia.epwp.Defines;

import sdk4.wangpos.libemvbinder.EmvCore;

public class TerminalSettings implements Defines
{
    public static final String TAG = "" + TerminalSettings.class.getSimpleName();

    public static TSData[] tsList = new TSData[2];

    public static boolean changed = false;

    /**
     * @param slotId index of the settings slot (0 or 1).
     * @param tsData Terminal Settings data.
     * @param ctx A Context
     * @param emvCore An EmvCore.
     */
    public static void update(int slotId, byte[] tsData, Context ctx, EmvCore emvCore)
    {
        TSData res = TSData.parseTS(tsData);
        try
        {
            if (slotId == 0) {
                changed = false;
            }

            /**
             * in case of changed terminal settings.
             */
            if (!res.equals(tsList[slotId]))
            {
                tsList[slotId] = res;
                changed = true;
            }

            if (slotId >= 1 && changed)
            {
                Log.i(TAG, "[addAID] TS is different from previous one.");
                emvCore.delAllAID();

                TSData.setSettings(tsList[0], ctx, emvCore);
                TSData.setSettings(tsList[1], ctx, emvCore);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Base class for devices that can be enabled, disabled and told to release their resources. Each
 * instance registers, through reflection on Runtime.addShutdownHook, a thread that calls
 * liberaRecursos when the JVM shuts down; a failed registration and exceptions from liberaRecursos
 * are ignored.
 */
package com.fensaro.ctfclient.tools.devices;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class Periferico
{
    public Periferico()
    {
        try
        {
            Class runtimeClass = Runtime.class;
            Method hookMethod = runtimeClass.getMethod("addShutdownHook", new Class[]
            { Thread.class });

            Thread thread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        // Runs on a shutdown thread, so it may run at the same time as other
                        // shutdown hooks.
                        liberaRecursos();
                    }
                    catch (ExcecaoPerifericos e)
                    {
                    }
                }
            };

            hookMethod.invoke(Runtime.getRuntime(), new Object[]
            { thread });
        }
        catch (NoSuchMethodException _e)
        {
        }
        catch (IllegalAccessException _e)
        {
        }
        catch (InvocationTargetException _e)
        {
        }
    }

    public boolean getHabilitado()
    {
        return habilitado;
    }

    /**
     * Final, so subclasses record their state only through this setter; habilitado starts false.
     */
    protected final void setHabilitado(boolean valor)
    {
        this.habilitado = valor;
    }

    public abstract void desabilita() throws ExcecaoPerifericos;

    public abstract void habilita() throws ExcecaoPerifericos;

    public abstract void liberaRecursos() throws ExcecaoPerifericos;

    public abstract long getTipoPeriferico();

    private boolean habilitado = false;

}

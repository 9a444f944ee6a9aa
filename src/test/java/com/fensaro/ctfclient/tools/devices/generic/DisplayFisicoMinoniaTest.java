/*
 * Checks that DisplayFisicoMinonia writes accented text as one byte per character in the USB
 * report it sends. A dynamic proxy implements UsbPipe: it hands out DefaultUsbIrp objects and
 * keeps a copy of each submitted IRP's data. The display is created without running any
 * constructor, and its line count, column count and pipe are then set by reflection. limpa runs
 * first, and its reports are discarded, so only the report sent by imprimeEm is checked.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fensaro.ctfclient.tools.devices.DisplayFisico;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.usb.UsbIrp;
import javax.usb.UsbPipe;
import javax.usb.util.DefaultUsbIrp;

import org.junit.Test;

public class DisplayFisicoMinoniaTest {

    @Test
    public void textoAcentuadoVaiUmBytePorCaractere() throws Exception {
        // the keypad's USB pipe: keeps the 32-byte reports sent to it
        final List<byte[]> relatorios = new ArrayList<byte[]>();
        UsbPipe pipe = (UsbPipe) Proxy.newProxyInstance(UsbPipe.class.getClassLoader(), new Class[] { UsbPipe.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("createUsbIrp")) {
                            return new DefaultUsbIrp();
                        }
                        if (m.getName().equals("syncSubmit")) {
                            // The clone keeps the bytes as they were at submit time, even if the
                            // display later changes the same buffer.
                            relatorios.add(((UsbIrp) args[0]).getData().clone());
                        }
                        return null;
                    }
                });
        // a display of 2 lines of 20 on the javax.usb path, its interface already found
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        DisplayFisicoMinonia display = (DisplayFisicoMinonia) unsafe.getClass()
                .getMethod("allocateInstance", Class.class).invoke(unsafe, DisplayFisicoMinonia.class);
        set(DisplayFisico.class, display, "numLinhas", 2);
        set(DisplayFisico.class, display, "numColunas", 20);
        set(DisplayFisicoMinonia.class, display, "usbPipe", pipe);
        // Whatever limpa sends is cleared next, so the single report counted below comes from
        // imprimeEm alone.
        display.limpa();
        relatorios.clear();

        display.imprimeEm(0, 0, "AÇÃO");

        assertEquals(1, relatorios.size());
        // After 0x19 comes the text length, 4 characters for four letters. Ç and Ã appear as their
        // single Latin-1 codes 0xC7 and 0xC3, and a 0 follows the text. Only the first 7 of the 32
        // bytes are compared.
        assertArrayEquals(new byte[] { 0x19, 4, 'A', (byte) 0xC7, (byte) 0xC3, 'O', 0 },
                Arrays.copyOf(relatorios.get(0), 7));
    }

    /**
     * getDeclaredField does not search superclasses, so the class passed in must be the one that
     * declares the field; that is why numLinhas and numColunas are set through DisplayFisico.
     */
    private static void set(Class<?> classe, Object objeto, String nome, Object valor) throws Exception {
        Field campo = classe.getDeclaredField(nome);
        campo.setAccessible(true);
        campo.set(objeto, valor);
    }
}

/*
 * Checks that an insert made by another thread, while a transaction is open on the same
 * ArquivoDeObjetos, survives that transaction's rollback. The stored value must then be readable
 * by a new ArquivoDeObjetos opened on the same file.
 */
package com.fensaro.ctfclient.tools.util.arquivoDeObjetos;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The object file's transactions, as threads share one file. */
public class ArquivoDeObjetosTest {

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();

    @Test
    public void insercaoDeOutraThreadSobreviveAoRollbackDaTransacaoAberta() throws Exception {
        String nome = new File(pasta.getRoot(), "obj.dat").getPath();
        final ArquivoDeObjetos arquivo = new ArquivoDeObjetos(nome);
        arquivo.beginTransaction();
        Thread outra = new Thread(new Runnable() {
            public void run() {
                try {
                    arquivo.insereObjeto("B", "valor");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        outra.start();
        // The 500 ms join gives the other thread time to insert, or to block if the open
        // transaction holds the file. Either way the rollback follows, and the second join lets
        // the insert finish.
        outra.join(500);
        arquivo.rollbackTransaction();
        outra.join(5000);

        // A fresh instance on the same path reads back what was kept under the key "B".
        assertEquals("valor", new ArquivoDeObjetos(nome).recuperaObjeto("B"));
    }
}

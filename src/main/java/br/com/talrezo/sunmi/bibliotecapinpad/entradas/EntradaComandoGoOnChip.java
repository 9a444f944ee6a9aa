/*
 * Holds the fixed inputs of one GoOnChip run. They are set once in the constructor and read back
 * through the obtem getters and forcaOnline(). The nested GoOnChipCallback is how a
 * SaidaComandoGoOnChip is handed back when the command ends.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.entradas;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.definicoes.ModoCriptografia;
import br.com.talrezo.sunmi.bibliotecapinpad.saidas.SaidaComandoGoOnChip;

/**
 * Entrada do comando GoOnChip: valor da transação, chave para o PIN online e se a transação deve
 * ir online.
 */
public class EntradaComandoGoOnChip {
    private final long valorTotal;
    private final ModoCriptografia modoCriptografia;
    private final int indiceChave;
    private final boolean forcaOnline;

    public EntradaComandoGoOnChip(long valorTotal, @NonNull ModoCriptografia modoCriptografia, int indiceChave, boolean forcaOnline) {
        this.valorTotal = valorTotal;
        this.modoCriptografia = modoCriptografia;
        this.indiceChave = indiceChave;
        this.forcaOnline = forcaOnline;
    }

    public long obtemValorTotal() { return valorTotal; }
    public ModoCriptografia obtemModoCriptografia() { return modoCriptografia; }
    public int obtemIndiceChave() { return indiceChave; }
    public boolean forcaOnline() { return forcaOnline; }

    public interface GoOnChipCallback {
        void comandoGoOnChipEncerrado(SaidaComandoGoOnChip saida);
    }
}

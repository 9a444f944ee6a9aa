/*
 * Declares the pinpad command set as abstract methods, one per command, each taking an input
 * object from the entradas package. Every method returns void. Most also take a callback type
 * nested in their input class, so outcomes reach the caller through that callback instead of a
 * return value. GestaoBibliotecaPinpad supplies the concrete implementation that callers work
 * with.
 */
package br.com.talrezo.sunmi.bibliotecapinpad;

import androidx.annotation.NonNull;

import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoCheckEvent;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoChipDirect;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoClose;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoEncryptBuffer;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoFinishChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfo;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetInfoEx;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGetPin;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoGoOnChip;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoOpen;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoRemoveCard;
import br.com.talrezo.sunmi.bibliotecapinpad.entradas.EntradaComandoTableLoad;

/**
 * Representa o contrato de acesso aos métodos da biblioteca pinpad.
 */
public abstract class AcessoFuncoesPinpad {

    /**
     * The result of opening arrives only through OpenCallback, and both arguments are marked
     * non-null.
     */
    public abstract void open(@NonNull EntradaComandoOpen entrada, @NonNull EntradaComandoOpen.OpenCallback callback);

    /**
     * Like getInfo, close takes no callback, so this contract offers no result path for it.
     */
    public abstract void close(@NonNull EntradaComandoClose entrada);

    public abstract void checkEvent(@NonNull EntradaComandoCheckEvent entrada,
                                    @NonNull EntradaComandoCheckEvent.CheckEventCallback callback);

    /**
     * Abort takes no input or callback, and which pending command it affects is left to the
     * implementation.
     */
    public abstract void abort();

    /**
     * Unlike getInfoEx, this variant has no callback parameter.
     */
    public abstract void getInfo(@NonNull EntradaComandoGetInfo entrada);

    public abstract void getPin(@NonNull EntradaComandoGetPin entrada,
                                @NonNull EntradaComandoGetPin.GetPinCallback callback);

    public abstract void getInfoEx(@NonNull EntradaComandoGetInfoEx entrada,
                                   @NonNull EntradaComandoGetInfoEx.GetInfoExCallback callback);

    public abstract void encryptBuffer(@NonNull EntradaComandoEncryptBuffer entrada,
                                       @NonNull EntradaComandoEncryptBuffer.EncryptBufferCallback callback);

    public abstract void getCard(@NonNull EntradaComandoGetCard entrada,
                                 @NonNull EntradaComandoGetCard.GetCardCallback callback);

    /**
     * The chip-processing steps goOnChip, chipDirect and finishChip are separate calls, each
     * reporting through its own callback type.
     */
    public abstract void goOnChip(@NonNull EntradaComandoGoOnChip entradaComandoGoOnChip,
                                  @NonNull EntradaComandoGoOnChip.GoOnChipCallback goOnChipCallback);

    public abstract void chipDirect(@NonNull EntradaComandoChipDirect entrada,
                                    @NonNull EntradaComandoChipDirect.ChipDirectCallback callback);

    public abstract void finishChip(@NonNull EntradaComandoFinishChip entradaComandoFinishChip,
                                    @NonNull EntradaComandoFinishChip.FinishChipCallback finishChipCallback);

    public abstract void removeCard(@NonNull EntradaComandoRemoveCard entrada,
                                    @NonNull EntradaComandoRemoveCard.RemoveCardCallback callback);

    public abstract void tableLoad(@NonNull EntradaComandoTableLoad entrada,
                                   @NonNull EntradaComandoTableLoad.TableLoadCallback callback);
}

package br.com.talrezo.sunmi.bibliotecapinpad.definicoes;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/**
 * Classe utilizada para a sinalização de Leds do pinpad para transações contactless.
 */
public class LedsContactless {

    /**
     * Indica um objeto que configura o led da cor Azul.
     */
    public static final int LED_AZUL = 1;

    /**
     * Indica um objeto que configura o led da cor Amarelo.
     */
    public static final int LED_AMARELO = 2;

    /**
     * Indica um objeto que configura o led da cor Verde.
     */
    public static final int LED_VERDE = 4;

    /**
     * Indica um objeto que configura o led da cor Vermelho.
     */
    public static final int LED_VERMELHO = 8;

    /**
     * Must stay equal to the number of LED constants and to the slots in the result array; loop
     * step i maps to the constant 1 << i.
     */
    private static final int QTDE_LEDS = 4;

    private List<Integer> ledsAcesos;

    /**
     * Inicializa o construtor do objeto LedsContactless.
     *
     * @param leds Lista de leds a ser acesa no pinpad.
     * @see LedsContactless
     */
    public LedsContactless(@NonNull Integer[] leds) {
        // Arrays.asList wraps the caller's array without copying it, so later changes to that
        // array change which LEDs count as lit. A null array throws NullPointerException.
        ledsAcesos = Arrays.asList(leds);
    }

    /**
     * Verifica quais leds estão acesos.
     *
     * @return Vetor com o valor de cada led aceso em sua posição e 0 nos demais.
     */
    public int[] checaLedsAcesos() {
        int[] resultado = {0, 0, 0, 0};
        for (int i = 0; i < QTDE_LEDS; i++) {
            // Yields 1, 2, 4 and 8 in turn, the LED constants. For example, leds {2, 8} gives {0,
            // 2, 0, 8}. Any other value in the list is ignored, and duplicates are harmless.
            int ledAtual = (1 << i);
            if (ledsAcesos.contains(ledAtual))
                resultado[i] = ledAtual;
        }
        return resultado;
    }
}

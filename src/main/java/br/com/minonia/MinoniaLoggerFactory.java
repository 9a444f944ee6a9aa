package br.com.minonia;

/**
 * Responsável por prover os objetos que serão usados
 * para escrever as mensagens de {@link MinoniaLogger#info(String)},
 * {@link MinoniaLogger#error(String, Exception)} e {@link MinoniaLogger#debug(String)}.
 *
 * <p>
 * Para usar outra solução de log é necessário implementar {@link MinoniaLoggerFactory} e {@link MinoniaLogger}.
 * </p>
 * @see MinoniaLogger
 */
public interface MinoniaLoggerFactory
{
   /**
    *
    * @param tag Tag associado ao gerador de logs;
    * @return O objeto responsável pelo gerenciamento logs.
    */
    MinoniaLogger getLogger(Class tag);
}

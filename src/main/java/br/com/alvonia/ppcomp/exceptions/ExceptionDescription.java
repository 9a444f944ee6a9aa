/*
 * Supplies Portuguese description texts for pinpad library error conditions as a
 * ListResourceBundle, keyed by "Error" followed by a numeric code, such as Error13 or Error1000.
 * The whole table lives in one instance array that getContents hands to the base class, which
 * performs the lookups. Entry Error2 tells the checkout to show a message fetched with
 * getMsgNotify; this matches PPCompNotifyException, which sets error code 2 and carries that
 * message.
 */
package br.com.alvonia.ppcomp.exceptions;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle subclass, callers read entries through inherited methods such as
 * getString. A key absent from the table, for example Error4 or Error19, makes that lookup throw
 * MissingResourceException instead of returning null.
 */
public class ExceptionDescription extends ListResourceBundle {
  /**
   * ListResourceBundle calls this to build its lookup table, and it receives exactly these rows
   * because the field itself is returned. The field is filled by an instance initializer, so it is
   * ready before any lookup runs even though it is declared below this method.
   */
  @Override
  public Object[][] getContents() {
    return contents;
  }
  /**
   * Each row pairs a String key with its String message. Keys must stay unique and exact, since
   * lookups match them case-sensitively. Codes are sparse, jumping from Error3 to Error9 and from
   * Error87 to Error100, so each new code needs its own row. Multi-line messages are joined by +
   * into one string, so any spacing between the pieces must be written inside the literals, as in
   * the Error2 and Error71 texts.
   */
  private Object[][] contents = {
          { "Error1",  "Em processamento." },
          { "Error2",  "Em processamento. " +
                  "Deve-se apresentar no “checkout” a mensagem," +
                  " utilizando o comando getMsgNotify." },
          { "Error3",  "Tentativa de uso de Comunicação Segura quando esta não foi estabelecida." },
          { "Error9",  "Erro de pacote seguro." },
          { "Error10", "Chamada inválida à função. Operações prévias são necessárias." },
          { "Error11", "Parâmetro inválido passado à função." },
          { "Error12", "Esgotado o tempo máximo estipulado para a operação." },
          { "Error13", "Operação cancelada pelo operador." },
          { "Error14", "Pinpad já aberto." },
          { "Error15", "Pinpad não foi aberto." },
          { "Error16", "Erro interno de execução - problema de implementação da biblioteca (software)." },
          { "Error17", "Função não suportada pelo modelo de pinpad." },
          { "Error18", "Função não disponível na Biblioteca do pinpad." },
          { "Error20", "Tabelas expiradas (pelo 'time-stamp')." },
          { "Error21", "Erro ao tentar gravar tabelas." },
          { "Error22", "Aplicação da rede adquirente não existe no pinpad." },
          { "Error30", "Erro de comunicação: porta serial do pinpad provavelmente ocupada." },
          { "Error31", "Erro de comunicação: pinpad provavelmente desconectado ou problemas com a interface serial." },
          { "Error32", "Status informado pelo pinpad não é conhecido." },
          { "Error33", "Mensagem recebida do pinpad possui formato inválido." },
          { "Error34", "Tempo esgotado ao esperar pela resposta do pinpad (no caso de comandos não blocantes)." },
          { "Error35", "Dado não encontrado." },
          { "Error40", "Erro interno do pinpad." },
          { "Error41", "Erro de leitura do cartão magnético." },
          { "Error42", "Erro na captura do PIN - Master Key pode não estar presente." },
          { "Error43", "Não há cartão com chip presente no acoplador." },
          { "Error44", "Pinpad não pode processar a captura de PIN temporariamente devido a questões de segurança." },
          { "Error45", "Montagem dos dados de resposta supera o tamanho máximo permitido." },
          { "Error50", "Erro genérico no módulo SAM." },
          { "Error51", "SAM ausente, “mudo”, ou com erro de comunicação." },
          { "Error52", "SAM inválido, desconhecido ou com problemas." },
          { "Error60", "Cartão não responde (“mudo”) ou chip não presente." },
          { "Error61", "Erro de comunicação do pinpad com o cartão com chip." },
          { "Error62", "Cartão do tipo inválido ou desconhecido, não pode ser tratado (não é EMV nem TIBC v1)." },
          { "Error63", "Cartão bloqueado por número excessivo de senhas incorretas." },
          { "Error64", "Cartão TIBC v1 não autenticado pelo módulo SAM (somente para Easy-Entry TIBC v1 e moedeiro VISA Cash)." },
          { "Error65", "Cartão TIBC v1 expirado (somente para Easy-Entry TIBC v1 e moedeiro VISA Cash)." },
          { "Error66", "Cartão com erro de estrutura - arquivos estão faltando." },
          { "Error67", "Cartão foi invalidado." },
          { "Error68", "Cartão com problemas." },
          { "Error69", "Cartão comporta-se corretamente porém possui dados inválidos ou inconsistentes." },
          { "Error70", "Cartão sem nenhuma aplicação disponível para as condições pedidas." },
          { "Error71", "Somente para cartão EMV. A aplicação selecionada não pode ser utilizada " +
                  "e não há outra aplicação compatível na lista de candidatas." },
          { "Error72", "Somente para aplicação de moedeiro. O saldo do moedeiro é insuficiente para a operação." },
          { "Error73", "Somente para aplicação de moedeiro. O limite máximo para a operação foi excedido." },
          { "Error74", "Cartão ainda não efetivo, data de ativação posterior à data atual" },
          { "Error75", "Moeda inválida." },
          { "Error76", "Erro de alto nível no cartão EMV que é passível de “fallback” para tarja magnética." },
          { "Error77", "Valor inválido para a transação." },
          { "Error78", "Número de AIDs candidatos supera a capacidade de tratamento do Kernel EMV." },
          { "Error80", "Mais de um cartão sem contato foi apresentado ao leitor." },
          { "Error81", "Erro de comunicação entre o terminal (antena) e o cartão com chip sem contato." },
          { "Error82", "Cartão foi invalidado (seleção de aplicação retornou status ‘6A81’)." },
          { "Error83", "Cartão com problemas. A transação deve ser finalizada." },
          { "Error84", "Cartão sem nenhuma aplicação disponível para as condições pedidas (nenhum AID encontrado)." },
          { "Error85", "A aplicação selecionada não pode ser utilizada e não há outra aplicação compatível na lista de candidatas." },
          { "Error86", "Portador deve efetuar operação no seu dispositivo (telefone celular, por exemplo) para depois reapresentá-lo ao terminal." },
          { "Error87", "Processamento de CTLS resultou em mudança de interface.." },
          { "Error100", "Arquivo multimídia inexistente." },
          { "Error101", "Erro no formato do arquivo multimídia." },
          { "Error102", "Erro na carga do arquivo multimídia." },
          { "Error1000", "Resposta 'ERR' do pinpad." },
          { "Error1002", "PIN bypass." }
  };
}

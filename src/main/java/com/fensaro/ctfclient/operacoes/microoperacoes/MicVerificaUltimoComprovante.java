package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorCupons;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * MicroOperação responsável por verificar se a operação de 
 * reimpressão do último comprovante ou reimpressão de comprovantes 
 * já foi efetuada. Nesta operação é tranformado em transação o F7
 * para que possa ser reimpresso o cumprovante principal e depois os 
 * demais caso tenha CTF não unificado.
 */
public class MicVerificaUltimoComprovante {

	/**
	 * Indica erro, não possui comprovante. Volta com um resultado nulo
	 */
	public static final String ERROR = "ERROR";
	
	/**
	 *  Cumpre a operação de reimpressão dos compronates.
	 */
	public static final String SUCCESS = "SUCCESS";
	
	/**
	 * Execute
	 * 
	 * @param _process _process
	 * @return um dos tokens definidos na classe
	 * @throws ExcecaoApiAc ExcecaoApiAc
	 */
	public String execute(Process _process) throws ExcecaoApiAc {
		
		//
		// Obtendo o arquivo de configuracao de acordo com os dados fornecidos
		//
		ConfCTFClient confCTF = ControladorConfCTFClient.getInstance().getConfig();
		EntradaCTFClientCtrl entradaIntegracao = Contexto.getContexto().getEntradaIntegracao();
		// Without integration input, or when neither multi-terminal nor Multi-EC applies, the
		// receipt files are located by the terminal in the configuration.
		boolean isMultiTerminal = entradaIntegracao != null && entradaIntegracao.isMultiTerminal();	
		boolean multiEC = confCTF.isMultiEC();
		
		IdentTerminal identTerminal;
		if (entradaIntegracao == null || (!isMultiTerminal && !multiEC)) {
			identTerminal = new IdentTerminal(confCTF.getEstabelecimento(), confCTF.getLoja(), confCTF.getTerminal());
		} else {
			identTerminal = entradaIntegracao.getIdentTerminal();
		}
		
		// The first character of the establishment is dropped. For example, establishment "0123",
		// store "0001" and PDV "05" give the prefix "1230001.05". With a working directory set,
		// the prefix is that directory plus this name plus a separator.
		String estabelecimento = identTerminal.getEstabelecimento().substring(1);
		String loja = identTerminal.getLoja();
		String pdv = identTerminal.getTerminal();
		
		String filePrefixo = estabelecimento + loja + "." + pdv;
		if (ControladorConfCTFClient.getDiretorioTrabalho() != null) {
			filePrefixo = ControladorConfCTFClient.getDiretorioTrabalho() + filePrefixo + File.separator;
		}
				
		
		boolean cupomImpresso = false;
		int seqAtual = 1;
		String comprovante = null;
		
		// Walks the receipts from sequence 1 upward and stops at the last one that exists. If
		// sequence 1 is missing, ERROR is returned and the context is left unchanged.
		while (!cupomImpresso) {
			// Procura o comprovante no arquivo
			comprovante = filePrefixo+ ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString(seqAtual + "", 2, '0', 3);
			File file = new File(comprovante);
			// Se não existe comprovante ele para 
			if (!file.exists()) {
				return ERROR;
			}
			// Se é o último cupom
			if (!(new File(filePrefixo+ ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString((seqAtual + 1) + "", 2, '0', 3))).exists()) {
				// Copiar para o comprovante 01
				if (seqAtual > 1) {
					// When the last receipt is not sequence 1, its content moves into sequence 1,
					// and so does the matching CUPOMCTF.4 file when present. The reprint then
					// always reads sequence 1.
					comprovante = filePrefixo+ ControladorCupons.CUPOM_CLIENTE_REIMP + StringUtil.completaString( "1", 2, '0', 3);
					File file1 = new File(comprovante);
					copiaCupom(file, file1);
					
					String file4_1 = filePrefixo+ ControladorCupons.CUPOM_LOJISTA_REIMP + StringUtil.completaString(seqAtual + "", 2, '0', 3);
					File file4 = new File(file4_1);
					String file4_11 = filePrefixo+ ControladorCupons.CUPOM_LOJISTA_REIMP+StringUtil.completaString("1", 2, '0', 3);
					File file11 = new File(file4_11);
					if (file4.exists()) {
						copiaCupom(file4, file11);
					}
					
				}

				// Transformando em operacao F7
				SaidaApiTefC saida = new SaidaApiTefC();
				// The reprint becomes an F7 operation with a new output and return 0 for the steps
				// that follow.
				saida.setRetorno(0);
				Contexto.getContexto().setSaidaApiTefC(saida);
				EntradaApiTefC entrada = new EntradaApiTefC();
				entrada.setOperacao("F7");
				Contexto.getContexto().atualizaEntradaApiTefC(entrada);
				cupomImpresso = true;
			}
			seqAtual++;
		}
		return SUCCESS;
	
	}

	/**
	 * Opens the source, deletes it, then writes its characters to the destination. Any IO error is
	 * printed and returns false.
	 */
	private boolean copiaCupom(File source, File destination) {

		try {
			FileReader in = new FileReader(source);
			
			if (source.exists()) {
				source.delete();
			}
			
			

			FileWriter out = new FileWriter(destination);

			int c;

			while ((c = in.read()) != -1)

				out.write(c);

			in.close();

			out.close();
			return true;

		} catch (IOException e) {
			System.out.println(e);
			return false;
		}

	}

}

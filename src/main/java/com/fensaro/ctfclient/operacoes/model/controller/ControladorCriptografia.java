/*
 * Builds the key table used to encrypt the PIN and card data from a TEF response, and caches it in
 * a static field. If the response carries a table string, the string is cut into 67-character
 * records. Each record goes by key use (0 principal, 1 contingency) and key type (1 PIN, 2 data)
 * into one of four slots, and the first record for a slot wins. Otherwise one record is assembled
 * from the response's working key and key indices, possibly overridden by the pin pad model, and
 * shared by the slots. The getter, the setter, limparTabelaCriptografia and every build all share
 * the static field, so the last of them decides its value.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.apitef.model.TabelaCriptografia;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.ControladorModeloPinPad;
import com.fensaro.ctfclient.operacoes.model.Criptografia;
import com.fensaro.ctfclient.operacoes.model.RegistroCriptografia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;
import com.fensaro.ctfclient.tools.util.StringUtil;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorCriptografia {
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * Shared by every caller in the process; null until a table is built or set, and again after
	 * limparTabelaCriptografia.
	 */
	private static TabelaCriptografia tabelaCriptografia = null;
	public static TabelaCriptografia getTabelaCriptografia() {
		return tabelaCriptografia;
	}
	public static void setTabelaCriptografia(TabelaCriptografia tabelaCriptografia) {
		ControladorCriptografia.tabelaCriptografia = tabelaCriptografia;
	}
	
	public static void limparTabelaCriptografia() {
		tabelaCriptografia = null;
	}
	
	public static TabelaCriptografia getTabelaCriptografia(PinEMV emv, SaidaApiTefC saida) {
		String strCriptografia = saida.getTabelaCriptografia();
		logger.debug("Tabela de criptografia: " + strCriptografia);
		if(strCriptografia != null && strCriptografia.trim().length() > 0) {
			// Cada registro da tabela ocupa 67 caracteres
			int quantidadeRegistros = strCriptografia.length() / 67;
			// The new table is stored in the static field before any record is parsed, so an
			// exception on a later record leaves a partly filled table there while the method
			// returns null.
			tabelaCriptografia = new TabelaCriptografia();
			for(int i=0;i<quantidadeRegistros;i++) {
				int inicio = i * 67;
				int fim = inicio + 67;
				try {
					RegistroCriptografia crip = RegistroCriptografia.parse(strCriptografia.substring(inicio, fim));
					// A record whose key use or key type is neither of the handled values matches
					// no case and is skipped without a log entry.
					switch(crip.getUsoChave()) {
					case 0:
						switch(crip.getTipoChave()) {
						case 1:
							if(tabelaCriptografia.getCriptografiaSenhaPrincipal() == null) {
								tabelaCriptografia.setCriptografiaSenhaPrincipal(crip);
							} else {
								logger.info("Registro de criptografia Principal para Senha j\u00e1 utilizado, descartando registro");
							}
							break;
						case 2:
							if(tabelaCriptografia.getCriptografiaDadosPrincipal() == null) {
								tabelaCriptografia.setCriptografiaDadosPrincipal(crip);
							} else {
								logger.info("Registro de criptografia Principal para Dados j\u00e1 utilizado, descartando registro");
							}
							break;
						}
						break;
					case 1:
						switch(crip.getTipoChave()) {
						case 1:
							if(tabelaCriptografia.getCriptografiaSenhaContingencia() == null) {
								tabelaCriptografia.setCriptografiaSenhaContingencia(crip);
							} else {
								logger.info("Registro de criptografia Contig\u00eancia para Senha j\u00e1 utilizado, descartando registro");
							}
							break;
						case 2:
							if(tabelaCriptografia.getCriptografiaDadosContingencia() == null) {
								tabelaCriptografia.setCriptografiaDadosContingencia(crip);
							} else {
								logger.info("Registro de criptografia Contig\u00eancia para Dados j\u00e1 utilizado, descartando registro");
							}
							break;
						}
					}
				}
				catch (Exception ex) {
					// One unparsable record aborts the whole table and the method returns null.
					ex.printStackTrace();
					return null;
				}
			}
			return tabelaCriptografia;
		} else {
			logger.debug("M\u00f3dulo n\u00e3o utiliza tabela de criptografia, utilizando forma tradicional");
			RegistroCriptografia crip = new RegistroCriptografia();

			int modoCriptografia = saida.getModoCriptografiaSenha();
			// The trimmed working key is filled with '0' to 32 characters before any pin pad value
			// can replace it.
			String workingKey = StringUtil.completaString(saida.getWorkingkey().trim(), 32, '0', false);
			// '*' means the master key index must come from the pin pad, so 0 is only a
			// placeholder here; any other character is converted as a digit, for example '3' gives
			// 3.
			int mki = saida.getIndiceMasterKey() == '*' ? 0 : trataIndiceMasterKeyByte(saida.getIndiceMasterKey());
			int wki = saida.getIndiceWorkingKey();
			
			// When the index character is '0' and the response also carries an index array, the
			// array wins: a single element is used as its own numeric value, and longer arrays are
			// parsed as decimal text, e.g. "12" gives 12.
			if(saida.getIndiceMasterKey() == '0' && saida.getMasterKeyIndex() != null) {
				mki = saida.getMasterKeyIndex().length == 1 ? saida.getMasterKeyIndex()[0] : Integer.parseInt(new String(saida.getMasterKeyIndex()));
			}
			
			// The pin pad model supplies the key data when the index is '*', or when the index is
			// '0' and the array starts with '*'.
			if(saida.getIndiceMasterKey() == '*' || (saida.getIndiceMasterKey() == '0' && saida.getMasterKeyIndex() != null && saida.getMasterKeyIndex()[0] == '*')) {
				try {
					Criptografia cripModeloPinPad = ControladorModeloPinPad.getInstance().getCriptografia(emv);
					// The pin pad working key replaces the response's key only when the flag is
					// false; the master key index and the encryption mode are always taken from
					// the pin pad.
					if(!saida.isChaveMinoniaWkAutorizadora()) {
						workingKey = cripModeloPinPad.getWorkingKey();
					}
					mki = cripModeloPinPad.getIndiceMasterKey();
					modoCriptografia = cripModeloPinPad.getModoCriptografia();
					crip.setIndiceMinonia(true);
				} catch(ExcecaoApiAc exc) {
					logger.error("\u00cdndice da Master key do Minonia, por\u00e9m ocorreu erro na captura do Pinpad");
					exc.printStackTrace();
					return null;
				}
			}

			crip.setAlgoritmo(modoCriptografia);
			crip.setIndiceMasterKey(mki);
			crip.setWorkingKey(workingKey);
			crip.setIndiceWorkingKey(wki);
			
			// Both PIN slots hold the same record instance, so a change to one shows in the other.
			TabelaCriptografia tabela = new TabelaCriptografia();
			tabela.setCriptografiaSenhaPrincipal(crip);
			tabela.setCriptografiaSenhaContingencia(crip);
			if(saida.getMasterKeyIndex() != null) {
				// A clone is used so that the data master key index can differ without touching
				// the PIN record. A leading '*' keeps the PIN index; otherwise the array is
				// decoded as above.
				RegistroCriptografia cripDados = (RegistroCriptografia)crip.clone();
				cripDados.setIndiceMasterKey(saida.getMasterKeyIndex().length > 0 && saida.getMasterKeyIndex()[0] == '*' ? mki : (saida.getMasterKeyIndex().length == 1 ? saida.getMasterKeyIndex()[0] : Integer.parseInt(new String(saida.getMasterKeyIndex()))));
				tabela.setCriptografiaDadosPrincipal(cripDados);
				tabela.setCriptografiaDadosContingencia(cripDados);
			} else {
				tabela.setCriptografiaDadosPrincipal(crip);
				tabela.setCriptografiaDadosContingencia(crip);
			}
			tabelaCriptografia = tabela;
			return tabela;
		}
	}
	
	/**
	 * Converts a digit character to its value through its distance from '0', for example '7' - '0'
	 * = 7.
	 */
	private static int trataIndiceMasterKeyByte(char mki) {
		String strValor = "" + (mki - '0');
		return Integer.parseInt(strValor);
	}
}

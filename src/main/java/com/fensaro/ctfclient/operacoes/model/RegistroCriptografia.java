/*
 * Parses a fixed-layout, digit-coded cryptography record string into a mutable bean and copies it
 * through clone. parse reads every field at fixed character offsets and converts the numeric ones
 * with Integer.parseInt. Any parse or bounds failure becomes an IllegalArgumentException that
 * quotes the whole buffer. Apart from parse and clone, the class is plain getters and setters;
 * parse never sets indiceMinonia.
 */
package com.fensaro.ctfclient.operacoes.model;

public class RegistroCriptografia {
	
	/**
	 * Constant values for the single algorithm digit; parse stores that digit as read, without
	 * checking it against these.
	 */
	public static final int ALGORITMO_DES = 0;

	public static final int ALGORITMO_3DES = 1;
	
	public static final int ALGORITMO_DUKPT_DES = 2;

	public static final int ALGORITMO_DUKPT_3DES = 3;

	public static final int CHAVE_PRINCIPAL = 0;

	public static final int CHAVE_CONTINGENCIA = 1;
	
	public static final int TIPO_CHAVE_DADOS = 2;
	
	public static final int TIPO_CHAVE_SENHA = 1;
	
	private int indiceMasterKey;
	
	/**
	 * Number of working-key characters; parse reads it from offsets 4–6 and uses it as the
	 * working-key length.
	 */
	private int tamanhoChave;
	
	private String workingKey;
	
	private String checkValue;
	
	private int usoChave;
	
	private int slotDUKPT;

	private int codigoRede;

	private int tipoChave;
	
	private int algoritmo;
	
	/**
	 * Not read by parse and not copied by clone, so it stays false unless it is set directly.
	 */
	private boolean indiceMinonia;
	
	private int indiceWorkingKey;
	
	public static RegistroCriptografia parse(String bufferRegistroCriptografia) {
		// The 51-character minimum covers every mandatory field, the last being the network code
		// at 49–51; the optional working-key index needs 53.
		if(bufferRegistroCriptografia == null || bufferRegistroCriptografia.length() < 51) {
			throw new IllegalArgumentException("Buffer do registro de criptografia nulo ou menos que 51 bytes");
		}
		
		RegistroCriptografia registroCriptografia = new RegistroCriptografia();

		// Tracing a buffer that starts "01" "2" "1" "32": indiceMasterKey is 1, tipoChave is 2,
		// algoritmo is 1, tamanhoChave is 32, and the working key spans 6–38. The check value is
		// always read at the fixed offsets 38–46, whatever the key length, followed by usoChave at
		// 46, the slot at 47–49 and the network at 49–51. A key length that runs past the buffer,
		// or any non-numeric digit field, throws inside this block.
		try {
			//indice master key
			registroCriptografia.setIndiceMasterKey(Integer.parseInt(bufferRegistroCriptografia.substring(0, 2)));
			//tipo da chave
			registroCriptografia.setTipoChave(Integer.parseInt(bufferRegistroCriptografia.substring(2, 3)));
			//algoritmo
			registroCriptografia.setAlgoritmo(Integer.parseInt(bufferRegistroCriptografia.substring(3, 4)));
			//tamanho da chave
			registroCriptografia.setTamanhoChave(Integer.parseInt(bufferRegistroCriptografia.substring(4, 6)));
			//working key
			registroCriptografia.setWorkingKey(bufferRegistroCriptografia.substring(6, 6 + registroCriptografia.getTamanhoChave()));
			//check value
			registroCriptografia.setCheckValue(bufferRegistroCriptografia.substring(38, 46));
			//uso chave
			registroCriptografia.setUsoChave(Integer.parseInt(bufferRegistroCriptografia.substring(46, 47)));
			//slot DUKPT
			registroCriptografia.setslotDUKPT(Integer.parseInt(bufferRegistroCriptografia.substring(47, 49)));
			//codigo rede
			registroCriptografia.setCodigoRede(Integer.parseInt(bufferRegistroCriptografia.substring(49, 51)));
			// The working-key index is optional: a buffer of 51 or 52 characters, or non-numeric
			// text at 51–53, leaves it at 0 without failing the parse.
			try {
				//indice working key (opcional)
				registroCriptografia.setIndiceWorkingKey(Integer.parseInt(bufferRegistroCriptografia.substring(51, 53)));
			} catch (NumberFormatException | IndexOutOfBoundsException e) {
			}
		} catch (Exception e) {
			// Catches everything, including NumberFormatException, so callers only ever see
			// IllegalArgumentException from parse.
			throw new IllegalArgumentException("Buffer do registro de criptografia inv\u00e1lido: '" + bufferRegistroCriptografia + "'");
		}
		
		return registroCriptografia;
	}
	
	public int getIndiceMasterKey() {
		return indiceMasterKey;
	}
	public void setIndiceMasterKey(int indiceMasterKey) {
		this.indiceMasterKey = indiceMasterKey;
	}
	public int getTamanhoChave() {
		return tamanhoChave;
	}
	public void setTamanhoChave(int tamanhoChave) {
		this.tamanhoChave = tamanhoChave;
	}
	public String getWorkingKey() {
		return workingKey;
	}
	public void setWorkingKey(String workingKey) {
		this.workingKey = workingKey;
	}
	public String getCheckValue() {
		return checkValue;
	}
	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}
	public int getUsoChave() {
		return usoChave;
	}
	public void setUsoChave(int usoChave) {
		this.usoChave = usoChave;
	}
	public int getSlotDUKPT() {
		return slotDUKPT;
	}
	public void setslotDUKPT(int slotDUKPT) {
		this.slotDUKPT = slotDUKPT;
	}
	public int getCodigoRede() {
		return codigoRede;
	}
	public void setCodigoRede(int codigoRede) {
		this.codigoRede = codigoRede;
	}
	public int getTipoChave() {
		return tipoChave;
	}
	public void setTipoChave(int tipoChave) {
		this.tipoChave = tipoChave;
	}
	public int getAlgoritmo() {
		return algoritmo;
	}
	public void setAlgoritmo(int algoritmo) {
		this.algoritmo = algoritmo;
	}
	public boolean isIndiceMinonia() {
		return indiceMinonia;
	}
	public void setIndiceMinonia(boolean indiceMinonia) {
		this.indiceMinonia = indiceMinonia;
	}
	public int getIndiceWorkingKey() {
		return indiceWorkingKey;
	}
	public void setIndiceWorkingKey(int indiceWorkingKey) {
		this.indiceWorkingKey = indiceWorkingKey;
	}

	/**
	 * Copies field by field into a new instance instead of calling super.clone, and the class does
	 * not implement Cloneable. indiceMinonia stays false in the copy.
	 */
	@Override
	public Object clone() {
		RegistroCriptografia clone = new RegistroCriptografia();
		clone.setIndiceMasterKey(this.getIndiceMasterKey());
		clone.setTipoChave(this.getTipoChave());
		clone.setAlgoritmo(this.getAlgoritmo());
		clone.setTamanhoChave(this.getTamanhoChave());
		clone.setWorkingKey(this.getWorkingKey());
		clone.setCheckValue(this.getCheckValue());
		clone.setUsoChave(this.getUsoChave());
		clone.setslotDUKPT(this.getSlotDUKPT());
		clone.setCodigoRede(this.getCodigoRede());
		// indiceMinonia não faz parte do clone
		clone.setIndiceWorkingKey(this.getIndiceWorkingKey());
		return clone;
	}
	
}

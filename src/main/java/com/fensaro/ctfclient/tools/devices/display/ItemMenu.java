/*
 * Pairs the text of a menu item with the key that selects it and an int tipo, and passes the text
 * to Linha so the item can also be shown as a display line.
 */
package com.fensaro.ctfclient.tools.devices.display;

/**
 * Item de um menu ({@link LayoutMenu}): o texto exibido e a tecla que o escolhe. Tambem vale
 * como linha de um display.
 */
public class ItemMenu extends Linha {

	private String texto;
	private String teclaFinalizadora;
	/** Tipo do item; 0 para um item comum. */
	private int tipo;

	public ItemMenu(String texto) {
		this(texto, null, 0);
	}

	public ItemMenu(String texto, String teclaFinalizadora) {
		this(texto, teclaFinalizadora, 0);
	}

	public ItemMenu(String texto, int tipo) {
		this(texto, null, tipo);
	}

	/**
	 * All the other constructors end here. texto goes both to Linha and to this class's own field.
	 * An argument that was left out becomes a null teclaFinalizadora or a tipo of 0.
	 */
	public ItemMenu(String texto, String teclaFinalizadora, int tipo) {
		super(texto);
		this.texto = texto;
		this.teclaFinalizadora = teclaFinalizadora;
		this.tipo = tipo;
	}

	public String getTexto() {
		return texto;
	}

	public String getTeclaFinalizadora() {
		return teclaFinalizadora;
	}
}

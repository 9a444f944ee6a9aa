/*
 * Holds a menu for a device display: a title made of one or more strings, the items in the order
 * they are added, and the flag habilitaItemFinalizador, which is false unless a constructor or the
 * setter sets it.
 */
package com.fensaro.ctfclient.tools.devices.display;

import java.util.ArrayList;
import java.util.List;

public class LayoutMenu
{
	/**
	 * Stays null with the no-argument constructor, while LayoutMenu(boolean) sets an empty array,
	 * so code reading getTitulo must handle both.
	 */
	private String[] titulo = null;
	private List<ItemMenu> itens = new ArrayList<ItemMenu>();
	private boolean habilitaItemFinalizador;

	public LayoutMenu()
	{
		super();
	}

	public LayoutMenu(final String titulo)
	{
		super();
		setTitulo(new String[] { titulo });
	}

	public LayoutMenu(final String titulo, final boolean habilitaItemFinalizador)
	{
		super();
		this.titulo = new String[] { titulo };
		this.habilitaItemFinalizador = habilitaItemFinalizador;
	}

	public LayoutMenu(final boolean habilitaItemFinalizador)
	{
		titulo = new String[] {};
		this.habilitaItemFinalizador = habilitaItemFinalizador;
	}

	public LayoutMenu(final String[] titulo, final boolean habilitaItemFinalizador)
	{
		super();
		setTitulo(titulo);
		this.habilitaItemFinalizador = habilitaItemFinalizador;
	}

	public boolean isHabilitaItemFinalizador()
	{
		return habilitaItemFinalizador;
	}

	public void setHabilitaItemFinalizador(final boolean habilitaItemFinalizador)
	{
		this.habilitaItemFinalizador = habilitaItemFinalizador;
	}

	public String[] getTitulo()
	{
		return titulo;
	}

	/**
	 * Stores the array reference as given, without copying it.
	 */
	public void setTitulo(final String[] titulo)
	{
		this.titulo = titulo;
	}

	public void addItem(final ItemMenu item)
	{
		this.itens.add(item);
	}

	/**
	 * Returns the live item list, so changes made through it alter this menu.
	 */
	public List<ItemMenu> getItens()
	{
		return this.itens;
	}
}

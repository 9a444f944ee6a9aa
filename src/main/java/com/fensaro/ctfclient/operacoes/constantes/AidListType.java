/*
 * Selects which AIDs of a table to use: all, only priority, or only non-priority.
 */
package com.fensaro.ctfclient.operacoes.constantes;

/**
 * Quais AIDs de uma tabela considerar: todos, so os prioritarios ou so os nao prioritarios.
 */
public enum AidListType {
	ALL_AIDS, PRIORITY_AIDS, NOT_PRIORITY_AIDS
}

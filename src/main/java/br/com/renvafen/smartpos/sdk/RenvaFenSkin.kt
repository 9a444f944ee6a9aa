package br.com.renvafen.smartpos.sdk

/**
 * Define o Skin utilizado para exibir as telas da PaySmart.
 */
enum class RenvaFenSkin(val value: Int) {
    /**
     * Each skin is identified by its explicit value, not its ordinal, so reordering entries leaves
     * the numbers unchanged.
     */
    RENVAFEN(0),
    RENVAFEN_LITE(1)
}

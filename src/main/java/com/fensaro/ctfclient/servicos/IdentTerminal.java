/*
 * Identifies a point-of-sale terminal by three string parts (establishment, store and terminal)
 * and converts between that object and a single concatenated code. parseIdentTerminal splits a
 * code at fixed offsets, and parseCodigoMultitransacao joins the parts back together. equals and
 * hashCode compare all three fields, treating two nulls as a match, so that IdentTransacoes can
 * build its own equality on top of them.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Classe utilizada para identificar um terminal (PDV).
 *
 */
public class IdentTerminal {
        private String estabelecimento;
        private String loja;
        private String terminal;
        
        /**
         * Construtor vazio.
         */
        public IdentTerminal() {
        }
        
        /**
         * Construtor que recebe os identificadores do terminal.
         * 
         * @param estabelecimento
         * @param loja
         * @param terminal
         */
        public IdentTerminal(String estabelecimento, String loja, String terminal) {
                this.estabelecimento = estabelecimento;
                this.loja = loja;
                this.terminal = terminal;
        }

        public String getEstabelecimento() {
                return estabelecimento;
        }
        public void setEstabelecimento(String estabelecimento) {
                this.estabelecimento = estabelecimento;
        }
        public String getLoja() {
                return loja;
        }
        public void setLoja(String loja) {
                this.loja = loja;
        }
        public String getTerminal() {
                return terminal;
        }
        public void setTerminal(String terminal) {
                this.terminal = terminal;
        }
        
        @Override
        public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Each field is folded in with the multiplier 31, with null counting as 0; with
                // all three fields null, the result is 31*(31*(31*1+0)+0)+0 = 29791.
                result = prime * result + ((estabelecimento == null) ? 0 : estabelecimento.hashCode());
                result = prime * result + ((loja == null) ? 0 : loja.hashCode());
                result = prime * result + ((terminal == null) ? 0 : terminal.hashCode());
                return result;
        }
        
        @Override
        public boolean equals(Object obj) {
                if (this == obj)
                        return true;
                if (obj == null)
                        return false;
                // This compares exact classes rather than using instanceof, so an instance of a
                // subclass never equals a plain IdentTerminal.
                if (getClass() != obj.getClass())
                        return false;
                IdentTerminal other = (IdentTerminal) obj;
                if (estabelecimento == null) {
                        if (other.estabelecimento != null)
                                return false;
                } else if (!estabelecimento.equals(other.estabelecimento))
                        return false;
                if (loja == null) {
                        if (other.loja != null)
                                return false;
                } else if (!loja.equals(other.loja))
                        return false;
                if (terminal == null) {
                        if (other.terminal != null)
                                return false;
                } else if (!terminal.equals(other.terminal))
                        return false;
                return true;
        }

    public static IdentTerminal parseIdentTerminal(String codigoMultitransacao){
		// Null input, or input shorter than 12 characters after trimming, is rejected with
		// IllegalArgumentException; characters past index 11 are ignored.
		if (codigoMultitransacao == null || codigoMultitransacao.trim().length() < 12) {
			throw new IllegalArgumentException("Terminal inválido");
		}
		// The code is split at fixed widths of 5, 4 and 3; for example, "000010002003" gives
		// "00001", "0002" and "003".
		String est = codigoMultitransacao.substring(0, 5);
		String loja = codigoMultitransacao.substring(5, 9);
		String term = codigoMultitransacao.substring(9, 12);
		
		return new IdentTerminal(est, loja, term);
	}
	
        public static String parseCodigoMultitransacao(IdentTerminal identTerminal){
		// This reverses parseIdentTerminal only when the parts have lengths 5, 4 and 3; a null
		// part is concatenated as the text "null", and a null argument throws
		// NullPointerException.
		return identTerminal.getEstabelecimento() + identTerminal.getLoja() +
			   identTerminal.getTerminal();
	}
	
        /**
         * Builds a new instance that shares the same three String references instead of calling
         * Object.clone.
         */
        public Object clone(){
		return new IdentTerminal(getEstabelecimento(), getLoja(), getTerminal());
	}

        /**
         * @return um valor com uma mascara entre estabelecimento, loja e terminal.
         */
	public String toString() {
		// Null parts print as empty text, and only loja and terminal are separated by a dot; for
		// example, "00001", "0002" and "003" give "000010002.003".
		return (this.estabelecimento != null ? this.estabelecimento : "")
				+ (loja != null ? loja : "")+ "."
				+ (terminal != null ? terminal : "");
	}
	
}

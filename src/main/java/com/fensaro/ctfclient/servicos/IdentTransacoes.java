/*
 * Pairs an integer NSU with the IdentTerminal of the terminal it belongs to, forming a value whose
 * equality and hash depend on both parts. The constructors allow either part to be omitted. In
 * that case nsu stays 0 and identTerminal stays null, and those defaults take part in equals like
 * any other value.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Classe para identificar uma única transação realizada em um terminal específico.
 *
 */
public class IdentTransacoes {
        
        private int nsu;
        private IdentTerminal identTerminal;
        
        public IdentTransacoes() {
                
        }
        
        public IdentTransacoes(int nsu) {
                this.nsu = nsu;
        }
        
        /**
         * Constrói um IdentTransacoes sem NSU.
         * @param identTerminal
         */
        public IdentTransacoes(IdentTerminal identTerminal) {
                this.identTerminal = identTerminal;
        }
        
        public IdentTransacoes(int nsu, IdentTerminal identTerminal) {
                this.nsu = nsu;
                this.identTerminal = identTerminal;
        }

        public int getNsu() {
                return nsu;
        }
        
        public void setNsu(int nsu) {
                this.nsu = nsu;
        }
        
        public IdentTerminal getIdentTerminal() {
                return identTerminal;
        }
        
        public void setIdentTerminal(IdentTerminal identTerminal) {
                this.identTerminal = identTerminal;
        }

        @Override
        public int hashCode() {
                final int prime = 31;
                int result = 1;
                // Delegates to IdentTerminal.hashCode; for example, a null terminal with nsu 7
                // gives 31*(31*1+0)+7 = 968.
                result = prime * result + ((identTerminal == null) ? 0 : identTerminal.hashCode());
                result = prime * result + nsu;
                return result;
        }

        @Override
        public boolean equals(Object obj) {
                if (this == obj)
                        return true;
                if (obj == null)
                        return false;
                if (getClass() != obj.getClass())
                        return false;
                IdentTransacoes other = (IdentTransacoes) obj;
                // Uses IdentTerminal.equals, so separate terminal objects with equal text parts
                // still match.
                if (identTerminal == null) {
                        if (other.identTerminal != null)
                                return false;
                } else if (!identTerminal.equals(other.identTerminal))
                        return false;
                if (nsu != other.nsu)
                        return false;
                return true;
        }
        
}

/*
 * Checks a 14-digit CNPJ by recomputing its two modulo-11 check digits from the first twelve
 * digits and comparing them with the last two.
 */
package com.fensaro.ctfclient.tools.util;

import org.apache.commons.lang3.math.NumberUtils;

public class CnpjUtil
{
    /***************************************************************************
     * METODO RESPONSAVEL POR EFETUAR A VALIDACAO DO CNPJ
     *
     * @param  cnpj
     * @return <code>true</code> or <code>false</code>
     **************************************************************************/

    public static boolean validaCnpj( String cnpj )
    {

        // The length test uses the trimmed string but isDigits checks the untrimmed one, so any
        // surrounding whitespace also fails here.
        if( cnpj == null || cnpj.trim().length() != 14 ||  !NumberUtils.isDigits( cnpj ) )
      	{
      		return false;
      	}

        String _cnpjOrigem  =  cnpj.trim().substring(  0, 12 );
        String _cnpjControl =  cnpj.trim().substring( 12, 14 );

        if( _cnpjOrigem.length() < 12 )
        	_cnpjOrigem = StringUtil.completeStringZERO( _cnpjOrigem.trim(), 12 );

        // The array is one-based: slot 0 is unused and digits 1 to 12 sit at indexes 1 to 12,
        // matching the weight table below.
        int _cnpjnumerico[] = new int[_cnpjOrigem.length()+1];

        for( int i=0; i<_cnpjnumerico.length-1; i++ )
        	_cnpjnumerico[i+1] = _cnpjOrigem.charAt( i ) - '0';

    	int soma = _cnpjnumerico[ 1]*5 +
    	           _cnpjnumerico[ 2]*4 +
    	           _cnpjnumerico[ 3]*3 +
    	           _cnpjnumerico[ 4]*2 +
    	           _cnpjnumerico[ 5]*9 +
    	           _cnpjnumerico[ 6]*8 +
    	           _cnpjnumerico[ 7]*7 +
    	           _cnpjnumerico[ 8]*6 +
    	           _cnpjnumerico[ 9]*5 +
    	           _cnpjnumerico[10]*4 +
    	           _cnpjnumerico[11]*3 +
    	           _cnpjnumerico[12]*2;

    	// resto is soma mod 11. A remainder of 0 or 1 gives digit 0, otherwise 11 minus the
    	// remainder. For 11222333000181 the first sum is 102, remainder 3, digit 8. The second sum
    	// is 120, remainder 10, digit 1, so the number matches "81".
    	int resto    = soma - (soma / 11)*11;
    	int digito_1 = ( resto == 0 || resto == 1 ) ? 0 : (11 - resto);

    	soma = _cnpjnumerico[ 1]*6 +
               _cnpjnumerico[ 2]*5 +
               _cnpjnumerico[ 3]*4 +
               _cnpjnumerico[ 4]*3 +
               _cnpjnumerico[ 5]*2 +
               _cnpjnumerico[ 6]*9 +
               _cnpjnumerico[ 7]*8 +
               _cnpjnumerico[ 8]*7 +
               _cnpjnumerico[ 9]*6 +
               _cnpjnumerico[10]*5 +
               _cnpjnumerico[11]*4 +
               _cnpjnumerico[12]*3+
               digito_1*2;

        resto       = soma - (soma / 11)*11;
        int digito_2 = ( resto == 0 || resto == 1 ) ? 0 : (11 - resto);

        // The two digits are joined as text, e.g. "8" + "1", and compared with the last two
        // characters.
        return ( digito_1 + "" + digito_2 ).equals( _cnpjControl );
     } // Fim validaCnpj
}

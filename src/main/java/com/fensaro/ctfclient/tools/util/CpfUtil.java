/*
 * Checks an 11-digit CPF by recomputing its two modulo-11 check digits from the first nine digits.
 */
package com.fensaro.ctfclient.tools.util;

public class CpfUtil
{
    public static boolean validaCpf( String cpf )
    {
        if ( cpf.trim().length() < 11 )
            return false;

        // Strings of one repeated digit satisfy the check-digit arithmetic below, so they are
        // rejected explicitly.
        if ( cpf.equals("00000000000") || cpf.equals("11111111111") || cpf.equals("22222222222") || cpf.equals("33333333333") ||
             cpf.equals("44444444444") || cpf.equals("55555555555") || cpf.equals("66666666666") || cpf.equals("77777777777") ||
             cpf.equals("88888888888") || cpf.equals("99999999999") )
            return false;

	String num = cpf.substring(0,9);
	String dig = cpf.substring(9,11);
	String digitosCalculados = "";
	int soma;
	int res = 0;

	for ( int i=1, t=2; i<=2; i++ )
	{
		soma = 0;

		// pesos de 10 a 2 no primeiro digito e de 11 a 3 no segundo
		for ( int j=t; j<=9+i; j++ )
			soma += Integer.parseInt( num.charAt( j-i-1 ) + "" ) * ( 9+i+1+i-j );

		if ( i == 2 )
			soma += res * 2;

		// (soma*10)%11 gives the digit directly, and a result of 10 maps to 0. For 12345678909 the
		// first sum is 210, giving 0. The second sum is 255, giving 9, so "09" matches.
		res = (soma*10)%11;

		if( res == 10 )
			res = 0;

		digitosCalculados += res;

		t    = 3;

	}
	return dig.equals( digitosCalculados );
    }

    /**
     * Only the second result is printed; the first call's return value is discarded.
     */
    public static void main( String args[] )
    {
        validaCpf( "12345678909" );

        boolean valido = validaCpf( "29689586823" );
        System.out.println( valido );

    } // Fim main
} // Fim Class

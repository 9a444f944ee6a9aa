/*
 * Decimal value type that wraps BigDecimal and stores the value as a string for serialization,
 * rebuilding the BigDecimal on first use. Arithmetic methods unwrap both operands through
 * getNumero, delegate to BigDecimal and wrap the result through the private BigDecimal
 * constructor. That constructor records both forms via Novo_CSIBigDecimal. Rounding is passed as
 * BigDecimal's int modes, and the NAO_ARREDONDA marker is turned into half-up rounding by divide
 * and mod. Comparisons and equality use compareTo, so 2.0 and 2.00 are equal, and hashCode is made
 * to agree with that.
 */
package com.fensaro.ctfclient.tools.util;

import java.io.Serializable;
import java.math.BigDecimal;

public class CSIBigDecimal implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TRUNCA = BigDecimal.ROUND_DOWN;
	public static final int ARREDONDA = BigDecimal.ROUND_HALF_UP;
	/**
	 * The value 7 is the same as BigDecimal.ROUND_UNNECESSARY. divide, mod and the two-argument
	 * mod replace it with ARREDONDA. multiply with a scale and setScale pass it straight to
	 * BigDecimal, where it keeps the unnecessary-rounding meaning.
	 */
	public static final int NAO_ARREDONDA = 7;
	public static final int DECIMAIS_DIVISAO_NAO_ARREDONDA = 15;

	public static final int MONETARIO = 2;
	public static final int PERCENTUAL_SIMPLES = 2;
	public static final int PESO = 3;
	public static final int COMPRIMENTO =3;
	public static final int QUANTIDADE =3;
	public static final int PERCENTUAL_DUPLO =4;

	/**
	 * These are built during class initialization through the String constructor. They share
	 * instances, unlike getZero, getUm, getDez and getCem, which build a fresh one on each call.
	 */
	public static final CSIBigDecimal ZERO = CSIBigDecimal.getInstance("0");
	public static final CSIBigDecimal UM   = CSIBigDecimal.getInstance("1");
	public static final CSIBigDecimal DEZ  = CSIBigDecimal.getInstance("10");
	public static final CSIBigDecimal CEM  = CSIBigDecimal.getInstance("100");

	private String representacaoInterna;
	/**
	 * Transient, so it is null after deserialization until getNumero rebuilds it from
	 * representacaoInterna.
	 */
	private transient BigDecimal numero = null;

	private CSIBigDecimal(){ 
		super();
	}
	
	/**
	 * The long is read as unscaled digits with the point moved left by scale, so (12345, 2) gives
	 * 123.45. A negative scale throws ArithmeticException.
	 */
	public CSIBigDecimal(long aStr,int scale) 
	throws ArithmeticException					         
	{
		super();
		if(scale<0) 
			throw new ArithmeticException();
		else {
			try{
				Novo_CSIBigDecimal((new BigDecimal("" + aStr)).movePointLeft(scale) );
			}
			catch (NumberFormatException e) {
			}
		}
	}

	public CSIBigDecimal(String aStr)
	throws NumberFormatException 
	{
		Novo_CSIBigDecimal(new BigDecimal(aStr) );
	}

	/**
	 * The value is rescaled half-up only when its own scale differs, so ("1.005", 2) gives 1.01
	 * and ("1.00", 2) is kept as given.
	 */
	public CSIBigDecimal(String aStr, int escala) 
	throws NumberFormatException, ArithmeticException
	{
		BigDecimal numAux = new BigDecimal(aStr);
		if( numAux.scale() != escala ) numAux = numAux.setScale(escala,ARREDONDA);
		Novo_CSIBigDecimal(numAux);
	}



	private CSIBigDecimal(BigDecimal bd) {
		super();
		Novo_CSIBigDecimal(bd);
	}

	public CSIBigDecimal abs() {
		return new CSIBigDecimal(this.getNumero().abs());
	}

	public CSIBigDecimal add(CSIBigDecimal c) {
		return new CSIBigDecimal(this.getNumero().add(c.getNumero()));
	}

	/**
	 * The quotient keeps this value's scale, so 10 / 3 with ARREDONDA gives 3. NAO_ARREDONDA
	 * widens it to 15 places, giving 3.333333333333333.
	 */
	public CSIBigDecimal divide(CSIBigDecimal c, int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException {
		int nroCasasDecimais = this.getNumero().scale();

		if ( tipoArredondamento == NAO_ARREDONDA ) {
			tipoArredondamento = ARREDONDA;
			nroCasasDecimais = DECIMAIS_DIVISAO_NAO_ARREDONDA;
		}

		return new CSIBigDecimal(this.getNumero().divide(c.getNumero(),nroCasasDecimais,tipoArredondamento));
	}

	public CSIBigDecimal divide(CSIBigDecimal divisor, int nroCasasDecimais, int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException{
		if ( tipoArredondamento == NAO_ARREDONDA )
			tipoArredondamento = ARREDONDA;

		return new CSIBigDecimal(this.getNumero().divide(divisor.getNumero(),nroCasasDecimais,tipoArredondamento));
	}

	public double doubleValue() {
		return this.getNumero().doubleValue();
	}

	/**
	 * compareTo ignores scale, unlike BigDecimal.equals, so 1.5 equals 1.50 here.
	 */
	public boolean equals(CSIBigDecimal c){
		return ( this.getNumero().compareTo(c.getNumero()) == 0);
	}

	public boolean equals(Object o){
		return (o instanceof CSIBigDecimal) && equals((CSIBigDecimal) o);
	}

	public float floatValue() {
		return this.getNumero().floatValue();
	}

	public static final CSIBigDecimal getCem() {
		return CSIBigDecimal.getInstance("100");
	}

	public static final CSIBigDecimal getDez() {
		return CSIBigDecimal.getInstance("10");
	}

	public static CSIBigDecimal getInstance(long aStr, int scale) 
	throws ArithmeticException					         
	{
		return new CSIBigDecimal(aStr,scale);
	}

	public static CSIBigDecimal getInstance(String aStr)
	throws ArithmeticException					         
	{
		return new CSIBigDecimal(aStr);
	}

	public static CSIBigDecimal getInstance(String aStr, int escala) 
	throws NumberFormatException,ArithmeticException					         
	{
		return new CSIBigDecimal(aStr,escala);
	}

	/**
	 * The lazy rebuild lets an instance read back from a serialized stream work without a custom
	 * readObject.
	 */
	private BigDecimal getNumero() {
		if(numero== null)
			numero = new BigDecimal(representacaoInterna);

		return numero;
	}

	public static final CSIBigDecimal getUm() {
		return CSIBigDecimal.getInstance("1");
	}

	public static final CSIBigDecimal getZero() {
		return CSIBigDecimal.getInstance("0");
	}

	public boolean greater(CSIBigDecimal c){
		return (this.getNumero().compareTo(c.getNumero()) > 0);
	}

	public boolean greaterOrEquals(CSIBigDecimal c){
		return (this.getNumero().compareTo(c.getNumero()) >= 0);
	}

	/**
	 * Zero of any scale hashes to 0, and stripTrailingZeros gives 1.0 and 1.00 the same hash,
	 * keeping hashCode consistent with the compareTo-based equals.
	 */
	public int hashCode(){
		return this.getNumero().signum() == 0 ? 0 : this.getNumero().stripTrailingZeros().hashCode(); 
	}


	public int intValue() {
		return this.getNumero().intValue();
	}

	public boolean lesser(CSIBigDecimal c){
		return (this.getNumero().compareTo(c.getNumero()) < 0);
	}

	public boolean lesserOrEquals(CSIBigDecimal c){
		return (this.getNumero().compareTo(c.getNumero()) <= 0);
	}

	public long longValue() {
		return this.getNumero().longValue();
	}

	public CSIBigDecimal max(CSIBigDecimal c){
		return new CSIBigDecimal(this.getNumero().max(c.getNumero()));
	}

	public CSIBigDecimal min(CSIBigDecimal c){
		return new CSIBigDecimal(this.getNumero().min(c.getNumero()));
	}


	/*
	 * O valor de retorno possui o resto total para o nro inteiro mais proximo abaixo, ou seja, 
	 *  usa a mesma formula de calculo que recupera o resto na divisao do java
	 */
	public CSIBigDecimal mod(CSIBigDecimal divisor,int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException {
		// The remainder keeps the larger scale of the two operands unless NAO_ARREDONDA asks for
		// 15 places.
		int nroCasasDecimais = Math.max(this.getNumero().scale(), divisor.getNumero().scale() );

		if ( tipoArredondamento == NAO_ARREDONDA ) {
			tipoArredondamento = ARREDONDA;
			nroCasasDecimais = DECIMAIS_DIVISAO_NAO_ARREDONDA;
		}

		return mod( divisor,nroCasasDecimais,tipoArredondamento );
	}

	/*
	 * O valor de retorno possui o resto total para o nro inteiro mais proximo abaixo, ou seja, 
	 *  usa a mesma formula de calculo que recupera o resto na divisao do java
	 */

	public CSIBigDecimal mod(CSIBigDecimal divisor,int nroCasasDecimais,int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException {
		if ( tipoArredondamento == NAO_ARREDONDA )
			tipoArredondamento = ARREDONDA;

		// Divides at the dividend's scale truncating, then truncates that quotient to an
		// integer. The remainder is this minus quotient times divisor.
		BigDecimal quociente = this.getNumero().divide(divisor.getNumero(),TRUNCA).setScale(0,TRUNCA);
		// The quotient is cut toward zero, so the remainder takes the dividend's sign. For
		// example, 7.5 mod 2 gives quotient 3.7, cut to 3, and a remainder of 1.5. For -7.5 the
		// quotient is -3 and the remainder is -1.5.
		BigDecimal resto =  this.getNumero().subtract(quociente.multiply(divisor.getNumero()));

		return new CSIBigDecimal(resto.setScale(nroCasasDecimais,tipoArredondamento));
	}

	public CSIBigDecimal movePointLeft(int scale) {
		return new CSIBigDecimal(this.getNumero().movePointLeft(scale));
	}

	public CSIBigDecimal movePointRight(int scale) {
		return new CSIBigDecimal(this.getNumero().movePointRight(scale));
	}

	public CSIBigDecimal multiply(CSIBigDecimal c) {
		return new CSIBigDecimal(this.getNumero().multiply(c.getNumero()));
	}

	public CSIBigDecimal multiply(CSIBigDecimal multiplicador, int newScale, int roundingMode) 
	throws ArithmeticException, IllegalArgumentException {

		BigDecimal resultado = this.getNumero().multiply(multiplicador.getNumero()).setScale(newScale,roundingMode);
		return new CSIBigDecimal(resultado);
	}

	public CSIBigDecimal negative() {
		return new CSIBigDecimal(this.getNumero().negate());
	}

	/**
	 * Each public and private constructor except the no-argument one ends here, so numero and
	 * representacaoInterna always describe the same value.
	 */
	private void Novo_CSIBigDecimal(BigDecimal bd) {
		this.numero=bd;
		representacaoInterna = bd.toString();		// representacao serializada do numero
	}

	public CSIBigDecimal pow(CSIBigDecimal expoente,int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException {
		return this.pow(expoente, this.getNumero().scale(), tipoArredondamento);
	}

	/**
	 * The power is computed in double with Math.pow, from the decimal strings of base and
	 * exponent. The result is converted back through new BigDecimal(double) and then scaled.
	 */
	public CSIBigDecimal pow(CSIBigDecimal expoente,int nroCasasDecimais, int tipoArredondamento) 
	throws ArithmeticException, IllegalArgumentException {
		double valorPotencia = 0.0;

		try {
			double valorBase = Double.parseDouble(this.toString());
			double valorExpoente = Double.parseDouble(expoente.toString());
			valorPotencia = Math.pow(valorBase,valorExpoente);
		} catch (NumberFormatException nfe) {
		}

		BigDecimal resultado = new BigDecimal(valorPotencia);
		return new CSIBigDecimal(resultado.setScale(nroCasasDecimais,tipoArredondamento));
	}

	public int scale() {
		return this.getNumero().scale();
	}

	public CSIBigDecimal setScale(int scale,int roundingMode) 
	throws IllegalArgumentException, ArithmeticException
	{
		// An equal scale returns this same instance rather than a copy.
		if( scale() == scale) 
			return this;
		else
		return new CSIBigDecimal( this.getNumero().setScale(scale,roundingMode) );
	}


	public int signum() {
		return this.getNumero().signum();
	}

	public CSIBigDecimal subtract(CSIBigDecimal c) {
		return new CSIBigDecimal( this.getNumero().subtract(c.getNumero()));
	}

	public String toString() {
		return this.getNumero().toString();
	}

	public void touch() {
		representacaoInterna.toString();
	}
}

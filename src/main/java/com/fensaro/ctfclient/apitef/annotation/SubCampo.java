package com.fensaro.ctfclient.apitef.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required because the serializer finds these annotations through reflection.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SubCampo {
	/**
	 * Fields are written in string order of this code. Keep it at 4 digits.
	 */
	public String codigo();
	public Tipo tipo() default Tipo.ALFANUMERICO;
	public int tamanho() default 0;
	/**
	 * Marks a repeated field that produces one subfield per item.
	 */
	public boolean lista() default false;
	
	/**
	 * Indicar se uma mensagem pode enviar um campo em branco
	 * 
	 * @return boolean
	 */
	public boolean permiteBranco() default false;
	
	/**
	 *  Completar campo caso o tamanho
	 * de <code>valor</code> seja menor que o <code>tamanho</code>
	 * definido.
	 * 
	 * @return boolean
	 */
	public boolean completa() default false;
}

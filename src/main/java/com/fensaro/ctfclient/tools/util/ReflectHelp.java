/*
 * Reflection helpers: a search for a one-argument method up the superclass chain, a field setter
 * that bypasses access checks, and a copy of same-named declared fields from one object into
 * another.
 */
package com.fensaro.ctfclient.tools.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ReflectHelp {

	// Busca o método "execute" de um parâmetro, subindo pela hierarquia de classes
	public static Method getMethod(final Class<?> cls, String nameMethod) {
		Method met = null;
	
		Method[] meths = cls.getDeclaredMethods();
		
		if (meths != null) {
			for (int i = 0; i < meths.length; i++) {
				// met is cleared on each non-match, so when no method qualifies the last array
				// element is not returned.
				met = meths[i];
				if (met.getName().equals("execute") && met.getParameterTypes().length == 1) {
					break;
				} else {
					met = null;
				}
			}
		}
	
		// The search climbs one superclass per call and stops at a class whose superclass is
		// Object.
		if (met == null && (cls.getSuperclass().getName().equals(Object.class.getName())) == false) {
			met = ReflectHelp.getMethod(cls.getSuperclass(), nameMethod);
		}
		
		return met;
	}
	
	public static void setField(final Object objecto,final String fieldName, final Object val) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
		
		// Only fields declared by the runtime class itself are found; an inherited field raises
		// NoSuchFieldException.
		Field field = objecto.getClass().getDeclaredField(fieldName);
		
		field.setAccessible(true);
		
		field.set(objecto, val);
		
	}
	
	/**
	 * Copies values from origem into destino for every field name both classes declare directly.
	 * Inherited fields are ignored. Mismatched types throw IllegalArgumentException.
	 */
	public static void populate(final Object destino,final Object origem ) throws IllegalAccessException{
		Map<String, Field> mapaDestino = new HashMap<String, Field>();
		Map<String, Field> mapaOrigem = new HashMap<String, Field>();
		Field[] camposDestino,camposOrigem;
		
		camposDestino = destino.getClass().getDeclaredFields();
		camposOrigem = origem.getClass().getDeclaredFields();
		
		if(camposOrigem != null){
			for (int i = 0; i < camposOrigem.length; i++) {
				Field campo = camposOrigem[i];
				campo.setAccessible(true);
				// Fields are indexed by name, so the copy pairs them by name alone: with origem
				// fields a and b and destino fields b and c, only b is copied.
				mapaOrigem.put(campo.getName(), campo);
			}
		}

		if(camposDestino != null){
			for (int i = 0; i < camposDestino.length; i++) {
				Field campo = camposDestino[i];
				campo.setAccessible(true);
				mapaDestino.put(campo.getName(), campo);
			}
		}

		Collection<Field> valores = mapaOrigem.values();
		if (valores != null) {
			for (Field campo : valores) {
				if(mapaDestino.containsKey(campo.getName()) && !Modifier.isStatic(mapaDestino.get(campo.getName()).getModifiers())){
					Field newField = mapaDestino.get(campo.getName());
					Object valor = campo.get(origem);
					newField.set(destino, valor);
				}
			}
		}
	}


}

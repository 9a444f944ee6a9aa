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
	
		// Keeps the first match in declared-method order. The search climbs until the superclass
		// is Object, so Object itself is never searched.
		Method[] meths = cls.getDeclaredMethods();
		
		if (meths != null) {
			for (int i = 0; i < meths.length; i++) {
				met = meths[i];
				if (met.getName().equals("execute") && met.getParameterTypes().length == 1) {
					break;
				} else {
					met = null;
				}
			}
		}
	
		if (met == null && (cls.getSuperclass().getName().equals(Object.class.getName())) == false) {
			met = ReflectHelp.getMethod(cls.getSuperclass(), nameMethod);
		}
		
		return met;
	}
	
	/**
	 * Looks only at fields declared on the runtime class itself. Inherited fields raise
	 * NoSuchFieldException. setAccessible allows private fields to be written.
	 */
	public static void setField(final Object objecto,final String fieldName, final Object val) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException{
		
		Field field = objecto.getClass().getDeclaredField(fieldName);
		
		field.setAccessible(true);
		
		field.set(objecto, val);
		
	}
	
	/**
	 * Copies values from obj2 into obj1 for every field name both classes declare directly.
	 * Inherited fields are ignored. Mismatched types throw IllegalArgumentException.
	 */
	public static void populate(final Object obj1,final Object obj2 ) throws IllegalAccessException{
		Map<String, Field> fields1 = new HashMap<String, Field>();
		Map<String, Field> fields2 = new HashMap<String, Field>();
		Field[] f1,f2;
		
		f1 = obj1.getClass().getDeclaredFields();
		f2 = obj2.getClass().getDeclaredFields();
		
		if(f2 != null){
			for (int i = 0; i < f2.length; i++) {
				Field ca = f2[i];
				ca.setAccessible(true);
				fields2.put(ca.getName(), ca);
			}
		}

		if(f1 != null){
			for (int i = 0; i < f1.length; i++) {
				Field ca = f1[i];
				ca.setAccessible(true);
				fields1.put(ca.getName(), ca);
			}
		}

		Collection<Field> valores = fields2.values();
		if (valores != null) {
			for (Field x : valores) {
				if(fields1.containsKey(x.getName()) && !Modifier.isStatic(fields1.get(x.getName()).getModifiers())){
					Field newField = fields1.get(x.getName());
					Object valor = x.get(obj2);
					newField.set(obj1, valor);
				}
			}
		}
	}


}

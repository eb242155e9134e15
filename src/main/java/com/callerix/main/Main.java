/*
 * A command-line entry point plus two reflection helpers for building tag handlers by name. main
 * formats a millisecond count with a time pattern through Formatter and prints the result, then
 * prints the same count read back from a java.sql.Time. findObject maps the tag name "select" to a
 * new DispSelectTagSupport and any other name to null. toObject fills such an object from a map:
 * it calls its setters and sets its public fields with the values found under the matching
 * property names, and it logs each step to standard output.
 */
package com.callerix.main;

import com.callerix.dto.support.Formatter;
import com.callerix.dto.support.exception.NflJSONException;
import com.callerix.select.DispSelectTagSupport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.sql.Time;
import java.util.Map;

public class Main {

	public static void main(String[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NflJSONException {
		String pattern= "{0,time,hh:mm:ss}";
		long d=317903;
		System.out.println(Formatter.format(pattern, d));

		
		Time t=new Time(d);
		System.out.println(new StringBuilder("TIme ").append(t.getTime()));
		
		
		 
	}
	

	
	
	public static Object findObject(String tag) {
		
		Object o;
		// A null tag makes equalsIgnoreCase throw NullPointerException, which is caught here so
		// the result is null.
		try {
			if (tag.equalsIgnoreCase("select"))
				 o= new DispSelectTagSupport();
			else 
				 o= null;
		}catch	(NullPointerException p) {
			o=null;
		}
		return o;
		
		
		 
	}
	public static void toObject(Object o, Map values) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		
		Method[] m= o.getClass().getDeclaredMethods();
		for (int i=0;i<m.length;i++) {
			
			// Comparing the modifiers for equality, rather than testing a bit, admits only methods
			// whose sole modifier is public, so a public final or public static setter is skipped.
			if(m[i].getModifiers()==Modifier.PUBLIC && m[i].getName().startsWith("set") && m[i].getName().length()>3) {
				Type type[]= m[i].getGenericParameterTypes();
				System.out.println(new StringBuilder("method ").append( m[i].getName()));
				for (int jj=0;jj<type.length;jj++)
					System.out.println(new StringBuilder(" type ").append( jj).append( " ").append(type[jj]));
				 
				 
				// The property name is the setter name without "set", with its first letter
				// lowercased; setStyleClass gives styleClass.
				String methodName= Character.toLowerCase(m[i].getName().charAt(3))+m[i].getName().substring(4);
				// A missing key gives null, which is passed to the setter as is; for a primitive
				// parameter, invoke then throws IllegalArgumentException.
				Object param= values.get(methodName);
				m[i].invoke(o, param);
			}
		}
		
		
		System.out.println(" fields starts");
		Field fields[]= o.getClass().getFields();
		System.out.println(new StringBuilder("Fiedls :").append(fields.length));

		// getFields lists public fields, inherited ones included, and each one is looked up in the
		// map by its exact field name.
		for (Field f:o.getClass().getFields()) {
			f.setAccessible(true);
			System.out.println(new StringBuilder(" Field :").append( f.getName()));
			// The same equality test skips fields that are static or final as well as public.
			if(f.getModifiers()==Modifier.PUBLIC) {
				Object param=values.get(f.getName());
				System.out.println(new StringBuilder(" value ").append(param));
				f.set(o, param);
				
				
			}}
		
		System.out.println(" fields ends");
		
	
		
	}
}

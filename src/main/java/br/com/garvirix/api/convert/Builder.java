/*
 * Base for converters that build one model object of type A for a given index, with reflection
 * helpers that subclasses share. A subclass switches on the FIELD_TYPE code that getTypeField
 * assigns to a field. It matches JSON keys to fields by exact name through getField. For
 * collection fields it creates the container from the declared class and reads the element class
 * from the field's generic type.
 */
package br.com.garvirix.api.convert;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;

public abstract class Builder<A> {
	static final int FIELD_TYPE_INT = 0;
	static final int FIELD_TYPE_DOUBLE = 1;
	static final int FIELD_TYPE_LONG = 3;
	static final int FIELD_TYPE_STRING = 4;
	static final int FIELD_TYPE_BOOLEAN = 5;
	static final int FIELD_TYPE_NON_PRIMITIVE = 6;
	static final int FIELD_TYPE_COLLECTION = 7;
	
	protected final Class<A> mCls;
	
	public Builder(Class<A> cls) {
		mCls = cls;
	}
	
	/**
	 * The type's name is compared, so wrapper types such as Integer fall through to
	 * FIELD_TYPE_NON_PRIMITIVE.
	 */
	protected int getTypeField(Field field) {
		return field.getType().getName().equals("int") ? 
						FIELD_TYPE_INT : 
							field.getType().getName().equals("double") ? 
									FIELD_TYPE_DOUBLE : 
										field.getType().getName().equals("long") ? 
												FIELD_TYPE_LONG : 
													field.getType().getName().equals("java.lang.String") ? 
															FIELD_TYPE_STRING : 
																field.getType().getName().equals("boolean") ? 
																		FIELD_TYPE_BOOLEAN : 
																			Collection.class.isAssignableFrom(field.getType()) ? 
																					FIELD_TYPE_COLLECTION : FIELD_TYPE_NON_PRIMITIVE;
	}
	
	/**
	 * The declared type must be a concrete class with a no-arg constructor; a field declared as an
	 * interface such as List fails with InstantiationException.
	 */
	protected <C> Collection<C> instanceLista(Field f) throws InstantiationException, IllegalAccessException {
		return (Collection<C>)f.getType().newInstance();
	}
	
	@SuppressWarnings("unchecked")
	protected <C> Class<C> instanceTypeOfClass(Field f) {
		// Needs a parameterized declared type such as ArrayList<Item>; argument 0 is its element
		// class.
		ParameterizedType listType = (ParameterizedType) f.getGenericType();
		return (Class<C>) listType.getActualTypeArguments()[0];
	}
	
	protected Field getField(Field[] fields, String nameField) {
		for (Field field : fields) {
			if (field.getName().equals(nameField)) {
				return field;
			}
		}
		// Null means no field has that name, and callers skip the key.
		return null;
	}
	
	/**
	 * Returns the model built from the element at index; JsonConvertBuilder returns null on any
	 * failure.
	 */
	public abstract A getItem(int index);
}

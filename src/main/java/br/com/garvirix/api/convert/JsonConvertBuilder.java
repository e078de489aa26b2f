/*
 * Fills instances of a model class from the JSON that its adapter has already fetched, so the
 * adapter's request must have succeeded before getItem is called. getItem picks the object under
 * the ApiDetail root key and walks its keys, matching each one to a public field of the same name.
 * setValue routes each match. SubItem and SubLista fields get fresh instances that are filled by
 * the same key-to-field walk, which recurses back into setValue. Other fields are read with the
 * JSONObject getter for their type.
 */
package br.com.garvirix.api.convert;

import br.com.garvirix.api.annotation.ApiDetail;
import br.com.garvirix.api.annotation.NullValue;
import br.com.garvirix.api.annotation.SubItem;
import br.com.garvirix.api.annotation.SubLista;
import br.com.garvirix.api.request.JsonAdapter;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConvertBuilder<A> extends Builder<A> {
	private final JsonAdapter<A> mJsonAdapter;

	public JsonConvertBuilder(Class<A> cls, JsonAdapter<A> adapter) {
		super(cls);
		mJsonAdapter = adapter;
	}

	@Override
	public A getItem(int index) {
		try {
			ApiDetail apiDetail = mCls.getAnnotation(ApiDetail.class);
			// getFields returns only public fields, so non-public model fields are never filled.
			Field[] fields = mCls.getFields();
			Field.setAccessible(fields, true);
			// The model class needs a public no-arg constructor; any failure from here on is
			// printed and getItem returns null.
			A o = mCls.newInstance();
			JSONObject jsonItem;
			// When lista is true, the root key holds an array and index picks its element, so
			// index 2 reads root[2]; when it is false, the root key holds a single object and
			// index is ignored.
			if (apiDetail.lista()) {
				jsonItem = mJsonAdapter.getJson().getJSONArray(apiDetail.elementRoot()).getJSONObject(index);
			} else {
				jsonItem = mJsonAdapter.getJson().getJSONObject(apiDetail.elementRoot());
			}
			
			convertObject(fields, o, jsonItem);
			return o;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * JSON keys with no matching field are skipped, and fields missing from the JSON keep their
	 * defaults; the result is always true.
	 */
	private <T> boolean convertObject(Field[] fields, T item, JSONObject json) 
			throws IllegalArgumentException, IllegalAccessException, JSONException, InstantiationException {
		for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
			final String nameField = iterator.next();
			Field f = getField(fields, nameField);
			if (f != null) {
				setValue(item, f, json);
			}
		}
		return true;
	}

	private int setFieldValue(Field field, Object item, JSONObject json) 
			throws IllegalArgumentException, IllegalAccessException, JSONException {
		// setValue has already returned for a NullValue field holding null, so the NullValue
		// checks below never see a null value.
		int typeField = getTypeField(field);

		switch (typeField) {
		case FIELD_TYPE_INT:
			if (field.getAnnotation(NullValue.class) != null) {
				if (!json.isNull(field.getName())) {
					field.setInt(item, json.getInt(field.getName()));
				}
			} else {
				field.setInt(item, json.getInt(field.getName()));
			}
			break;

		case FIELD_TYPE_DOUBLE:
			if (field.getAnnotation(NullValue.class) != null) {
				if (!json.isNull(field.getName())) {
					field.setDouble(item, json.getDouble(field.getName()));
				}
			} else {
				field.setDouble(item, json.getDouble(field.getName()));
			}
			break;

		case FIELD_TYPE_LONG:
			if (field.getAnnotation(NullValue.class) != null) {
				if (!json.isNull(field.getName())) {
					field.setLong(item, json.getLong(field.getName()));
				}
			} else {
				field.setLong(item, json.getLong(field.getName()));
			}
			break;

		case FIELD_TYPE_STRING:
			if (field.getAnnotation(NullValue.class) != null) {
				if (!json.isNull(field.getName())) {
					field.set(item, json.getString(field.getName()));
				}
			} else {
				field.set(item, json.getString(field.getName()));
			}
			break;

		case FIELD_TYPE_BOOLEAN:
			if (field.getAnnotation(NullValue.class) != null) {
				if (!json.isNull(field.getName())) {
					field.setBoolean(item, json.getBoolean(field.getName()));
				}
			} else {
				field.setBoolean(item, json.getBoolean(field.getName()));
			}
			break;
		// Object or collection fields without SubItem or SubLista are left unchanged.
		case FIELD_TYPE_NON_PRIMITIVE:

			break;
		case FIELD_TYPE_COLLECTION:

			break;
		}

		return typeField;
	}
	
	private <C> void runSubItem(Class<C> cls, Object item, JSONObject json) 
			throws IllegalArgumentException, IllegalAccessException, JSONException, InstantiationException {
		// Fields come from the sub-object's own class, and each matched key goes back through
		// setValue, so deeper SubItem or SubLista fields recurse.
		Field[] fieldNonPrimitive = item.getClass().getFields();
		
		for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
			final String nameField = iterator.next();
			Field f = getField(fieldNonPrimitive, nameField);
			if (f != null) {
				setValue(item, f, json);
			}
		}
	}

	private <C> void runSubLista(Class<?> cls, 
			Collection<C> item, JSONArray json, 
			Class<C> storedOfClass) 
					throws IllegalArgumentException, IllegalAccessException, JSONException, InstantiationException {
		// Each array element must be a JSON object; one new instance per element is filled and
		// appended in array order, so a three-element array adds three items.
		final int countJson = json.length();
		for (int i = 0; i < countJson; i++) {
			// The element class needs a public no-arg constructor.
			C storedCollection = storedOfClass.newInstance();
			Field[] fields = storedCollection.getClass().getFields();
			for (Iterator<String> iterator = json.getJSONObject(i).keys(); iterator.hasNext();) {
				Field f = getField(fields, iterator.next());
				if (f != null) {
					setValue(storedCollection, f, json.getJSONObject(i));
				}
			}
			
			item.add(storedCollection);
		}
	}
	
	/**
	 * A NullValue field whose JSON value is null keeps its value, SubItem and SubLista included.
	 * SubItem is checked before SubLista; nesting recurses through setValue, so its depth follows
	 * the JSON.
	 */
	private <C> void setValue(Object item, Field field, JSONObject json) 
			throws IllegalArgumentException, IllegalAccessException, JSONException, InstantiationException {
		if (field.getAnnotation(NullValue.class) != null && json.isNull(field.getName())) {
			return;
		}
		if (field.getAnnotation(SubItem.class) != null) {
			// A fresh sub-object replaces any existing value; the JSON value must be an object,
			// otherwise getJSONObject throws.
			Object subitem = field.getType().newInstance();
			runSubItem((Class<C>) item.getClass(), subitem, json.getJSONObject(field.getName()));
			field.set(item, subitem);
		} else if (field.getAnnotation(SubLista.class) != null) {
			// A new collection replaces the field's current one instead of appending to its
			// contents.
			Collection<C> subLista = instanceLista(field);
			Class<C> storedOfClassSub = instanceTypeOfClass(field);
			runSubLista(subLista.getClass(), subLista, 
					json.getJSONArray(field.getName()), storedOfClassSub);
			field.set(item, subLista);
		} else {
			setFieldValue(field, item, json);
		}
	}
}

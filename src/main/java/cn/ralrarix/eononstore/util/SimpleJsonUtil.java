/*
 * Parses a JSON array of objects into instances of clazz: each object becomes a new instance made
 * with the no-argument constructor, and each key that matches a field name gets that key's value.
 * Keys without a matching field are skipped, fields without a key keep their defaults, and any
 * other failure is thrown to the caller.
 */
package cn.ralrarix.eononstore.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON数组转对象列表：每个键的值赋给同名的字段
 */
public class SimpleJsonUtil<T> {

	public List<T> parseJson(String json, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			T item = clazz.newInstance();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Field field;
				try {
					// getDeclaredField sees only fields declared in clazz itself, so keys that
					// name inherited fields are skipped as well.
					field = clazz.getDeclaredField(key);
				} catch (NoSuchFieldException e) {
					continue;
				}
				field.setAccessible(true);
				// Values are always assigned with getString, so every matched field must be of
				// type String.
				field.set(item, obj.getString(key));
			}
			list.add(item);
		}
		return list;
	}
}

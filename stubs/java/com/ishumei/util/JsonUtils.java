// Stand-in for com.ishumei.util.JsonUtils (Shumei SDK internals used by com.ishumei.payload): turns
// the enabled @FieldKey fields of an object into a JSON object under their key names.
package com.ishumei.util;

import com.ishumei.payload.FieldKey;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class JsonUtils {

	public static JSONObject toJson(Object obj) {
		JSONObject json = new JSONObject();
		if (obj == null) {
			return json;
		}
		for (Field field : obj.getClass().getDeclaredFields()) {
			FieldKey key = field.getAnnotation(FieldKey.class);
			if (key == null || !key.enabled()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value == null && key.optional()) {
					continue;
				}
				json.put(key.name(), value == null ? JSONObject.NULL : value);
			} catch (IllegalAccessException | JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}

package common.util;

import com.alibaba.fastjson.JSON;

public class JsonParser {
	/**
	 * 解析json
	 * 
	 * @param json
	 *            json
	 * @param clazz
	 *            json对应的实体类
	 * @return 实体类
	 */
	public static <T> T parse(String json, Class<T> clazz) {
		// Any parse failure, including malformed JSON, returns null instead of throwing.
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Sets a field by name through reflection, looking first in the object's own class and then in
 * each superclass in turn.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import java.lang.reflect.Field;

public class BeanUtils {
	/**
	 * 按名称设置对象(含父类)的字段值，找不到或不允许访问时不做处理
	 */
	public static void setFieldValue(Object target, String fieldName, Object value) {
		Class<?> clazz = target.getClass();
		while (clazz != null) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(target, value);
				return;
			} catch (NoSuchFieldException e) {
				// The loop ends when getSuperclass returns null past Object, which means no class
				// declared the field.
				clazz = clazz.getSuperclass();
			} catch (Exception e) {
				return;
			}
		}
	}
}

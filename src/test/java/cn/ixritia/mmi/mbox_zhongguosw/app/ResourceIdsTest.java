/*
 * Checks that each int id in the nested R classes resolves back to its own type and name.
 * Styleable is skipped, ids the resources do not hold are skipped, and the count at the end makes
 * sure at least one id was checked.
 */
package cn.ixritia.mmi.mbox_zhongguosw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

import cn.ixritia.mmi.mbox_zhongguosw.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void everyShippedResourceKeepsItsIdFromRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// Styleable holds attribute indexes, not resource ids, and its array fields also
				// fail the int check.
				if (f.getType() != int.class || type.getSimpleName().equals("styleable")) {
					continue;
				}
				String name;
				try {
					// getResourceName returns package:type/entry, and it throws for ids with no
					// resource, which are skipped.
					name = res.getResourceName(f.getInt(null));
				} catch (Resources.NotFoundException e) {
					continue;
				}
				// a style's dots stand as underscores in R.java
				assertEquals(type.getSimpleName() + "/" + f.getName(), name.substring(name.indexOf(':') + 1).replace('.', '_'));
				shipped++;
			}
		}
		// Fails if no id was checked at all.
		assertTrue(shipped > 0);
	}
}

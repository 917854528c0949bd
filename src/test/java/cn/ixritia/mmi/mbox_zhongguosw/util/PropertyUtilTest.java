/*
 * Checks PropertyUtil.loadConfig on two inputs. The first is the cfg.properties packaged in the
 * app's assets, read through Robolectric's asset manager. The second is an in-memory file whose
 * url has no trailing slash.
 */
package cn.ixritia.mmi.mbox_zhongguosw.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ixritia.mmi.mbox_zhongguosw.model.ConfigModel;

@RunWith(RobolectricTestRunner.class)
public class PropertyUtilTest {
	@Test
	public void loadsTheConfigFromThePackagedAssets() throws Exception {
		ConfigModel model = PropertyUtil.loadConfig(RuntimeEnvironment.getApplication().getAssets().open("cfg.properties"));
		// BackendServer reads its port and path prefix from this same assets file.
		assertEquals("http://127.0.0.1:8765/", model.rootUrl);
		assertEquals("mbox", model.name);
	}

	@Test
	public void putsASlashBeforeTheNameWhenTheUrlHasNone() {
		// A newline separates the two properties.
		ConfigModel model = PropertyUtil.loadConfig(new ByteArrayInputStream("url=http://h:1\nname=site\n".getBytes()));
		assertEquals("http://h:1", model.rootUrl);
		assertEquals("/site", model.name);
	}
}

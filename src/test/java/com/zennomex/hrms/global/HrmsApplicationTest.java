/*
 * Checks that Robolectric boots the manifest's application class and that its static context
 * resolves app string resources, using the launch scheme string as the probe.
 */
package com.zennomex.hrms.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennomex.hrms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HrmsApplicationTest {

    @Test
    public void manifestApplicationBootsAndServesItsResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HrmsApplication);
        assertEquals("hmap", HrmsApplication.getContext().getString(R.string.launch_scheme));
    }
}

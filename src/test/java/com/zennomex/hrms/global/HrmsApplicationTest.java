package com.zennomex.hrms.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Process;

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
        assertSame(Looper.getMainLooper(), HrmsApplication.getmHandler().getLooper());
        assertEquals(Process.myTid(), HrmsApplication.getMainThreadID());
    }
}

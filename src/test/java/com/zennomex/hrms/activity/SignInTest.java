package com.zennomex.hrms.activity;

import static com.zennomex.hrms.testing.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void accountAndPasswordSignInReachesTheMainScreenWithItsToken() {
        MainActivity main = signIn("zhangsan", "Zs123456");
        assertFalse(main.isFinishing());
        assertFalse(SharedPreferenceUtils.getToken().isEmpty());
        assertTrue(SharedPreferenceUtils.getIsInitAPPS());
        assertEquals("zhangsan", SharedPreferenceUtils.getSavedLoginUserAcount());
    }
}

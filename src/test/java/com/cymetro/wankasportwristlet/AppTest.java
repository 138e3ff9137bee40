package com.cymetro.wankasportwristlet;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(WankaTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }
}

package com.cymetro.wankasportwristlet.httphessian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.cymetro.stubs.recordserver.RecordServer;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.WankaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WankaTestRunner.class)
public class Http_FileUtilsTest {

    @Test
    public void aUserSettingReachesTheServerAndItsReplyTheListener() throws Exception {
        RecordServer server = RecordServer.start();
        server.users.add(App.getUserId_2());
        final Message[] reply = new Message[1];
        new Http_FileUtils(msg -> reply[0] = Message.obtain(msg))
                .addUserSetting(App.getUserId_2(), 4, "[{\"41\":8}]", "u-1");
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, reply[0].what);
        assertEquals("u-1", reply[0].obj);
        assertArrayEquals(new String[] { "[{\"41\":8}]", "u-1" }, server.settings.get(App.getUserId_2() + "/4"));
    }
}

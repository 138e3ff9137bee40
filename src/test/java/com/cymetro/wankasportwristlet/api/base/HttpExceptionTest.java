/*
 * Checks the order in which HttpException.getMsg picks its text. An explicit message comes first,
 * then the string tied to a known code such as CODE_NET_ERR, and last a fallback that appends the
 * unknown code, as with 404.
 */
package com.cymetro.wankasportwristlet.api.base;

import static org.junit.Assert.assertEquals;

import com.cymetro.wankasportwristlet.WankaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.IOException;

@RunWith(WankaTestRunner.class)
public class HttpExceptionTest {

    @Test
    public void messageComesFromTheGivenTextThenTheCodesStringThenTheFallback() {
        assertEquals("timed out", new HttpException(HttpException.CODE_NET_ERR, "timed out").getMsg());
        assertEquals("Cannot reach the server", new HttpException(new IOException(), HttpException.CODE_NET_ERR).getMsg());
        assertEquals("Unknown error: 404", new HttpException(new IOException(), 404).getMsg());
    }
}

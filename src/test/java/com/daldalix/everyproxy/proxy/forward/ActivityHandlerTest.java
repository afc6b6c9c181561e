/*
 * Checks that ActivityHandler on an EmbeddedChannel counts inbound buffer bytes as sent and
 * outbound buffer bytes as received, and that it skips messages that are not buffers.
 */
package com.daldalix.everyproxy.proxy.forward;

import static org.junit.Assert.assertEquals;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

public class ActivityHandlerTest {

    @Test
    public void countsBytesReadAsSentAndBytesWrittenAsReceived() {
        ActivityHandler handler = new ActivityHandler();
        EmbeddedChannel channel = new EmbeddedChannel(handler);
        channel.writeInbound(Unpooled.wrappedBuffer(new byte[5]), "not a buffer");
        channel.writeOutbound(Unpooled.wrappedBuffer(new byte[3]), "not a buffer");
        assertEquals(5, handler.getBytesSentCounter().get());
        assertEquals(3, handler.getBytesReceivedCounter().get());
        // Releases the buffers that passed through the channel.
        channel.finishAndReleaseAll();
    }
}

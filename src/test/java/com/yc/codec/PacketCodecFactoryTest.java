/*
 * Tests PacketCodecFactory's MINA encoder and decoder through a ProtocolCodecSession, whose
 * encoder and decoder output queues collect what each produces. encode runs packets through the
 * encoder and joins the results into one byte array; decode feeds a slice of those bytes to the
 * decoder, so the tests can check the wire layout, a packet split across reads, and several
 * packets in one read.
 */
package com.yc.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

public class PacketCodecFactoryTest {

  private final PacketCodecFactory factory = new PacketCodecFactory();
  private final ProtocolCodecSession session = new ProtocolCodecSession();

  {
    // The dummy session says its transport has no fragmentation, and then the cumulative decoder
    // keeps nothing between reads; TCP has fragmentation.
    session.setTransportMetadata(new DefaultTransportMetadata("mina", "socket", false, true,
        InetSocketAddress.class, IoSessionConfig.class, Object.class));
  }

  private static Packet packet(int id, int code, int flag2, String payload) {
    // The first field is 0 and flag1 is 1; the length is set from the payload's UTF-8 bytes, so
    // "歌" counts 3 bytes rather than 1 character.
    Packet packet = new Packet((byte) 0, id, code, (byte) 1, (byte) flag2, 0);
    if (payload != null) {
      byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
      packet.setPayload(bytes);
      packet.setLength(bytes.length);
    }
    return packet;
  }

  private byte[] encode(Packet... packets) throws Exception {
    // Auto-expand lets the buffer grow past its first 64 bytes when several packets are joined.
    IoBuffer all = IoBuffer.allocate(64).setAutoExpand(true);
    for (Packet p : packets) {
      factory.getEncoder(session).encode(session, p, session.getEncoderOutput());
      // Each encode leaves one buffer in the encoder output queue, and poll takes it so the next
      // packet's buffer is next in line.
      all.put((IoBuffer) session.getEncoderOutputQueue().poll());
    }
    // Flip turns the written bytes into the readable range.
    all.flip();
    byte[] bytes = new byte[all.remaining()];
    all.get(bytes);
    return bytes;
  }

  private void decode(byte[] bytes, int from, int to) throws Exception {
    ProtocolDecoder decoder = factory.getDecoder(session);
    // The wrapped buffer covers bytes from the from index up to but not including the to index.
    decoder.decode(session, IoBuffer.wrap(bytes, from, to - from), session.getDecoderOutput());
  }

  private static void assertPacket(Packet expected, Object actual) {
    Packet p = (Packet) actual;
    assertEquals(expected.getId(), p.getId());
    assertEquals(expected.getCode(), p.getCode());
    assertEquals(expected.getFlag1(), p.getFlag1());
    assertEquals(expected.getFlag2(), p.getFlag2());
    assertEquals(expected.getPayload().length, p.getLength());
    assertArrayEquals(expected.getPayload(), p.getPayload());
  }

  @Test
  public void encodesBigEndianHeaderThenPayload() throws Exception {
    byte[] bytes = encode(packet(0x01020304, 1010, 2, "{\"value\":\"5\"}"));

    // The 15-byte header is big-endian: a 0 byte, id 01 02 03 04, code 1010 as 00 00 03 F2, flag1
    // 1, flag2 2, and length 13 as four bytes.
    assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 0, 0, 0x03, (byte) 0xF2, 1, 2, 0, 0, 0, 13},
        Arrays.copyOf(bytes, 15));
    assertEquals("{\"value\":\"5\"}", new String(bytes, 15, bytes.length - 15, StandardCharsets.UTF_8));
  }

  @Test
  public void packetSplitOverTwoReadsDecodesOnceWhole() throws Exception {
    Packet sent = packet(7, 1003, 2, "[10,20]<0,500,0>歌");
    byte[] bytes = encode(sent);

    // The split at 10 falls inside the 15-byte header and the split at 20 falls inside the
    // payload; nothing may come out until the last slice, so the decoder has to keep partial bytes
    // between calls.
    decode(bytes, 0, 10);
    assertTrue(session.getDecoderOutputQueue().isEmpty());
    decode(bytes, 10, 20);
    assertTrue(session.getDecoderOutputQueue().isEmpty());
    decode(bytes, 20, bytes.length);

    assertEquals(1, session.getDecoderOutputQueue().size());
    assertPacket(sent, session.getDecoderOutputQueue().poll());
  }

  @Test
  public void severalPacketsInOneReadAllDecode() throws Exception {
    Packet first = packet(1, 1001, 1, "4096");
    Packet empty = packet(2, 1000, 0, null);
    Packet last = packet(3, 1001, 3, "{}");

    // The packet with no payload sits between two with payloads, so a zero length must not disturb
    // where the next packet starts.
    byte[] bytes = encode(first, empty, last);
    decode(bytes, 0, bytes.length);

    assertEquals(3, session.getDecoderOutputQueue().size());
    assertPacket(first, session.getDecoderOutputQueue().poll());
    assertPacket(empty, session.getDecoderOutputQueue().poll());
    assertPacket(last, session.getDecoderOutputQueue().poll());
  }
}

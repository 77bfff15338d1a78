/*
 * Converts Packet objects to and from framed bytes on a MINA session. The encoder writes the
 * header and the payload into one exactly sized buffer; the decoder waits until a whole frame has
 * accumulated, then emits a Packet. One encoder and one decoder instance serve every session.
 */
package com.yc.codec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Wire format, big-endian: type (1 byte), id (4), code (4), flag1 (1), flag2 (1), length (4),
 * then length payload bytes.
 */
public class PacketCodecFactory implements ProtocolCodecFactory {

	/**
	 * 1 type + 4 id + 4 code + 1 flag1 + 1 flag2 + 4 length = 15 bytes ahead of the payload.
	 */
	private static final int HEADER_LENGTH = 15;

	private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {

		@Override
		public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {

			Packet packet = (Packet) message;

			// The length written is the payload's own, so the stream stays in step whatever
			// setLength was given.
			byte[] payload = packet.getPayload();

			IoBuffer buffer = IoBuffer.allocate(HEADER_LENGTH + payload.length);

			buffer.put(packet.getType());
			buffer.putInt(packet.getId());
			buffer.putInt(packet.getCode());
			buffer.put(packet.getFlag1());
			buffer.put(packet.getFlag2());
			buffer.putInt(payload.length);
			buffer.put(payload);

			// flip makes the bytes just written readable from the start before the buffer is
			// handed on.
			buffer.flip();

			out.write(buffer);

		}

	};

	private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {

		// Called again while it returns true, so one read may give several packets; false keeps
		// the bytes until more arrive.
		@Override
		protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {

			if (in.remaining() < HEADER_LENGTH) return false;

			// Marks the frame start so reset can rewind past the parsed header when the payload is
			// incomplete.
			in.mark();

			byte type = in.get();
			int id = in.getInt();
			int code = in.getInt();
			byte flag1 = in.get();
			byte flag2 = in.get();
			int length = in.getInt();

			// A negative length can never be satisfied and new byte[length] would throw, so it is
			// reported as a framing error.
			if (length < 0) throw new ProtocolDecoderException("Negative packet length: " + length);

			// Example: the header says 100 bytes but only 60 remain, so the decoder rewinds and
			// waits for the rest.
			if (in.remaining() < length) {

				in.reset();

				return false;

			}

			Packet packet = new Packet(type, id, code, flag1, flag2, length);

			byte[] payload = new byte[length];

			in.get(payload);

			packet.setPayload(payload);

			out.write(packet);

			return true;

		}

	};

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {

		return encoder;

	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {

		return decoder;

	}

}

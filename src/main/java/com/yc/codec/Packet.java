/*
 * Carries one packet's five fixed header values, set once in the constructor, plus a length and
 * payload that can change afterwards. length is stored on its own and need not match the payload
 * size; getPayload never returns null because setPayload swaps null for the shared empty array.
 */
package com.yc.codec;

/**
 * One protocol packet: type, id, code, flag1, flag2, length, then length payload bytes.
 */
public class Packet {

	/**
	 * Shareable because a zero-length array has no elements that anyone could change.
	 */
	private static final byte[] EMPTY = new byte[0];

	private final byte type;

	private final int id;

	private final int code;

	private final byte flag1;

	private final byte flag2;

	private int length;

	private byte[] payload = EMPTY;

	public Packet(byte type, int id, int code, byte flag1, byte flag2, int length) {

		this.type = type;

		this.id = id;

		this.code = code;

		this.flag1 = flag1;

		this.flag2 = flag2;

		this.length = length;

	}

	public byte getType() {

		return type;

	}

	public int getId() {

		return id;

	}

	public int getCode() {

		return code;

	}

	public byte getFlag1() {

		return flag1;

	}

	public byte getFlag2() {

		return flag2;

	}

	public int getLength() {

		return length;

	}

	public void setLength(int length) {

		this.length = length;

	}

	/**
	 * Never null: an empty array when there is no payload.
	 */
	public byte[] getPayload() {

		return payload;

	}

	public void setPayload(byte[] payload) {

		this.payload = payload == null ? EMPTY : payload;

	}

}

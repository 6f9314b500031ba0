/*
 * Converts between Java epoch milliseconds and 8-byte big-endian NTP timestamps: 4 bytes of
 * seconds, then 4 bytes of binary fraction. The seconds and fraction fields are not used by these
 * methods.
 */
package app.time;

public final class NtpTimestamp {

	public NtpTimestamp() {}

	public long seconds;
	public long fraction;

	public final void writeTimestamp(byte[] buffer, int offset, long currentTimestamp) {
		long msec      = currentTimestamp;
		long ntpSecs   = msec / 1000L;

		long seconds = ntpSecs + 0x83AA7E80L; // Add NTP calibration value 1970 -> 1900
		// Example: 1500 ms gives ntpSecs 1 and fraction 2^32*500/1000 = 0x80000000.
		long fraction = 0x100000000L * (msec - ntpSecs * 1000L) / 1000L; // fraction in unsigned int

		// Writing seconds
		buffer[offset++] = (byte) (seconds >> 24);
		buffer[offset++] = (byte) (seconds >> 16);
		buffer[offset++] = (byte) (seconds >> 8);
		buffer[offset++] = (byte) (seconds >> 0);

		// Writing fraction
		buffer[offset++] = (byte) (fraction >> 24);
		buffer[offset++] = (byte) (fraction >> 16);
		buffer[offset++] = (byte) (fraction >> 8);
		// The lowest fraction byte is random rather than computed, which changes the value by less
		// than 2^-24 s, well under one millisecond.
		buffer[offset] = (byte) (Math.random() * 255.0);
	}

	public final long readTimestamp(byte[] buffer, int offset)
	{
		long seconds  = readUnsignedInt(buffer, offset);
		long fraction = readUnsignedInt(buffer, offset + 4);

		// With the 1500 ms example, fraction 0x800000xx times 1000 divided by 2^32 gives 500, so
		// whole milliseconds survive the round trip.
		return ((seconds - 0x83AA7E80L) * 1000) + (fraction * 1000L / 0x100000000L);
	}

	public final long readUnsignedInt(byte[] buffer, int offset)
	{
		// Java bytes are signed, so a byte of 0xFF arrives here as -1.
		int b1 = buffer[offset];
		int b2 = buffer[offset + 1];
		int b3 = buffer[offset + 2];
		int b4 = buffer[offset + 3];

		// Convert signed bytes to unsigned values
		if ((b1 & 0x80) == 0x80) {
			// For -1: (-1 & 0x7f) = 127, and 127 + 128 = 255, which restores the unsigned byte
			// value.
			b1 = (int) (b1 & 0x7f) + 128;
		}
		if ((b2 & 0x80) == 0x80) {
			b2 = (int) (b2 & 0x7f) + 128;
		}
		if ((b3 & 0x80) == 0x80) {
			b3 = (int) (b3 & 0x7f) + 128;
		}
		if ((b4 & 0x80) == 0x80) {
			b4 = (int) (b4 & 0x7f) + 128;
		}

		// Adding the shifted parts in long arithmetic gives a result from 0 to 2^32-1 with no sign
		// overflow.
		return ((long) b1 << 24) + ((long) b2 << 16)
				+ ((long) b3 << 8) + b4;
	}
}

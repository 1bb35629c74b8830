/*
 * Encodes one byte as a float sample buffer at 20 samples per bit: a run of one bits, a zero start
 * bit, eight data bits least significant first, an even-parity bit and a final one bit. Every bit
 * boundary flips the level, and a one also flips mid-bit. All gen overloads share the static
 * buffer, index, parity and level. The level is never reset, so each call continues from where the
 * previous one left off.
 */
package com.torderel.torderel.io;

public class WaveGen
{
	private static float[] samples;
	private static int parity = 0;

	private static void emitZeroBit()
	{
		for (int j = 0; j < 20; j++)
		{
			samples[sampleIndex] = polarity;
			sampleIndex++;
		}
		polarity = -polarity;
	}

	private static void emitOneBit()
	{
		for (int j = 0; j < 20; j++)
		{
			if (j < 10)
			{
				samples[sampleIndex] = polarity;
			}
			else
			{
				samples[sampleIndex] = -polarity;
			}
			sampleIndex++;
		}
	}

	private static int sampleIndex = 0;
	private static int polarity = 1;

	public static float[] gen(short b)
	{
		sampleIndex = 0;
		parity = 0;
		// 22 + 1 + 8 + 1 + 1 = 33 bits of 20 samples, which fills all 660 slots.
		samples = new float[660];
		for (int i = 0; i < 22; i++)
		{
			emitOneBit();
		}
		emitZeroBit();
		for (int i = 0; i < 8; i++)
		{
			int a;
			if (((b >> i) & 1) == 1)
			{
				a = 1;
				emitOneBit();
			}
			else
			{
				a = 0;
				emitZeroBit();
			}
			parity = parity + a;
		}
		if ((parity & 1) == 1)
			emitOneBit();
		else
			emitZeroBit();
		emitOneBit();
		return samples;
	}

	public static float[] gen(short b, int framecount)
	{
		sampleIndex = 0;
		parity = 0;
		// A framecount below 21 overflows the array, since 21 bits of 20 samples are written.
		samples = new float[20 * framecount];
		for (int i = 0; i < 10; i++)
		{
			emitOneBit();
		}
		emitZeroBit();
		for (int i = 0; i < 8; i++)
		{
			int a;
			if (((b >> i) & 1) == 1)
			{
				a = 1;
				emitOneBit();
			}
			else
			{
				a = 0;
				emitZeroBit();
			}
			parity = parity + a;
		}
		if ((parity & 1) == 1)
			emitOneBit();
		else
			emitZeroBit();
		emitOneBit();
		return samples;
	}

	public static float[] gen(byte[] data)
	{
		float[] all = new float[data.length * 660];
		for (int i = 0; i < data.length; i++)
		{
			System.arraycopy(gen(data[i]), 0, all, i * 660, 660);
		}
		return all;
	}

	public static float[] genUltra()
	{
		float[] r = new float[1024];
		for (int i = 0; i < r.length; i++)
		{
			if (i % 2 == 1)
			{
				r[i] = 1f;
			}
			else
			{
				r[i] = -1;
			}
		}
		return r;
	}

}

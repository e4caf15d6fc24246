/*
 * Fixed-point arithmetic on a long whose operations rewrite the value in place. Callers copy with
 * Fixed(Fixed) or set() before changing a shared constant such as PI.
 */
package unnamed;

// Mutable fixed-point number: a long with 16 fraction bits.
// Every operation changes this number.
public final class Fixed
{
	private static final int SHIFT = 16;
	private static final long ONE = 1L << SHIFT;

	public static final Fixed PI = new Fixed("3.14159265");
	public static final Fixed HALF_PI = new Fixed("1.57079633");
	public static final Fixed TWO_PI = new Fixed("6.28318531");

	private long v;

	public Fixed()
	{
	}

	public Fixed(long n)
	{
		set(n);
	}

	public Fixed(Fixed f)
	{
		set(f);
	}

	// Parses a decimal such as "-0.0015" or "57.2957795"
	public Fixed(String s)
	{
		boolean negative = s.charAt(0) == '-';
		int dot = s.indexOf('.');
		int end = dot < 0 ? s.length() : dot;
		long frac = 0, scale = 1;
		for (int i = end + 1; i < s.length(); i++)
		{
			frac = frac * 10 + (s.charAt(i) - '0');
			scale *= 10;
		}
		// Fraction digits are rounded into 16 bits: "0.5" gives (5*65536+5)/10 = 32768. The sign
		// is applied afterwards, so "-0.0015" works though its whole part parses as 0.
		v = (Long.parseLong(s.substring(negative ? 1 : 0, end)) << SHIFT) + (frac * ONE + scale / 2) / scale;
		if (negative)
			v = -v;
	}

	public final void set(Fixed f)
	{
		v = f.v;
	}

	public final void set(long n)
	{
		v = n << SHIFT;
	}

	public final void add(Fixed f)
	{
		v += f.v;
	}

	public final void sub(Fixed f)
	{
		v -= f.v;
	}

	public final void mul(Fixed f)
	{
		long b = f.v;
		v = (v >> SHIFT) * b + (((v & (ONE - 1)) * b) >> SHIFT);
	}

	public final void div(Fixed f)
	{
		// Shifting before dividing keeps 16 fraction bits in the quotient. A zero divisor throws
		// ArithmeticException.
		v = (v << SHIFT) / f.v;
	}

	public final void mulInt(int n)
	{
		v *= n;
	}

	public final void divInt(int n)
	{
		v /= n;
	}

	public final void negate()
	{
		v = -v;
	}

	public final void abs()
	{
		if (v < 0)
			v = -v;
	}

	// to the nearest whole number
	public final void round()
	{
		// Adding a half, then clearing the fraction bits, rounds halves upward: 2.5 gives 3 and
		// -2.5 gives -2.
		v = (v + ONE / 2) & ~(ONE - 1);
	}

	public final void sqrt()
	{
		// The integer square root of v<<16 is the root with 16 fraction bits, found bit by bit.
		long n = v << SHIFT;
		long root = 0;
		long bit = 1L << 62;
		while (bit > n)
			bit >>= 2;
		while (bit != 0)
		{
			if (n >= root + bit)
			{
				n -= root + bit;
				root = (root >> 1) + bit;
			}
			else
				root >>= 1;
			bit >>= 2;
		}
		v = root;
	}

	// sine of the value in radians
	public final void sin()
	{
		// bring the angle into [-PI/2, PI/2], where the series converges fast
		v %= TWO_PI.v;
		if (v > PI.v)
			v -= TWO_PI.v;
		else if (v < -PI.v)
			v += TWO_PI.v;
		if (v > HALF_PI.v)
			v = PI.v - v;
		else if (v < -HALF_PI.v)
			v = -PI.v - v;
		long square = (v * v) >> SHIFT;
		long term = v;
		long sum = v;
		for (int n = 2; n <= 10; n += 2)
		{
			// Each term is the previous one times -x²/(n(n+1)), giving x - x³/3! + x⁵/5! and so on
			// up to x¹¹/11!.
			term = -((term * square) >> SHIFT) / (n * (n + 1));
			sum += term;
		}
		v = sum;
	}

	// cosine of the value in radians
	public final void cos()
	{
		v += HALF_PI.v;
		sin();
	}

	// whole part
	public final int toInt()
	{
		// Truncates toward zero: -1.5 gives -1, not the -2 an arithmetic shift alone gives.
		return (int) (v < 0 ? -(-v >> SHIFT) : v >> SHIFT);
	}

	public final boolean exceeds(int n)
	{
		return v > ((long) n << SHIFT);
	}

	public final boolean isBelow(int n)
	{
		return v < ((long) n << SHIFT);
	}

	public final boolean atLeast(int n)
	{
		return v >= ((long) n << SHIFT);
	}

	public final boolean atMost(Fixed f)
	{
		return v <= f.v;
	}

	public final boolean lessThan(Fixed f)
	{
		return v < f.v;
	}

	public final boolean greaterThan(Fixed f)
	{
		return v > f.v;
	}

	public final String toString()
	{
		long a = v < 0 ? -v : v;
		long whole = a >> SHIFT;
		// Rounds the fraction to four decimals. Adding 10000 keeps leading zeros after
		// substring(1), and a carry to 10000 moves into the whole part.
		long frac = ((a & (ONE - 1)) * 10000 + ONE / 2) >> SHIFT;
		if (frac == 10000)
		{
			whole++;
			frac = 0;
		}
		return (v < 0 ? "-" : "") + whole + "." + String.valueOf(10000 + frac).substring(1);
	}
}

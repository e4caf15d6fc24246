/*
 * Checks the Fixed number type: parsing decimal strings, printing with four decimals, and in-place
 * arithmetic with signs. It also covers square root, sine and cosine within a small tolerance,
 * truncating and rounding to int, and the comparison methods.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FixedTest
{
	private static Fixed f(String s)
	{
		return new Fixed(s);
	}

	@Test
	public void parsesDecimalsWithSignAndPrints()
	{
		assertEquals("-0.0015", f("-0.0015").toString());
		// Printing rounds to four places: 57.2957795 gives 57.2958.
		assertEquals("57.2958", f("57.2957795").toString());
		assertEquals("3.0000", f("3").toString());
		assertEquals("-1.5000", f("-1.5").toString());
	}

	@Test
	public void arithmeticKeepsSigns()
	{
		Fixed x = f("-2.5");
		x.mul(f("4"));
		assertEquals("-10.0000", x.toString());
		// Squares in place: -10 × -10 = 100.
		x.mul(x);
		assertEquals("100.0000", x.toString());
		x.div(f("-8"));
		assertEquals("-12.5000", x.toString());
		x.add(f("0.5"));
		// -12.5 + 0.5 - (-2) = -10.
		x.sub(f("-2"));
		assertEquals("-10.0000", x.toString());
		x.divInt(4);
		assertEquals("-2.5000", x.toString());
		x.mulInt(-3);
		assertEquals("7.5000", x.toString());
		x.negate();
		x.abs();
		assertEquals("7.5000", x.toString());
		// a clock value in ms, less another, gives seconds
		Fixed t = new Fixed(1800000001500L);
		t.sub(new Fixed(1800000000000L));
		t.divInt(1000);
		assertEquals("1.5000", t.toString());
	}

	@Test
	public void sqrtSinCos()
	{
		Fixed x = new Fixed(3200);
		x.sqrt();
		// √3200 ≈ 56.57, and toInt drops the fraction.
		assertEquals(56, x.toInt());
		x = new Fixed(2);
		x.sqrt();
		assertEquals("1.4142", x.toString());
		String[][] known = { { "0", "0.0000", "1.0000" }, { "0.5235988", "0.5000", "0.8660" },
			{ "3.14159265", "0.0000", "-1.0000" }, { "-1.5707963", "-1.0000", "0.0000" },
			{ "10", "-0.5440", "-0.8391" } };
		for (int i = 0; i < known.length; i++)
		{
			Fixed s = f(known[i][0]);
			s.sin();
			// Compared in ten-thousandths, with 2 units of slack.
			assertEquals(known[i][0], near(known[i][1]), near(s.toString()), 2);
			Fixed c = f(known[i][0]);
			c.cos();
			assertEquals(known[i][0], near(known[i][2]), near(c.toString()), 2);
		}
	}

	private static int near(String s)
	{
		Fixed x = f(s);
		x.mulInt(10000);
		return x.toInt();
	}

	@Test
	public void roundToIntAndComparisons()
	{
		Fixed x = f("2.5");
		// toInt drops the fraction toward zero (2.5 to 2, -2.4 to -2), while round gives 3, -2 and
		// -1 for 2.5, -2.4 and -0.6.
		assertEquals(2, x.toInt());
		x.round();
		assertEquals(3, x.toInt());
		x = f("-2.4");
		assertEquals(-2, x.toInt());
		x.round();
		assertEquals(-2, x.toInt());
		x = f("-0.6");
		x.round();
		assertEquals(-1, x.toInt());
		Fixed y = f("60.01");
		// exceeds, isBelow and greaterThan are strict; atLeast and atMost include the bound.
		assertTrue(y.exceeds(60));
		assertFalse(y.exceeds(61));
		assertTrue(f("-0.01").isBelow(0));
		assertFalse(f("0").isBelow(0));
		assertTrue(f("0").atLeast(0));
		assertFalse(f("-0.01").atLeast(0));
		assertTrue(f("1").atMost(f("1")));
		assertFalse(f("1.01").atMost(f("1")));
		assertTrue(f("-7").lessThan(f("-6.9")));
		assertTrue(Fixed.TWO_PI.greaterThan(Fixed.PI));
		assertFalse(Fixed.PI.greaterThan(Fixed.PI));
	}
}

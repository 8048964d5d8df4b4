/*
 * Yields the terms of the progression start, start + step, and so on up to limit, skipping any
 * term that a listed small prime divides. initMarks marks every such divisible term within a
 * window of at most 32768 terms. next returns the unmarked terms in order, moves to the next
 * window when one runs out, and returns null once start passes limit.
 */
package ObraZo;

import java.math.BigInteger;

public class SmallPrimeSieve {
	private BigInteger m_Start;
	private BigInteger m_Limit;
	private BigInteger m_Step;
	private int m_Index;
	private int[] m_SmallPrimes = new int[3511];
	private boolean[] m_Marked; //marker if i-th elements is not prime.

	public SmallPrimeSieve(BigInteger start, BigInteger limit, BigInteger step)
			throws SieveException {
		m_Start = start;
		m_Limit = limit;
		m_Step = step;
		m_Index = 0;
		computeSmallPrimes();
		initMarks();
	}

	void computeSmallPrimes() {
		int counter = 0, count = 0, prime = 0, primeCount = 1;

		m_SmallPrimes[counter++] = 1; //put "1" onto the list of primes

		// Trial division uses at most entries 1 to 53, since primeCount is capped at 54; entry 0
		// holds 1 and is skipped.
		for (prime = 3; prime <= 32719; prime += 2) //run through all odd Numbers and add them to the list if they are not dividable by the leading primes of the list.
		{ //When limit reached, then all primes found
			count = 1; //to run through array, skipping the leading "1"
			while ((count < primeCount)
					&& ((prime % m_SmallPrimes[count]) != 0)) {
				count++;
			}

			if (count == primeCount) //prime has not been dividable by another prime
			{
				m_SmallPrimes[counter] = prime; //put new prime to the list

				primeCount = (54 < counter ? 54 : counter);
				counter++;
			}
		}
	}

	public BigInteger next() throws SieveException {
		while (m_Index < m_Marked.length && m_Marked[m_Index])
			m_Index++;
		if (m_Index == m_Marked.length) {
			m_Start = m_Start.add(m_Step.multiply(BigInteger
					.valueOf(m_Marked.length)));
			// Example: start 101, step 2 and a window of 50 terms move start to 201, which is past
			// a limit of 199, so the result is null.
			if (m_Start.compareTo(m_Limit) > 0)
				return null;
			m_Index = 0;
			initMarks();
			return next();
		} else {
			// m_Index is advanced before use, so the term returned is start + step * (old index).
			m_Index += 1;
			return m_Start.add(m_Step.multiply(BigInteger
					.valueOf(m_Index - 1)));
		}
	}

	void initMarks() throws SieveException {
		if (m_Step.signum() == 0) {
			throw new SieveException("m_Step should not be ZERO.");
		}

		int m, d, i, lm;
		BigInteger bigP;
		BigInteger zi;

		// set up contrained run length
		m = (m_Limit.subtract(m_Start)).divide(m_Step).add(BigInteger.ONE)
				.intValue();

		// Terms left = (limit - start) / step + 1. Example: start 101, limit 199 and step 2 give
		// 50, so the window has 50 entries.
		if (m < 32768) {
			d = m;
		} else {
			d = 32768;
		}

		m_Marked = new boolean[d];

		for (i = 0; i < 3511; i++) {
			// gcd( p, step ) must be 1 for modInverse!
			bigP = BigInteger.valueOf(m_SmallPrimes[i]);
			// For entry 0, which holds 1, modInverse gives 0, so markMultiples skips it.
			zi = m_Step.modInverse(bigP);
			lm = zi.intValue();

			// Mark the multiples of this prime within the run.
			markMultiples(m_Marked, m_SmallPrimes[i], m_Start, m_Step, lm);
		}
	}

	void markMultiples(boolean[] marked, int prime, BigInteger start,
			BigInteger step, int lm) {
		int zk;
		BigInteger zi;

		if (lm > 0) {
			// lm is the inverse of the step modulo this prime;
			// offset of current base modulo current prime
			zi = start.mod(BigInteger.valueOf(prime));
			// The first index k with start + k * step divisible by prime is (prime - start mod
			// prime) * lm mod prime. Example: start 101, step 2 and prime 3 give lm 2 and zk = (3
			// - 2) * 2 % 3 = 2, and 105 is divisible by 3. Both factors stay below 32720, so the
			// product fits in an int.
			zk = prime - zi.intValue();
			zk = (zk * lm) % prime;

			// skip the element that equals the prime itself
			if (((start.bitLength() + 31) / 32 <= 1)
					&& (start.add(step.multiply(BigInteger.valueOf(zk))))
							.intValue() == prime) {
				// The prime itself is left unmarked, so a small start whose run contains the prime
				// still yields it.
				zk = zk + prime;
			}

			//mark all elements that are dividable by the prime
			while (zk < m_Marked.length) {
				marked[zk] = true;
				zk = zk + prime;
			}
		}
	}
}

package app.pqc.fixedweight;

import java.math.BigInteger;

import org.bouncycastle.pqc.math.linearalgebra.BigIntUtils;
import org.bouncycastle.pqc.math.linearalgebra.GF2Vector;
import org.bouncycastle.pqc.math.linearalgebra.IntegerFunctions;

/**
 * Provides fixed weight encoding and decoding of binary vectors.
 */
public final class FixedWeightCodec
{
    /**
     * Adding a new comment after this
     */
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);

    /**
     * Encodes a vector of hamming weight {@code t} and length {@code n} into an integer
     * with a range of {@code [0, {n \choose t})}.
     *
     * @param n      The desired length of the vector to be encoded.
     * @param t      The desired hamming weight of the vector to be encoded.
     * @param vector The vector to be encoded.
     * @return An unsigned integer represented by a minimal length big-endian byte array,
     * denoting the encoded vector.
     */
    public static byte[] encodeVector(int n, int t, GF2Vector vector)
    {
        // check if vector has correct length and hamming weight
        if ((vector.getLength() != n) || (vector.getHammingWeight() != t))
        {
            throw new IllegalArgumentException(
                "vector has wrong length or hamming weight");
        }
        int[] vecArray = vector.getVecArray();
        // w starts as C(n,t). Each step turns C(n1,t) into C(n1-1,t), the number of remaining
        // vectors with a 0 at position i. A set bit adds that count to u, so u is the vector's
        // rank. Example: n=4, t=2 with bits 1 and 2 set gives u=2.
        BigInteger w = IntegerFunctions.binomial(n, t);
        BigInteger u = ZERO;
        int n1 = n;
        for (int i = 0; i < n; i++)
        {
            // Multiplying before dividing keeps the division exact, since every intermediate value
            // is a binomial coefficient.
            w = w.multiply(BigInteger.valueOf((n1 - t)))
                .divide(BigInteger.valueOf(n1));
            n1--;
            // Bit i is in word i>>5 at position i&31.
            if ((vecArray[i >> 5] & (1 << (i & 0x1f))) != 0)
            {
                u = u.add(w);
                // With one fewer bit left, w becomes C(n1,t-1). When n1 equals the new t that
                // value is 1 and is set directly, because the general formula would divide by
                // zero.
                if (n1 == --t)
                {
                    w = ONE;
                }
                else
                {
                    w = w.multiply(BigInteger.valueOf(t + 1))
                        .divide(BigInteger.valueOf(n1 - t));
                }
            }
        }

        return BigIntUtils.toMinimalByteArray(u);
    }

    /**
     * Decodes an integer encoded with a fixed weight encoding algorithm into a vector
     * with hamming weight {@code t} and length {@code n}.
     *
     * @param n        The length of the vector to be decoded.
     * @param t        The hamming weight of the vector to be decoded.
     * @param encoding A big-endian byte array generated from an unsigned {@link
     *                 BigInteger} denoting the vector encoding to be decoded.
     * @return A vector of hamming weight {@code t} and length {@code n},
     * decoded from a {@link BigInteger}.
     */
    public static GF2Vector decodeVector(int n, int t, byte[] encoding)
    {
        // checks if not t-subset of n
        if (n < t)
        {
            throw new IllegalArgumentException("n < t");
        }

        BigInteger w = IntegerFunctions.binomial(n, t);
        // Signum 1 reads the bytes as unsigned, so a leading high bit cannot make u negative.
        // Ranks at or above C(n,t) match no vector and are rejected.
        BigInteger u = new BigInteger(1, encoding);
        if (u.compareTo(w) >= 0)
        {
            throw new IllegalArgumentException(
                "Encoded number too large.");
        }

        GF2Vector vec = new GF2Vector(n);
        int n1 = n;

        for (int i = 0; i < n; i++)
        {
            w = w.multiply(BigInteger.valueOf((n1 - t))).divide(
                BigInteger.valueOf(n1));
            n1--;
            // If u is at least w, the rank lies past every vector with a 0 here, so the bit is set
            // and those vectors are subtracted.
            if (w.compareTo(u) <= 0)
            {
                vec.setBit(i);
                u = u.subtract(w);
                if (n1 == --t)
                {
                    w = ONE;
                }
                else
                {
                    w = w.multiply(BigInteger.valueOf(t + 1))
                        .divide(BigInteger.valueOf(n1 - t));
                }
            }
        }
        return vec;
    }
}

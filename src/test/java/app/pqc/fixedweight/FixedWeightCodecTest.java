/*
 * Checks that FixedWeightCodec turns a 40-bit GF(2) vector of weight 5 into bytes and decodes
 * those bytes back to an equal vector. It also checks that encoding refuses a vector whose count
 * of set bits differs from the weight passed in.
 */
package app.pqc.fixedweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.bouncycastle.pqc.math.linearalgebra.GF2Vector;
import org.junit.Test;

public class FixedWeightCodecTest {

  @Test
  public void decodesAnEncodedVectorBackToItself() {
    GF2Vector vector = new GF2Vector(40);
    // The set bits include both ends, 0 and 39, and both sides of the 31/32 word boundary.
    for (int bit : new int[] {0, 7, 31, 32, 39}) {
      vector.setBit(bit);
    }
    byte[] encoded = FixedWeightCodec.encodeVector(40, 5, vector);
    assertEquals(vector, FixedWeightCodec.decodeVector(40, 5, encoded));
  }

  @Test
  public void refusesAVectorOfTheWrongWeight() {
    GF2Vector vector = new GF2Vector(8);
    vector.setBit(3);
    // One bit is set but weight 2 is asked for, so the encoder must throw.
    assertThrows(IllegalArgumentException.class, () -> FixedWeightCodec.encodeVector(8, 2, vector));
  }
}

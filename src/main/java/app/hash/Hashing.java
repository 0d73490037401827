package app.hash;

/**
 * Static methods to obtain {@link HashFunction} instances.
 */

public abstract class Hashing {

  /**
   * Seed taken from the current time when this class is initialized.
   */
  static final int randomSeed = (int) System.currentTimeMillis();


  /**
   * Builds a new function on every call. Functions with equal seeds compare equal.
   */
  public static HashFunction murmur3Seeded(int seed) {
    return new Murmur3HashFunction(seed);
  }

}

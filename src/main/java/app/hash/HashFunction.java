package app.hash;

import java.nio.charset.Charset;

/**
 * A hash function maps an arbitrary block of data to a number called a hash code.
 */
public interface HashFunction {

  /** Begins a new hash code computation by returning an initialized, stateful {@code Hasher} */
  Hasher newHasher();

  /**
   * Computes the hash code of the given {@code CharSequence}, after encoding the chars to bytes
   * using the given charset.
   */
  HashCode hashString(CharSequence input, Charset charset);


}

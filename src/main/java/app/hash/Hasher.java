package app.hash;

import java.nio.charset.Charset;

/**
 * A mutable object which accumulates bytes in order to compute a hash code. Callers feed it all
 * the data it will need to process, and then get a hash code.
 */
public interface Hasher  {

  /**
   * Adds the given string, encoded with the given charset, to the hash.
   */
  Hasher putString(CharSequence charSequence, Charset charset);

  /**
   * Computes a hash code based on the data that have been provided to this hasher. The result is
   * unspecified if this method is called more than once on the same instance.
   */
  HashCode hash();
}

package app.hash;

import java.nio.charset.Charset;

/**
 * Abstract implementation of {@link HashFunction}, providing a default implementation for {@link
 * #hashString(CharSequence, Charset)}.
 */
abstract class AbstractHashFunction implements HashFunction {


  @Override
  public HashCode hashString(CharSequence input, Charset charset) {
    // A fresh hasher is created per call, so no state carries between hashString calls.
    return newHasher().putString(input, charset).hash();
  }


}

package app.hash;

import java.nio.charset.Charset;

/** Skeleton implementation of {@link Hasher}. */
abstract class AbstractHasher implements Hasher {

  @Override
  public Hasher putString(CharSequence charSequence, Charset charset) {
    // The whole string is encoded into a new array first. The charset therefore decides which
    // bytes get hashed.
    return putBytes(charSequence.toString().getBytes(charset));
  }

  public Hasher putBytes(byte[] bytes) {
    return processBytes(bytes, 0, bytes.length);
  }

  /** Processes the given byte array directly instead of making a copy. */
  public abstract Hasher processBytes(byte[] b, int off, int len) ;
}

package app.hash;

import java.nio.Buffer;

/**
 * Calls {@link Buffer}'s own flip and position, so the same bytecode runs whether or not the
 * runtime's ByteBuffer overrides them with covariant returns.
 */
final class BufferCompat {
  private BufferCompat() {}

  static void flip(Buffer buffer) {
    buffer.flip();
  }

  static void position(Buffer buffer, int newPosition) {
    buffer.position(newPosition);
  }
}

package app.hash;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Skeleton for a {@link Hasher} that buffer the input. */
abstract class AbstractBufferedHasher extends AbstractHasher {
  private final ByteBuffer buffer;
  private final int bufferSize;
  private final int chunkSize;

  /**
   * Constructor to use when the buffer size equals {@code chunkSize}.
   *
   * @param chunkSize the number of bytes available per {@link #processBlock} call
   */
  protected AbstractBufferedHasher(int chunkSize) {
    this(chunkSize, chunkSize);
  }

  /**
   * Constructor to use when the buffer size may be greater than {@code chunkSize}.
   *
   * @param chunkSize the number of bytes available per {@link #processBlock} call; must be a
   *     divisor of {@code bufferSize}
   * @param bufferSize the number of bytes collected in the buffer before they are processed
   */
  protected AbstractBufferedHasher(int chunkSize, int bufferSize) {
    // chunkSize must divide bufferSize (for example 16 and 64) so that a full buffer splits into
    // whole chunks.
    Preconditions.checkArgument(bufferSize % chunkSize == 0);
    // With capacity bufferSize + 7, "remaining < 8" means position has reached bufferSize. For
    // example, size 16 gives capacity 23 and a flush at position 16.
    buffer = ByteBuffer.allocate(bufferSize + 7).order(ByteOrder.LITTLE_ENDIAN);
    this.bufferSize = bufferSize;
    this.chunkSize = chunkSize;
  }

  /**
   * Processes one chunk of {@code chunkSize} bytes read from the buffer.
   *
   * @param buffer the input to be processed
   */
  protected abstract void processBlock(ByteBuffer buffer) ;

  /**
   * Processes the remaining bytes in the buffer, fewer than {@code chunkSize}.
   *
   * @param buffer the input to be processed, with {@code 0 < remaining() < chunkSize}
   */
  protected abstract void processRemaining(ByteBuffer buffer) ;

  /**
   * Flips the buffer, processes blocks, and compacts the buffer.
   */
  private void flushBuffer() {
    // Only whole chunks are consumed. compact keeps a tail shorter than chunkSize for the next
    // flush or for hash().
    BufferCompat.flip(buffer);
    while (buffer.remaining() >= chunkSize) {
      processBlock(buffer);
    }
    buffer.compact();
  }

  /**
   * Flushes the buffer if there are less than 8 bytes remaining.
   */
  private void flushIfFull() {
    if (buffer.remaining() < 8) {
      flushBuffer();
    }
  }



  private Hasher putBuffer(ByteBuffer b) {
    // The input fits within capacity. It is copied whole, then the buffer is flushed once position
    // reaches bufferSize.
    if (b.remaining() <= buffer.remaining()) {
      buffer.put(b);
      flushIfFull();
      return this;
    }

    // fill the current buffer and process those bytes
    int bytesToCopy = bufferSize - buffer.position();
    // Exactly enough is copied to reach bufferSize. Since chunkSize divides it, the flush leaves
    // the buffer empty.
    for (int i = 0; i < bytesToCopy; i++) {
      buffer.put(b.get());
    }
    flushBuffer();

    // now buffer.position() == 0

    // while there is at least a chunk of data in b, process it
    while (b.remaining() >= chunkSize) {
      // Whole chunks are hashed straight from the wrapped caller array, skipping the copy into the
      // buffer.
      processBlock(b);
    }

    buffer.put(b); // copies any remaining bytes into our local buffer

    return this;
  }

  @Override
  public final HashCode hash() {
    // Whole chunks go first, so processRemaining sees only 1 to chunkSize-1 bytes.
    flushBuffer();
    // compact left the buffer in write mode, so it is flipped again to read the leftover tail.
    BufferCompat.flip(buffer);
    if (buffer.remaining() > 0) {
      processRemaining(buffer);
      // Marks the tail as consumed, since processRemaining may read without moving the position.
      BufferCompat.position(buffer, buffer.limit());
    }
    return makeHashCode();
  }

  /** Creates the hash code from the current state. */
  protected abstract HashCode makeHashCode();

  /** Processes the given byte array directly instead of making a copy. */
  @Override
  public final Hasher processBytes(byte[] b, int off, int len) {
    return putBuffer(ByteBuffer.wrap(b, off, len).order(ByteOrder.LITTLE_ENDIAN));
  }
}

/*
 * Declares a byte source that can skip ahead and may fail with IOException.
 */
package source;

import java.io.IOException;

public interface ByteSource {
  void skip(long byteCount) throws IOException;
}

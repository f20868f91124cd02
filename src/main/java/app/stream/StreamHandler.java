/*
 * Callback interface for events on numbered streams: push requests, header blocks, data read from
 * a byte source, and resets with an error code. NO_OP returns true from every boolean callback.
 */
package app.stream;

import java.io.IOException;
import java.util.List;

public interface StreamHandler {

  boolean onPushRequest(int streamId, List<HeaderField> requestHeaders);
  boolean onHeaders(int streamId, List<HeaderField> responseHeaders, boolean last);
  boolean onData(int streamId, source.ByteSource payload, int length, boolean last) throws IOException;
  void onStreamReset(int streamId, StreamError errorCode);

  // Accepts every stream and discards incoming data.
  StreamHandler NO_OP = new StreamHandler() {
    @Override public boolean onPushRequest(int streamId, List<HeaderField> requestHeaders) {
      return true;
    }

    @Override public boolean onHeaders(int streamId, List<HeaderField> responseHeaders, boolean last) {
      return true;
    }

    @Override public boolean onData(int streamId, source.ByteSource payload, int length, boolean last)
        throws IOException {
      // Skipping length bytes leaves the source positioned just past this payload.
      payload.skip(length);
      return true;
    }

    @Override
    public void onStreamReset(int streamId, StreamError errorCode) {

    }
  };
}

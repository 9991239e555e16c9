/*
 * Provides the base for lite protobuf messages and their builders. A message writes itself to a
 * plain output stream behind a length prefix. Builders carry a stream wrapper that stops readers
 * from going past a byte budget. The wrapper counts its limit down on every read or skip and
 * reports end of input once the budget is spent.
 */
package kotlin.reflect.jvm.internal.impl.protobuf;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractMessageLite implements MessageLite {
    protected int memoizedSize = 0;

    public abstract static class Builder<BuilderType extends Builder> implements MessageLite.Builder {

        /**
         * Caps what can be read or skipped through the wrapped stream at limit bytes, subtracting
         * each amount actually consumed.
         */
        static final class LimitedInputStream extends FilterInputStream {
            private int limit;

            LimitedInputStream(InputStream in, int limit) {
                super(in);
                this.limit = limit;
            }

            @Override
            public int available() throws IOException {
                // Never reports more than the remaining budget; 100 buffered bytes with limit 8
                // reports 8.
                return Math.min(super.available(), this.limit);
            }

            @Override
            public int read() throws IOException {
                // With the budget spent this returns -1 without touching the wrapped stream, so
                // callers see end of input at the boundary.
                if (this.limit <= 0) {
                    return -1;
                }
                int result = super.read();
                // A -1 from the wrapped stream leaves limit unchanged; only a byte actually
                // returned is counted.
                if (result >= 0) {
                    this.limit--;
                }
                return result;
            }

            @Override
            public long skip(long n) throws IOException {
                // The request is clamped to the budget, so skip(50) with limit 20 skips at most
                // 20.
                long result = super.skip(Math.min(n, (long) this.limit));
                if (result >= 0) {
                    this.limit = (int) (((long) this.limit) - result);
                }
                return result;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (this.limit <= 0) {
                    return -1;
                }
                // With limit 5, read(b, 0, 10) asks for at most 5 bytes, and if 3 arrive limit
                // drops to 2.
                int result = super.read(b, off, Math.min(len, this.limit));
                if (result >= 0) {
                    this.limit -= result;
                }
                return result;
            }
        }

        @Override
        public abstract BuilderType mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException;

        protected static UninitializedMessageException newUninitializedMessageException(MessageLite message) {
            return new UninitializedMessageException(message);
        }
    }

    // Writes the serialized size as a varint prefix, followed by the message itself.
    public void c(OutputStream output) throws IOException {
        // The size is read once and the same value feeds both the prefix and the buffer sizing
        // below.
        int serializedSize = getSerializedSize();
        CodedOutputStream codedOutput = CodedOutputStream.newInstance(output, CodedOutputStream.u(CodedOutputStream.v(serializedSize) + serializedSize));
        codedOutput.o0(serializedSize);
        writeTo(codedOutput);
        codedOutput.I();
    }

    UninitializedMessageException newUninitializedMessageException() {
        return new UninitializedMessageException(this);
    }
}

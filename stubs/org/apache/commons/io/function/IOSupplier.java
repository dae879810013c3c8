// Stand-in for commons-io's IOSupplier (its jar is not used here): a supplier that may throw
// IOException.
package org.apache.commons.io.function;

import java.io.IOException;

public interface IOSupplier<T> {
    T get() throws IOException;
}

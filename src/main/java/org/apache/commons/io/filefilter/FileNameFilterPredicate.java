/*
 * A predicate that asks each given IOFileFilter whether it accepts the stored directory and file
 * name. The mode is stored, but both branches make the same call, so the result depends only on
 * the filter.
 */
package org.apache.commons.io.filefilter;

import java.io.File;
import java.util.function.Predicate;

public final class FileNameFilterPredicate implements Predicate {
    public final int mode;
    public final File directory;
    public final String fileName;

    public FileNameFilterPredicate(File file, String str, int i) {
        this.mode = i;
        this.directory = file;
        this.fileName = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.mode;
        // The tested object must be an IOFileFilter, or the cast throws ClassCastException.
        IOFileFilter iOFileFilter = (IOFileFilter) obj;
        switch (i) {
            case 0:
                return iOFileFilter.accept(this.directory, this.fileName);
            default:
                return iOFileFilter.accept(this.directory, this.fileName);
        }
    }
}

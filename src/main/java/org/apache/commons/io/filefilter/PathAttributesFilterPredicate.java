/*
 * A predicate that tests each given IOFileFilter against the stored path and attributes. It treats
 * a result of CONTINUE as acceptance, and both mode branches make the same check.
 */
package org.apache.commons.io.filefilter;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.Predicate;

public final class PathAttributesFilterPredicate implements Predicate {
    public final BasicFileAttributes attributes;
    public final int mode;
    public final Path path;

    public PathAttributesFilterPredicate(Path path, BasicFileAttributes basicFileAttributes, int i) {
        this.mode = i;
        this.path = path;
        this.attributes = basicFileAttributes;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                // Only CONTINUE counts as accepted; TERMINATE, SKIP_SUBTREE or SKIP_SIBLINGS all
                // make the test false.
                return ((IOFileFilter) obj).accept(this.path, this.attributes) == FileVisitResult.CONTINUE;
            default:
                return ((IOFileFilter) obj).accept(this.path, this.attributes) == FileVisitResult.CONTINUE;
        }
    }
}

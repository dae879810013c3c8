/*
 * This base class is both a file filter and a path visitor. The two File accept overloads call
 * each other, so a subclass must override at least one of them, or the calls recurse without end.
 * Directory and file visits both go to accept(Path, BasicFileAttributes). Failed visits and
 * finished directories always continue. b and c are the results e returns for a match and a
 * non-match, CONTINUE and TERMINATE by default.
 */
package org.apache.commons.io.filefilter;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Objects;

import org.apache.commons.io.file.PathVisitor;
import org.apache.commons.io.function.IOSupplier;

public abstract class AbstractFileFilter implements IOFileFilter, PathVisitor {
    public final FileVisitResult b;
    public final FileVisitResult c;

    /** Appends the objects to the builder, separated by commas. */
    public static void c(StringBuilder sb, Object[] objArr) {
        // For example, [a, b, c] appends "a,b,c"; an empty array appends nothing.
        for (int i = 0; i < objArr.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(objArr[i]);
        }
    }

    /** Returns the supplier's result, or TERMINATE if it fails with an IOException. */
    public static FileVisitResult d(IOSupplier iOSupplier) {
        try {
            // Only IOException is turned into TERMINATE; unchecked exceptions from the supplier
            // still propagate.
            return (FileVisitResult) iOSupplier.get();
        } catch (IOException e) {
            return FileVisitResult.TERMINATE;
        }
    }

    @Override // org.apache.commons.io.filefilter.IOFileFilter
    public boolean accept(File file) {
        // A null file throws NullPointerException with the message "file".
        Objects.requireNonNull(file, "file");
        // For a bare name the parent is null, and accept(File, String) receives it that way.
        return accept(file.getParentFile(), file.getName());
    }

    @Override // org.apache.commons.io.filefilter.IOFileFilter
    public boolean accept(File file, String str) {
        // A null name throws NullPointerException with the message "name"; a null directory is
        // allowed.
        Objects.requireNonNull(str, "name");
        return accept(new File(file, str));
    }

    @Override // org.apache.commons.io.file.PathVisitor
    public final FileVisitResult preVisitDirectory(Object obj, BasicFileAttributes basicFileAttributes) {
        // Directories get the same accept test as files.
        return accept((Path) obj, basicFileAttributes);
    }

    public AbstractFileFilter() {
        // By default, a match continues the walk and a non-match ends it.
        this(FileVisitResult.CONTINUE, FileVisitResult.TERMINATE);
    }

    public AbstractFileFilter(FileVisitResult fileVisitResult, FileVisitResult fileVisitResult2) {
        this.b = fileVisitResult;
        this.c = fileVisitResult2;
    }

    public final FileVisitResult e(boolean z) {
        // Example: e(true) gives b, and e(false) gives c.
        return z ? this.b : this.c;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    @Override // org.apache.commons.io.file.PathVisitor
    public final FileVisitResult visitFileFailed(Object obj, IOException iOException) {
        // After the argument check, a file that could not be visited is skipped and the walk
        // continues; the exception is not used.
        ArgumentChecks.check(obj);
        return FileVisitResult.CONTINUE;
    }

    @Override // org.apache.commons.io.file.PathVisitor
    public final FileVisitResult postVisitDirectory(Object obj, IOException iOException) {
        // A finished directory never changes the walk, even if an exception was passed in.
        ArgumentChecks.check(obj);
        return FileVisitResult.CONTINUE;
    }

    @Override // org.apache.commons.io.file.PathVisitor
    public FileVisitResult visitFile(Path path, BasicFileAttributes basicFileAttributes) throws IOException {
        return accept(path, basicFileAttributes);
    }
}

// Stand-in for commons-io's IOFileFilter (its jar is not used here: its PathVisitor's generic
// FileVisitor<Path> clashes with AbstractFileFilter): a filter over files and paths.
package org.apache.commons.io.filefilter;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Unlike commons-io's IOFileFilter, this one extends neither FileFilter nor FilenameFilter and has
 * no default methods.
 */
public interface IOFileFilter {
    boolean accept(File file);

    boolean accept(File dir, String name);

    /** CONTINUE for a match; anything else is a rejection. */
    FileVisitResult accept(Path path, BasicFileAttributes attributes);
}

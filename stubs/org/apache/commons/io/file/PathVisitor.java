// Stand-in for commons-io's PathVisitor (its jar is not used here: its generic FileVisitor<Path>
// clashes with AbstractFileFilter's Object overrides): the visits of a walk over paths.
package org.apache.commons.io.file;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Unlike commons-io's PathVisitor, this one extends no FileVisitor<Path>, and three of its visits
 * take Object.
 */
public interface PathVisitor {
    FileVisitResult preVisitDirectory(Object dir, BasicFileAttributes attributes);

    FileVisitResult visitFile(Path file, BasicFileAttributes attributes) throws IOException;

    FileVisitResult visitFileFailed(Object file, IOException exception);

    FileVisitResult postVisitDirectory(Object dir, IOException exception);
}

/*
 * Checks that moving a file into a folder that does not exist yet creates the folder, moves the
 * content and removes the source. It also checks that a move or rename fails and keeps the source
 * when the target's parent is a plain file. Each test writes a fresh source into a JUnit temporary
 * folder, so the tests do not depend on each other.
 */
package net.evvirel.android.coverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManipulatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File source() throws Exception {
		File source = tmp.newFile("a.txt");
		Files.write(source.toPath(), "content".getBytes());
		return source;
	}

	@Test
	public void moveIntoAFolderNotYetMadeMakesItAndMovesTheFile() throws Exception {
		File source = source(), target = new File(tmp.getRoot(), "new/dir/a.txt");
		assertTrue(new FileManipulator().moveSourceToDestination(source.getPath(), target.getPath()));
		assertEquals("content", new String(Files.readAllBytes(target.toPath())));
		assertFalse(source.exists());
	}

	@Test
	public void aFailedCopyKeepsTheSourceOfAMoveOrRename() throws Exception {
		// "blocked" is a regular file, so no folder can be made at its path; both calls must
		// return false, and the source must still read "content" afterwards.
		File source = source(), blocked = tmp.newFile("file");
		String target = new File(blocked, "a.txt").getPath();
		assertFalse(new FileManipulator().moveSourceToDestination(source.getPath(), target));
		assertFalse(new FileManipulator().renameFile(source.getPath(), target));
		assertEquals("content", new String(Files.readAllBytes(source.toPath())));
	}
}

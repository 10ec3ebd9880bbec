package fr.velmenia.aefd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** The shipped sample inputs, and the standard output of a run. */
public final class Samples {

	public static final String CAS1 = "res/inputs/PN a SAL Cas1.txt";
	public static final String CAS1_PREUVE = "res/inputs/PN a SAL Cas1 Preuve.txt";
	public static final String TEMPO_DCO = "res/inputs/Tempo Cas1.dco";

	public interface Run {
		void run() throws Exception;
	}

	private Samples() {
	}

	/** Writes the given lines as a model file of the folder. */
	public static String writeModel(Path folder, String name, String... lines) throws Exception {
		Path file = folder.resolve(name);
		Files.writeString(file, String.join("\n", lines) + "\n");
		return file.toString();
	}

	public static String stdout(Run run) throws Exception {
		// Captures what run prints to System.out, decoded as UTF-8. System.out is restored in
		// finally even when run throws, so a failing test does not silence the tests after it.
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(original);
		}
		return buffer.toString("UTF-8");
	}
}

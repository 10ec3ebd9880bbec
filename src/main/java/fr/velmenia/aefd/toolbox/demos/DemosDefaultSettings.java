/*
 * Gives the demos a default resource directory and a check that stops a run early when the chosen
 * directory is absent.
 */
package fr.velmenia.aefd.toolbox.demos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DemosDefaultSettings {

    /**
     * Relative to the working directory, and ending in a separator so file names can be appended
     * directly.
     */
    public static final String RES_PATH = "../res/";
    private DemosDefaultSettings() {}

    public static void check(String path) throws IOException {
        File resourceDirectory = new File(path);
        // Only existence is tested, so any existing file passes too; otherwise a hint goes to
        // standard error and FileNotFoundException is thrown.
        if (!resourceDirectory.exists()) {
            System.err.println("Couldn't find path to resources.\nCheck " + DemosDefaultSettings.class.getCanonicalName() + "\nor provide a valid path as argument to your run configuration.");
            throw new FileNotFoundException(RES_PATH);
        }
    }
}

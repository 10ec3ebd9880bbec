/*
 * Runs the toolbox on the Cas0 model and proof files taken straight from the resource directory.
 * The directory must exist. Only a model that passes validation is trimmed, has its "Init" events
 * moved and is printed to Fiacre, then exported under "cas0_wAPs" and logged.
 */
package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.io.File;

public class Cas0_wAPs {

    public static void main(String[] args) throws Exception {
        // Exactly one argument overrides the default; zero or several fall back to RES_PATH.
        String path = args.length == 1 ? args[0] : DemosDefaultSettings.RES_PATH;
        DemosDefaultSettings.check(path);

        AEFDToolbox toolbox = new AEFDToolbox();

        // Shows the working directory against which a relative path such as RES_PATH resolves.
        System.out.println(new File(".").getAbsolutePath());

        toolbox.parser.addFile(path + "PN a SAL Cas0.txt");
        toolbox.parser.addFile(path + "PN a SAL Cas0 Preuve.txt");

        toolbox.parser.parse();

        if (toolbox.finalizeModel()) {
            toolbox.trimModel();

            toolbox.moveEventToInitPhase("Init");

            toolbox.generateFiacre();

            toolbox.handles.exportAsRepository(path + "/outputs/", "cas0_wAPs");

            toolbox.handles.printLogs();
        }
    }
}

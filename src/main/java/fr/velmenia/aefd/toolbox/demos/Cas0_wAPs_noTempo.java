/*
 * Loads the Cas0 model with the proof file variant named "Preuve_wP6Tempo" from the resource
 * directory. Only a valid model is trimmed, has its "Init" events moved and is printed to Fiacre.
 */
package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

/**
 * Demo on the tempo proof variant, read from the resource path.
 */
public class Cas0_wAPs_noTempo {

    public static void main(String[] args) throws Exception {
        String path = args.length == 1 ? args[0] : DemosDefaultSettings.RES_PATH;
        DemosDefaultSettings.check(path);

        AEFDToolbox toolbox = new AEFDToolbox();

        toolbox.parser.addFile(path + "PN a SAL Cas0.txt");
        toolbox.parser.addFile(path + "PN a SAL Cas0 Preuve_wP6Tempo.txt");

        toolbox.parser.parse();

        if (toolbox.finalizeModel()) {
            toolbox.trimModel();

            toolbox.moveEventToInitPhase("Init");

            toolbox.generateFiacre();

            // Exports under out/ relative to the working directory, not under the resource path
            // chosen above.
            toolbox.handles.exportAsRepository("out/", "cas0_wAPs_P6Tempo");

            toolbox.handles.printLogs();
        }
    }
}

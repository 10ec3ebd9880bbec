/*
 * Fixed-order pipeline for the Cas3 model and proof files read from inputs. Parsing is followed by
 * validation. Only a valid model is trimmed, moved, ordered by declaration and printed to Fiacre,
 * then exported as "cas3_wAPs_fixedOrder" under outputs.
 */
package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

public class Cas3_wAPs_fixedOrder {

    public static void main(String[] args) throws Exception {
        String path = args.length == 1 ? args[0] : DemosDefaultSettings.RES_PATH;
        DemosDefaultSettings.check(path);

        AEFDToolbox toolbox = new AEFDToolbox();

        toolbox.parser.addFile(path + "/inputs/PN a SAL Cas3.txt");
        toolbox.parser.addFile(path + "/inputs/PN a SAL Cas3 Preuve.txt");

        toolbox.parser.parse();

        if (toolbox.finalizeModel()) {
            toolbox.trimModel();

            toolbox.moveEventToInitPhase("Init");

            // Added after the init move and before generateFiacre, so the ordering reaches the
            // printed program.
            toolbox.model.addDeclarationBasedExecutionOrder();

            toolbox.generateFiacre();

            toolbox.handles.exportAsRepository(path + "/outputs/", "cas3_wAPs_fixedOrder");

            toolbox.handles.printLogs();
        }
    }
}

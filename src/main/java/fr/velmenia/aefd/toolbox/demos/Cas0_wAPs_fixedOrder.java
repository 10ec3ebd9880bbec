/*
 * Processes the Cas0 model and proof files from the inputs subdirectory of the resource path. A
 * valid model is trimmed and has its "Init" events moved. A declaration-based execution order is
 * then added before Fiacre generation, and the result is exported to the outputs subdirectory.
 */
package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

public class Cas0_wAPs_fixedOrder {

    public static void main(String[] args) throws Exception {
        String path = args.length == 1 ? args[0] : DemosDefaultSettings.RES_PATH;
        DemosDefaultSettings.check(path);

        AEFDToolbox toolbox = new AEFDToolbox();

        toolbox.parser.addFile(path + "/inputs/PN a SAL Cas0.txt");
        toolbox.parser.addFile(path + "/inputs/PN a SAL Cas0 Preuve.txt");

        toolbox.parser.parse();

        if (toolbox.finalizeModel()) {
            toolbox.trimModel();

            toolbox.moveEventToInitPhase("Init");

            // Added after the init move and before generateFiacre, so the printed program reflects
            // the model as it stands then.
            toolbox.model.addDeclarationBasedExecutionOrder();

            toolbox.generateFiacre();

            toolbox.handles.exportAsRepository(path + "/outputs/", "cas0_wAPs_fixedOrder");

            toolbox.handles.printLogs();
        }
    }
}

package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

/**
 * Same pipeline as Nurieux, but with a fixed input location and the "Init" category instead of an
 * explicit event list.
 */
public class UC4 {
    
    /**
     * Absolute, machine-specific path with no command-line override. Inputs are read from
     * path/inputs/uc4 and output goes to path/outputs.
     */
    static String path = "/Users/user/Documents/RESEARCH/DEPARTS/UC3-4/resultats_181108";

    public static void main(String[] args) throws Exception {

        AEFDToolbox toolbox = new AEFDToolbox();

        // Add input files to parser
        toolbox.parser.addFile(path + "/inputs/uc4/Noisy_Le_Roi_v4.dco");
        toolbox.parser.addFile(path + "/inputs/uc4/ACLE_Noisy.txt");
        toolbox.parser.addFile(path + "/inputs/uc4/2001_3007_I_Preuv_Auto.txt");

        // Launch model generation
        toolbox.parser.parse();
        
        // This uses the no-argument finalizeModel. On failure nothing is exported and nothing is
        // printed.
        if (toolbox.finalizeModel()) {
            
            // Remove useless (init-only) elements
            toolbox.trimModel();
            
            // For each event of Init category:
            //     Move the execution of the event to the init() function
            //     Remove related guards and definition
            toolbox.moveEventToInitPhase("Init");
            
            // Generate corresponding FIACRE Network and Component
            toolbox.generateFiacre();
            
            // Export repository with full package for Frac toolbox
            toolbox.handles.exportAsRepository(path + "/outputs/", "uc4");
            
            // Display reports
            toolbox.handles.printLogs();
        }
    }
}

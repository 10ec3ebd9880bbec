/*
 * Runs one fixed model-generation pipeline on a single input file found under a resource
 * directory. main parses nurieux/T_Auto.txt and passes the restrictions followed by initEvents to
 * finalizeModel. Only when that returns true does it trim the model, move the initEvents to the
 * init phase, add the declaration-based execution order, generate FIACRE output, export the
 * repository to out/ under the name nurieux and print the logs. Every step goes through the same
 * AEFDToolbox instance, whose parser, model and handles are reached in this fixed order. When
 * finalizeModel returns false, only a message goes to standard error.
 */
package fr.velmenia.aefd.toolbox.demos;

import fr.velmenia.aefd.toolbox.AEFDToolbox;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static data and main; the shown code never creates an instance of it.
 */
public class Nurieux {
    
	/**
	 * Event names that main uses twice: first appended after the restrictions in the list given to
	 * finalizeModel, then passed alone to moveEventToInitPhase. Adding a name here therefore
	 * affects both calls, while a name meant only for finalizeModel belongs in restrictions. The
	 * array is package-visible and not final, so other code in the package could replace or edit
	 * it before main reads it.
	 */
	static String [] initEvents = {
		"ACT_Init_AIG_3411",
		"ACT_Init_AIG_3413",
		"ACT_Init_AIG_3422",
		"ACT_Init_AIG_3424",
		"ACT_Init_AIG_3431",
		"ACT_Init_ATR_3411",
		"ACT_Init_ATR_3421",
		"ACT_Init_ATR_3431",
		"ACT_Init_AU_3419",
		"ACT_Init_CANP_34",
		"ACT_Init_CPN_3412_334",
		"ACT_Init_CPN_3414_334",
		"ACT_Init_CPN_3416_334",
		"ACT_Init_ENAN_An_I_34",
		"ACT_Init_ENAN_An_P_VB_34",
		"ACT_Init_ENAN_An_P_VC_34",
		"ACT_Init_ENAN_En1_I_34",
		"ACT_Init_ENAN_En1_P_34",
		"ACT_Init_ENAN_En10_P_34",
		"ACT_Init_ENAN_En11_P_34",
		"ACT_Init_ENAN_En12_P_34",
		"ACT_Init_ENAN_En13_P_34",
		"ACT_Init_ENAN_En2_I_34",
		"ACT_Init_ENAN_En2_P_34",
		"ACT_Init_ENAN_En3_I_34",
		"ACT_Init_ENAN_En3_P_34",
		"ACT_Init_ENAN_En4_P_34",
		"ACT_Init_ENAN_En5_P_34",
		"ACT_Init_ENAN_En6_P_34",
		"ACT_Init_ENAN_En7_P_34",
		"ACT_Init_ENAN_En8_P_34",
		"ACT_Init_ENAN_En9_P_34",
		"ACT_Init_IT_3411_3421",
		"ACT_Init_IT_3411_3423",
		"ACT_Init_IT_3411_3425",
		"ACT_Init_IT_3412_3322",
		"ACT_Init_IT_3414_3322",
		"ACT_Init_IT_3416_3322",
		"ACT_Init_IT_3421_3431",
		"ACT_Init_IT_3422_3412",
		"ACT_Init_IT_3422_3414",
		"ACT_Init_IT_3422_3416",
		"ACT_Init_IT_3423_3431",
		"ACT_Init_IT_3425_3431",
		"ACT_Init_IT_3431_20",
		"ACT_Init_IT_3431_3611",
		"ACT_Init_IT_3432_3422",
		"ACT_Init_IT_3434_3422",
		"ACT_Init_ITV_20_3434",
		"ACT_Init_ITV_3322_3411",
		"ACT_Init_ITV_3432_3611",
		"ACT_Init_NUL",
		"ACT_Init_SIG_3411",
		"ACT_Init_SIG_3412",
		"ACT_Init_SIG_3414",
		"ACT_Init_SIG_3416",
		"ACT_Init_SIG_3421",
		"ACT_Init_SIG_3422",
		"ACT_Init_SIG_3423",
		"ACT_Init_SIG_3425",
		"ACT_Init_SIG_3431",
		"ACT_Init_SIG_3432",
		"ACT_Init_SIG_3434",
		"ACT_Init_STA_3422_3431_I",
		"ACT_Init_STA_3422_3431_P",
		"ACT_Init_STA_3431",
		"ACT_Init_STA_A",
		"ACT_Init_STA_B",
		"ACT_Init_STA_C",
		"ACT_Init_TIVD_33_9",
		"ACT_Init_TR_3331_3345P",
		"ACT_Init_TR_3349P",
		"ACT_Init_TR_3351P",
		"ACT_Init_TR_3411I",
		"ACT_Init_TR_3411P",
		"ACT_Init_TR_3412I",
		"ACT_Init_TR_3412P",
		"ACT_Init_TR_3413I",
		"ACT_Init_TR_3413P",
		"ACT_Init_TR_3414I",
		"ACT_Init_TR_3414P",
		"ACT_Init_TR_3415I",
		"ACT_Init_TR_3415P",
		"ACT_Init_TR_3416I",
		"ACT_Init_TR_3416P",
		"ACT_Init_TR_3417I",
		"ACT_Init_TR_3417P",
		"ACT_Init_TR_3418I",
		"ACT_Init_TR_3418P",
		"ACT_Init_TR_3419I",
		"ACT_Init_TR_3419P",
		"ACT_Init_TR_3420I",
		"ACT_Init_TR_3420P",
		"ACT_Init_TR_3421I",
		"ACT_Init_TR_3421P",
		"ACT_Init_TR_3422I",
		"ACT_Init_TR_3422P",
		"ACT_Init_TR_3424I",
		"ACT_Init_TR_3424P",
		"ACT_Init_TR_3431I",
		"ACT_Init_TR_3431P",
		"ACT_Init_XAG_x3419",
		"ACT_Init_ZAP3345_I",
		"ACT_Init_ZAP3349_I",
		"ACT_Init_ZAP3351_I",
		"ACT_Init_ZAP3411_I_1_A",
		"ACT_Init_ZAP3411_I_2",
		"ACT_Init_ZAP3411_I_3_A",
		"ACT_Init_ZAP3412_I_1",
		"ACT_Init_ZAP3412_I_2",
		"ACT_Init_ZAP3413_I_1",
		"ACT_Init_ZAP3413_I_2",
		"ACT_Init_ZAP3413_I_3_A",
		"ACT_Init_ZAP3414_P",
		"ACT_Init_ZAP3415_I_1",
		"ACT_Init_ZAP3415_I_2",
		"ACT_Init_ZAP3416_I_1",
		"ACT_Init_ZAP3416_I_2",
		"ACT_Init_ZAP3417_P",
		"ACT_Init_ZAP3418_P",
		"ACT_Init_ZAP3421_I",
		"ACT_Init_ZAP3421_P_1",
		"ACT_Init_ZAP3421_P_2",
		"ACT_Init_ZAP3422_I",
		"ACT_Init_ZAP3422_P_2",
		"ACT_Init_ZAP3422_P_A_1",
		"ACT_Init_ZAP3424_P_1",
		"ACT_Init_ZAP3424_P_2",
		"ACT_Init_ZAP3435_P",
		"ACT_Init_ZAP3441_P",
		"ACT_Init_ZEP_0839",
		"ACT_Init_ZEP_0859",
		"ACT_Init_ZEP_0899",
		"ACT_Init_ZEP_1025",
		"ACT_Init_ZEP_1026",
		"ACT_Init_ZEP_1027",
		"ACT_Init_ZEP_1028",
		"ACT_Init_ZEP_1029",
		"ACT_Init_ZEP_1030",
		"ACT_Init_ZEP_6052",
		"ACT_Init_ZEP_6713",
		"ACT_Init_ZEP_6714",
		"ACT_Init_ZEP_6854",
		"ACT_Init_ZEP_6855",
		"ACT_Init_ZEP_6856",
		"ACT_Init_ZEP_6857",
		"ACT_Init_ZEP_840",
		"ACT_Init_ZEP_841",
		"ACT_Init_ZEP_842",
		"ACT_Init_ZEP_843",
		"ACT_Init_ZEP_844",
		"ACT_Init_ZEP_845",
		"ACT_Init_ZEP_846",
		"ACT_Init_ZEP_847",
		"ACT_Init_ZEP_848",
		"ACT_Init_ZEP_849",
		"ACT_Init_ZONE_3345",
		"ACT_Init_ZONE_3349",
		"ACT_Init_ZONE_3351",
		"ACT_Init_ZONE_3411",
		"ACT_Init_ZONE_3412",
		"ACT_Init_ZONE_3413",
		"ACT_Init_ZONE_3414",
		"ACT_Init_ZONE_3415",
		"ACT_Init_ZONE_3416",
		"ACT_Init_ZONE_3417",
		"ACT_Init_ZONE_3418",
		"ACT_Init_ZONE_3419",
		"ACT_Init_ZONE_3420",
		"ACT_Init_ZONE_3421",
		"ACT_Init_ZONE_3422",
		"ACT_Init_ZONE_3424",
		"ACT_Init_ZONE_3431",
		"ACT_Init_ZONE_3435",
		"ACT_Init_ZONE_3441",
		"ACT_Init_ZONE_3445_3449AB",
		"ACT_Init_ZONE_CE3436",
		"ACT_Init_ZONE_TOTZ3449CA3459B",
		"FTP_Init",
		"MSG_CLE26_3411",
		"MSG_CLE26_3412",
		"MSG_CLE26_3414",
		"MSG_CLE26_3416",
		"MSG_CLE26_3421",
		"MSG_CLE26_3422",
		"MSG_CLE26_3423",
		"MSG_CLE26_3425",
		"MSG_CLE26_3431",
		"MSG_CLE26_3432",
		"MSG_CLE26_3434",
		"MSG_CLE27_3411",
		"MSG_CLE27_3412",
		"MSG_CLE27_3414",
		"MSG_CLE27_3416",
		"MSG_CLE27_3421",
		"MSG_CLE27_3422",
		"MSG_CLE27_3423",
		"MSG_CLE27_3425",
		"MSG_CLE27_3431",
		"MSG_CLE27_3432",
		"MSG_CLE27_3434",
		"MSG_CLE32_0839",
		"MSG_CLE32_0859",
		"MSG_CLE32_0899",
		"MSG_CLE32_1025",
		"MSG_CLE32_1026",
		"MSG_CLE32_1027",
		"MSG_CLE32_1028",
		"MSG_CLE32_1029",
		"MSG_CLE32_1030",
		"MSG_CLE32_6052",
		"MSG_CLE32_6713",
		"MSG_CLE32_6714",
		"MSG_CLE32_6854",
		"MSG_CLE32_6855",
		"MSG_CLE32_6856",
		"MSG_CLE32_6857",
		"MSG_CLE32_840",
		"MSG_CLE32_841",
		"MSG_CLE32_842",
		"MSG_CLE32_843",
		"MSG_CLE32_844",
		"MSG_CLE32_845",
		"MSG_CLE32_846",
		"MSG_CLE32_847",
		"MSG_CLE32_848",
		"MSG_CLE32_849",
		"MSG_CLE33_0839",
		"MSG_CLE33_0859",
		"MSG_CLE33_0899",
		"MSG_CLE33_1025",
		"MSG_CLE33_1026",
		"MSG_CLE33_1027",
		"MSG_CLE33_1028",
		"MSG_CLE33_1029",
		"MSG_CLE33_1030",
		"MSG_CLE33_6052",
		"MSG_CLE33_6713",
		"MSG_CLE33_6714",
		"MSG_CLE33_6854",
		"MSG_CLE33_6855",
		"MSG_CLE33_6856",
		"MSG_CLE33_6857",
		"MSG_CLE33_840",
		"MSG_CLE33_841",
		"MSG_CLE33_842",
		"MSG_CLE33_843",
		"MSG_CLE33_844",
		"MSG_CLE33_845",
		"MSG_CLE33_846",
		"MSG_CLE33_847",
		"MSG_CLE33_848",
		"MSG_CLE33_849",
		"MSG_CLE67_34",
		"MSG_CLE68_34",
	};
	    
	/**
	 * Names passed only to finalizeModel, together with initEvents. Unlike initEvents, they are never
	 * moved to the init phase.
	 */
	static String [] restrictions = {
		"CTL_CmB_SS_I_PN34_Ferme",
		"CTL_CmB_SS_I_PN34_Ouvert",
		"CTL_ExAVL3411_Chute",
		"CTL_ExAVL3411_Excite",
		"CTL_ExRR3411_Chute",
		"CTL_ExRR3411_Excite",
		"CTL_KBrF34_Etabli",
		"CTL_KLMD3411_Etabli",
		"CTL_KLMD3411_non_Etabli",
		"CTL_KLMG3411_Etabli",
		"CTL_KLMG3411_non_Etabli",
		"CTL_KPd_DA3411c_Actif",
		"CTL_KPd_DA3411c_Inactif",
		"CTL_KRuAg3411_Bas",
		"CTL_KRuAg3411_Haut",
		"CTL_KTC_Inactif",
		"CTL_KTS_Inactif",
		"CTL_RPD_3411c_Chute",
		"CTL_RPD_3411c_Excite",
		"CTL_Zone3411_Libre",
		"CTL_Zone3411_Occupee",
		"CTL_Zone3412_Libre",
		"CTL_Zone3412_Occupee",
		"CTL_Zone3414_Libre",
		"CTL_Zone3414_Occupee",
		"FTP_AXCF_3411",
		"FTP_Chute_ALC",
		"FTP_CpRuAg3411",
		"FTP_Defaut_Commande_Ag_Tq",
		"FTP_Stabilisation_Tension_Secteur",
		"FTP_Stable_ExA3411",
		"FTP_Stable_ExRR3411",
		"FTP_Stable_ExRRcli3411",
		"FTP_Stable_ExVL3411",
		"FTP_Tempo_DM3_3411_3421",
		"FTP_Tempo_KAg3411",
		"FTP_Top_CRuAg",
		"FTP_TPlAn_I_34",
		"FTP_TPlAn_P_VC_34",
		"FTP_TPlEn1_I_34",
		"FTP_Zone5_3411",
		"FTP_Zone5_3412",
		"FTP_Zone5_3414",
		"MSG_CLE21_It3411_3421",
		"MSG_CLE24_It3411_3421",
		"MSG_CLE37_1_It3411_3421",
		"MSG_CLE38_1_It3411_3421",
	};
    

    /**
     * Takes an optional resource directory as its only argument. It declares throws Exception, so
     * any exception from the path check or the toolbox ends the program instead of being caught
     * here.
     */
    public static void main(String[] args) throws Exception {
        
        // Exactly one argument overrides the default. With zero arguments, or with two or more,
        // every argument is ignored and DemosDefaultSettings.RES_PATH is used without any warning.
        // For example, running with the single argument res reads res/nurieux/T_Auto.txt.
        String path = (args.length == 1) ? args[0] : DemosDefaultSettings.RES_PATH;
        // The path is checked once here. The input file path below is built by plain string
        // concatenation with "/nurieux/T_Auto.txt", so a path ending in a slash yields a doubled
        // slash rather than an error from this code.
        DemosDefaultSettings.check(path);

        // A fresh toolbox for each run. The parser, model and handles fields used below all belong
        // to this one instance, and nothing here resets them between steps.
        AEFDToolbox toolbox = new AEFDToolbox();

        // Add input files to parser
        toolbox.parser.addFile(path + "/nurieux/T_Auto.txt");
        
        // Launch model generation
        toolbox.parser.parse();
        
        // Arrays.asList returns a fixed-size list, so addAll on it would throw
        // UnsupportedOperationException. Copying into a LinkedList first makes the list growable.
        // The restrictions come first, then initEvents.
        List<String> rest = new LinkedList<String>(Arrays.asList(restrictions));
        // rest is used only by the finalizeModel call below. The init-phase step builds its own
        // fixed-size view of initEvents, which works there because that list is only passed on,
        // not grown here. For example, restrictions [a, b] and initEvents [c] give rest = [a, b,
        // c], but only [c] reaches moveEventToInitPhase.
        rest.addAll(Arrays.asList(initEvents));
        
        // The boolean from finalizeModel decides whether any output is produced. On true the six
        // remaining calls run in order. On false the trimming, FIACRE generation, export and log
        // printing are all skipped, so no report is printed either.
        if (toolbox.finalizeModel(rest)) {
            
            // Remove useless (init-only) elements
            toolbox.trimModel();
            
            // For each event of Init category:
            //     Move the execution of the event to the init() function
            //     Remove related guards and definition
            toolbox.moveEventToInitPhase(Arrays.asList(initEvents));
            
            
            // Add declarations-based execution order definition
            toolbox.model.addDeclarationBasedExecutionOrder();
            
            // Generate corresponding FIACRE Network and Component
            toolbox.generateFiacre();
            
            // Export repository with full package for Frac toolbox
            toolbox.handles.exportAsRepository("out/", "nurieux");
            
            // Display reports
            toolbox.handles.printLogs();
            
        
        } else {
            // main still returns normally here without throwing, so this one line on standard
            // error is the only sign that finalization did not succeed.
            System.err.println("no finalize");
        }
    }
}
